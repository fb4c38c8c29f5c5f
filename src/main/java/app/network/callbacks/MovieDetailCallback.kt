/*
 * Turns the reply to a movie detail request into screen state on MovieDetailActivity, which it
 * reaches by casting presenter.activityRef. Retrofit calls onResponse, which branches on the
 * body's responseCode string: "000" fills the detail screen, "047" asks for a version update,
 * "100" and "101" go to onError, "1001" goes to onLoadFailed, and any other code reports the HTTP
 * status message. An unsuccessful response with an error body is parsed by JsonCatchParser and
 * reported with code "500". An unsuccessful response without an error body makes no call to the
 * activity. Transport failures reach onFailure.
 */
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
 * Retrofit callback for the movie detail request; every branch casts presenter.activityRef to
 * MovieDetailActivity, so the holder must be that activity or a ClassCastException is thrown.
 */
class MovieDetailCallback(val presenter: MovieDetailViewModel) : Callback<MovieDetailResponse> {

    override fun onResponse(call: Call<MovieDetailResponse>, response: Response<MovieDetailResponse>) {
        // isSuccessful is true only for HTTP 2xx, and only then is the body read; otherwise only
        // the error body is looked at.
        if (response.isSuccessful) {
            // A successful response with an empty body fails the !! and is not turned into an
            // onError.
            val detailResponse = response.body()!!
            // responseCode is matched as a string, and a null code matches none of the literals,
            // so it falls to the else branch.
            when (detailResponse.responseCode) {

                "000" ->

                    (presenter.activityRef as MovieDetailActivity).apply {
                        // A null data block returns from apply before anything is set, so no view
                        // changes and hideLoading is not called for that response.
                        val responseData = detailResponse.data ?: return@apply
                        // movieDetailVO is assigned first because the title, favourite flag,
                        // images and metadata rows below all read it back from the activity.
                        movieDetailVO = responseData.movieDetailVO!!

                        // The genre list and videoQualityList are asserted non-null, so a "000"
                        // response missing either throws before the season, cast and film sections
                        // are filled.
                        genreAdapter.value!!.setItems(responseData.genreList!!)

                        videoQualityList = responseData.videoQualityList!!

                        // SEASON LIST
                        if (!responseData.seasonList.isNullOrEmpty()) {
                            binding.rvSeason.visibility = View.VISIBLE
                            binding.tvSeasonTitle.visibility = View.VISIBLE
                            // There is no else branch, so an empty season list leaves the season
                            // views and seasonList as an earlier response left them.
                            seasonList = responseData.seasonList!!
                            seasonAdapter.value!!.setItems(seasonList)
                            // The first season is the default selection, so updateSeasonList must
                            // run after seasonParentVO is set.
                            seasonParentVO = seasonList[0]

                            // update season list view
                            updateSeasonList()

                        }

                        // CAST

                        if (!responseData.castCrewList.isNullOrEmpty()) {
                            castAdapter.value!!.setItems(responseData.castCrewList!!)
                            binding.rvCast.visibility = View.VISIBLE
                            binding.tvCastTitle.visibility = View.VISIBLE
                        } else {
                            // Clearing and then notifying removes cast items left by an earlier
                            // load before the section is hidden.
                            castAdapter.value!!.clear()
                            castAdapter.value!!.notifyDataSetChanged()
                            binding.rvCast.visibility = View.GONE
                            binding.tvCastTitle.visibility = View.GONE

                        }

                        // RELATED FILM LIST
                        if (!responseData.relatedMovieList.isNullOrEmpty()) {
                            binding.rvFilm.visibility = View.VISIBLE
                            binding.tvRelatedTitle.visibility = View.VISIBLE
                            // Related films follow the same rule as the cast section: they are
                            // shown when present, and otherwise cleared and hidden.
                            filmAdapter.value!!.setItems(responseData.relatedMovieList!!)
                        } else {
                            filmAdapter.value!!.clear()
                            filmAdapter.value!!.notifyDataSetChanged()
                            binding.rvFilm.visibility = View.GONE
                            binding.tvRelatedTitle.visibility = View.GONE
                        }

                        binding.toolbarLayout.ivToolbarAction.visibility = View.VISIBLE
                        // Whether the play button shows depends on the static mfilmVO, not on this
                        // response; an isTvSeries value of "1" hides it.
                        if (MovieDetailActivity.mfilmVO.isTvSeries == "1") {
                            binding.btnPlay.visibility = View.GONE
                        } else {
                            binding.btnPlay.visibility = View.VISIBLE
                        }
                        binding.tvTitle.text = movieDetailVO.title
                        // isFavorite must be set before updateFavoriteIcon runs, so that the icon
                        // reflects this response.
                        isFavorite = movieDetailVO.isFav!!
                        updateFavoriteIcon()

// safe context check
                        if (!isDestroyed) {

                            Glide.with(this)
                                .load(movieDetailVO.posterUrl)
                                .placeholder(R.drawable.img_placeholder_land)
                                .error(R.drawable.img_placeholder_land)
                                .into(binding.ivPoster)

                            Glide.with(this)
                                .load(movieDetailVO.thumbnailUrl)
                                .placeholder(R.drawable.img_placeholder_land)
                                .error(R.drawable.img_placeholder_land)
                                .into(binding.ivThumbnail)
                        }

                        //  IMDB RATING
                        if (movieDetailVO.imdbRating.isNullOrEmpty()) {
                            // The IMDb rating, release, runtime and quality rows each become GONE
                            // when their string is null or empty, so no blank label remains.
                            binding.tvImdbRating.visibility = View.GONE
                        } else {
                            binding.tvImdbRating.visibility = View.VISIBLE
                            binding.tvImdbRating.text = movieDetailVO.imdbRating
                        }
                        // RELEASE DATE
                        if (movieDetailVO.releaseDate.isNullOrEmpty()) {
                            binding.tvRelease.visibility = View.GONE
                        } else {
                            binding.tvRelease.visibility = View.VISIBLE
                            val date = movieDetailVO.releaseDate?.let { dateFormat.parse(it) } //parse String to date
                            val year: String? = date?.let { yearFormat.format(it) } //format the parsed date for display
                            binding.tvRelease.text = year.toString()
                        }
                        // RUN TIME
                        if (movieDetailVO.runtime.isNullOrEmpty()) {
                            binding.tvRuntime.visibility = View.GONE
                        } else {
                            binding.tvRuntime.visibility = View.VISIBLE
                            binding.tvRuntime.text = movieDetailVO.runtime
                        }
                        // VIDEO QUALITY
                        if (movieDetailVO.videoQuality.isNullOrEmpty()) {
                            binding.tvQuality.visibility = View.GONE
                        } else {
                            binding.tvQuality.visibility = View.VISIBLE
                            binding.tvQuality.text = movieDetailVO.videoQuality
                        }
                        // OVERVIEW
                        binding.tvDescription.apply {
                            text = movieDetailVO.description
                            addShowMoreText(getString(R.string.show_more))
                            addShowLessText(getString(R.string.show_less))
                            setShowMoreColor(
                                ContextCompat.getColor(applicationContext, R.color.theme_outside),
                            )
                            setShowLessTextColor(
                                ContextCompat.getColor(applicationContext, R.color.theme_outside),
                            )
                            setShowingLine(5)
                        }

                        // hideLoading is reached only at the end of a "000" response that carries
                        // data; the other branches do not call it here.
                        hideLoading()
                    }

                "047" -> (presenter.activityRef as MovieDetailActivity).apply {
                    try {
                        // A version update prompt appears with or without an error list; any
                        // exception from it is swallowed, leaving the screen as it was.
                        if (detailResponse.error != null) {
                            showVersionUpdate(detailResponse.responseMessage.toString(), detailResponse.playStoreUrl.toString())
                        } else showVersionUpdate(detailResponse.responseMessage.toString(), detailResponse.playStoreUrl.toString())
                    } catch (e: Exception) {
                    }
                }

                "100" -> (presenter.activityRef as MovieDetailActivity).apply {
                    // responseMessage is asserted non-null, so a "100" body without a message
                    // throws instead of reaching onError.
                    onError(detailResponse.responseMessage!!, detailResponse.responseCode.toString())
                }
                "1001" -> (presenter.activityRef as MovieDetailActivity).apply {
                    onLoadFailed(detailResponse.responseMessage!!, detailResponse.responseCode.toString())
                }
                "101" -> (presenter.activityRef as MovieDetailActivity).apply {
                    // With a null or empty error list the response message is passed with code
                    // "500".
                    try {
                        if (detailResponse.error != null) {
                            if (detailResponse.error!!.isNotEmpty()) {
                                val errors = detailResponse.error!!

                                // When errors are present, the first entry's fieldCode is passed
                                // as the error code instead of "500", and later entries are
                                // ignored.
                                Log.e("ERROR_RESPONSE1", errors[0].fieldCode.toString())
                                onError(errors[0].errorMessage.toString(), errors[0].fieldCode.toString())
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                onError(detailResponse.responseMessage.toString(), "500")
                            }
                        } else onError(detailResponse.responseMessage.toString(), "500")
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    // Unrecognised codes report response.message(), the HTTP status text, not the
                    // body's responseMessage.
                    Log.e("ERROR_RESPONSE2", "gg")
                    (presenter.activityRef as MovieDetailActivity).onError(
                        response.message(),
                        "500",
                    )
                }
            }
        } else if (response.errorBody() != null) {
            Log.e("ERROR_RESPONSE3", "gg")
            (presenter.activityRef as MovieDetailActivity).onError(JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string()), "500")
        }
    }

    /**
     * The throwable is not inspected, so every transport failure gives the same fixed message and
     * code "500".
     */
    override fun onFailure(call: Call<MovieDetailResponse>, t: Throwable) {
        (presenter.activityRef as MovieDetailActivity).onError(
            "Please Check Your Network",
            "500",
        )
    }
}
