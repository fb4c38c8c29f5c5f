package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.LiveTvParentVO
import com.obberen.app.network.base.BaseResponse

/**
 * One page of live TV channel groups, each with its channels.
 */
class LiveTvResponse(
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse() {

    /**
     * Each entry is a group, not a channel; the channels sit inside each LiveTvParentVO.
     */
    class Data(
        @SerializedName("channel_list")
        var channelList: List<LiveTvParentVO>? = null
    )
}
