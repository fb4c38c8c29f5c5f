package com.obberen.app.network.responses

import com.google.gson.annotations.SerializedName
import com.obberen.app.models.UserVO
import com.obberen.app.network.base.BaseResponse

/**
 * Reply of login and of the user refresh: the signed-in user with plan, remaining days and
 * expiry message.
 */
class LoginResponse(
    @SerializedName("data")
    var data: UserVO? = null
) : BaseResponse()
