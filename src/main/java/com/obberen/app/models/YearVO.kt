/*
 * Gson model of a release year whose isSelected flag has no JSON key and starts false.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName

class YearVO(
    @SerializedName("id")
    var id: Int? = -1,

    @SerializedName("release_year")
    var lblYears: String? = "",

    var isSelected: Boolean = false
)
