/*
 * Assembles a card-style dialog entirely in code. builder() must run before any other call,
 * because it creates every view and the Dialog held in the lateinit fields that each setter reads.
 * The title, message and input start GONE, and calling a setter is what makes each one visible.
 * The window width is worked out only in show(), from widthRatio.
 */
package com.draleria.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 通用提示框：MyDialog(context).builder()后链式设置标题、内容、输入框和按钮，再show()。
 * A button runs its listener and then closes the dialog; a button never set stays hidden.
 */
class MyDialog(private val context: Context) {

    /**
     * 确定按钮的回调，交回输入框中的文字
     */
    fun interface OnRecyclerItemClickListener {
        fun onItemClick(content: String)
    }

    private lateinit var dialog: Dialog
    private lateinit var txtTitle: TextView
    private lateinit var txtMsg: TextView
    private lateinit var edtMsg: EditText
    private lateinit var btnNegative: TextView
    private lateinit var btnPositive: TextView
    /**
     * Fraction of the screen width applied in show(): 0.8 on a 1080-pixel-wide screen gives 864
     * pixels.
     */
    private var widthRatio = 0.8

    fun builder(): MyDialog {
        // Sizes are dp times density: at density 3, the 16 dp padding is 48 px and each 48 dp
        // button is 144 px tall.
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        txtTitle = TextView(context)
        txtTitle.textSize = 17f
        txtTitle.setTextColor(Color.BLACK)
        txtMsg = TextView(context)
        txtMsg.textSize = 15f
        txtMsg.setTextColor(Color.DKGRAY)
        edtMsg = EditText(context)
        btnNegative = TextView(context)
        btnPositive = TextView(context)
        val buttons = LinearLayout(context)
        for (button in arrayOf(btnNegative, btnPositive)) {
            button.textSize = 16f
            button.gravity = Gravity.CENTER
            button.visibility = View.GONE
            // Width 0 with weight 1 splits the row evenly among visible buttons; a GONE button
            // takes no share, so a lone button spans the full width.
            buttons.addView(button, LinearLayout.LayoutParams(0, (48 * density).toInt(), 1f))
        }
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        // Half padding goes on top and none below, because each text view adds half padding above
        // and below itself and the button row should reach the card's bottom.
        content.setPadding(padding, padding / 2, padding, 0)
        content.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8 * density
        }
        for (view in arrayOf(txtTitle, txtMsg, edtMsg)) {
            view.gravity = Gravity.CENTER
            view.visibility = View.GONE
            view.setPadding(0, padding / 2, 0, padding / 2)
            content.addView(view)
        }
        content.addView(buttons)
        dialog = Dialog(context)
        // This has to come before setContentView, since a window feature can't be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
        // Clearing the window's own background lets only the rounded white card show, corners
        // included.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return this
    }

    fun setTitle(title: String): MyDialog {
        txtTitle.text = title
        txtTitle.visibility = View.VISIBLE
        return this
    }

    /**
     * A null msg still shows the line, just empty.
     */
    fun setMsg(msg: String?): MyDialog {
        txtMsg.text = msg
        txtMsg.visibility = View.VISIBLE
        return this
    }

    fun setMsgEditText(text: String): MyDialog {
        edtMsg.setText(text)
        edtMsg.visibility = View.VISIBLE
        return this
    }

    fun setHintEditText(hint: String): MyDialog {
        edtMsg.hint = hint
        edtMsg.visibility = View.VISIBLE
        return this
    }

    /**
     * 宽度占屏幕宽度的比例，如0.7
     */
    fun setWidth(ratio: Double): MyDialog {
        widthRatio = ratio
        return this
    }

    fun setCancelable(cancelable: Boolean): MyDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    fun setNegativeButton(text: String, @ColorRes color: Int, listener: View.OnClickListener): MyDialog {
        setButton(btnNegative, text, color, listener)
        return this
    }

    fun setPositiveButton(text: String, @ColorRes color: Int, listener: View.OnClickListener): MyDialog {
        setButton(btnPositive, text, color, listener)
        return this
    }

    fun setPositiveButton(text: String, @ColorRes color: Int, listener: OnRecyclerItemClickListener): MyDialog {
        // The input is read when the button is clicked, so the callback gets what the user typed,
        // or an empty string if nothing was typed.
        return setPositiveButton(text, color, View.OnClickListener { listener.onItemClick(edtMsg.text.toString()) })
    }

    /**
     * Takes a bare lambda, which would fit both listener forms above alike.
     */
    fun setPositiveButton(text: String, @ColorRes color: Int, listener: (View) -> Unit): MyDialog {
        return setPositiveButton(text, color, View.OnClickListener(listener))
    }

    fun show() {
        // This is read at each show(), so the current screen width is used, for example after a
        // rotation.
        val width = (context.resources.displayMetrics.widthPixels * widthRatio).toInt()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    private fun setButton(button: TextView, text: String, @ColorRes color: Int, listener: View.OnClickListener) {
        button.text = text
        // color must be an R.color id; it is resolved through ContextCompat against this context.
        button.setTextColor(ContextCompat.getColor(context, color))
        button.visibility = View.VISIBLE
        // The caller's listener runs before dismiss, while the views are still shown; calling a
        // setter again replaces this click handler.
        button.setOnClickListener {
            listener.onClick(it)
            dialog.dismiss()
        }
    }
}
