/*
 * Handles the reply to a request that clears the continue-watching list and turns each outcome
 * into a call on the home fragment held by owner. On a successful HTTP reply, the body's
 * responseCode picks the branch. Code 000 hides the three continue-watching views; 100, 101 and
 * unknown codes go to onError; 1001 goes to the fragment's onFailure; 047 goes to onVersionUpdate.
 * A non-successful reply with an error body is parsed by JsonCatchParser and shown through
 * onError, and a transport failure shows a fixed network message. The fragment is read through
 * owner only when Retrofit calls back, and it is dereferenced with !!, so the holder must still
 * hold a fragment then.
 */
package app.network.callbacks

import android.util.Log
import android.view.View
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.EmptyResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClearContinueWatchingCallback(val owner: HomeFragmentHolder) :
    Callback<EmptyResponse> {

    override fun onResponse(call: Call<EmptyResponse>, response: Response<EmptyResponse>) {
        if (response.isSuccessful) {
            // A successful reply is taken to always carry a body; a reply with no body throws
            // NullPointerException here.
            val data = response.body()!!
            when (data.responseCode) {
                "000" -> {
                    // Hide the continue-watching section
                    val binding = owner.fragment!!.binding!!
                    // These are the same three views that HomeResponseCallback shows when
                    // continueWatchList has items, so they stay hidden until a later home load
                    // finds entries.
                    binding.cwFeaturedTitle.visibility = View.GONE
                    binding.cwFeaturedLayout.visibility = View.GONE
                    binding.cwFeaturedList.visibility = View.GONE

                }
                "100" -> {
                    // responseMessage must be non-null here, and the literal code is passed on, so
                    // onError receives for example ("...", "100").
                    owner.fragment!!.onError(
                        data.responseMessage!!,
                        data.responseCode.toString()
                    )
                }
                "101" -> {
                    try {
                        if (data.error != null) {
                            // Only the first entry of the error list is shown, with its fieldCode
                            // as the code; any further entries are ignored.
                            if (data.error!!.size > 0) {
                                Log.e("ERROR_RESPONSE1", "" + data.error!![0].fieldCode)
                                owner.fragment!!.onError(
                                    "${data.error!!.get(0).errorMessage.toString()}",
                                    "${data.error!!.get(0).fieldCode}"
                                )
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                // An empty error list, like a null one in the else below, falls
                                // back to responseMessage paired with "500".
                                owner.fragment!!.onError(
                                    "${data.responseMessage.toString()}",
                                    "500"
                                )
                            }
                        } else owner.fragment!!.onError("${data.responseMessage.toString()}", "500")
                    } catch (e: Exception) {
                    }
                }
                "1001"->{
                    owner.fragment!!.onFailure(data.responseMessage!!,
                        data.responseCode.toString())

                }
                "047" -> {
                    try {
                        // The update prompt is shown with or without an error list; only
                        // responseMessage and playStoreUrl are passed.
                        if (data.error != null) {
                            owner.fragment!!.onVersionUpdate(
                                "${data.responseMessage.toString()}",
                                "${data.playStoreUrl.toString()}"
                            )

                        } else owner.fragment!!.onVersionUpdate("${data.responseMessage.toString()}", "${data.playStoreUrl.toString()}")
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    // The message comes from the HTTP status line through response.message(), not
                    // from the body, because the body's code matched no branch.
                    owner.fragment!!.onError(response.message(), "500")
                }
            }

        } else {
            // A non-successful reply whose errorBody is null leads to no call on the fragment.
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                val fragment = owner.fragment!!
                val error =  JsonCatchParser.getApiErrorJsonData((response.errorBody()!!.string()))
                fragment.onError(error, "500")

            }
        }
    }

    override fun onFailure(call: Call<EmptyResponse>, t: Throwable) {
        // Every transport or conversion failure shows the same fixed text with "500", and t is not
        // inspected.
        owner.fragment!!.onError("Please Check Your Network", "500")
    }

}
