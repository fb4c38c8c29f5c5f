/*
 * Holds one film or episode record decoded by Gson, where the alternate JSON keys let movie and
 * episode payloads fill the same fields. It is Serializable so the whole record can be written as
 * one object; that succeeds only if the nested EpisodeVO and VideoQualityVO values are
 * Serializable too.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use,
 * keeping these defaults for absent keys. An explicit JSON null still sets null. Flags such as
 * is_tvseries stay strings.
 */
data class FilmVO(
    @SerializedName(
        value = "videos_id",
        alternate = ["episodes_id"]
    )
    var videosId: Int? = 0,

    @SerializedName(
        value = "poster_url",
        alternate = ["image_url"]
    )
    var posterUrl: String? = "",

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = "",

    @SerializedName(
        value = "title",
        alternate = ["episodes_name"]
    )
    var name: String? = "",

    @SerializedName("imdb_rating")
    var imdbRating: String? = "",

    @SerializedName("video_quality")
    var videoQuality: String? = "",

    @SerializedName("release")
    var releaseDate: String? = "",

    @SerializedName("is_tvseries")
    var isTvSeries: String? = "",

    @SerializedName("is_adult")
    var isAdult: String? = "",

    @SerializedName("file_url")
    var videoUrl: String? = "",

    @SerializedName("runtime")
    var runtime: String? = "",

    @SerializedName("last_watch_time")
    var lastWatchTime: Long? = 0,

    @SerializedName("last_watch_time_text")
    var lastWatchTimeText: String? = "",

    @SerializedName("episode")
    var episodeVO: EpisodeVO? = null,

    @SerializedName("videos")
    var videoQualityList: MutableList<VideoQualityVO>? = mutableListOf()
) : Serializable
