/*
 * Maps the result of a request with an empty response body onto a PlayerActivity: codes "100",
 * "101" and "1001", unknown codes, transport failures and error bodies each produce one load or
 * network error. Every path casts viewModel.handler to PlayerActivity, so the handler must be that
 * activity and non-null, or the cast throws.
 */
package app.network.callbacks

import com.obberen.app.activities.PlayerActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.EmptyResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlayerResponseCallback(private val viewModel: PlayerViewModel) : Callback<EmptyResponse> {

    override fun onFailure(call: Call<EmptyResponse>, t: Throwable) {
        val listener = viewModel.handler as PlayerActivity
        listener.onLoadError("Please Check Your Network", "500")
    }

    override fun onResponse(call: Call<EmptyResponse>, response: Response<EmptyResponse>) {

            if (response.isSuccessful) {
                val responseData = response.body()!!
                val responseCode = responseData.responseCode
                when(responseCode){
                "000" -> {
                    // Code "000" calls no handler method; this line only throws if handler is
                    // null.
                    viewModel.handler!!
                }
                "100" -> {
                    val listener = viewModel.handler as PlayerActivity
                    listener.onLoadError(responseData.responseMessage!!, responseCode.toString())
                }
                "101" ->{
                    // Exceptions in this branch, including a failed cast, are caught and dropped,
                    // leaving the activity without a callback.
                    try {
                        val errorList = responseData.error

                        // A null error list is reported like an empty one; exceptions here are swallowed.
                        if (errorList != null) {
                            if (errorList.size > 0) {
                                val listener = viewModel.handler as PlayerActivity
                                // Unlike the search and film callbacks, the first error's
                                // fieldCode is not used; this branch passes "500" as the code.
                                listener.onLoadError(errorList[0].errorMessage.toString(), "500")
                            }
                            else{
                                val listener = viewModel.handler as PlayerActivity

                                listener.onLoadError(responseData.responseMessage.toString(), "500")
                            }
                        } else (viewModel.handler as PlayerActivity).onLoadError(responseData.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                    return
                }
                "1001" -> {
                    val listener = viewModel.handler as PlayerActivity
                    listener.onNetworkError(responseData.responseMessage!!, responseCode.toString())
                }
                else ->{
                    val listener = viewModel.handler as PlayerActivity
                    // Unknown codes report the HTTP status message.
                    listener.onLoadError(response.message(), "500")
                }
            }



            } else if (response.errorBody() != null) {
                // Unsuccessful replies are reported through the parsed error body; with none,
                // nothing happens.
                val listener = viewModel.handler as PlayerActivity
                listener.onLoadError(JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()), "500")
            }


    }
}
