/*
 * Handles one page of a film-list request for the fragment held by host. On "000" it hands a
 * non-empty filmList to the fragment's adapter and updates isLoading. It then sets
 * binding.emptyView by whether the adapter holds any items, and hides the loader. Code "047" asks
 * the fragment for a version update with responseMessage and playStoreUrl, and the other 2xx codes
 * only hide the loader. Transport failures and error bodies go to onError with code "500", and
 * host.fragment is read with !! wherever it is used.
 */
package app.network.callbacks

import android.util.Log
import android.view.View
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.FilmResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Pages films into the host adapter; isLoading is true after an empty page (the end) and false after a
 * non-empty one.
 */
class MovieListCallback(
    val host: FilmListViewModel
) : Callback<FilmResponse> {

    /**
     * The Throwable is ignored; every failure gives the same message.
     */
    override fun onFailure(call: Call<FilmResponse>, t: Throwable) {
        host.fragment!!.onError("Please Check Your Network", "500")
    }

    override fun onResponse(call: Call<FilmResponse>, response: Response<FilmResponse>) {
        if (response.isSuccessful) {

            // A null body throws before any code is handled.
            val responseData = response.body()!!

            when (responseData.responseCode) {

                "000" -> {

                    // A null data skips the adapter, isLoading and emptyView updates, but
                    // hideLoading below still runs.
                    responseData.data?.let {
                        val newList = it.filmList
                        val adapter = host.fragment!!.adapter

                        // A null filmList leaves isLoading unchanged, while emptyView is still
                        // recomputed.
                        if (newList != null) {
                            // An empty page sets isLoading true, marking the end of the list.
                            if (newList.size == 0) {
                                host.fragment!!.isLoading = true
                            } else {
                                adapter.addItems(newList)
                                host.fragment!!.isLoading = false
                            }
                        }

                        // For example, a first page of 0 films leaves 0 items, so emptyView
                        // becomes VISIBLE; if adapter.items already holds 20 films, an empty page
                        // keeps it GONE. A null binding or emptyView skips this without error.
                        host.fragment!!.binding?.emptyView?.visibility =
                            if (adapter.items.size >= 1) View.GONE
                            else View.VISIBLE                    }
                    host.fragment!!.hideLoading()
                }


                "100" -> {

                    // Message and code are read but not shown
                    responseData.responseMessage!!
                    responseData.responseCode
                    host.fragment!!.hideLoading()
                }


                "101" -> {
                    // An exception in this block is caught and dropped, and hideLoading is then
                    // not reached.
                    try {
                        responseData.let {
                            // A null error list hides the loader like an empty one.
                            if (it.error != null) {
                                if (it.error!!.size > 0) {
                                    Log.e("ERROR_RESPONSE1", "${it.error!![0].fieldCode}")

                                    it.error!![0].errorMessage
                                    it.error!![0].fieldCode
                                    host.fragment!!.hideLoading()

                                } else {
                                    Log.e("ERROR_RESPONSE4", "gg")

                                    it.responseMessage

                                    host.fragment!!.hideLoading()
                                }
                            } else host.fragment!!.hideLoading()
                        }
                    } catch (
                        ex: Exception
                    ) {
                    }
                }

                "1001" -> {

                    responseData.responseMessage!!
                    responseData.responseCode

                    host.fragment!!.hideLoading()

                }

                "047" -> {

                    // The update dialog (which hides the loader first) is shown with or without
                    // an error list.
                    try {
                        responseData.let {
                            if (it.error != null) {

                                // The string templates turn a null responseMessage or playStoreUrl
                                // into the text "null" rather than throwing.
                                host.fragment!!.onVersionUpdate( "${responseData.responseMessage}", "${responseData.playStoreUrl}")


                            } else host.fragment!!.onVersionUpdate("${responseData.responseMessage}", "${responseData.playStoreUrl}")
                        }
                    } catch (
                        ex: Exception
                    ) {
                    }
                }



                else -> {
                    // A 2xx reply with an unlisted code, e.g. "200", only logs and hides the
                    // loader.
                    Log.e("ERROR_RESPONSE2", "gg")

                    response.message()
                    host.fragment!!.hideLoading()
                }


            }
        } else {
            // With no error body, neither onError nor hideLoading is called.
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                host.fragment!!.onError(
                    JsonCatchParser.getApiErrorJsonData(
                        response.errorBody()!!.string()
                    ), "500"
                )

            }
        }
    }
}
