package app.views

import com.obberen.app.network.responses.LiveSportResponse
import com.obberen.app.network.responses.LiveTvResponse

/**
 * Screen side of LiveSportViewModel: LiveSportCallback and LiveTvCallback report here
 * (LiveSportListActivity and LiveTvFragment each use the one their list needs).
 */
interface ContentView {
    /**
     * LiveSportCallback calls this and LiveTvCallback calls onLiveTvLoaded; a screen gives a real
     * body only to the one its list uses.
     */
    fun onLiveSportLoaded(response: LiveSportResponse)
    fun onLiveTvLoaded(response: LiveTvResponse)
    /** "100", "101", any other code, an error body or a failed connection. */
    fun showErrorDialog(message: String, code: String?)
    /** "047": the app must be updated. */
    fun showUpdateDialog(title: String?, message: String?)
    /** "1001": a message from the server. */
    fun onSuccess(message: String?, code: String?)
}
