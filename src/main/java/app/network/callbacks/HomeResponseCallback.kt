/*
 * Fills the home screen from one HomeResponse: the banner slider with its dots and auto-scroll,
 * the genre, star, TV, film, country, sport and continue-watching lists, and the user stored in
 * preferences. On code 000 with non-null data, it builds a fresh BannerAdapter, wires page-change
 * listeners and a delayed BannerAutoScrollRunnable on the main looper, and gives each list to its
 * adapter on the fragment. It then shows or hides the sport and continue-watching sections by list
 * size, hides the loading view and reloads userVO. The other codes hide loading without a message,
 * except 047, which asks for a version update. HTTP errors with a body and transport failures go
 * to onError with "500". All state is written into the fragment held by owner and its binding.
 */
package app.network.callbacks

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.obberen.app.R
import app.list.adapters.BannerAdapter
import app.ui.BannerAutoScrollRunnable
import app.ui.BannerPageChangeListener
import com.obberen.app.models.UserVO
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.HomeResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeResponseCallback(val owner: HomeFragmentHolder) : Callback<HomeResponse> {

    override fun onResponse(call: Call<HomeResponse>, response: Response<HomeResponse>) {
        if (response.isSuccessful) {
            val data: HomeResponse = response.body()!!
            when (data.responseCode) {
                "000" -> {
                    val fragment = owner.fragment!!
                    val body = response.body()!!.data
                    // Null data ends the load here; the loading view is hidden, and no slider,
                    // list or user field changes.
                    if (body==null) {
                        fragment.hideLoading()
                        return
                    }
                    if(body!=null) {
                        val slider = body.sliderVO
                        if (slider != null) {
                            val banners = slider.bannerList
                            // fragment.bannerList is replaced only when sliderVO is present; a null
                            // bannerList throws here.
                            fragment.bannerList = banners!!
                            // The slider is set up only when the banner list has at least one
                            // entry; with zero banners, the views keep the visibility they already
                            // had.
                            if (fragment.bannerList.size > 0) {
                                fragment.binding!!.highlightViewpager.visibility = View.VISIBLE
                                fragment.binding!!.layoutDots.visibility = View.VISIBLE

                                // A new adapter is built on every successful load and stored in
                                // sliderVpAdapter, so it matches the bannerList that was just
                                // assigned.
                                val bannerAdapter = BannerAdapter(fragment.mContext, fragment)
                                fragment.sliderVpAdapter = bannerAdapter
                                bannerAdapter.setData(fragment.bannerList)

                                fragment.binding!!.highlightViewpager.adapter = fragment.sliderVpAdapter
                                fragment.binding!!.highlightViewpager.clipToPadding = false
                                // The pager opens on index 1, and the dot at index 1 is marked
                                // selected further down to match.
                                fragment.binding!!.highlightViewpager.currentItem = 1
                                fragment.binding!!.highlightViewpager.pageMargin = 12
                                // A side padding of 130 px with clipToPadding off lets
                                // neighbouring banners show at the edges, and the 12 px pageMargin
                                // separates the pages.
                                fragment.binding!!.highlightViewpager.setPadding(130, 0, 130, 0)
                                val sliderBinding = fragment.binding!!
                                sliderBinding.highlightViewpager.clearOnPageChangeListeners()
                                // Only scroll-state changes are passed on, and they reach the
                                // fragment through onDragging.
                                sliderBinding.highlightViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                                    override fun onPageScrollStateChanged(state: Int) {
                                        fragment.onDragging(state)
                                    }
                                })
                                // Start the banner auto-scroll
                                val autoScrollDelay: Long = fragment.timeoutMillis
                                val binding = fragment.binding!!
                                try {
                                    val handler = Handler(Looper.getMainLooper())
                                    val runnable = BannerAutoScrollRunnable(binding, fragment, handler,autoScrollDelay)
                                    // The first tick runs after timeoutMillis on the main thread,
                                    // and the runnable is given the same handler and delay.
                                    handler.postDelayed(runnable, autoScrollDelay)
                                } catch (e: Exception) {
                                }
                                // One indicator dot per banner page
                                val sliderAdapter = fragment.sliderVpAdapter
                                val dots: Array<ImageView?>
                                dots =
                                    arrayOfNulls(sliderAdapter.count)
                                // Dots from an earlier load are removed first, so a reload does
                                // not leave two rows of indicators.
                                fragment.binding!!.layoutDots.removeAllViews()
                                var i = 0
                                while (i < dots.size) {
                                    dots[i] = ImageView(fragment.mContext)
                                    // Every dot starts with the unselected drawable; margins of 8
                                    // px on each side put 16 px between neighbouring dots.
                                    dots[i]!!.setImageDrawable(ContextCompat.getDrawable(fragment.mContext, R.drawable.non_selected_vip))
                                    val layoutParam = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    layoutParam.setMargins(8, 0, 8, 0)
                                    fragment.binding!!.layoutDots.addView(
                                        dots[i],
                                        layoutParam
                                    )
                                    i++
                                }
                                // getOrNull leaves every dot unselected when the adapter reports
                                // fewer than two pages, instead of throwing.
                                dots.getOrNull(1)?.setImageDrawable(ContextCompat.getDrawable(fragment.mContext, R.drawable.selected_vip))
                                // The listener receives the page count and the same dots array
                                // built above.
                                val pageListener =
                                    BannerPageChangeListener(
                                        sliderAdapter.count, dots,
                                        fragment
                                    )
                                // Each successful load adds both listeners again, so those of an
                                // earlier load were cleared above.
                                fragment.binding!!.highlightViewpager.addOnPageChangeListener(pageListener)
                            }
                        }
                        val genreList = body.genreList
                        // Each list is dereferenced with !!, so a null genreList, popularStarList,
                        // tvFeaturedList, filmList, countryList, liveSport or continueWatchList
                        // throws here, after the slider is already set up.
                        fragment.genreAdapterLazy.value.setData(genreList!!)
                        val castList = body.popularStarList
                        fragment.castAdapterLazy.value.setData(castList!!)
                        val tvList = body.tvFeaturedList
                        fragment.liveTvAdapterLazy.value.setData(tvList!!)
                        val filmList = body.filmList
                        fragment.filmListAdapterLazy.value.setData(filmList!!)
                        fragment.countryAdapterLazy.value.setData(body.countryList!!)
                        val sportList = body.liveSport
                        // The sport section is shown only when there is at least one entry; with
                        // zero entries it is hidden, and setData is not called.
                        if(sportList!!.size>0) {
                            fragment.liveSportAdapterLazy.value.setData(sportList)
                            fragment.binding!!.sportLayout.visibility=View.VISIBLE
                            fragment.binding!!.sportList.visibility=View.VISIBLE
                        } else {
                            fragment.binding!!.sportLayout.visibility=View.GONE
                            fragment.binding!!.sportList.visibility=View.GONE
                        }
                        val watchList = body.continueWatchList

                        // Unlike the sport list, setData below also runs for an empty
                        // continue-watching list, after the visibility is set.
                        if(watchList!!.size>0){
                            fragment.binding!!.cwFeaturedTitle.visibility=View.VISIBLE
                            fragment.binding!!.cwFeaturedLayout.visibility=View.VISIBLE
                            fragment.binding!!.cwFeaturedList.visibility=View.VISIBLE
                        } else{
                            fragment.binding!!.cwFeaturedTitle.visibility=View.GONE
                            fragment.binding!!.cwFeaturedLayout.visibility=View.GONE
                            fragment.binding!!.cwFeaturedList.visibility=View.GONE
                        }

                        fragment.continueWatchingAdapterLazy.value.setData(watchList)
                        // The slider section is shown whenever data is present, even when sliderVO
                        // is null or has no banners.
                        fragment.binding!!.sliderLayout.visibility=View.VISIBLE
                        fragment.hideLoading()
                        // The user is read as Gson JSON from the private "obberen_m" preferences
                        // under "obberen_m_user"; a missing key gives the default "", which sets
                        // userVO to null.
                        val prefs: SharedPreferences =
                            com.obberen.app.listeners.PrefsHelper.context.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                        val userJson: String? = prefs.getString("obberen_m_user", "")
                        fragment.userVO=if(userJson!="") Gson().fromJson(userJson, UserVO::class.java) else null
                    }

                }
                "100" -> {
                    val fragment = owner.fragment!!
                    val responseMessage = data.responseMessage!!
                    val responseCode = data.responseCode
                    // Code 100 only hides loading and shows no message, whereas
                    // ClearContinueWatchingCallback passes the same code to onError.
                    fragment.hideLoading()                }
                "101" -> {
                    try {
                        if (data.error != null) {
                            // For code 101, with or without error entries, the only effect is
                            // hideLoading.
                            if (data.error!!.size > 0) {
                                Log.e("ERROR_RESPONSE1", "" + data.error!![0].fieldCode)
                                val fragment = owner.fragment!!
                                val message = data.error!![0].errorMessage
                                val fieldCode = data.error!![0].fieldCode
                                fragment.hideLoading()
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                val fragment = owner.fragment!!
                                val responseMessage = data.responseMessage
                                fragment.hideLoading()
                            }
                        } else owner.fragment!!.hideLoading()
                    } catch (e: Exception) {
                    }
                }
                "1001"->{
                    val fragment = owner.fragment!!
                    val responseMessage = data.responseMessage!!
                    val responseCode = data.responseCode
                    // Code 1001 also ends with hideLoading alone.
                    fragment.hideLoading()

                }
                "047" -> {
                    try {
                        // The version-update prompt shows with or without an error list, and
                        // whether or not playStoreUrl is present.
                        if (data.error != null) {
                            val fragment = owner.fragment!!
                            fragment.onVersionUpdate(
                                "${data.responseMessage.toString()}",
                                "${data.playStoreUrl.toString()}"
                            )
                        } else owner.fragment!!.onVersionUpdate("${data.responseMessage.toString()}", "${data.playStoreUrl.toString()}")
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    Log.e("ERROR_RESPONSE2", "gg")
                    val fragment = owner.fragment!!
                    val message = response.message()
                    // An unrecognised code only hides loading, and the HTTP status message is not
                    // shown.
                    fragment.hideLoading()
                }
            }

        } else {
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                val fragment = owner.fragment!!
                // The error body is read as a string and parsed into message text; if errorBody is
                // null, neither onError nor hideLoading runs.
                val error =  JsonCatchParser.getApiErrorJsonData((response.errorBody()!!.string()))
                fragment.onError(error, "500")

            }
        }
    }

    override fun onFailure(call: Call<HomeResponse>, t: Throwable) {
        val fragment = owner.fragment!!
        // Every transport failure shows the same fixed network text with "500"; any loading change
        // is left to the fragment's onError.
        fragment.onError("Please Check Your Network", "500")
    }

}
