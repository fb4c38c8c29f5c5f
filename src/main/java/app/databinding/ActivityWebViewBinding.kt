package app.databinding

import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of activity_web_view, bound by hand in WebViewActivity.
 */
class ActivityWebViewBinding(
    val root: ConstraintLayout,
    val toolbar: WebToolbarBinding,
    val progressBar: ProgressBar,
    val webView: WebView
)

/**
 * Binding of toolbar_web: a close control (actionView) and the page title (mainView).
 */
class WebToolbarBinding(val actionView: AppCompatTextView, val mainView: AppCompatTextView)
