package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.LiveTvVO

/**
 * Data block of LiveSportResponse: each stream has the shape of a live TV channel.
 */
class LiveSportResponseBody(
    @SerializedName("live_sport")
    var liveSport: List<LiveTvVO>? = null
)
