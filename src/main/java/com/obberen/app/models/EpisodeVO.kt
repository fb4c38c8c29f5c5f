/*
 * Describes one episode with its season, video URL and last watch position, as Gson reads it from
 * JSON keys.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable allows Java serialization of instances, and missing JSON keys leave each field at
 * its 0 or empty default.
 */
data class EpisodeVO(
    @SerializedName(value = "episodes_id")
    var episodeId: Int? = 0,

    @SerializedName(value = "image_url")
    var imageUrl: String? = "",

    @SerializedName(value = "episodes_name")
    var name: String? = "",
    @SerializedName(value = "seasons_id")
    var seasonsId: Int? = 0,

    @SerializedName(value = "seasons_name")
    var seasonName: String? = "",

    @SerializedName(value = "file_url")
    var videoUrl: String? = "",

    @SerializedName(value = "last_watch_time")
    var lastWatchTime: Long? = 0,
    @SerializedName(value = "last_watch_time_text")
    var lastWatchTimeText: String? = "",


) : Serializable
