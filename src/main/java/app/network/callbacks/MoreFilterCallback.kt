/*
 * Loads the year, genre and country choices for MoreFilterActivity, which it reaches through
 * holder.activityRef. On code "000", the three lists are copied onto the activity and
 * bindFilterValues runs. The year whose id equals filter.yearID is then flagged as selected, and
 * the year list goes to the adapter. The loading dialog is closed last. The other codes, a non-2xx
 * reply with an error body, and a transport failure all end in showError. Codes "100" and "1001"
 * pass on their own code, and the other failures mostly pass "500".
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.MoreFilterResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MoreFilterCallback(val holder: MoreFilterViewModel) : Callback<MoreFilterResponse> {

    override fun onResponse(call: Call<MoreFilterResponse>, response: Response<MoreFilterResponse>) {
        if (response.isSuccessful) {

            // A 2xx reply with an empty body throws here, before any branch or the dialog
            // dismissal runs.
            val responseData = response.body()!!

            when (responseData.responseCode) {

                "000" -> {
                    val activity = holder.activityRef!! as MoreFilterActivity

                    val data = responseData.data
                    // A null data block skips all binding but still closes the dialog. Inside the
                    // block, each of the three lists is forced non-null and throws if it is
                    // missing.
                    if (data != null) {
                        activity.yearList = data.yearList!!
                        activity.genreList = data.genreList!!
                        activity.countryList = data.countryList!!

                        activity.bindFilterValues()

                        // indexOfFirst gives -1 when no year matches. For example, yearID 5
                        // against ids [3, 5, 7] gives idx 1 and selects the second entry, while
                        // yearID 9 selects nothing and leaves selectedYear as it was.
                        val idx = activity.yearList.indexOfFirst { it.id == activity.filter.yearID }
                        if (idx > -1) {
                            activity.selectedYear = activity.yearList[idx]
                            // The flag is set before setItems below, so the adapter receives the
                            // list with the matching year already marked.
                            activity.selectedYear!!.isSelected = true
                        }

                        // Only the year list is handed to the adapter here; genreList and
                        // countryList stay on the activity.
                        activity.adapterLazy.value.setItems(activity.yearList)
                    }

                    try {
                        // This runs even when data is null; a null dialog is skipped, and any
                        // exception from dismiss is kept inside.
                        activity.loadingDialog?.dismiss()
                    } catch (e: Exception) {
                    }
                }

                "100" -> {
                    val activity = holder.activityRef!! as MoreFilterActivity
                    activity.showError(responseData.responseMessage!!, responseData.responseCode.toString())
                }

                "101" -> {
                    try {
                        if (responseData.error != null) {
                            if (responseData.error!!.size > 0) {
                                Log.e("ERROR_RESPONSE1", responseData.error!![0].fieldCode.toString())
                                val activity = holder.activityRef!! as MoreFilterActivity
                                // With errors present, the first error's fieldCode is passed on in
                                // place of "500", and any later errors are not shown.
                                activity.showError(responseData.error!![0].errorMessage.toString(), responseData.error!![0].fieldCode.toString())
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                val activity = holder.activityRef!! as MoreFilterActivity
                                activity.showError(responseData.responseMessage.toString(), "500")
                            }
                        } else (holder.activityRef!! as MoreFilterActivity).showError(responseData.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                }

                "1001" -> {
                    // Code "1001" is shown like "100", which also closes the loading dialog.
                    val activity = holder.activityRef!!
                    (activity as MoreFilterActivity).showError(responseData.responseMessage!!, responseData.responseCode.toString())
                }

                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    val activity = holder.activityRef!! as MoreFilterActivity

                    // Unknown codes show the HTTP status text from response.message(), not the
                    // body's message.
                    activity.showError(response.message(), "500")
                }
            }
        } else {
            // A non-2xx reply without an error body shows nothing and leaves the loading dialog as
            // it is.
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                val activity = holder.activityRef!! as MoreFilterActivity

                val error: String =
                    JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string())
                activity.showError(error, "500")

            }
        }
    }

    override fun onFailure(call: Call<MoreFilterResponse>, t: Throwable) {
        val activity = holder.activityRef!! as MoreFilterActivity
        // Every transport failure gets the same fixed text, whatever t holds.
        activity.showError("Please Check Your Network", "500")
    }
}
