/*
 * Shows a page in a WebView with a toolbar title and a progress bar. A caller sets the companion
 * title and url before starting it. onCreate binds the views, publishes the progress bar through
 * the companion for the chrome client, and loads the url. Back navigation steps through the page
 * history before closing, and onDestroy clears the shared progress bar only if it still belongs to
 * this instance.
 */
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
import com.obberen.app.R

class WebViewActivity : BaseActivity() {

    lateinit var binding: ActivityWebViewBinding

    companion object {
        /**
         * These are static, so they keep the last caller's values until overwritten. A null url
         * leaves the WebView empty.
         */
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
        val view = layoutInflater.inflate(R.layout.activity_web_view, null, false)
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar_layout) ?: throw missingView(view, R.id.toolbar_layout)
        val closeButton = ViewBindings.findChildViewById<AppCompatTextView>(toolbarView, R.id.web_close)
            ?: throw missingView(toolbarView, R.id.web_close)
        val titleView = ViewBindings.findChildViewById<AppCompatTextView>(toolbarView, R.id.web_title)
            ?: throw missingView(toolbarView, R.id.web_title)
        val toolbarBinding = WebToolbarBinding(closeButton, titleView)
        val progressView = ViewBindings.findChildViewById<ProgressBar>(view, R.id.web_progress) ?: throw missingView(view, R.id.web_progress)
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.web_view) ?: throw missingView(view, R.id.web_view)
        binding = ActivityWebViewBinding(view as ConstraintLayout, toolbarBinding, progressView, webView)
        setContentView(binding.root)

        /** Toolbar section */
        val toolbar = binding.toolbar
        toolbar.mainView.text = WebViewActivity.title
        // The close action goes through onBackPressed, so it steps back in page history before
        // leaving.
        toolbar.actionView.setOnClickListener { onBackPressed() }

        /** Progressbar section */
        progressBar = binding.progressBar
        // A maximum of 100 matches the 0 to 100 scale WebView uses for load progress.
        progressBar!!.max = 100

          binding.webView.apply {
              webChromeClient = WebProgressChromeClient()
              // A plain WebViewClient makes links open inside this WebView instead of being handed
              // to another app.
              webViewClient = WebViewClient()
              settings.javaScriptEnabled = true
              WebViewActivity.url?.let { loadUrl(it) }
          }
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) binding.webView.goBack()
        else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance's progress bar when an older activity is
        // destroyed after that instance set it.
        if (progressBar === binding.progressBar) progressBar = null
    }

}
