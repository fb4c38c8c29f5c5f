/*
 * Inflates the live sport list screen and gathers its toolbar include, list, swipe-to-refresh
 * container and shimmer placeholder into one constructor call. The toolbar and shimmer includes
 * are wrapped by their own bind methods.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obberen.app.R

/** Hand-written binding of activity_live_sport_list. */
class ActivityLiveSportListBinding(
    val rootView: View,
    val toolbarBinding: ToolbarBinding,
    val recyclerView: RecyclerView,
    val swipeRefresh: SwipeRefreshLayout,
    val shimmerContent: ShimmerBinding
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityLiveSportListBinding {
            val view = inflater.inflate(R.layout.activity_live_sport_list, null, false)
            // The arguments are positional and must follow the constructor's order: root, toolbar,
            // list, refresh container, shimmer.
            return ActivityLiveSportListBinding(
                view,
                ToolbarBinding.bind(view.findViewById(R.id.toolbar_layout)),
                view.findViewById(R.id.live_sport_list),
                view.findViewById(R.id.swipe_refresh),
                ShimmerBinding.bind(view.findViewById(R.id.shimmer))
            )
        }
    }
}
