package com.obberen.app.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.listeners.BaseActivity
import app.listeners.WebProgressChromeClient
import app.databinding.ActivityWebViewBinding
import app.databinding.WebToolbarBinding

/**
 * Shows one page in a WebView, with title and url read from companion fields set by the caller
 * before launch.
 */
class WebViewActivity : BaseActivity() {

    lateinit var binding: ActivityWebViewBinding

    companion object {
        var title: String = ""
        var url: String? = null
        /**
         * Held statically so the chrome client can update progress; released when the activity
         * that set it is destroyed.
         */
        var progressBar: ProgressBar? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fun missingView(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Views are bound by hand; the first missing one fails with its resource name
        val view = layoutInflater.inflate(2131558430, null, false)
        val toolbarView = ViewBindings.findChildViewById<View>(view, 2131361878) ?: throw missingView(view, 2131361878)
        val closeButton = ViewBindings.findChildViewById<AppCompatTextView>(toolbarView, 2131362541)
            ?: throw missingView(toolbarView, 2131362541)
        val titleView = ViewBindings.findChildViewById<AppCompatTextView>(toolbarView, 2131362547)
            ?: throw missingView(toolbarView, 2131362547)
        // The toolbar binding is built by hand here, with close and title as its two views.
        val toolbarBinding = WebToolbarBinding(closeButton, titleView)
        val progressView = ViewBindings.findChildViewById<ProgressBar>(view, 2131362340) ?: throw missingView(view, 2131362340)
        val webView = ViewBindings.findChildViewById<WebView>(view, 2131362576) ?: throw missingView(view, 2131362576)
        binding = ActivityWebViewBinding(view as ConstraintLayout, toolbarBinding, progressView, webView)
        setContentView(binding.root as ConstraintLayout)

        /** Toolbar section */
        val toolbar = binding.toolbar
        (toolbar.mainView as AppCompatTextView).text = WebViewActivity.title
        (toolbar.actionView as AppCompatTextView).setOnClickListener { onBackPressed() }

        /** Progressbar section */
        progressBar = binding.progressBar as ProgressBar
        // 0–100 matches the WebView progress percentage range.
        progressBar!!.max = 100

          (binding.webView as WebView).apply {
              webChromeClient = WebProgressChromeClient()
              webViewClient = WebViewClient()
              settings.javaScriptEnabled = true
              // With a null url the page stays blank.
              WebViewActivity.url?.let { loadUrl(it) }
          }
    }

    /**
     * Back walks the WebView history first and closes the screen only when no earlier page
     * remains.
     */
    override fun onBackPressed() {
        if ((binding.webView as WebView).canGoBack()) (binding.webView as WebView).goBack()
        else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (progressBar === binding.progressBar) progressBar = null
    }

}
