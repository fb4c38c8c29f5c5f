/*
 * Handles the login request's reply for the screen held by a LoginViewModel, casting that view to
 * LoginActivity on every path except "1001". On "000" it stores the returned user, shows the
 * server message in a toast, closes the loading dialog and replaces the login screen with
 * MainActivity. Other codes become update or error dialogs on the same activity. Network failures,
 * and non-2xx replies that carry an error body, also end in an error dialog. All of this needs
 * presenter.view to be a LoginActivity when Retrofit calls back, or the cast throws.
 */
package app.network.callbacks

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state but the presenter; the activity is looked up through it each time a callback
 * runs.
 */
class LoginCallback(private val presenter: LoginViewModel) : Callback<LoginResponse> {

    /**
     * Every failure Retrofit reports here, such as a timeout or an unreachable host, is shown with
     * the same fixed message and code "500".
     */
    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        (presenter.view as LoginActivity).showErrorDialog("Please Check Your Network" , "500")
    }

    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {

        if (response.isSuccessful) { // Check if response valid or not
            // The body must be non-null for a 2xx reply, and for "000" its data must be non-null
            // too, or !! throws before anything is saved.
            val responseVO = response.body()!!

                // Codes are matched as exact strings; an unlisted or null code ends in the else
                // branch.
                when (responseVO.responseCode) {
                    // success: store the user and open the main screen
                    "000"  -> {
                        (presenter.view as LoginActivity).apply {
                            // The user is saved as JSON under "obberen_m_user" in private
                            // preferences before MainActivity opens, so the next screen can read
                            // it; apply() writes in the background.
                            val user = responseVO.data!!
                            // The preference file name and key must match wherever the user is
                            // read back. Gson writes the data object's fields, leaving out those
                            // that are null.
                            applicationContext.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                                .edit()
                                .putString("obberen_m_user", Gson().toJson(user))
                                .apply()
                            // The toast is shown before the activity finishes; a toast is not tied
                            // to its activity's window, so the message stays visible while
                            // MainActivity opens.
                            Toast.makeText(this, responseVO.responseMessage, Toast.LENGTH_SHORT).show()
                            try {
                                // ?. skips the call when loadingDialog is null. The dialog is
                                // closed before finish() so it is not left on a window that is
                                // being torn down.
                                loadingDialog?.dismiss()
                            } catch (e: Exception) {
                            }
                            startActivity(Intent(this, MainActivity::class.java))
                            // MainActivity is started first and finish() follows, so the login
                            // screen leaves the back stack and Back from MainActivity does not
                            // return to it.
                            finish()
                        }
                    }
                    // app update required
                    "047" -> {
                        // Both branches pass responseMessage and playStoreUrl through string
                        // templates, so a null URL reaches the dialog as the text "null".
                        try {
                            // The update dialog is shown with or without an error list.
                            if (responseVO.error != null) {
                                (presenter.view as LoginActivity).showUpdateDialog(("${responseVO.responseMessage}"),"${responseVO.playStoreUrl}")
                            } else (presenter.view as LoginActivity).showUpdateDialog(("${responseVO.responseMessage}"),"${responseVO.playStoreUrl}")
                        } catch (e : Exception){}
                    }

                    // failure with field errors
                    "101" -> {
                        try {
                            if (responseVO.error != null) {
                                // Only the first entry is shown, with its fieldCode as the code:
                                // [{fieldCode "password", errorMessage "Too short"}] gives
                                // showErrorDialog("Too short", "password"). An empty or null list
                                // shows responseMessage with "500".
                                if (responseVO.error!!.size > 0) {
                                    Log.e("ERROR_RESPONSE1",
                                            ("${responseVO.error!![0].fieldCode}"))
                                    (presenter.view as LoginActivity).showErrorDialog(("${responseVO.error!![0].errorMessage}"),
                                            ("${responseVO.error!![0].fieldCode}"))
                                } else {
                                    Log.e("ERROR_RESPONSE4", "gg")
                                    (presenter.view as LoginActivity).showErrorDialog("${responseVO.responseMessage}", "500")
                                }
                            } else (presenter.view as LoginActivity).showErrorDialog("${responseVO.responseMessage}", "500")
                        } catch (e: Exception){

                        }
                    }
                    // failure with a message
                    "100" -> (presenter.view as LoginActivity).showErrorDialog(responseVO.responseMessage!!, "${responseVO.responseCode}")

                    // success with a message: nothing is shown on the login screen
                    "1001" -> {
                        presenter.view!!
                        responseVO.responseMessage!!
                    }


                    else -> {
                        // response.message() is the HTTP reason phrase, not the body's
                        // responseMessage.
                        Log.e("ERROR_RESPONSE2" , "gg")
                        (presenter.view as LoginActivity).showErrorDialog(response.message(), "500")

                    }
                }
        } else if (response.errorBody() != null) {
            // Reached for non-2xx replies; the error body is read as a string and its text, after
            // JsonCatchParser, becomes the dialog message. A non-2xx reply without an error body
            // shows nothing.
            Log.e("ERROR_RESPONSE3" , "gg")
            (presenter.view as LoginActivity).showErrorDialog(JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()), "500")
        }
    }

}
