package com.draleria.common.util

/**
 * 用户token过期时发送广播，广播需要用户自行注册实现
 */
const val BA_TOKEN_EXPIRED = "com.belmenex.ziliudi.TOKEN_EXPIRED"
