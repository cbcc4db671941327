/*
 * Sizing happens in onStart, when the DialogFragment's dialog and window exist; if either is null,
 * nothing is set. The height wraps the content.
 */
package com.draleria.common.dialog

import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.ViewGroup

/**
 * 底部弹出的对话框基类：全宽，贴在屏幕底部
 */
open class BaseDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
        }
    }
}
