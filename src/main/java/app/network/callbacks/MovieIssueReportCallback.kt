/*
 * Handles the server's reply to a movie issue report, acting on presenter.view. On code "000", the
 * activity's loading dialog is dismissed, the server message is shown as a toast, and the activity
 * finishes. "100" and "101" show errors, "1001" shows a message, and unknown codes show the HTTP
 * status message with "500". Most branches use presenter.view!!, so a null view at response time
 * throws instead of being ignored.
 */
package app.network.callbacks

import android.util.Log
import android.widget.Toast
import com.obberen.app.activities.MovieIssueReportActivity
import com.obberen.app.network.base.BaseResponse
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieIssueReportCallback(val presenter: MovieIssueReportViewModel) :
    Callback<BaseResponse> {
    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            // A successful response with a null body throws here before any code is checked.
            val baseResponse: BaseResponse = response.body()!!
            when (baseResponse.responseCode) {
                "000" -> {
                    // The success path needs the view to be a MovieIssueReportActivity, and any
                    // other view type throws ClassCastException.
                    val moviesIssueReportActivity = presenter.view as MovieIssueReportActivity
                    try {
                        // A failure to dismiss the dialog is ignored, so the toast and finish()
                        // still run.
                        moviesIssueReportActivity.loadingDialog?.dismiss()
                    } catch (e: Exception) {
                    }
                    // The activity serves as the toast's context, and the toast is shown before
                    // finish() closes the screen.
                    Toast.makeText(moviesIssueReportActivity, baseResponse.responseMessage, Toast.LENGTH_SHORT).show()
                    moviesIssueReportActivity.finish()
                }

                "100" -> {
                    presenter.view!!.showError(
                        baseResponse.responseMessage!!,
                        baseResponse.responseCode.toString()
                    )
                }
                "1001" -> {
                    presenter.view!!.showMessage(
                        baseResponse.responseMessage!!,
                        baseResponse.responseCode
                    )
                }
                "101" -> {
                    // Exceptions while showing the field error are swallowed, so nothing is shown
                    // if the error entry cannot be read.
                    try {
                        // Only the first field error is shown. An empty or null list falls back
                        // to the body's message.
                        if (baseResponse.error != null && baseResponse.error!!.size > 0) {
                            Log.e("ERROR_RESPONSE1", baseResponse.error!![0].fieldCode.toString())
                            presenter.view!!.showError(
                                baseResponse.error!![0].errorMessage.toString(),
                                baseResponse.error!![0].fieldCode.toString()
                            )
                        } else {
                            Log.e("ERROR_RESPONSE4", "gg")
                            presenter.view!!.showError(
                                baseResponse.responseMessage.toString(), "500"
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    // Unknown codes show the HTTP reason phrase rather than the body's message.
                    presenter.view!!.showError(response.message(), "500")
                }
            }
        } else if (response.errorBody() != null) {
            // Error bodies are parsed by JsonCatchParser, and a non-successful response with no
            // error body shows nothing.
            Log.e("ERROR_RESPONSE3", "gg")
            presenter.view!!.showError(
                JsonCatchParser.getApiErrorJsonData(
                    response.errorBody()!!.string()
                ), "500"
            )
        }
    }

    /**
     * Unlike the branches above, this path casts the view to MovieIssueReportActivity, so a
     * different view type throws here. The Throwable is not inspected.
     */
    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        (presenter.view as MovieIssueReportActivity).showError(
            "Please Check Your Network",
            "500"
        )
    }

}
