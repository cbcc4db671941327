/*
 * Mutable holder for one chat message between two accounts; every text field starts null,
 * conversation starts false and convIndex zero.
 */
package com.belmenex.ziliudi.data.net

class MessageModel {
    var fromUuid: String? = null
    var fromAccount: String? = null
    var toUuid: String? = null
    var toAccount: String? = null
    var bizType: String? = null
    var payload: String? = null
    var msgExtra: String? = null
    var sequence: String? = null
    var conversation: Boolean = false
    var convIndex: Int = 0
}
