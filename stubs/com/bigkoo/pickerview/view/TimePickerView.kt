// Stand-in for Android-PickerView's TimePickerView: a dialog with year and month NumberPicker columns.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

class TimePickerView(private val builder: TimePickerBuilder) {

    /** Starts at the current year and month; the date given to the listener is the first of the chosen month. */
    fun show() {
        val context = builder.context
        val now = Calendar.getInstance()
        val row = LinearLayout(context)
        fun column(shown: Boolean, min: Int, max: Int, start: Int) = NumberPicker(context).apply {
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            maxValue = max
            minValue = min
            value = start
            visibility = if (shown) View.VISIBLE else View.GONE
            row.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        val year = column(builder.type[0], 1900, 2100, now.get(Calendar.YEAR))
        val month = column(builder.type[1], 1, 12, now.get(Calendar.MONTH) + 1)
        AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton("确定") { _, _ ->
                    val date = Calendar.getInstance().apply { clear(); set(year.value, month.value - 1, 1) }.time
                    builder.listener.onTimeSelect(date, null)
                }
                .setNegativeButton("取消", null)
                .show()
    }
}
