/*
 * Passes a tag and a message straight to Android's Log.w.
 */
package com.draleria.common.util

import android.util.Log

/**
 * 日志工具
 */
object LogUtil {
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
