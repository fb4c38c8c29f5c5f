package com.obberen.app.activities

import android.os.Bundle
import android.support.v4.media.session.b_2
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.listeners.BaseActivity
import base.PageWebViewClient
import app.listeners.WebProgressChromeClient
import layouts.ActivityBinding
import views.ToolbarBinding

/**
 * Shows one page in a WebView, with title and url read from companion fields set by the caller
 * before launch.
 */
class WebViewActivity : BaseActivity() {

    lateinit var binding: ActivityBinding

    companion object {
        var title: String = ""
        var url: String? = null
        /**
         * Held statically so the chrome client can update progress; it keeps a view reference past
         * the activity's life.
         */
        var progressBar: ProgressBar? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fun missingView(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Views are bound by hand; the first missing one fails with its resource name
        val view = layoutInflater.inflate(2131558430, null, false)
        val toolbarView = b_2.q(view, 2131361878) as View? ?: throw missingView(view, 2131361878)
        val closeButton = b_2.q(toolbarView, 2131362541) as AppCompatTextView?
            ?: throw missingView(toolbarView, 2131362541)
        val titleView = b_2.q(toolbarView, 2131362547) as AppCompatTextView?
            ?: throw missingView(toolbarView, 2131362547)
        // The toolbar binding is built by hand here, with close and title as its two views.
        val toolbarBinding = ToolbarBinding(13, closeButton, titleView)
        val progressView = b_2.q(view, 2131362340) as ProgressBar? ?: throw missingView(view, 2131362340)
        val webView = b_2.q(view, 2131362576) as WebView? ?: throw missingView(view, 2131362576)
        binding = ActivityBinding(view as ConstraintLayout, toolbarBinding, progressView, webView)
        setContentView(binding.root as ConstraintLayout)

        /** Toolbar section */
        val toolbar = binding.toolbar as ToolbarBinding
        (toolbar.mainView as AppCompatTextView).text = WebViewActivity.title
        (toolbar.actionView as AppCompatTextView).setOnClickListener { onBackPressed() }

        /** Progressbar section */
        progressBar = binding.progressBar as ProgressBar
        // 0–100 matches the WebView progress percentage range.
        progressBar!!.max = 100

          (binding.webView as WebView).apply {
              webChromeClient = WebProgressChromeClient()
              webViewClient = PageWebViewClient()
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

}
