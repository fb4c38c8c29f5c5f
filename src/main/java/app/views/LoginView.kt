package app.views

/**
 * What LoginCallback reports to the login screen.
 */
interface LoginView {
    fun showErrorDialog(message: String, error: String?)
    fun showUpdateDialog(title: String?, message: String?)
    fun onSuccess(error: String?, message: String?)
}
