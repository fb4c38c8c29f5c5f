package app.network.callbacks

import androidx.lifecycle.ViewModel
import handlers.ResponseHandler

/**
 * Holds the screen that FilmResponseCallback and SearchResponseCallback report to; the screen sets
 * it in onCreate, before any request is sent.
 */
class ResponseHandlerViewModel : ViewModel() {
    /**
     * Stays null until the screen's onCreate assigns it.
     */
    var handler: ResponseHandler? = null
}
