/*
 * Turns touches on a text button into start and stop requests for a recording, changing the label
 * as the finger moves in or out. No audio is handled here. Until setup gives a callback, the view
 * behaves as a plain TextView.
 */
package com.draleria.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.TextView

/**
 * 按住说话：按下时请求开始录音，松开时请求结束。Releasing the finger outside the control, or a
 * cancelled touch, asks to drop the recording (TYPE_CANCEL); releasing inside asks to send it
 * (TYPE_SEND).
 */
class AudioRecordView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    interface Callback {
        fun requestStartRecord()
        fun requestStopRecord(type: Int)
    }

    private var mCallback: Callback? = null

    init {
        gravity = Gravity.CENTER
        text = "按住 说话"
    }

    fun setup(callback: Callback) {
        mCallback = callback
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val callback = mCallback ?: return super.onTouchEvent(event)
        // Touch coordinates are relative to the view, so any point outside 0..width by 0..height
        // counts as outside.
        val outside = event.x < 0 || event.y < 0 || event.x > width || event.y > height
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                text = "松开 发送"
                callback.requestStartRecord()
            }
            MotionEvent.ACTION_MOVE -> text = if (outside) "松开手指，取消发送" else "松开 发送"
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                text = "按住 说话"
                // A cancelled gesture always drops the recording, wherever the finger is.
                val cancel = outside || event.actionMasked == MotionEvent.ACTION_CANCEL
                callback.requestStopRecord(if (cancel) TYPE_CANCEL else TYPE_SEND)
            }
        }
        // Returning true for DOWN makes later MOVE and UP events of the same gesture come to this
        // view.
        return true
    }

    companion object {
        const val TYPE_SEND = 0
        const val TYPE_CANCEL = 1
    }
}
