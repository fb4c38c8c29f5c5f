package app.network.callbacks

import androidx.lifecycle.ViewModel

/**
 * Holds the genre/country list screen that GenreAndCountryCallback reports to.
 */
class GenreListHolder : ViewModel() {
    /**
     * Typed Any, so every use needs a cast to the screen's type.
     */
    var view: Any? = null
}
