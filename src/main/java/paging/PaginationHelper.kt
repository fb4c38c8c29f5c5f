package paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Visible positions of a paged list, read from its LinearLayoutManager (GridLayoutManager is one
 * too).
 */
class PaginationHelper(
    val recyclerView: RecyclerView,
    private val layoutManager: RecyclerView.LayoutManager?
) {
    private val linear: LinearLayoutManager?
        get() = layoutManager as? LinearLayoutManager

    fun findFirstVisibleItemPosition(): Int = linear?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION

    fun findLastVisibleItemPosition(): Int = linear?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION

    fun findLastCompletelyVisibleItemPosition(): Int =
        linear?.findLastCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION

    fun countVisibleItems(): Int = layoutManager?.childCount ?: 0
}
