/*
 * Inflates the recently watched list screen and gathers its toolbar include, film list,
 * swipe-to-refresh container, shimmer placeholder and next-page progress bar into one constructor
 * call. The toolbar, shimmer and progress bar includes are each wrapped by their own bind methods.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obberen.app.R

/** Hand-written binding of activity_recent_watch_list. */
class ActivityRecentWatchListBinding(
    val root: View,
    val toolbarBinding: ToolbarBinding,
    val recyclerView: RecyclerView,
    val swipeRefresh: SwipeRefreshLayout,
    val shimmerLayout: ShimmerBinding,
    val progressBinding: ProgressBarBinding
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityRecentWatchListBinding {
            val view = inflater.inflate(R.layout.activity_recent_watch_list, null, false)
            // The arguments are positional. The film_list view fills recyclerView, and the
            // pager_loading root must be a ProgressBar, because ProgressBarBinding.bind casts it
            // to one.
            return ActivityRecentWatchListBinding(
                view,
                ToolbarBinding.bind(view.findViewById(R.id.toolbar_layout)),
                view.findViewById(R.id.film_list),
                view.findViewById(R.id.swipe_refresh),
                ShimmerBinding.bind(view.findViewById(R.id.shimmer)),
                ProgressBarBinding.bind(view.findViewById(R.id.pager_loading))
            )
        }
    }
}
