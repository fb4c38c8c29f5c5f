/*
 * Routes a SearchFilmResponse to the view model's handler. Code "000" delivers the results through
 * onSearchResult and "1001" is a network error, while other codes, transport failures and
 * unsuccessful HTTP replies become load errors. Each path reads handler with !!, so it must be set
 * first; outside the guarded "101" branch, a null body or a null handler throws.
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.SearchFilmResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchResponseCallback(private val viewModel: ResponseHandlerViewModel) : Callback<SearchFilmResponse> {

    override fun onFailure(call: Call<SearchFilmResponse>, t: Throwable) {
        // Transport failures carry a fixed message and code "500", whatever the Throwable.
        val handler = viewModel.handler!!
        handler.onLoadError("Please Check Your Network", "500")
    }

    override fun onResponse(call: Call<SearchFilmResponse>, response: Response<SearchFilmResponse>) {
            if (response.isSuccessful) {
                // A null body on a successful reply throws here.
                val listResponse = response.body()!!
                val responseCode = listResponse.responseCode
                when(responseCode){
                "000" ->{
                    val handler = viewModel.handler!!

                    handler.onSearchResult(listResponse)
                    return
                }
                "100" ->{
                    val handler = viewModel.handler!!

                    // Code "100" needs a non-null responseMessage, or !! throws.
                    handler.onLoadError(listResponse.responseMessage!!, responseCode.toString())
                    return
                }
                "101" ->{
                    try {
                        val errorList = listResponse.error
                        // A null error list is reported like an empty one; exceptions below are
                        // swallowed.
                        if (errorList != null) {
                            if (errorList.size > 0) {
                                // Only the first entry is logged and reported; its fieldCode
                                // becomes the error code passed to the handler.
                                Log.e("ERROR_RESPONSE1", errorList[0].fieldCode.toString())
                                val handler = viewModel.handler!!
                                handler.onLoadError(errorList[0].errorMessage.toString(), errorList[0].fieldCode.toString())
                            }
                            else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                val handler = viewModel.handler!!
                                handler.onLoadError(listResponse.responseMessage.toString(), "500")
                            }
                        } else viewModel.handler!!.onLoadError(listResponse.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                    return
                }
                "1001" ->{
                    val handler = viewModel.handler!!
                    handler.onNetworkError(listResponse.responseMessage!!, responseCode.toString())
                    return
                }

                else ->{
                    // Unknown codes report the HTTP status message with "500".
                    Log.e("ERROR_RESPONSE2", "gg")
                    val handler = viewModel.handler!!
                    handler.onLoadError(response.message(), "500")
                }
            }
            } else if (response.errorBody() != null) {
                // Unsuccessful replies with an error body are parsed by JsonCatchParser; a reply
                // that is neither successful nor has an error body produces no callback.
                Log.e("ERROR_RESPONSE3", "gg")
                val handler = viewModel.handler!!
                handler.onLoadError(JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()), "500")

            }

    }

}
