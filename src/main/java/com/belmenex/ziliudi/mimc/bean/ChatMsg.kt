package com.belmenex.ziliudi.mimc.bean

/**
 * A chat message as UserManager hands it to its listener: sender, the cloud's sequence, the
 * message itself and its group topic (0 for a one-to-one message).
 */
class ChatMsg(val fromAccount: String?, val sequence: String?, val msg: Msg, val topicId: Long)

/**
 * The message as sent: the fields of data.net.MimcMsgModel, with payload decoded to its bytes
 * (text, or the URL of a picture or recording). timestamp is in milliseconds.
 */
class Msg(
        val msgType: String?,
        val payload: ByteArray,
        val timestamp: Long,
        val headUrl: String?,
        val nickName: String?,
        val audioTime: String
)
