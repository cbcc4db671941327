/*
 * Lazily builds one MimcService on the messaging Retrofit client at first access.
 */
package com.belmenex.ziliudi.data.net

class MyMimcService private constructor() {
    companion object {
        val instance: MimcService by lazy {
            MimcRetrofit.instance.create(MimcService::class.java)
        }
        /**
         * Renamed on the JVM because the instance property's getter already uses the getInstance
         * signature.
         */
        @JvmName("service") fun getInstance() = instance
    }
}
