// Stand-in for Android-PickerView's TimePickerBuilder: collects the options of a TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(internal val context: Context, internal val listener: OnTimeSelectListener) {
    /** Which of year, month, day, hours, minutes, seconds are shown; this stand-in has year and month columns. */
    internal var type = booleanArrayOf(true, true, true, false, false, false)

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun build() = TimePickerView(this)
}
