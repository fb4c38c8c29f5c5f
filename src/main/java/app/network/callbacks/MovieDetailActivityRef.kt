package app.network.callbacks

/**
 * What the detail screen's callbacks report back: errors, a failed load (code "1001") and a
 * required app update (code "047").
 */
interface MovieDetailActivityRef {
    fun onError(message: String, code: String)
    fun onLoadFailed(errorMsg: String, code: String)
    /**
     * The order is url first, then version.
     */
    fun showVersionUpdate(url: String, version: String)
}
