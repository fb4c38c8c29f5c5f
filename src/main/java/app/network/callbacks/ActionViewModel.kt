package app.network.callbacks

import androidx.lifecycle.ViewModel

/**
 * Holds the settings or movie-request screen that the GeneralResponseCallback family reports to.
 */
class ActionViewModel : ViewModel() {
    var b: AdultConfirmListener? = null
}
