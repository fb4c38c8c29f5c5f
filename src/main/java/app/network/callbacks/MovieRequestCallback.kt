/*
 * Turns the reply to an action request into calls on holder.listener, which is read with !!
 * wherever it is used. A transport failure, or a non-2xx reply with an error body, becomes
 * showError with code "500". A 2xx reply is dispatched on its responseCode string. Code "000"
 * hands the whole BaseResponse to onResponseReceived, "1001" goes to showWarning, and "100", "101"
 * and any other code go to showError.
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.network.base.BaseResponse
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieRequestCallback(
    val holder: ActionViewModel
) : Callback<BaseResponse> {

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        holder.listener!!.showError("Please Check Your Network", "500")
    }

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {

            // A successful response with a null body throws here before any code is checked.
            val responseData = response.body()!!

            // Matching is exact string equality, so "0" or "000 " reach else.
            when (responseData.responseCode) {

                "000" -> {
                    holder.listener!!
                        .onResponseReceived(responseData)
                }


                "100" -> {
                    // For "100" this calls showError(responseMessage, "100"); a null
                    // responseMessage throws at !! and nothing is shown.
                    holder.listener!!.showError(
                        responseData.responseMessage!!,
                        responseData.responseCode.toString()
                    )
                }

                "101" -> {
                    try {
                        responseData.let {
                            // A null error list shows the response message, as an empty one does.
                            if (it.error != null) {
                                // Given error = [{errorMessage: "Too short", fieldCode: "title"}],
                                // this shows ("Too short", "title"); later entries are not read.
                                if (it.error!!.size > 0) {
                                    Log.e("ERROR_RESPONSE1", "${it.error!![0].fieldCode}")
                                    holder.listener!!.showError(
                                        "${it.error!![0].errorMessage}",
                                        "${it.error!![0].fieldCode}"
                                    )
                                } else {
                                    Log.e("ERROR_RESPONSE4", "gg")
                                    // Here the code is fixed at "500", and a null responseMessage
                                    // becomes the text "null".
                                    holder.listener!!.showError(
                                        "${it.responseMessage}",
                                        "500"
                                    )
                                }
                            } else holder.listener!!.showError("${it.responseMessage}", "500")
                        }
                    } catch (
                        ex: Exception
                    ) {

                    }
                }

                "1001" -> {
                    holder.listener!!.showWarning(
                        responseData.responseMessage!!,
                        responseData.responseCode.toString()
                    )


                }

                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    // response.message() is the HTTP status message, e.g. "OK" for an HTTP 200
                    // reply whose code is unlisted.
                    holder.listener!!.showError(
                        response.message(),
                        "500"
                    )
                }


            }
        } else {
            // A non-2xx reply without an error body reports nothing.
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                holder.listener!!.showError(
                    JsonCatchParser.getApiErrorJsonData(
                        response.errorBody()!!.string()
                    ), "500"
                )
            }
        }
    }
}
