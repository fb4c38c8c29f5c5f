/*
 * Carries one banner record that Gson fills from the named JSON keys.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName

/**
 * Defaults on every field leave absent JSON keys at 0 or an empty string.
 */
data class BannerVO(
    @SerializedName("id")
    var id: Int? = 0,

    @SerializedName(value = "image_link")
    var imageUrl: String? = "",

    @SerializedName(value = "title")
    var title: String? = "",

    @SerializedName(value = "action_type")
    var actionType: String? = "",

    @SerializedName(value = "is_tvseries")
    var isTvseries: String? = ""
)
