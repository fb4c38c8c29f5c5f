package com.obberen.app.network.responses

import com.obberen.app.network.base.BaseResponse

/**
 * A reply with no data block: only the code, message and errors of BaseResponse.
 */
class EmptyResponse : BaseResponse()
