package app.handlers

import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiClient
import app.network.callbacks.LiveSportCallback
import app.network.callbacks.LiveSportViewModel
import com.obberen.app.activities.LiveSportListActivity

/** Pull to refresh of the live sport list: hides the spinner and loads the list again. */
class SwipeRefreshListener(
    private val activity: LiveSportListActivity,
    private val swipe: SwipeRefreshLayout
) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Every pull reloads from scratch: the screen's loading indicator shows and a new request is
     * sent each time.
     */
    override fun onRefresh() {
        // The pull spinner stops at once, and showLoading's indicator covers the request instead.
        swipe.isRefreshing = false
        activity.showLoading()
        // The screen's own view model, which reports to the screen.
        val viewModel = ViewModelProvider(activity)[LiveSportViewModel::class.java]
        // Every pull sends the same argument 1, and the reply reaches the screen only through the
        // view model.
        ApiClient.createApiServices().getLiveSport(1).enqueue(LiveSportCallback(viewModel))
    }
}
