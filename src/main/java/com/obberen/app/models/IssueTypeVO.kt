/*
 * Holds one issue type as Gson reads it, with non-null defaults for each field.
 */
package com.obberen.app.models

import com.google.gson.annotations.SerializedName

data class IssueTypeVO(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("name")
    var name: String = "",

    @SerializedName("desc")
    var desc: String = ""
)
