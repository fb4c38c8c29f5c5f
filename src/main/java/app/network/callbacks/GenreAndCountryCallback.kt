/*
 * Receives one page of genre or country entries and appends it to the list shown by
 * GenreAndCountryListActivity, which is reached by casting owner.view. On code 000, a non-empty
 * dataList is added after the adapter's current items, and only that inserted range is notified,
 * so rows already shown keep their positions. Codes 100, 101, 1001 and any other code only call
 * showContent and show no message. A non-successful HTTP reply with an error body and a transport
 * failure both go to onError with "500". Each path casts owner.view again, so a holder whose view
 * is another type throws ClassCastException.
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.activities.GenreAndCountryListActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.GenreResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * owner is kept rather than the activity itself, so its view is looked up only when the reply
 * arrives.
 */
class GenreAndCountryCallback(val owner: GenreListHolder) :
    Callback<GenreResponse> {
    override fun onResponse(call: Call<GenreResponse>, response: Response<GenreResponse>) {
        if (response.isSuccessful) {
            val data: GenreResponse = response.body()!!
            when (data.responseCode) {
                "000" -> {
                    val activity = owner.view!! as GenreAndCountryListActivity
                    val body = data.data
                    if (body != null) {
                        val genreVOS = body.dataList
                        // A null or empty page adds nothing, but showContent below still runs, so
                        // the screen leaves its waiting state in either case.
                        if(genreVOS!=null && genreVOS.size!=0){
                            val adapter = activity.genreAdapter.value

                            // filterType is read from the class-level endPoint and not from this
                            // activity instance, and it is set again on every page that has items.
                            adapter.filterType = GenreAndCountryListActivity.endPoint

                            // Append the new page after the items already shown
                            val adapterItems = adapter.items
                            // Example: with 20 items already shown and a page of 10, the new rows
                            // take positions 20 to 29, and notifyItemRangeInserted(20, 10) is
                            // called.
                            val position = adapterItems.size

                            // toMutableList makes a new list from the page before the entries are
                            // added to adapter.items.
                            adapterItems.addAll(genreVOS.toMutableList())
                            adapter.notifyItemRangeInserted(position, genreVOS.size)
                        }
                    }
                    activity.showContent()
                }
                "100" -> {
                    val activity = owner.view!! as GenreAndCountryListActivity
                    val responseMessage = data.responseMessage!!
                    val responseCode = data.responseCode
                    // For code 100 nothing is shown to the user; the screen only switches to its
                    // content.
                    activity.showContent()
                }
                "101" -> {
                    try {
                        // A null error list shows the content as an empty one does.
                        if (data.error != null) {
                            if (data.error!!.size > 0) {
                                Log.e("ERROR_RESPONSE1", "" + data.error!![0].fieldCode)
                                val activity = owner.view!! as GenreAndCountryListActivity
                                val message = data.error!![0].errorMessage
                                val fieldCode = data.error!![0].fieldCode
                                // For code 101, whether or not the error list has entries, the
                                // result is the same single showContent call.
                                activity.showContent()
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                val activity = owner.view!! as GenreAndCountryListActivity
                                val responseMessage = data.responseMessage
                                activity.showContent()
                            }
                        } else (owner.view!! as GenreAndCountryListActivity).showContent()
                    } catch (e: Exception) {
                    }
                }
                "1001" -> {
                    val activity = owner.view!! as GenreAndCountryListActivity
                    val responseMessage = data.responseMessage!!
                    val responseCode = data.responseCode
                    // Code 1001 is handled exactly like 100 here, unlike
                    // ClearContinueWatchingCallback, which routes 1001 to onFailure.
                    activity.showContent()
                }
                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    val activity = owner.view!! as GenreAndCountryListActivity
                    val message = response.message()
                    // For an unrecognised code, only showContent runs, and the status message is
                    // not displayed.
                    activity.showContent()
                }
            }
        } else {
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                val activity = owner.view!! as GenreAndCountryListActivity
                // The error body is read as a string and turned into message text by
                // JsonCatchParser; if errorBody is null, neither onError nor showContent runs.
                val message = JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string())
                activity.onError(message, "500")
            }
        }
    }

    override fun onFailure(call: Call<GenreResponse>, t: Throwable) {
        val activity = owner.view!! as GenreAndCountryListActivity
        // All transport failures show the same fixed text with code "500".
        activity.onError("Please Check Your Network", "500")
    }

}
