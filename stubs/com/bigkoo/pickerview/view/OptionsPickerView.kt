// Stand-in for Android-PickerView's OptionsPickerView: a dialog of up to three linked NumberPicker columns.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.contrarywind.interfaces.IPickerViewData

class OptionsPickerView<T>(private val builder: OptionsPickerBuilder) {
    private var options1: List<T> = emptyList()
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null

    /** The second and third levels are indexed by the choices of the levels before them. */
    fun setPicker(options1: List<T>, options2: List<List<T>>? = null, options3: List<List<List<T>>>? = null) {
        this.options1 = options1
        this.options2 = options2
        this.options3 = options3
    }

    fun show() {
        val context = builder.context
        val row = LinearLayout(context)
        builder.dividerColor?.let { color ->
            row.dividerDrawable = GradientDrawable().apply { setColor(color); setSize(1, 1) }
            row.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
        val columns = List(3) {
            NumberPicker(context).apply {
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                // Text colour and size reach the columns only on API 29 and up, where NumberPicker
                // has these setters, while the library's own wheels apply them on every version.
                if (Build.VERSION.SDK_INT >= 29) {
                    builder.textColorCenter?.let { setTextColor(it) }
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            builder.contentTextSize.toFloat(), context.resources.displayMetrics)
                }
                row.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        fun index(i: Int) = if (columns[i].visibility == View.VISIBLE) columns[i].value else 0
        fun fill(i: Int, items: List<T>?) = columns[i].run {
            visibility = if (items.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (items.isNullOrEmpty()) return@run
            displayedValues = null
            minValue = 0
            maxValue = items.size - 1
            displayedValues = Array(items.size) { (items[it] as? IPickerViewData)?.pickerViewText ?: items[it].toString() }
            value = 0
            wrapSelectorWheel = false
        }
        fun fill3() = fill(2, options3?.getOrNull(index(0))?.getOrNull(index(1)))
        fun fill2() { fill(1, options2?.getOrNull(index(0))); fill3() }
        fill(0, options1)
        fill2()
        columns[0].setOnValueChangedListener { _, _, _ -> fill2() }
        columns[1].setOnValueChangedListener { _, _, _ -> fill3() }
        // The listener gets null for the view here, where the library passes the view that was
        // clicked.
        AlertDialog.Builder(context)
                .setTitle(builder.titleText)
                .setView(row)
                .setPositiveButton("确定") { _, _ -> builder.listener.onOptionsSelect(index(0), index(1), index(2), null) }
                .setNegativeButton("取消", null)
                .show()
    }
}
