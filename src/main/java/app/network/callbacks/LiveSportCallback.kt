/*
 * Turns the server's reply to a live sport request into calls on the view held by a
 * LiveSportViewModel. Retrofit calls onFailure when no usable HTTP response arrives and onResponse
 * otherwise. A 2xx body is routed by its string responseCode to the view's loaded, update, error
 * or success method, and a non-2xx reply that has an error body is shown as an error dialog. The
 * view is read through the presenter at the moment each callback fires, so it must be set by then,
 * because every path reaches it with !!, which throws on null.
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.LiveSportResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state besides the presenter, so each callback reads presenter.view afresh instead of
 * holding a view of its own.
 */
class LiveSportCallback(private val presenter: LiveSportViewModel): Callback<LiveSportResponse> {

    override fun onFailure(call: Call<LiveSportResponse>, t: Throwable) {
        // The Throwable is not shown; every failure, whatever its cause, gets the same fixed
        // message and code "500".
        presenter.view!!.showErrorDialog("Please Check Your Network", "500")
    }

    override fun onResponse(call: Call<LiveSportResponse>, response: Response<LiveSportResponse>) {

        if (response.isSuccessful) { // Check if response valid or not
            // A 2xx reply is expected to carry a parsed body; if the converter yielded null, !!
            // throws here before any branch runs.
            val responseVO = response.body()!!

            // Codes are compared as exact strings, so "0" or "000 " fall through to the else
            // branch.
            when (responseVO.responseCode) {
                // success
                "000" -> presenter.view!!.onLiveSportLoaded(responseVO)
                // app update required
                "047" -> {
                    // Both branches pass responseMessage and playStoreUrl through string
                    // templates, so a missing URL reaches the view as the text "null".
                    try {
                        // The update dialog is shown with or without an error list.
                        if (responseVO.error != null) {
                            presenter.view!!.showUpdateDialog(("${responseVO.responseMessage}"), "${responseVO.playStoreUrl}")
                        } else presenter.view!!.showUpdateDialog(("${responseVO.responseMessage}"), "${responseVO.playStoreUrl}")
                    } catch (e: Exception) {
                    }
                }

                // failure with field errors
                "101" -> {
                    try {
                        if (responseVO.error != null) {
                            // Only the first entry is shown, with its fieldCode as the dialog
                            // code: error = [{fieldCode "F12", errorMessage "Bad date"}, ...]
                            // gives showErrorDialog("Bad date", "F12"). An empty or null list
                            // falls back to responseMessage with "500".
                            if (responseVO.error!!.size > 0) {
                                Log.e("ERROR_RESPONSE1",
                                        ("${responseVO.error!![0].fieldCode}"))
                                presenter.view!!.showErrorDialog(("${responseVO.error!![0].errorMessage}"),
                                        ("${responseVO.error!![0].fieldCode}"))
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                presenter.view!!.showErrorDialog(
                                        "${responseVO.responseMessage}", "500")
                            }
                        } else presenter.view!!.showErrorDialog("${responseVO.responseMessage}", "500")
                    } catch (e: Exception) {

                    }
                }

                // failure with a message
                "100" -> presenter.view!!.showErrorDialog(responseVO.responseMessage!!, "${responseVO.responseCode}")

                // success with a message
                "1001" -> presenter
                        .view!!.onSuccess(responseVO.responseMessage!!, "${responseVO.responseCode}")


                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    // response.message() is the HTTP reason phrase, not the body's message, so an
                    // unknown code shows text such as "OK".
                    presenter.view!!.showErrorDialog(response.message(), "500")

                }
            }
        } else if (response.errorBody() != null) {
            Log.e("ERROR_RESPONSE3", "gg")
            // Reached only for non-2xx replies; the error body is read as a string and passed to
            // JsonCatchParser, whose result becomes the dialog message. A non-2xx reply without an
            // error body shows nothing.
            presenter.view!!.showErrorDialog(JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()), "500")
        }
    }

}
