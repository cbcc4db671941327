/*
 * Body for the p2p queryOnCount call; the time and count are strings.
 */
package com.belmenex.ziliudi.data.net

class MsgQueryOnCountRequest(
    val toAccount:String,
    val fromAccount:String,
    val utcToTime:String,
    val count:String
)
