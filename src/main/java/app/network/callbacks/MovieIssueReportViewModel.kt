package app.network.callbacks

import androidx.lifecycle.ViewModel

/**
 * Holds the issue report screen for the report request's callback; the screen sets it in onCreate.
 */
class MovieIssueReportViewModel : ViewModel() {
    /**
     * Stays null until the screen's onCreate assigns it.
     */
    var view: MovieIssueReportActivityRef? = null
}
