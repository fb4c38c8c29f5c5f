package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.FilmVO
import com.obberen.app.network.base.BaseResponse

/**
 * One page of films; a page past the end holds an empty list.
 */
class FilmResponse(
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse() {

    /**
     * Every film end point and the recent watch list put their films under data.movies.
     */
    class Data(
        @SerializedName("movies")
        var filmList: List<FilmVO>? = null
    )
}
