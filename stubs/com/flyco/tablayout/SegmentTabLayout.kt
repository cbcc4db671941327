// Stand-in for FlycoTabLayout (com.flyco.tablayout): a row of tabs that marks the current one and tells the listener of taps.
package com.flyco.tablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.flyco.tablayout.listener.OnTabSelectListener

class SegmentTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener: OnTabSelectListener? = null

    var currentTab = 0
        set(value) {
            field = value
            markTab(this, value)
        }

    fun setTabData(titles: Array<String>) {
        setTabs(this, titles.toList()) {
            if (it == currentTab) {
                listener?.onTabReselect(it)
            } else {
                currentTab = it
                listener?.onTabSelect(it)
            }
        }
        markTab(this, currentTab)
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }
}
