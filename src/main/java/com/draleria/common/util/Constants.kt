package com.draleria.common.util

/**
 * 与Provider相关的配置
 */
const val C_FILE_PROVIDER_AUTHORITIES = "com.belmenex.ziliudi.provider"
