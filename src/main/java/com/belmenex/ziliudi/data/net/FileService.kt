/*
 * Retrofit call that posts one multipart file part for upload.
 */
package com.belmenex.ziliudi.data.net

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 文件服务器相关
 */
interface FileService {
    /**
     * Authentication defaults to userToken read at each call and remoteType to "android", so
     * callers usually pass only the file.
     */
    @POST("file/uploadFile")
    @Multipart
    fun uploadFile(@Part file: MultipartBody.Part,@Query("Authentication") authentication:String = userToken,@Query("remoteType")remoteType:String= "android"):Call<UploadFileResponse>
}
