package app.network.callbacks

import androidx.lifecycle.ViewModel
import app.views.ContentView

/** Holds the live TV / live sport screen that LiveTvCallback and LiveSportCallback report to. */
class LiveSportViewModel : ViewModel() {
    /**
     * Null until the screen sets it; the swipe reload's reply reports here.
     */
    var view: ContentView? = null
}
