package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.network.base.BaseResponse

/**
 * Live sport streams; the data block is LiveSportResponseBody.
 */
class LiveSportResponse(
    @SerializedName("data")
    var data: LiveSportResponseBody? = null
) : BaseResponse()
