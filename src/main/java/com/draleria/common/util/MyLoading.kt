/*
 * Builds a loading dialog in code, with no layout file. Builder collects a message and two cancel
 * flags. create then assembles a rounded dark panel holding a spinner, plus white text under it
 * when a message was given. Both flags default to true, so a dialog built without the setters
 * closes on Back and on a touch outside.
 */
package com.draleria.common.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载中对话框：转圈和可选的文字，由Builder创建
 */
class MyLoading(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var message: String? = null
        private var isCancelable = true
        private var isCancelOutside = true

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            isCancelable = cancelable
            return this
        }

        fun setCancelOutside(cancelOutside: Boolean): Builder {
            isCancelOutside = cancelOutside
            return this
        }

        fun create(): MyLoading {
            // Sizes are dp values scaled by density: at density 2 the padding is 40 px and the
            // corner radius is 16 px.
            val density = context.resources.displayMetrics.density
            val padding = (20 * density).toInt()
            val content = LinearLayout(context)
            content.orientation = LinearLayout.VERTICAL
            content.gravity = Gravity.CENTER
            content.setPadding(padding, padding, padding, padding)
            content.background = GradientDrawable().apply {
                // Black with alpha 0xCC, which is about 80% opaque.
                setColor(0xCC000000.toInt())
                cornerRadius = 8 * density
            }
            content.addView(ProgressBar(context))
            // Without a message only the spinner shows.
            if (!message.isNullOrEmpty()) {
                val text = TextView(context)
                text.text = message
                text.setTextColor(Color.WHITE)
                text.setPadding(0, padding / 2, 0, 0)
                content.addView(text)
            }
            val loading = MyLoading(context)
            // The no-title feature has to be requested before setContentView, or Dialog throws.
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loading.setContentView(content)
            // A transparent window background leaves only the rounded panel visible.
            loading.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            loading.setCancelable(isCancelable)
            loading.setCanceledOnTouchOutside(isCancelOutside)
            return loading
        }
    }
}
