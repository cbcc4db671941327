@file:JvmName("UserToken")

package com.belmenex.ziliudi.data.net

/**
 * The property form of getUserToken() (Services.kt), read anew on each access.
 */
val userToken: String
    get() = getUserToken()
