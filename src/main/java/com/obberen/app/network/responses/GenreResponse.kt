package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.network.base.BaseResponse

/**
 * One page of the genre list or of the country list.
 */
class GenreResponse(
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse() {

    /**
     * Genres and countries share this shape; both arrive under data.list.
     */
    class Data(
        @SerializedName("list")
        var dataList: List<GenreAndCountryVO>? = null
    )
}
