/*
 * Error fields plus data as a raw string; separate from BaseResponse, with its own copies of the
 * codes.
 */
package com.belmenex.ziliudi.data.net

open class BasicResponse {

    var errorCode:String? = null
    var errorMsg:String? = null

    var data:String? = null

    companion object {
        const val SUCCESS = "0000"
        const val FAILED = "0001"
        const val TOKEN_EXPIRED = "0004"
    }
}
