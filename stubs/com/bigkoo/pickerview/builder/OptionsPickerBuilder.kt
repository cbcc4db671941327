// Stand-in for Android-PickerView's OptionsPickerBuilder: collects the options of an OptionsPickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(internal val context: Context, internal val listener: OnOptionsSelectListener) {
    internal var titleText: String? = null
    internal var dividerColor: Int? = null
    internal var textColorCenter: Int? = null
    internal var contentTextSize = 18

    fun setTitleText(text: String) = apply { titleText = text }
    fun setDividerColor(color: Int) = apply { dividerColor = color }
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setContentTextSize(sp: Int) = apply { contentTextSize = sp }
    fun <T> build() = OptionsPickerView<T>(this)
}
