/*
 * Diary post with counts, like and collect flags; pictures and label stay as unparsed strings.
 */
package com.belmenex.ziliudi.data.net

/**
 * 日记
 */
class DiaryModel {
    var userId :Long= 0
    var id :Long= 0
    var content :String?=null
    var pictures :String?=null
    var audit :Int=0
    var iscollect :Boolean=false
    var addTime :String?=null
    var label :String?=null
    var other :String?=null
    var islike :Boolean=false
    var likenum :Int=0
    var commentnum :Int=0
}
