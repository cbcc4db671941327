/*
 * Retrofit interface for the messaging API; each call sends the user token as the token header and
 * a request object as the body. Each returns a Call that does nothing until the caller executes or
 * enqueues it.
 */
package com.belmenex.ziliudi.data.net

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface MimcService {
    /**
     * Point-to-point variant: the body names both accounts, an end time and a count.
     */
    @POST("msg/p2p/queryOnCount")
    fun queryOnCount(@Header("token")token:String,@Body request: MsgQueryOnCountRequest):Call<MsgP2pQueryResponse>
    /**
     * Same reply type as the p2p calls, but the body names one account and a topic instead of two
     * accounts.
     */
    @POST("msg/p2u/queryOnCount")
    fun p2uQueryOnCount(@Header("token")token:String,@Body request: MsgP2uQueryOnCountRequest):Call<MsgP2pQueryResponse>
    /**
     * 批量查询消息
     */
    @POST("msg/p2p/query")
    fun msgP2pQuery(@Header("token")token:String,@Body request: MsgP2pQueryRequest):Call<MsgP2pQueryResponse>
    /**
     * Posts to the contact extra-update path; the reply carries only code and message.
     */
    @POST("contact/p2p/extra/update")
    fun deleteSingleChat(@Header("token")token:String,@Body request: DeleteSingleChatRequest):Call<MimcBaseResponse>
}
