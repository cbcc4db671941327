/*
 * Request body for the batch message query; the time bounds are sent as strings.
 */
package com.belmenex.ziliudi.data.net

class MsgP2pQueryRequest(
    val toAccount:String,
    val fromAccount:String,
    val utcFromTime:String,
    val utcToTime:String
)
