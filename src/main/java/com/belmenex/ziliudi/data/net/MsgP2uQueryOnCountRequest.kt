/*
 * Body for the p2u queryOnCount call; the time and count are strings.
 */
package com.belmenex.ziliudi.data.net

class MsgP2uQueryOnCountRequest(
    val account:String,
    val topicId:String,
    val utcToTime:String,
    val count:String
)
