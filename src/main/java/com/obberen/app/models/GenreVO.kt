package com.obberen.app.models

import L4.b_2

/**
 * Serves genres and countries alike: id also reads "country_id".
 */
data class GenreVO (

        @b_2("genre_id", alternate = ["country_id"])
        var id: Int?=0,
        @b_2("image_url")
        var imageUrl: String?="",
        @b_2("name")
        var name: String?="")
