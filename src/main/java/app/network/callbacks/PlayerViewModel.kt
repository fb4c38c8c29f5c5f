package app.network.callbacks

import androidx.lifecycle.ViewModel
import listeners.PlayerErrorHandler

/**
 * Holds the player screen for PlayerResponseCallback; the screen sets it in every onCreate.
 */
class PlayerViewModel : ViewModel() {
    /**
     * Null until the player screen assigns it in onCreate.
     */
    var handler: PlayerErrorHandler? = null
}
