/*
 * Copies page-load progress to the static WebViewActivity.progressBar and hides the bar at 100;
 * nothing happens while that field is null.
 */
package app.listeners

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.obberen.app.activities.WebViewActivity

class WebProgressChromeClient : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)

        val progressBar = WebViewActivity.progressBar

        if (progressBar != null ) {
            progressBar.progress = newProgress;
            if (WebViewActivity.progressBar!!.progress == 100) {
                WebViewActivity.progressBar!!.visibility = View.GONE;
            }
        }
    }
}
