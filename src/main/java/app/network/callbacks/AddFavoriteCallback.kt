package app.network.callbacks

import android.widget.Toast
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.EmptyResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the favorite request on MovieDetailActivity; success sets isFavorite to true and
 * refreshes the icon.
 */
class AddFavoriteCallback(val holder: MovieDetailViewModel) : Callback<EmptyResponse> {

    override fun onResponse(call: Call<EmptyResponse>, response: Response<EmptyResponse>) {
        if (response.isSuccessful) {

            val cf = (response.body()!! as EmptyResponse)

            when (cf.responseCode) {

                "000" -> {
                    val llb = holder.activityRef!! as MovieDetailActivity
                    // The flag is set before updateFavoriteIcon runs so the icon reflects the new
                    // state.
                    llb.isFavorite = true

                    // A null responseMessage still builds a toast, since makeText accepts a
                    // nullable CharSequence.
                    val toast = Toast.makeText(llb, cf.responseMessage, Toast.LENGTH_SHORT)

                    toast.show()

                    llb.updateFavoriteIcon()

                    try {
                        llb.loadingDialog?.dismiss()
                    } catch (e: Exception) {
                    }
                }

                "100" -> {
                    val llb = holder.activityRef!! as MovieDetailActivity
                    llb.onError(cf.responseMessage!!, cf.responseCode.toString())
                }

                "101" -> {
                    try {
                        if (cf.error != null) {
                            // A null error list in code "101" shows the response message, and
                            // exceptions in this branch are swallowed.
                            val llb = holder.activityRef!! as MovieDetailActivity
                            if (cf.error!!.size > 0) {
                                // The first error's message is shown with code "500", not with its
                                // fieldCode as the other callbacks do.
                                llb.onError(cf.error!![0].errorMessage.toString(), "500")
                            } else {
                                llb.onError(cf.responseMessage.toString(), "500")
                            }
                        } else (holder.activityRef!! as MovieDetailActivity).onError(cf.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                }

                "1001" -> {
                    val llb = holder.activityRef!! as MovieDetailActivity
                    // Code "1001" goes to onLoadFailed instead of onError.
                    llb.onLoadFailed(cf.responseMessage!!, cf.responseCode.toString())
                }

                else -> {
                    val llb = holder.activityRef!! as MovieDetailActivity
                    llb.onError(response.message(), "500")
                }
            }
        } else {
            if (response.errorBody() != null) {
                val llb = holder.activityRef!! as MovieDetailActivity

                val error: String = JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string())

                llb.onError(error, "500")
            }
        }
    }

    override fun onFailure(call: Call<EmptyResponse>, t: Throwable) {
        val llb = holder.activityRef!! as MovieDetailActivity
        llb.onError("Please Check Your Network", "500")
    }
}
