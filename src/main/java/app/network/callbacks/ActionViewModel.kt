package app.network.callbacks

import androidx.lifecycle.ViewModel

/**
 * Holds the settings or movie-request screen that MovieRequestCallback, AdultVerifyCallback
 * and NotificationStatusCallback report to.
 */
class ActionViewModel : ViewModel() {
    /**
     * Null until the screen sets it, and callbacks read it with !!.
     */
    var listener: ActionResultListener? = null
}
