/*
 * Builds a Retrofit instance over a new OkHttpClient. The client logs each request and response
 * line at BASIC level through LogUtil.w with the tag MyRetrofit, applies the three timeouts in
 * seconds, and converts bodies with Gson.
 */
package com.draleria.common.util

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 *  自定义retrofit
 *
 * @param baseUrl 服务器地址
 * @param connectTimeout 最大连接时间
 * @param readTimeout 最大读取数据时间
 * @param writeTimeout 最大写入数据时间
 */
fun createRetrofit(
        baseUrl: String, connectTimeout: Long, readTimeout: Long, writeTimeout: Long
): Retrofit {
    val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { s -> LogUtil.w("MyRetrofit", s) })
    loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
    val client = OkHttpClient.Builder().addInterceptor(loggingInterceptor) // 自定义okhttp
            .connectTimeout(connectTimeout, TimeUnit.SECONDS).readTimeout(readTimeout, TimeUnit.SECONDS) // 设置超时时间
            .writeTimeout(writeTimeout, TimeUnit.SECONDS).build()

    // Retrofit.Builder rejects a baseUrl whose path does not end in a slash.
    return Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build()
}
