/*
 * Login screen: onCreate inflates the layout, picks the theme icon from the "dark_mode"
 * preference, and registers this activity as the LoginViewModel's view. The toolbar, login button,
 * privacy link and terms link each get a LoginClickListener that differs only by its integer
 * argument. The password field starts masked through PasswordMaskMethod, and its toggle receives
 * the whole binding. Error and update callbacks first close loadingDialog, if there is one, before
 * showing their own dialog.
 */
package com.obberen.app.activities

import android.app.Dialog
import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.databinding.ActivityLoginBinding
import dialogs.ExpireAccountDialog
import app.listeners.ActionClickListener
import app.listeners.BaseActivity
import app.listeners.LoginClickListener
import app.network.callbacks.LoginViewModel
import dialogs.DismissClickListener
import app.ui.PasswordMaskMethod
import app.views.LoginView
import com.obberen.app.R

class LoginActivity : BaseActivity(), LoginView {

    lateinit var binding: ActivityLoginBinding
    lateinit var viewModel: LoginViewModel
    /**
     * Starts true to match the masking transformation applied to the password field in onCreate.
     */
    var isPasswordMasked: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener(LoginClickListener(this, 3))

        val sharedPref = PrefsHelper.context.getSharedPreferences("obberen_m", MODE_PRIVATE)
        val isDark = sharedPref.getBoolean("dark_mode", true)

        if (isDark) {
            binding.themeIcon.setImageResource(R.drawable.ic_theme)
        } else {
            binding.themeIcon.setImageResource(R.drawable.ic_theme_un)
        }

        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        viewModel.setView(this)

        binding.loginButton.setOnClickListener(LoginClickListener(this, 0))

        binding.privacyLink.setOnClickListener(LoginClickListener(this, 1))

        binding.termsLink.setOnClickListener(LoginClickListener(this, 2))

        binding.passwordToggle.setOnClickListener(ActionClickListener(1, this, binding))
        // Applied after the toggle listener is attached, so the field is masked when the screen
        // first shows.
        binding.passwordInput.transformationMethod = PasswordMaskMethod

    }

    override fun showErrorDialog(message: String, code: String?) {
        // The safe call skips a null loadingDialog, and any exception from dismissing it is
        // swallowed so the error dialog still appears.
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val title = getString(R.string.login_error_title)
        builder.setTitle(title)
        builder.setMessage(message)
        val okText = getString(R.string.btn_okay)
        builder.setPositiveButton(okText, DismissClickListener())
        val dialog: Dialog = builder.create()
        // window is asserted non-null right after create(); the entry and exit animations reuse
        // the dialog theme style.
        dialog.window!!.attributes.windowAnimations = R.style.AlertDialogTheme
        dialog.show()
        dialog.setCancelable(true)
    }

    override fun showUpdateDialog(title: String?, message: String?) {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        // Shown through the fragment manager under the tag "version_update".
        val dialog = ExpireAccountDialog(title, message)
        dialog.show(supportFragmentManager, "version_update")
    }

    override fun onSuccess(message: String?, code: String?) {
    }

}
