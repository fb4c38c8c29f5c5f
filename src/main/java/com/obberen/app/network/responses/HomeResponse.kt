package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.CastCrewVO
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.models.LiveTvVO
import com.obberen.app.models.SliderVO
import com.obberen.app.network.base.BaseResponse

/**
 * Everything the home screen shows in one reply. filmList holds one section per film type; its
 * type is the end point that the section's "see more" list loads. continueWatchList is the
 * signed-in user's unfinished films.
 */
class HomeResponse(
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse() {

    /**
     * Each field is null when its key is absent from the reply, so every row must handle null.
     * liveSport reuses LiveTvVO, as LiveSportResponseBody does.
     */
    class Data(
        @SerializedName("slider")
        var sliderVO: SliderVO? = null,

        @SerializedName("genre")
        var genreList: List<GenreAndCountryVO>? = null,

        @SerializedName("country")
        var countryList: List<GenreAndCountryVO>? = null,

        @SerializedName("popular_stars")
        var popularStarList: List<CastCrewVO>? = null,

        @SerializedName("featured_tv_channel")
        var tvFeaturedList: List<LiveTvVO>? = null,

        @SerializedName("film_list")
        var filmList: List<FilmParentVO>? = null,

        @SerializedName("live_sport")
        var liveSport: List<LiveTvVO>? = null,

        @SerializedName("continue_watch")
        var continueWatchList: List<FilmVO>? = null
    )
}
