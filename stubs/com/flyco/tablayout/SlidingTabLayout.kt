// Stand-in for FlycoTabLayout (com.flyco.tablayout): tabs named by the pager's page titles that move the pager and follow it.
package com.flyco.tablayout

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.widget.LinearLayout

class SlidingTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Needs the pager's adapter set first. */
    fun setViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter!!
        setTabs(this, (0 until adapter.count).map { adapter.getPageTitle(it) }) { viewPager.currentItem = it }
        markTab(this, viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markTab(this@SlidingTabLayout, position)
        })
    }
}
