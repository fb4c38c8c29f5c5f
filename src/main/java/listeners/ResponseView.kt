package listeners

/**
 * A screen that a response callback reports to: HomeFragment (HomeResponseCallback,
 * ClearContinueWatchingCallback) and MovieListFragment (MovieListCallback).
 */
interface ResponseView {
    fun onError(message: String, errorCode: String?)
    fun onFailure(toastText: String?, errorMessage: String?)
    /**
     * Both values may be null, so receivers must tolerate missing text.
     */
    fun onVersionUpdate(version: String?, errorMessage: String?)
}
