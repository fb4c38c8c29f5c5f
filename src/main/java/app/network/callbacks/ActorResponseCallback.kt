/*
 * Reports the outcome of an actor-list request to the ActorListActivity held by host. Transport
 * failures, and non-2xx replies that carry an error body, reach showError with code "500". A 2xx
 * reply is dispatched on its responseCode string. Only "000" changes data: it stores a non-empty
 * dataList in activity.actors and submits it to actorAdapter. The other codes hide the loader
 * without showing anything.
 */
package app.network.callbacks

import android.util.Log
import com.obberen.app.activities.ActorListActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.ActorResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fills an ActorListActivity from the response; host.activity must be that activity or every cast below
 * throws.
 */
class
ActorResponseCallback(
    val host: ActorListViewModel
) : Callback<ActorResponse> {

    // t is never read, so every transport failure shows the same fixed message.
    override fun onFailure(call: Call<ActorResponse>, t: Throwable) {
        (host.activity!! as ActorListActivity).showError("Please Check Your Network", "500")
    }

    override fun onResponse(call: Call<ActorResponse>, response: Response<ActorResponse>) {
        if (response.isSuccessful) {

            // A null body throws here.
            val responseData = response.body()!!

            // Codes match as exact strings, so "0" or "000 " fall through to else.
            when (responseData.responseCode) {


                "000" -> {
                    val activity = host.activity!! as ActorListActivity
                    val data = responseData.data
                    // If data or dataList is null, or the list has 0 entries, actors and the
                    // adapter keep their earlier contents, yet hideLoading still runs.
                    if (data != null) {
                        val dataList = data.dataList
                        if (dataList != null && dataList.size != 0) {
                            activity.actors = dataList
                            activity.actorAdapter.submitList(activity.actors)
                        }
                    }
                    activity.hideLoading()
                }

                "100" -> {
                    // Message and code are read but not shown
                    responseData.responseMessage!!
                    responseData.responseCode
                    (host.activity!! as ActorListActivity).hideLoading()
                }

                "101" -> {
                    // An exception here, such as a failed cast of host.activity, is caught and
                    // dropped before hideLoading is reached.
                    try {
                        responseData.let {
                            // A null error list is taken as an empty one.
                            if (it.error != null) {
                                if (it.error!!.size > 0) {
                                    Log.e("ERROR_RESPONSE1", "${it.error!![0].fieldCode}")

                                    it.error!![0].errorMessage
                                    it.error!![0].fieldCode
                                    (host.activity!! as ActorListActivity).hideLoading()
                                } else {
                                    Log.e("ERROR_RESPONSE4", "gg")

                                    it.responseMessage
                                    (host.activity!! as ActorListActivity).hideLoading()
                                }
                            } else (host.activity!! as ActorListActivity).hideLoading()
                        }
                    } catch (
                        ex: Exception
                    ) {
                    }
                }


                "1001" -> {
                    responseData.responseMessage!!
                    responseData.responseCode
                    (host.activity!! as ActorListActivity).hideLoading()

                }

                else -> {
                    // A 2xx reply with an unlisted code, e.g. "200", only logs and hides the
                    // loader.
                    Log.e("ERROR_RESPONSE2", "gg")

                    response.message()
                    (host.activity!! as ActorListActivity).hideLoading()
                }


            }
        } else {
            // A non-2xx reply with no error body makes no call on the activity.
            if (response.errorBody() != null) {
                // errorBody().string() consumes the body stream, which can be read only once, and
                // the parsed text becomes the error message.
                Log.e("ERROR_RESPONSE3", "gg")
                (host.activity!! as ActorListActivity).showError(
                    JsonCatchParser.getApiErrorJsonData(
                        response.errorBody()!!.string()
                    ), "500"
                )
            }
        }
    }
}
