/*
 * Message query reply: base code and message plus an optional data wrapper.
 */
package com.belmenex.ziliudi.data.net

class MsgP2pQueryResponse:MimcBaseResponse(){
    var data:MsgP2pQueryData? = null
}
