package paging

import androidx.recyclerview.widget.RecyclerView

/**
 * What a paged list screen keeps about its list: a count the screens pass (5), the list and its
 * layout manager. The screens' own scroll listeners ask for the next page.
 */
class PaginationHelper(
    val threshold: Int,
    val recyclerView: RecyclerView,
    val layoutManager: RecyclerView.LayoutManager?
)
