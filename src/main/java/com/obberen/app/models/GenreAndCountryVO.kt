/*
 * Holds a genre or a country, filled by Gson from either id key.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName

data class GenreAndCountryVO(
    @SerializedName(
        value = "genre_id",
        alternate = ["country_id"]
    )
    var id: Int? = 0,

    @SerializedName("image_url")
    var imageUrl: String? = "",

    @SerializedName("name")
    var name: String? = ""

) {
    /**
     * Returns only the name, so string conversion shows it; a null name yields "null".
     */
    override fun toString(): String {
        return name.toString()
    }
}
