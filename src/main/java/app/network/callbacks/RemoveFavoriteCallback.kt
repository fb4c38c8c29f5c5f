/*
 * Handles the reply to a request that removes the movie from favourites, acting on
 * MovieDetailActivity through a cast of presenter.activityRef. On code "000" it clears isFavorite,
 * shows the response message as a short toast, redraws the favourite icon and dismisses the
 * loading dialog. Codes "100" and "101" and unknown codes go to onError, and "1001" goes to
 * onLoadFailed. An unsuccessful response is reported only when it carries an error body.
 */
package app.network.callbacks

import android.widget.Toast
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.EmptyResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoveFavoriteCallback(val presenter: MovieDetailViewModel) : Callback<EmptyResponse> {

    override fun onResponse(call: Call<EmptyResponse>, response: Response<EmptyResponse>) {
        if (response.isSuccessful) {
            // An empty body on a successful response throws at the !! instead of reaching any
            // branch.
            val responseData = response.body()!!
            when (responseData.responseCode) {
                "000" -> {
                    (presenter.activityRef as MovieDetailActivity).isFavorite = false
                    Toast.makeText((presenter.activityRef as MovieDetailActivity), responseData.responseMessage, Toast.LENGTH_SHORT).show()
                    (presenter.activityRef as MovieDetailActivity).updateFavoriteIcon()

                    // loadingDialog may be null, and any exception from dismiss is ignored, so the
                    // favourite state already applied stays as it is.
                    try {
                        (presenter.activityRef as MovieDetailActivity).loadingDialog?.dismiss()
                    } catch (e: Exception) {
                    }
                }

                "100" -> {
                    (presenter.activityRef as MovieDetailActivity).onError(responseData.responseMessage!!, responseData.responseCode.toString())
                }

                "1001" -> {
                    (presenter.activityRef as MovieDetailActivity).onLoadFailed(responseData.responseMessage!!, responseData.responseCode.toString())
                }

                "101" -> {
                    // The first error message, or without one the response message, is shown,
                    // always with code "500".
                    try {
                        if (responseData.error != null) {
                            if (responseData.error!!.isNotEmpty()) {
                                val errors = responseData.error!!
                                (presenter.activityRef as MovieDetailActivity).onError(errors[0].errorMessage.toString(), "500")
                            } else {
                                (presenter.activityRef as MovieDetailActivity).onError(
                                    responseData.responseMessage.toString(),
                                    "500",
                                )
                            }
                        } else (presenter.activityRef as MovieDetailActivity).onError(responseData.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    (presenter.activityRef as MovieDetailActivity).onError(response.message(), "500")
                }
            }
        } else if (response.errorBody() != null) {
            (presenter.activityRef as MovieDetailActivity).onError(
                JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()),
                "500",
            )
        }
    }

    /**
     * The throwable is ignored, and a fixed network message is shown with code "500".
     */
    override fun onFailure(call: Call<EmptyResponse>, t: Throwable) {
        (presenter.activityRef as MovieDetailActivity).onError(
            "Please Check Your Network",
            "500",
        )
    }
}
