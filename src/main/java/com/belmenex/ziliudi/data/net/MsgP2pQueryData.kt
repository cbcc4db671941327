/*
 * Data part of a message query reply; messages defaults to null.
 */
package com.belmenex.ziliudi.data.net

class MsgP2pQueryData {
    var messages:List<MimcMessageModel>? = null
}
