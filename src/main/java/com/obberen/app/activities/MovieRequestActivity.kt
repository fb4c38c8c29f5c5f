/*
 * A form screen for sending a film request. onCreate registers the screen as ActionViewModel's
 * listener and gives the binding to the send button's ActionClickListener. The result comes back
 * through ActionResultListener. Success shows a toast and closes the screen. A warning shows a
 * toast and keeps the form open. An error shows an alert. Every path first dismisses the loading
 * dialog from BaseActivity, if one is showing.
 */
package com.obberen.app.activities

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.databinding.ActivityMovieRequestBinding
import app.listeners.ActionClickListener
import app.listeners.BaseActivity
import app.network.callbacks.ActionViewModel
import app.network.callbacks.ActionResultListener
import com.obberen.app.R
import com.obberen.app.network.base.BaseResponse

/**
 * Sends a film request (title and description) from settings row 3; the send button is
 * ActionClickListener kind 2, and MovieRequestCallback reports back through mViewModel.
 */
class MovieRequestActivity : BaseActivity(), ActionResultListener {

    lateinit var binding: ActivityMovieRequestBinding
    lateinit var mViewModel: ActionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMovieRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mViewModel = ViewModelProvider(this)[ActionViewModel::class.java]
        // Must be set before the send button can be used, so the callback has a screen to report
        // to.
        mViewModel.listener = this

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.sendButton.setOnClickListener(ActionClickListener(2, binding, this))
    }

    /** The request was stored: the screen closes with the server's message. */
    override fun onResponseReceived(response: BaseResponse) {
        loadingDialog?.dismiss()
        Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showWarning(message: String, code: String) {
        loadingDialog?.dismiss()
        // The screen stays open, so the user can correct the input and send again.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showError(message: String, code: String) {
        loadingDialog?.dismiss()
        // The form stays filled in after the alert.
        showAlertDialog(this, getString(R.string.app_name), message)
    }
}
