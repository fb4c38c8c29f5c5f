package app.network.callbacks

import androidx.lifecycle.ViewModel
import interfaces.MoreFilterActivityRef

/**
 * Holds the filter screen that MoreFilterCallback reports to; set in onCreate before the request.
 */
class MoreFilterViewModel : ViewModel() {
    /**
     * Holds one screen, and each assignment replaces the one held earlier.
     */
    var activityRef: MoreFilterActivityRef? = null
}
