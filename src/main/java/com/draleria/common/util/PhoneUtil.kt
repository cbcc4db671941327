/*
 * Matches the whole string against 11 digits that start with 1 and then 3 to 9; 12345678901 fails
 * on its second digit.
 */
package com.draleria.common.util

import android.content.Context

/**
 * 手机号相关的工具类
 */
object PhoneUtil {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /**
     * 是否为大陆手机号：11位，以13到19开头
     */
    @Suppress("UNUSED_PARAMETER")
    fun isPhone(context: Context, phone: String): Boolean {
        return PHONE.matches(phone)
    }
}
