package app.network.callbacks

import android.util.Log
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.MoreFilterResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the year, genre and country filter lists into MoreFilterActivity and marks the previously
 * chosen year as selected.
 */
class MoreFilterCallback(val holder: MoreFilterViewModel) : Callback<MoreFilterResponse> {

    override fun onResponse(call: Call<MoreFilterResponse>, response: Response<MoreFilterResponse>) {
        if (response.isSuccessful) {

            val cf = (response.body()!! as MoreFilterResponse)

            when (cf.responseCode) {

                "000" -> {
                    val llb = holder.activityRef!! as MoreFilterActivity

                    val data = cf.data
                    if (data != null) {
                        // All three lists are forced non-null; if any one is missing an exception
                        // is thrown and the loading dialog below is never dismissed.
                        llb.yearList = data.yearList!!
                        llb.genreList = data.genreList!!
                        llb.countryList = data.countryList!!

                        // The filter values are bound before the year lookup, so the selection set
                        // next is applied after binding has already run.
                        llb.bindFilterValues()

                        // The match is by id against filter.yearID; -1 means no year matched, and
                        // then no year is selected.
                        val idx = llb.yearList.indexOfFirst { it.id == llb.filter.yearID }
                        if (idx > -1) {
                            llb.selectedYear = llb.yearList[idx]
                            llb.selectedYear!!.isSelected = true
                        }

                        llb.adapterLazy.value.setItems(llb.yearList)
                    }

                    // The dialog is dismissed even when data is null, and failures while
                    // dismissing, such as an activity that is already gone, are ignored.
                    try {
                        llb.loadingDialog?.dismiss()
                    } catch (e: Exception) {
                    }
                }

                "100" -> {
                    val llb = holder.activityRef!! as MoreFilterActivity
                    llb.showError(cf.responseMessage!!, cf.responseCode.toString())
                }

                "101" -> {
                    try {
                        if (cf.error != null) {
                            if (cf.error!!.size > 0) {
                                Log.e("ERROR_RESPONSE1", cf.error!![0].fieldCode.toString())
                                val llb = holder.activityRef!! as MoreFilterActivity
                                llb.showError(cf.error!![0].errorMessage.toString(), cf.error!![0].fieldCode.toString())
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                val llb = holder.activityRef!! as MoreFilterActivity
                                llb.showError(cf.responseMessage.toString(), "500")
                            }
                        } else (holder.activityRef!! as MoreFilterActivity).showError(cf.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                }

                "1001" -> {
                    // Code "1001" is shown like "100", which also closes the loading dialog.
                    val llb = holder.activityRef!!
                    (llb as MoreFilterActivity).showError(cf.responseMessage!!, cf.responseCode.toString())
                }

                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    val llb = holder.activityRef!! as MoreFilterActivity

                    llb.showError(response.message(), "500")
                }
            }
        } else {
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                val llb = holder.activityRef!! as MoreFilterActivity

                val error: String =
                    JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string())
                llb.showError(error, "500")

            }
        }
    }

    override fun onFailure(call: Call<MoreFilterResponse>, t: Throwable) {
        val llb = holder.activityRef!! as MoreFilterActivity
        llb.showError("Please Check Your Network", "500")
    }
}
