package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.SearchFilmParentVO
import com.obberen.app.network.base.BaseResponse

/**
 * Search results, grouped (for example movies and TV series), each group with its own film list.
 */
class SearchFilmResponse(
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse() {

    /**
     * Holds the "search_list" array; each entry is one group carrying its own film list.
     */
    class Data(
        @SerializedName("search_list")
        var searchList: List<SearchFilmParentVO>? = null
    )
}
