package app.databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Hand-written binding of layout_search (SearchActivity): the search toolbar, the "no result" text,
 * the group list, the film list, the shimmer placeholder and the filter summary labels.
 */
class LayoutSearchBinding(
    val root: ConstraintLayout,
    val toolbarBinding: SearchToolbarBinding,
    val textView: AppCompatTextView,
    val recyclerView: RecyclerView,
    val recyclerView2: RecyclerView,
    val shimmerLayout: SearchShimmerBinding,
    val filterText: AppCompatTextView,
    val ratingText: AppCompatTextView
)
