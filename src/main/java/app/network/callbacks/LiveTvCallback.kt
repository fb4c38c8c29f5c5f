/*
 * Maps the reply to a live TV request onto the view of a LiveSportViewModel, the same presenter
 * type the sport request uses. Retrofit's onFailure covers requests that never produced a
 * response, and onResponse covers every HTTP reply. A 2xx body is dispatched on its responseCode
 * string to onLiveTvLoaded, the update dialog, an error dialog or onSuccess. A non-2xx reply is
 * reported only when it has an error body. presenter.view is dereferenced with !! on each path, so
 * it has to be attached before the call completes.
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.LiveTvResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The only field is the presenter; the view is fetched through it on each callback.
 */
class LiveTvCallback(private val presenter: LiveSportViewModel): Callback<LiveTvResponse> {

    override fun onFailure(call: Call<LiveTvResponse>, t: Throwable) {
        // The cause in t is dropped; the user always sees the same network message with code
        // "500".
        presenter.view!!.showErrorDialog("Please Check Your Network", "500")
    }

    override fun onResponse(call: Call<LiveTvResponse>, response: Response<LiveTvResponse>) {

        if (response.isSuccessful) { // Check if response valid or not
            // The body of a 2xx reply must be non-null, or !! throws before the code is read.
            val responseVO = response.body()!!

            // Matching is on exact strings; any code not listed, including a null responseCode,
            // ends in the else branch.
            when (responseVO.responseCode) {
                // success
                "000" -> presenter.view!!.onLiveTvLoaded(responseVO)
                // app update required
                "047" -> {
                    // A null playStoreUrl or responseMessage is turned into the text "null" by the
                    // string templates before it reaches showUpdateDialog.
                    try {
                        // A "047" reply opens the update dialog with or without an error list.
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
                            // Only error[0] is used: [{fieldCode "F7", errorMessage "Channel
                            // unavailable"}] gives showErrorDialog("Channel unavailable", "F7"). A
                            // null or empty list shows responseMessage with code "500".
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
                    // The HTTP status text is shown here, not the body's responseMessage.
                    presenter.view!!.showErrorDialog(response.message(), "500")

                }
            }
        }
    else if (response.errorBody() != null) {
            Log.e("ERROR_RESPONSE3", "gg")
            // Runs for non-2xx replies; string() reads the error body, and JsonCatchParser's
            // result is the dialog text. Without an error body nothing is shown.
            presenter.view!!.showErrorDialog(JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()), "500")
        }
    }

}
