package listeners

/**
 * What PlayerResponseCallback reports to the player screen.
 */
interface PlayerErrorHandler {
    /**
     * The message is never null here, but it may be null on network errors.
     */
    fun onLoadError(message: String, errorCode: String?)
    fun onNetworkError(message: String?, errorCode: String?)
}
