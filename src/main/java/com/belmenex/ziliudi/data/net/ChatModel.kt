/*
 * Chat list entry: name, id, timestamp and extra text, the peer user and the last message, all
 * nullable.
 */
package com.belmenex.ziliudi.data.net

/**
 * chatmodel
 */
class ChatModel{
    var name: String? = null
    var id: String? = null
    var timestamp: String? = null
    var extra: String? = null
    var userType: String? = null
    var user : UserModel? = null
    var lastMessage: MessageModel? = null
}
