/*
 * Gson model whose JSON "slide" array fills bannerList with BannerVO entries.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName

class SliderVO(
    @SerializedName("slide")
    var bannerList: List<BannerVO>? = ArrayList()
)
