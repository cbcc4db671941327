// Stand-in for GridPasswordView: a digits-only password field of six characters that reports each change.
package com.jungly.gridpasswordview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText

class GridPasswordView(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    private var listener: OnPasswordChangedListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(PASSWORD_LENGTH))
        gravity = Gravity.CENTER
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val psw = s.toString()
                listener?.onChanged(psw)
                if (psw.length == PASSWORD_LENGTH) listener?.onMaxLength(psw)
            }
        })
    }

    fun setOnPasswordChangedListener(listener: OnPasswordChangedListener?) {
        this.listener = listener
    }

    interface OnPasswordChangedListener {
        fun onChanged(psw: String?)
        fun onMaxLength(psw: String?)
    }

    private companion object {
        /**
         * The length is fixed at six here; the library reads it from its gpvPasswordLength layout
         * attribute, whose default is six.
         */
        const val PASSWORD_LENGTH = 6
    }
}
