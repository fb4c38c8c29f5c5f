/*
 * Routes the reply to a request that returns a plain BaseResponse to MainActivity, which it
 * reaches through holder.activityRef. On a 2xx reply, responseCode picks the outcome. Codes "100",
 * "101" and unknown codes call onErrorMessage, "1001" calls onSuccessMessage, and "000" only reads
 * the activity reference. A non-2xx reply with an error body is parsed by JsonCatchParser. That
 * reply and a transport failure both show a message tagged "500".
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.activities.MainActivity
import com.obberen.app.network.base.BaseResponse
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BaseResponseCallback(val holder: MainViewModel) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {

            // A null body throws before any branch runs.
            val responseData = response.body()!!

            when (responseData.responseCode) {

                "000" -> {
                    // Code "000" takes the reference without a cast or any call, so this branch
                    // throws only when activityRef is null.
                    val activity = holder.activityRef!!
                }

                "100" -> {
                    val activity = holder.activityRef!! as MainActivity

                    // The code passed on is the body's own "100", and a null responseMessage
                    // throws at the !!.
                    activity.onErrorMessage(responseData.responseMessage!!, responseData.responseCode.toString())

                }

                "101" -> {
                    // A null error list is taken as an empty one; any exception here is
                    // swallowed.
                    try {
                        if (responseData.error != null) {
                            if (responseData.error!!.size > 0) {
                                Log.e("ERROR_RESPONSE1", responseData.error!![0].fieldCode.toString())
                                val activity = holder.activityRef!! as MainActivity
                                // Only the first error is shown, and its fieldCode replaces "500"
                                // as the code passed on; a list of three errors still shows just
                                // error[0].
                                activity.onErrorMessage(responseData.error!![0].errorMessage.toString(), responseData.error!![0].fieldCode.toString())
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                val activity = holder.activityRef!! as MainActivity
                                activity.onErrorMessage(responseData.responseMessage.toString(), "500")
                            }
                        } else (holder.activityRef!! as MainActivity).onErrorMessage(responseData.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                }

                "1001" -> {

                    val activity = holder.activityRef!! as MainActivity
                    // Code "1001" is the one branch here that reports through onSuccessMessage,
                    // with the body's message and "1001" as the code.
                    activity.onSuccessMessage(responseData.responseMessage!!, responseData.responseCode.toString())

                }

                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    val activity = holder.activityRef!! as MainActivity
                    // Unknown codes show the HTTP status text from response.message() rather than
                    // anything from the body.
                    activity.onErrorMessage(response.message(), "500")
                }
            }
        } else {
            // Non-2xx replies without an error body are dropped without any message.
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                val activity = holder.activityRef!! as MainActivity

                val error: String =
                    JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string())
                activity.onErrorMessage(error, "500")

            }
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        val activity = holder.activityRef!! as MainActivity
        // Every transport failure gets the same fixed text, whatever t holds.
        activity.onErrorMessage("Please Check Your Network", "500")
    }
}
