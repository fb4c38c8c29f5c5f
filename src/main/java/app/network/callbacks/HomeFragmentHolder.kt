package app.network.callbacks

import androidx.lifecycle.ViewModel
import com.obberen.app.fragments.HomeFragment

/**
 * The home screen's view model: it holds the fragment that the home callbacks
 * (HomeResponseCallback, ClearContinueWatchingCallback) fill. HomeFragment sets it in onViewCreated.
 */
class HomeFragmentHolder : ViewModel() {
    /**
     * Callbacks read it with !!, so a reply that arrives before it is set throws.
     */
    var fragment: HomeFragment? = null
}
