package listeners

/**
 * A screen that a response callback reports to: HomeFragment (HomeResponseCallback,
 * EmptyResponseCallback) and MovieListFragment (FilmResponseCallback2).
 */
interface ResponseView {
    fun onError(message: String, errorCode: String?)
    fun onFailure(toastText: String?, errorMessage: String?)
    fun onVersionUpdate(version: String?, errorMessage: String?)
}
