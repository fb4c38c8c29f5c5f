/*
 * Gson maps the filter choices reply into the base reply fields plus a data block of years, genres
 * and countries.
 */
package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.models.YearVO
import com.obberen.app.network.base.BaseResponse

/**
 * Choices for the search filter screen: years, genres and countries.
 */
class MoreFilterResponse(
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse() {

    /**
     * A key absent from the reply leaves its field null; only the genre and country lists are
     * declared mutable.
     */
    class Data(
        @SerializedName("year")
        var yearList: List<YearVO>? = null,

        @SerializedName("genre")
        var genreList: MutableList<GenreAndCountryVO>? = null,

        @SerializedName("country")
        var countryList: MutableList<GenreAndCountryVO>? = null
    )
}
