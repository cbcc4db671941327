// Stand-in for FlycoTabLayout (com.flyco.tablayout): the row of tab texts both tab layouts share.
package com.flyco.tablayout

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** Replaces the tabs of [row] with one equal-width text per title; a tap calls [onClick] with its index. */
internal fun setTabs(row: LinearLayout, titles: List<CharSequence?>, onClick: (Int) -> Unit) {
    row.removeAllViews()
    titles.forEachIndexed { index, title ->
        val tab = TextView(row.context)
        tab.text = title
        tab.gravity = Gravity.CENTER
        tab.setOnClickListener { onClick(index) }
        row.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
    }
}

/** Marks the tab at [current] bold and dark, the others plain and grey. */
internal fun markTab(row: LinearLayout, current: Int) {
    for (i in 0 until row.childCount) {
        val tab = row.getChildAt(i) as TextView
        tab.setTextColor(if (i == current) Color.BLACK else Color.GRAY)
        tab.typeface = if (i == current) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
