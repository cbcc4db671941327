/*
 * Holds the Retrofit client for the app backend, built when the companion loads; MyFileService and
 * MyVersionService create their services on it.
 */
package com.belmenex.ziliudi.data.net

import com.draleria.common.util.createRetrofit
import retrofit2.Retrofit

class MyRetrofit private constructor() {
    companion object {
        private const val BASE_API = "https://api.app-backend.example/app/"
        /**
         * System property ziliudi.api, when set, replaces the default base address.
         */
        val instance: Retrofit = createRetrofit(
            System.getProperty("ziliudi.api", BASE_API), 10L, 5L, 5L
        )
        private const val TAG = "MyRetrofit"

    }
}
