package app.handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiClient
import app.network.callbacks.LiveSportCallback
import com.obberen.app.activities.LiveSportListActivity

/** Pull to refresh of the live sport list: hides the spinner and loads the list again. */
class SwipeRefreshListener(
    private val activity: LiveSportListActivity,
    private val swipe: SwipeRefreshLayout
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        swipe.isRefreshing = false
        activity.showLoading()
        ApiClient.createApiServices().getLiveSport(1).enqueue(LiveSportCallback(activity.mViewModel))
    }
}
