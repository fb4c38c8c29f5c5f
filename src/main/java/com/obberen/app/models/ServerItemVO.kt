/*
 * Serializable holder of one item's playback state (ids, title, current link, episode and
 * position) plus its list of server links.
 */
package com.obberen.app.models

import java.io.Serializable

/**
 * videoType starts as "live" and currentEpisode as 0; every other field starts null.
 */
data class ServerItemVO(
    var videoType: String? = "live",
    var videoId: String? = null,
    var episodeId: String? = null,
    var title: String? = null,
    var descInfo: String? = null,
    var currentVideoLink: String? = null,
    var currentEpisode: Int? = 0,
    var currentPosition: Long? = null,
    var serverLink: ArrayList<FilmVO>? = null
) : Serializable
