/*
 * Shows short toasts through one cached Toast. Later calls only reset its text and show it again,
 * and the Context extension calls the same function.
 */
package com.draleria.common.util

import android.content.Context
import android.widget.Toast

/**
 * toast相关的工具类
 */

private var toast: Toast? = null

/**
 * 显示短时长的toast
 */
fun showToast(context: Context, msg: String?) {
    if (toast == null) {
        // Building it from applicationContext keeps the cached Toast from holding the caller's
        // Activity.
        toast = Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT)
    } else {
        toast?.setText(msg)
    }
    toast?.show()
}

/**
 * 显示短时长的toast，以Context为接收者
 */
@JvmName("showToastOn")
fun Context.showToast(msg: String?) {
    showToast(this, msg)
}
