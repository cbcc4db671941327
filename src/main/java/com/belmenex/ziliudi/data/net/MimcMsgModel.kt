/*
 * Mutable message record with sender display fields, timing and version; numeric fields default to
 * zero and text fields to null.
 */
package com.belmenex.ziliudi.data.net

class MimcMsgModel {
    var payload:String? = null
    var timestamp:Long = 0
    var version:Int = 0
    var headUrl:String? = null
    var nickName:String? = null
    var audioTime:String? = null
    var msgId:String? = null
    var msgType:String? = null
}
