/*
 * Gson fills one person entry, and its name is read from either the star_name or the name key.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName

data class CastCrewVO(
    @SerializedName(value = "star_id")
    var id: Int? = 0,

    @SerializedName(value = "image_url")
    var imageUrl: String? = "",

    @SerializedName(value = "star_name", alternate = ["name"])
    var name: String? = ""
)
