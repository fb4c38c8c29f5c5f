package app.network.callbacks

import androidx.lifecycle.ViewModel

/**
 * Holds the actor list screen that ActorResponseCallback reports to.
 */
class ActorListViewModel : ViewModel() {
    /**
     * Typed Any, so every use needs a cast; null until set.
     */
    var activity: Any? = null
}
