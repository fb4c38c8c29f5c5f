/*
 * Bundles the data for playing one video, including its quality choices and nullable season and
 * episode ids; every field has a default.
 */
package com.obberen.app.models

data class PlayFilmVO(
    var videosID: Int = 0,
    var name: String = "",
    var videoUrl: String = "",
    var videoType: String = "",
    var isAdult: String = "0",
    var currentPosition: Long = 0,
    var videoQualityList:List<VideoQualityVO> = arrayListOf(),
    var seasonID:Int? = 0,
    var episodeID:Int? = 0
)
