package interfaces

/**
 * What MoreFilterCallback calls on the filter screen.
 */
interface MoreFilterActivityRef {
    /**
     * Gets the message to show and the code that came with it.
     */
    fun showError(message: String, errorCode: String)
    fun onSuccess(message: String, csrfToken: String)
}
