/*
 * Parses one page of the actor list: the base reply fields plus a data block holding the stars.
 */
package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.CastCrewVO
import com.obberen.app.network.base.BaseResponse

/**
 * One page of the actor (star) list.
 */
class ActorResponse(
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse() {

    /**
     * Gson fills dataList from the reply's "list" key; a missing key leaves it null.
     */
    class Data(
        @SerializedName("list")
        var dataList: List<CastCrewVO>? = null
    )
}
