/*
 * Retrofit interface whose single GET call sends the token in the Authentication header.
 */
package com.belmenex.ziliudi.data.net

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface XiaomiService {
    @GET("xiaoMiMsg/getToChatWithList")
    fun getToChatWithList(@Header("Authentication") token:String): Call<XiaomiGetToChatWithListResponse>
}
