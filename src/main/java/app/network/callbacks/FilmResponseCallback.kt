/*
 * Turns the outcome of a FilmResponse request into one call on the view model's handler: loaded
 * films for code "000", and a load or network error otherwise. Transport failures, unknown codes
 * and unsuccessful HTTP replies are reported with code "500". Each path reads viewModel.handler
 * with !!, so the handler must be set before the response arrives.
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.FilmResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilmResponseCallback(private var viewModel: ResponseHandlerViewModel) : Callback<FilmResponse> {

    /**
     * Every transport failure, whatever the Throwable, gives the same fixed message.
     */
    override fun onFailure(call: Call<FilmResponse>, t: Throwable) {
        val handler = viewModel.handler!!
        handler.onLoadError("Please Check Your Network", "500")
    }

    override fun onResponse(call: Call<FilmResponse>, response: Response<FilmResponse>) {

        if (response.isSuccessful) {
            // A successful reply must carry a body; a null body throws here.
            val listResponse = response.body()!!
            val responseCode = listResponse.responseCode
            when (responseCode) {
                "000" -> {
                    val handler = viewModel.handler!!

                    handler.onFilmsLoaded(listResponse)
                    return
                }
                "100" -> {
                    val handler = viewModel.handler!!

                    handler.onLoadError(listResponse.responseMessage!!, responseCode.toString())
                    return
                }
                "101" -> {
                    // Exceptions in this branch, including a null handler, are caught and dropped,
                    // so the caller then gets no callback at all.
                    try {
                        val errorList = listResponse.error
                        // A null error list is reported like an empty one, with the response
                        // message.
                        if (errorList != null) {
                            if (errorList.size > 0) {
                                Log.e("ERROR_RESPONSE1", errorList[0].fieldCode.toString())
                                val handler = viewModel.handler!!
                                // Only the first error is reported, and its fieldCode, not the
                                // response code, is passed as the error code.
                                handler.onLoadError(errorList[0].errorMessage.toString(), errorList[0].fieldCode.toString())
                                return
                            }
                            Log.e("ERROR_RESPONSE4", "gg")
                            val handler = viewModel.handler!!
                            handler.onLoadError(listResponse.responseMessage.toString(), "500")
                        } else viewModel.handler!!.onLoadError(listResponse.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                        return
                    }

                    return
                }
                "1001" -> {
                    val handler = viewModel.handler!!
                    handler.onNetworkError(listResponse.responseMessage!!, responseCode.toString())
                    return
                }
                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    val handler = viewModel.handler!!
                    // Unknown codes report the HTTP status message, not the body's message.
                    handler.onLoadError(response.message(), "500")

                    return
                }
            }


        } else if (response.errorBody() != null) {
            // An unsuccessful reply is reported through its parsed error body; with no error body,
            // nothing is reported.
            Log.e("ERROR_RESPONSE3", "gg")
            val handler = viewModel.handler!!

            handler.onLoadError(JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()), "500")
        }
    }

}
