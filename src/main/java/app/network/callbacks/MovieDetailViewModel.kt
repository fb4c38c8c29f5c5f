package app.network.callbacks

import androidx.lifecycle.ViewModel

/**
 * Holds the detail screen for the callbacks of its requests; the screen sets it in onCreate.
 */
class MovieDetailViewModel : ViewModel() {
    /**
     * Null until the screen sets it; the callbacks cast it to MovieDetailActivity, so a null value
     * throws there.
     */
    var activityRef: MovieDetailActivityRef? = null
}
