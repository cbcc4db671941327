/*
 * Stops a ViewPager from reacting to touches, so swipes never change the page; only code that sets
 * currentItem does.
 */
package com.draleria.common.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 不能左右滑动的ViewPager，只能通过currentItem切换页面
 */
class NoSlidingViewPaper(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean = false

    /**
     * Since the pager never intercepts, touches still reach the views inside the current page.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false
}
