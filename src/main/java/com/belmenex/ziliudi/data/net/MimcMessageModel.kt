/*
 * Mutable record for one message in query results, as listed by MsgP2pQueryData; ts defaults to
 * zero and every string field to null.
 */
package com.belmenex.ziliudi.data.net

class MimcMessageModel {
    var bizType:String? = null
    var fromAccount:String? = null
    var payload:String? = null
    var ts:Long = 0
    var toAccount:String? = null
    var sequence:String? = null
    var extra:String? = null
}
