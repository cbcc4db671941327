/*
 * Mutable user profile record covering identity, contact, family membership, grade, follower
 * counts, points and balance; text fields default to null, numbers to zero and familyAdmin to
 * false, so a missing value reads the same as a real zero.
 */
package com.belmenex.ziliudi.data.net

class UserGetByIdModel {
    var address:String? = null
    var birth:String? = null
    var familyAdmin:Boolean = false
    var familyID:Long = 0
    var fansCount:Int = 0
    var followCount:Int = 0
    var gender:String? = null
    var grade:Int = 0
    var gradeImgUrl:String? = null
    var gradeName:String? = null
    var headUrl:String? = null
    var idCard:String? = null
    var identity:Int = 0
    var integral:Int = 0
    var money:Double = 0.0
    var nickName:String? = null
    var realName:String? = null
    var signature:String? = null
    var telephone:String? = null
    var userId:Long = 0
}
