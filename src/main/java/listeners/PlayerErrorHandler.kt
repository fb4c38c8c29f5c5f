package listeners

/**
 * What PlayerResponseCallback reports to the player screen.
 */
interface PlayerErrorHandler {
    fun onLoadError(message: String, detail: String?)
    fun onNetworkError(status: String?, message: String?)
}
