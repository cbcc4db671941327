/*
 * One diary entry record: the diary form, its author and the users who liked it.
 */
package com.belmenex.ziliudi.data.net

class DiaryGetAllRecord {
    var form : DiaryModel? = null
    var likeUsers :List<UserModel>? = null
    var user : UserModel? = null
}
