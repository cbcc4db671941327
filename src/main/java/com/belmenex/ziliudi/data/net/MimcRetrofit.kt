/*
 * Holds one Retrofit client for the messaging API, built once when the companion is first loaded
 * and shared by MyMimcService.
 */
package com.belmenex.ziliudi.data.net

import com.draleria.common.util.createRetrofit
import retrofit2.Retrofit

class MimcRetrofit private constructor() {
    companion object {
        private const val BASE_XIAOMI_API = "https://mimc.chat.xiaomi.net/api/"
        /**
         * The system property ziliudi.mimc, when set, replaces the default base address.
         */
        val instance: Retrofit = createRetrofit(
            System.getProperty("ziliudi.mimc", BASE_XIAOMI_API), 10L, 5L, 5L
        )
    }
}
