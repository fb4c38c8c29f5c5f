package listeners

/**
 * What BaseResponseCallback and UserDetailsCallback report to the main screen.
 */
interface MessageListener {
    /**
     * On success the message is never null; on error both values may be null.
     */
    fun onSuccessMessage(message: String, detail: String?)
    fun onErrorMessage(message: String?, detail: String?)
    fun showVersionUpdate(name: String?, msg: String?)
}
