/*
 * One click listener for the login screen, whose behaviour is fixed by actionType. Action 0
 * validates the two fields and sends the login request, 1 and 2 open WebViewActivity with a title,
 * and any other value closes the screen. The request result goes to LoginCallback with the
 * activity's view model, so the response is handled there rather than here.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.obberen.app.R
import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.WebViewActivity
import app.api.ApiClient
import com.obberen.app.utils.AppConstants
import com.obberen.app.utils.KeyboardUtil
import app.network.callbacks.LoginCallback

class LoginClickListener(private val activity: LoginActivity, private val actionType: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {

        when (actionType) {
            0 -> {
                // Emptiness is checked on the raw text; the user name is trimmed only when sent,
                // and the password is sent as typed.
                if (activity.binding.phoneInput.text.toString().isNotEmpty() && activity.binding.passwordInput.text.toString().isNotEmpty()){
                    KeyboardUtil.hideKeyboard(activity, v)

                    // Any exception from show is ignored, so the request still goes out even if
                    // the loading dialog fails to appear.
                    try {
                        activity.loadingDialog?.show()
                    } catch (ignored: java.lang.Exception) {

                    }

                    val userName = activity.binding.phoneInput.text.toString().trim()
                    val password = activity.binding.passwordInput.text.toString()
                    val viewModel = activity.viewModel
                    val deviceId = AppConstants.deviceId
                    val deviceToken = AppConstants.deviceInfo

                    ApiClient.createApiServices().login(userName, password, deviceId, deviceToken)
                        .enqueue(LoginCallback(viewModel))
                }
                else if(activity.binding.phoneInput.text.toString().isEmpty()){
                    activity.binding.phoneInput.error = activity.getString(R.string.val_err_required_field)
                }
                else {
                    activity.binding.passwordInput.error = activity.getString(R.string.val_err_required_field)
                }

            }
            1 -> {
                val title = activity.getString(R.string.lbl_privacy_policy)
                // WebViewActivity takes url and title from static fields, so both are set before
                // it starts.
                WebViewActivity.url = "https://streaming.example/contact.php"
                WebViewActivity.title = title
                activity.startActivity(
                    Intent(activity, WebViewActivity::class.java)
                )
            }
            2 -> {
                val title = activity.getString(R.string.lbl_terms_services)
                WebViewActivity.url = "https://streaming.example/contact.php"
                WebViewActivity.title = title
                activity.startActivity(
                    Intent(activity, WebViewActivity::class.java)
                )
            }
            else -> {
                activity.finish()
            }
        }
    }

}
