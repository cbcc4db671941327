/*
 * Base for replies that carry only errorCode and errorMsg; callers compare errorCode with these
 * string constants.
 */
package com.belmenex.ziliudi.data.net

open class BaseResponse {
    var errorCode:String? = null
    var errorMsg:String? = null

    companion object {
        const val SUCCESS = "0000"
        const val FAILED = "0001"
        const val TOKEN_EXPIRED = "0004"
    }
}
