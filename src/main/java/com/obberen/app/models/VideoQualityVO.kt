/*
 * Gson-mapped, serializable model of one quality option of a video: file id, label, URL and paid
 * flag.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoQualityVO(
    @SerializedName("video_file_id")
    var videoFileID: Int? = 0,

    @SerializedName("label")
    var label: String? = "",

    @SerializedName(value = "file_url", alternate = ["url"])
    var videoUrl: String? = "",

    @SerializedName("is_paid")
    var isPaid: String? = ""
) : Serializable
