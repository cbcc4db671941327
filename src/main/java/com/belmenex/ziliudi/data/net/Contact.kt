package com.belmenex.ziliudi.data.net

import java.io.Serializable

// The getters always report the constructor values; the setters only store into the backing fields.
class Contact(val character:String,val ordinal:Int,val id:Long) :Serializable {
    var mId: Long = 0
        get() = id
    var mType: Int = 0
        get() = ordinal
    /**
     * mName always returns character; for example, Contact("A", 2, 5L).mName is "A".
     */
    var mName: String = ""
        get() = character
}
