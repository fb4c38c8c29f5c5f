package com.obberen.app.network.base

import com.google.gson.annotations.SerializedName

/**
 * Fields every server reply carries. responseCode is "000" on success, "100" for an error with
 * responseMessage, "101" for field errors listed in error, "047" when an app update is required
 * (with playStoreUrl). Open, because each response class and the Java list models extend it.
 */
open class BaseResponse(
    @SerializedName("response_code")
    var responseCode: String? = null,

    @SerializedName("response_message")
    var responseMessage: String? = null,

    @SerializedName("error")
    var error: List<ErrorVO>? = null,

    @SerializedName("play_store_url")
    var playStoreUrl: String? = null
)

/**
 * One field error of a "101" reply: the field it concerns and the message to show.
 */
class ErrorVO(
    @SerializedName("field_code")
    var fieldCode: String? = null,

    @SerializedName("error_message")
    var errorMessage: String? = null
)
