package app.views

/**
 * What LoginCallback reports to the login screen.
 */
interface LoginView {
    /**
     * Only message is guaranteed non-null; code, title and the success message may be null.
     */
    fun showErrorDialog(message: String, code: String?)
    fun showUpdateDialog(title: String?, message: String?)
    fun onSuccess(message: String?, code: String?)
}
