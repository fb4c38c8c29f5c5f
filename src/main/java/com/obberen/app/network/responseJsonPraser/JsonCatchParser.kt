/*
 * Reduces an error response body to one string. The body is parsed as a JSON object into
 * BaseResponse, and parse failures return the exception's message instead of throwing.
 */
package com.obberen.app.network.responseJsonPraser

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.obberen.app.network.base.BaseResponse

open class JsonCatchParser {
    companion object {
        fun getApiErrorJsonData(errorString: String): String {
            return try {
                val jsonObject: JsonObject = JsonParser.parseString(errorString).asJsonObject
                val apiError: BaseResponse? = Gson().fromJson(jsonObject, BaseResponse::class.java)
                if (apiError != null) {
                    // Code 1001 is returned as the code itself. Otherwise the first entry of error
                    // wins, with responseMessage as the fallback when that list is null or empty.
                    if (apiError.responseCode == "1001") {
                        "1001"
                    } else {
                        if (apiError.error != null && apiError.error!!.size > 0) {
                            apiError.error!![0].errorMessage.toString()
                        } else {
                            apiError.responseMessage.toString()
                        }
                    }
                } else {
                    ""
                }
            } catch (e: JsonParseException) {
                // toString on a null message gives the text "null".
                e.message.toString()
            } catch (e: IllegalStateException) {
                // An empty body, or one that is not an object, is no error object to read.
                e.message.toString()
            }
        }
    }
}
