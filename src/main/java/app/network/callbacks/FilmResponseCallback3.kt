/*
 * Routes the result of a Retrofit call to presenter.handler. The handler is cast to
 * ResponseHandler on success and to ErrorHandler otherwise. A successful HTTP response is
 * dispatched by the body's responseCode string: "000" goes to onSuccess, "100" and "101" go to
 * showError, "1001" goes to showMessage, and any other code shows the HTTP status message. A
 * non-successful response with an error body shows the text JsonCatchParser extracts from it. A
 * transport failure shows a fixed network message.
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.FilmResponse
import handlers.ErrorHandler
import handlers.ResponseHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilmResponseCallback3(val presenter: ResponseHandlerViewModel) :
    Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {

        if (response.isSuccessful) {
            // The cast throws if the body is null or is not a FilmResponse, even though the call
            // is typed as Any.
            val filmResponse: FilmResponse = response.body() as FilmResponse
            when (filmResponse.responseCode) {
                "000" -> {
                    (presenter.handler as ResponseHandler).onSuccess(filmResponse)
                }
                "100" -> {
                    (presenter.handler as ErrorHandler).showError(
                        filmResponse.responseMessage!!,
                        filmResponse.responseCode.toString()
                    )
                }
                "1001" -> {
                    (presenter.handler as ErrorHandler).showMessage(
                        filmResponse.responseMessage!!,
                        filmResponse.responseCode.toString()
                    )
                }
                "101" -> {
                    // Any exception while building or showing the field error is swallowed, so
                    // that path ends with no message reaching the handler.
                    try {
                        // Only the first field error reaches the handler. An empty or null list
                        // falls back to the body's message.
                        if (filmResponse.error != null && filmResponse.error!!.size > 0) {
                            Log.e(
                                "ERROR_RESPONSE1",
                                filmResponse.error!!.get(0).fieldCode.toString()
                            )
                            (presenter.handler as ErrorHandler).showError(
                                filmResponse.error!!.get(0).errorMessage.toString(),
                                filmResponse.error!!.get(0).fieldCode.toString()
                            )
                        } else {
                            Log.e("ERROR_RESPONSE4", "gg")
                            (presenter.handler as ErrorHandler).showError(
                                filmResponse.responseMessage.toString(), "500"
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    // Unknown codes use the HTTP reason phrase, not the body's responseMessage,
                    // and are labelled "500".
                    Log.e("ERROR_RESPONSE2", "gg")
                    (presenter.handler as ErrorHandler).showError(response.message(), "500")
                }
            }
        } else if (response.errorBody() != null) {
            // A non-successful response without an error body falls through with no handler call
            // at all.
            Log.e("ERROR_RESPONSE3", "gg")
            (presenter.handler as ErrorHandler).showError(
                JsonCatchParser.getApiErrorJsonData(
                    response.errorBody()!!.string()
                ), "500"
            )
        }
    }
    /**
     * The Throwable is never inspected, so every failure Retrofit reports here shows the same
     * network message.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        (presenter.handler as ErrorHandler).showError(
            "Please Check Your Network",
            "500"
        )
    }
}
