package app.network.callbacks

/**
 * What the issue report callback reports back to its screen.
 */
interface MovieIssueReportActivityRef {
    fun showError(message: String, error: String)
    /**
     * code is nullable here, unlike the error code that showError always receives.
     */
    fun showMessage(message: String, code: String?)
}
