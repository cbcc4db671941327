/*
 * Plain data holder for a user's id, names, contact number, avatar link and status.
 */
package com.belmenex.ziliudi.data.net

class UserModel {
    var id: Long = 0
    var name: String? = null
    var nickName:String?=null
    var headUrl:String?=null
    var realName: String? = null
    var telephone: String? = null
    var status = 0
}
