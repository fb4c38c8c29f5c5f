/*
 * Wraps the login screen's inflated layout and finds its toolbar, theme icon, three clickable
 * views, password toggle and the password and phone fields by id when the binding is built. Each
 * clickable view's comment gives the index of its action in LoginClickListener.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.obberen.app.R

/**
 * Hand-written binding of activity_login (LoginActivity).
 */
class ActivityLoginBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val themeIcon: ImageView = root.findViewById(R.id.theme_icon)
    /** Sends the login (LoginClickListener 0). */
    val loginButton: View = root.findViewById(R.id.register_button)
    /** Opens the privacy policy (LoginClickListener 1). */
    val privacyLink: View = root.findViewById(R.id.link_text)
    /** Opens the terms of service (LoginClickListener 2). */
    val termsLink: View = root.findViewById(R.id.login_button)
    val passwordToggle: ImageView = root.findViewById(R.id.password_toggle)
    val passwordInput: EditText = root.findViewById(R.id.password_input)
    val phoneInput: EditText = root.findViewById(R.id.phone_input)

    companion object {
        // The layout is inflated with no parent and is not attached, so the caller attaches the
        // root itself, for example with setContentView.
        fun inflate(inflater: LayoutInflater) =
            ActivityLoginBinding(inflater.inflate(R.layout.activity_login, null, false))
    }
}
