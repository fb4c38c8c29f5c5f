package app.network.callbacks

import androidx.lifecycle.ViewModel
import app.views.LoginView

/**
 * Holds the login screen that LoginCallback reports to; set in onCreate before any request.
 */
class LoginViewModel : ViewModel() {
    var view: LoginView? = null
        /**
         * The setter is private, so assignment goes through setView, which rejects null.
         */
        private set

    fun setView(view: LoginView) {
        this.view = view
    }
}
