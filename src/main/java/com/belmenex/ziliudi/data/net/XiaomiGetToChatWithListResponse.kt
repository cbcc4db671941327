/*
 * Wraps a list of chat entries under BaseResponse's shared response fields.
 */
package com.belmenex.ziliudi.data.net

class XiaomiGetToChatWithListResponse : BaseResponse(){
    var data: List<ChatModel>? = null
}
