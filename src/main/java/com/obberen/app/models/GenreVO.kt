/*
 * Holds a genre record that Gson fills from JSON; every field is nullable.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName

/**
 * Gson reads id from either a genre_id or a country_id key, so country records also map here.
 */
data class GenreVO (

        @SerializedName("genre_id", alternate = ["country_id"])
        var id: Int?=0,
        @SerializedName("image_url")
        var imageUrl: String?="",
        @SerializedName("name")
        var name: String?="")
