package com.belmenex.ziliudi.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Side index of a list: an arrow on top, then A to Z and #. A tap on the arrow calls clickArrow,
 * a tap on a letter calls clickCharacter with it.
 */
class LetterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var mListener: CharacterClickListener? = null

    init {
        orientation = VERTICAL
        addItem("↑") { mListener?.clickArrow() }
        for (c in ('A'..'Z') + '#') {
            addItem(c.toString()) { mListener?.clickCharacter(c.toString()) }
        }
    }

    private fun addItem(text: String, onClick: () -> Unit) {
        val item = TextView(context)
        item.text = text
        item.textSize = 12f
        item.gravity = Gravity.CENTER
        item.setOnClickListener { onClick() }
        addView(item)
    }

    fun setCharacterListener(listener: CharacterClickListener) {
        mListener = listener
    }

    interface CharacterClickListener {
        fun clickCharacter(character: String?)
        fun clickArrow()
    }
}
