package app.network.callbacks

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.obberen.app.R
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.MovieDetailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for the movie detail request; every branch casts presenter.activityHolder to
 * MovieDetailActivity, so the holder must be that activity or a ClassCastException is thrown.
 */
class MovieDetailCallback(val presenter: MovieDetailViewModel) : Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.isSuccessful) {
            // The call is typed as Any, so the body is cast here; a successful response with an
            // empty body fails the !! and is not turned into an onError.
            val ws = response.body()!! as MovieDetailResponse
            when (ws.responseCode) {

                "000" ->

                    (presenter.activityHolder as MovieDetailActivity).apply {
                        // A "000" response without data leaves the screen untouched and the
                        // loading indicator is never hidden by this branch.
                        val responseData = ws.data ?: return@apply
                        // These !! fields must be present on success; a missing one throws inside
                        // onResponse rather than reaching onError.
                        movieDetailVO = responseData.movieDetailVO!!

                        // The genre list goes to castAdapter while castCrewList below goes to
                        // genreAdapter; the names are swapped relative to the data they hold.
                        castAdapter.value!!.setItems(responseData.genreList!!)

                        videoQualityList = responseData.videoQualityList!!

                        // SEASON LIST
                        if (!responseData.seasonList.isNullOrEmpty()) {
                            binding.k.visibility = View.VISIBLE
                            binding.g.visibility = View.VISIBLE
                            seasonList = responseData.seasonList!!
                            seasonAdapter.value!!.setItems(seasonList)
                            // The first season is the default selection, so updateSeasonList must
                            // run after seasonParent is set.
                            seasonParent = seasonList[0]

                            // update season list view
                            updateSeasonList()

                        }

                        // CAST

                        if (!responseData.castCrewList.isNullOrEmpty()) {
                            genreAdapter.value!!.setItems(responseData.castCrewList!!)
                            binding.h.visibility = View.VISIBLE
                            binding.e.visibility = View.VISIBLE
                        } else {
                            // Clearing and notifying on an empty list keeps items from an earlier
                            // load from staying on screen.
                            genreAdapter.value!!.clear()
                            genreAdapter.value!!.notifyDataSetChanged()
                            binding.h.visibility = View.GONE
                            binding.e.visibility = View.GONE

                        }

                        // RELATED FILM LIST
                        if (!responseData.relatedMovieList.isNullOrEmpty()) {
                            binding.j.visibility = View.VISIBLE
                            binding.f.visibility = View.VISIBLE
                            filmAdapter.value!!.setItems(responseData.relatedMovieList!!)
                        } else {
                            filmAdapter.value!!.clear()
                            filmAdapter.value!!.notifyDataSetChanged()
                            binding.j.visibility = View.GONE
                            binding.f.visibility = View.GONE
                        }

                        binding.a.c.visibility = View.VISIBLE
                        // Reads the static mfilmVO rather than the response, so the static must
                        // already hold the film being shown.
                        if (MovieDetailActivity.mfilmVO.isTvSeries == "1") {
                            binding.c.visibility = View.GONE
                        } else {
                            binding.c.visibility = View.VISIBLE
                        }
                        binding.o.text = movieDetailVO.title
                        isFavorite = movieDetailVO.isFav!!
                        updateFavoriteIcon()

// safe context check
                        if (!isDestroyed) {

                            // Glide.with on a destroyed activity throws, so image loads are
                            // skipped once the activity has been destroyed.
                            Glide.with(this)
                                .load(movieDetailVO.posterUrl)
                                .placeholder(R.drawable.img_placeholder_land)
                                .error(R.drawable.img_placeholder_land)
                                .into(binding.b)

                            Glide.with(this)
                                .load(movieDetailVO.thumbnailUrl)
                                .placeholder(R.drawable.img_placeholder_land)
                                .error(R.drawable.img_placeholder_land)
                                .into(binding.d)
                        }

                        //  IMDB RATING
                        if (movieDetailVO.imdbRating.isNullOrEmpty()) {
                            binding.q.visibility = View.GONE
                        } else {
                            binding.q.visibility = View.VISIBLE
                            binding.q.text = movieDetailVO.imdbRating
                        }
                        // RELEASE DATE
                        if (movieDetailVO.releaseDate.isNullOrEmpty()) {
                            binding.r.visibility = View.GONE
                        } else {
                            binding.r.visibility = View.VISIBLE
                            // If dateFormat cannot parse the string it throws; a null result shows
                            // the text "null" via toString.
                            val date = movieDetailVO.releaseDate?.let { dateFormat.parse(it) } //parse String to date
                            val year: String? = date?.let { yearFormat.format(it) } //format the parsed date for display
                            binding.r.text = year.toString()
                        }
                        // RUN TIME
                        if (movieDetailVO.runtime.isNullOrEmpty()) {
                            binding.s.visibility = View.GONE
                        } else {
                            binding.s.visibility = View.VISIBLE
                            binding.s.text = movieDetailVO.runtime
                        }
                        // VIDEO QUALITY
                        if (movieDetailVO.videoQuality.isNullOrEmpty()) {
                            binding.p.visibility = View.GONE
                        } else {
                            binding.p.visibility = View.VISIBLE
                            binding.p.text = movieDetailVO.videoQuality
                        }
                        // OVERVIEW
                        binding.n.apply {
                            text = movieDetailVO.description
                            addShowMoreText(getString(R.string.show_more))
                            addShowLessText(getString(R.string.show_less))
                            setShowMoreColor(
                                ContextCompat.getColor(applicationContext, R.color.theme_outside),
                            )
                            setShowLessTextColor(
                                ContextCompat.getColor(applicationContext, R.color.theme_outside),
                            )
                            // The overview collapses to five lines with show more and show less
                            // toggles in the theme colour.
                            setShowingLine(5)
                        }

                        // Loading is hidden last, after every view has been filled.
                        hideLoading()
                    }

                "047" -> (presenter.activityHolder as MovieDetailActivity).apply {
                    try {
                        // A version update prompt appears only when error is non-null; any
                        // exception from it is swallowed, leaving the screen as it was.
                        if (ws.error != null) {
                            showVersionUpdate(ws.responseMessage.toString(), ws.playStoreUrl.toString())
                        }
                    } catch (e: Exception) {
                    }
                }

                "100" -> (presenter.activityHolder as MovieDetailActivity).apply {
                    // A missing responseMessage throws on !! instead of reporting the error.
                    onError(ws.responseMessage!!, ws.responseCode.toString())
                }
                "1001" -> (presenter.activityHolder as MovieDetailActivity).apply {
                    onSessionExpired(ws.responseMessage!!, ws.responseCode.toString())
                }
                "101" -> (presenter.activityHolder as MovieDetailActivity).apply {
                    // With error null nothing is reported at all; with an empty list the response
                    // message is passed with code "500".
                    try {
                        if (ws.error != null) {
                            if (ws.error!!.isNotEmpty()) {
                                val errrorsKeys = ws.error!!

                                Log.e("ERROR_RESPONSE1", errrorsKeys[0].fieldCode.toString())
                                // Only the first field error is shown, with its fieldCode passed
                                // as the code.
                                onError(errrorsKeys[0].errorMessage.toString(), errrorsKeys[0].fieldCode.toString())
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                onError(ws.responseMessage.toString(), "500")
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    // Any unlisted responseCode is reported with the HTTP status message and code
                    // "500".
                    Log.e("ERROR_RESPONSE2", "gg")
                    (presenter.activityHolder as MovieDetailActivity).onError(
                        response.message(),
                        "500",
                    )
                }
            }
        } else if (response.errorBody() != null) {
            Log.e("ERROR_RESPONSE3", "gg")
            (presenter.activityHolder as MovieDetailActivity).onError(JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()), "500")
        }
    }

    /**
     * Every transport failure, including cancellation, shows the same network message.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        (presenter.activityHolder as MovieDetailActivity).onError(
            "Please Check Your Network",
            "500",
        )
    }
}
