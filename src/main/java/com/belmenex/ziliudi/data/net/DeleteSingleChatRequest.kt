/*
 * Builds extra as JSON text whose delete value is the string "1" or "0" from isDelete.
 */
package com.belmenex.ziliudi.data.net

/**
 * 删除个人沟通
 */
class DeleteSingleChatRequest(val account:String,isDelete:Boolean){
    val extra:String =
        """
            {
                "delete": "${if (isDelete) 1 else 0}"
            }
        """.trimIndent()
}
