/*
 * Reacts to the reply to a request that marks a movie as a favourite. It is a Retrofit callback
 * that takes the activity from holder.activityRef and casts it to MovieDetailActivity in every
 * branch. On a 2xx reply, the body's responseCode picks the outcome. Code "000" sets isFavorite,
 * shows a toast, refreshes the icon and closes the loading dialog. Codes "100", "101" and unknown
 * codes go to onError, and "1001" goes to onLoadFailed. A non-2xx reply with an error body, or a
 * transport failure, also ends in onError with "500".
 */
package app.network.callbacks

import android.widget.Toast
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.EmptyResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddFavoriteCallback(val holder: MovieDetailViewModel) : Callback<EmptyResponse> {

    override fun onResponse(call: Call<EmptyResponse>, response: Response<EmptyResponse>) {
        if (response.isSuccessful) {

            // The body is forced non-null, so a 2xx reply with an empty body throws here before
            // any branch runs.
            val responseData = response.body()!!

            when (responseData.responseCode) {

                "000" -> {
                    val activity = holder.activityRef!! as MovieDetailActivity
                    // isFavorite is set before updateFavoriteIcon is called, so that call already
                    // sees the new value.
                    activity.isFavorite = true

                    val toast = Toast.makeText(activity, responseData.responseMessage, Toast.LENGTH_SHORT)

                    toast.show()

                    activity.updateFavoriteIcon()

                    try {
                        // A null dialog is skipped, and any exception from dismiss stays inside
                        // this block.
                        activity.loadingDialog?.dismiss()
                    } catch (e: Exception) {
                    }
                }

                "100" -> {
                    val activity = holder.activityRef!! as MovieDetailActivity
                    // The body's own code, "100", is passed on rather than "500", and a null
                    // responseMessage throws at the !!.
                    activity.onError(responseData.responseMessage!!, responseData.responseCode.toString())
                }

                "101" -> {
                    try {
                        if (responseData.error != null) {
                            // A null error list in code "101" shows the response message, and
                            // exceptions in this branch are swallowed.
                            val activity = holder.activityRef!! as MovieDetailActivity
                            if (responseData.error!!.size > 0) {
                                activity.onError(responseData.error!![0].errorMessage.toString(), "500")
                            } else {
                                activity.onError(responseData.responseMessage.toString(), "500")
                            }
                        } else (holder.activityRef!! as MovieDetailActivity).onError(responseData.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                }

                "1001" -> {
                    val activity = holder.activityRef!! as MovieDetailActivity
                    activity.onLoadFailed(responseData.responseMessage!!, responseData.responseCode.toString())
                }

                else -> {
                    val activity = holder.activityRef!! as MovieDetailActivity
                    // Unknown codes show the HTTP status text from response.message(), not the
                    // body's responseMessage.
                    activity.onError(response.message(), "500")
                }
            }
        } else {
            // A non-2xx reply without an error body shows nothing.
            if (response.errorBody() != null) {
                val activity = holder.activityRef!! as MovieDetailActivity

                // string() consumes the error body, so it is read once and handed straight to the
                // parser.
                val error: String = JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string())

                activity.onError(error, "500")
            }
        }
    }

    override fun onFailure(call: Call<EmptyResponse>, t: Throwable) {
        val activity = holder.activityRef!! as MovieDetailActivity
        // Every transport failure shows the same fixed text, whatever t holds.
        activity.onError("Please Check Your Network", "500")
    }
}
