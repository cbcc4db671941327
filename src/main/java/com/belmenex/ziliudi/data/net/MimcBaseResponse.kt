/*
 * Open base for response bodies, holding a numeric code and optional message; subclasses such as
 * MsgP2pQueryResponse add a data field.
 */
package com.belmenex.ziliudi.data.net

open class MimcBaseResponse{
    var code:Int = 0
    companion object {
        const val SUCCESS = 200
    }
    var message:String? = null
}
