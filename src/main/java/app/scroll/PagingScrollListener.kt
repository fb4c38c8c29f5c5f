package app.scroll

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.adapters.FilmAdapter
import app.list.adapters.FilmGridAdapter
import app.list.adapters.GenreAndCountryAdapter
import app.list.adapters.SearchResultAdapter

/**
 * Dispatches on kind: 3 to 6 switch off adapter animation, 7 pages a list screen through the
 * onLoadMore/isLoading hooks; target must be the type its kind casts to or a ClassCastException
 * is thrown.
 */
open class PagingScrollListener(
    val target: Any,
    val kind: Int
) : RecyclerView.OnScrollListener() {

    /** Paging form (kind 7): the screen overrides onLoadMore and isLoading. */
    constructor(target: Any) : this(target, 7)

    /** Asked for the next page once the last item is fully on screen and isLoading() is false. */
    open fun onLoadMore() {}

    open fun isLoading() = false

    /**
     * Any scroll state change, including settling or stopping, turns animation off for kinds 3 to
     * 6; other kinds ignore it.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            3 -> {
                (target as FilmAdapter).animationEnabled = false
            }
            4 -> {
                (target as FilmGridAdapter).animationEnabled = false
            }
            5 -> {
                (target as GenreAndCountryAdapter).animationEnabled = false
            }
            6 -> {
                (target as SearchResultAdapter).animationEnabled = false
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            7 -> {
                Log.e("AppDebug", "onScrolled")
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.childCount
                // False only when nothing is laid out yet (first position 0 or none, and no visible
                // items), so an empty list does not request page 2 before page 1 arrives.
                val allowFirstPageRequest = !(pastVisibleItems <= 0 && visibleItemCount == 0)
                val lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Index of the last adapter item; with an empty adapter this is -1, as are the
                // visible positions, so only the check above holds such a list back.
                val lastItemPosition = recyclerView.adapter!!.itemCount - 1

                // Request the next page once the last item is fully on screen
                if (lastVisibleItem == lastItemPosition && lastCompletelyVisibleItem == lastItemPosition && allowFirstPageRequest) {
                    // The screen's isLoading() stops repeat requests while a page is in flight.
                    if (!isLoading()) {
                        onLoadMore()
                    }
                }
            }
        }
    }
}
