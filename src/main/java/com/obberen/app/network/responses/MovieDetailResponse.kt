/*
 * Gson maps the reply for one film or series into the base reply fields plus a data block: the
 * detail record, genres, playable qualities, seasons, cast and related films.
 */
package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.CastCrewVO
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.models.MovieDetailVO
import com.obberen.app.models.VideoQualityVO
import com.obberen.app.network.base.BaseResponse

/**
 * Detail of one film or series; seasonList is filled for a series only.
 */
class MovieDetailResponse(
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse() {

    /**
     * Each field follows its JSON key, and a key the reply lacks stays null; the quality and
     * season lists are mutable, the others read-only.
     */
    class Data(
        @SerializedName("movie_detail")
        var movieDetailVO: MovieDetailVO? = null,

        @SerializedName("genre")
        var genreList: List<GenreAndCountryVO>? = null,

        @SerializedName("videos")
        var videoQualityList: MutableList<VideoQualityVO>? = null,

        @SerializedName("season")
        var seasonList: MutableList<FilmParentVO>? = null,

        @SerializedName("cast")
        var castCrewList: List<CastCrewVO>? = null,

        @SerializedName("related_movie")
        var relatedMovieList: List<FilmVO>? = null
    )
}
