/*
 * Lazily builds one VersionService on the shared backend client at first access.
 */
package com.belmenex.ziliudi.data.net

class MyVersionService private constructor() {
    companion object {
        val instance: VersionService by lazy {
            MyRetrofit.instance.create(VersionService::class.java)
        }
        /**
         * Renamed on the JVM so it does not clash with the instance property's getter.
         */
        @JvmName("service") fun getInstance() = instance
    }
}
