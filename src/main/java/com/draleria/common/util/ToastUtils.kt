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
    // One Toast is reused, so a new message replaces the one showing.
    if (toast == null) {
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
    } else {
        toast?.setText(msg)
    }
    toast?.show()
}
