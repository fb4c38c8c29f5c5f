package app.network.callbacks

import androidx.lifecycle.ViewModel
import app.listeners.PlayerErrorHandler

/**
 * Holds the player screen for PlayerResponseCallback; the screen sets it in every onCreate.
 */
class PlayerViewModel : ViewModel() {
    var handler: PlayerErrorHandler? = null
}
