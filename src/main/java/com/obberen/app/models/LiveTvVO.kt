/*
 * Holds one live TV channel as Gson reads it from JSON, each field bound by @SerializedName to its
 * snake_case key, with its streams held as a list of VideoQualityVO entries.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName

data class LiveTvVO(

    @SerializedName("live_tv_id")
    var id: Int? = 0,

    @SerializedName("stream_url")
    var streamUrl: String? = "",

    @SerializedName("tv_name")
    var name: String? = "",

    @SerializedName("is_paid")
    var isPaid: String? = "",

    @SerializedName("poster_url")
    var imageUrl: String? = "",

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = "",

    @SerializedName("stream_arr_url")
    var serverList: List<VideoQualityVO>? = ArrayList()
)
