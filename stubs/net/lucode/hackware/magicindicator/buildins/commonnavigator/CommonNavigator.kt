// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a row of titles from the adapter with the indicator over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context) {

    /** Titles share the whole width by weight instead of scrolling. */
    var isAdjustMode = false
    /** Where the selected title is scrolled to, as a fraction of the width. */
    var scrollPivotX = 0.5f
    /**
     * Setting this on an attached navigator has no effect until it is attached again, unlike
     * MagicIndicator, whose setAdapter rebuilds an attached navigator.
     */
    var adapter: CommonNavigatorAdapter? = null

    private var titles = LinearLayout(context)
    private var indicator: IPagerIndicator? = null
    private var scrollView: HorizontalScrollView? = null

    /** Builds the row when attached to a MagicIndicator; the first page starts selected. */
    internal fun build() {
        removeAllViews()
        titles = LinearLayout(context)
        scrollView = null
        val adapter = adapter ?: return
        val wrap = if (isAdjustMode) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        for (i in 0 until adapter.getCount()) {
            val params = if (isAdjustMode) {
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getTitleWeight(context, i))
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            }
            titles.addView(adapter.getTitleView(context, i) as View, params)
        }
        val container = FrameLayout(context)
        container.addView(titles, LayoutParams(wrap, LayoutParams.MATCH_PARENT))
        indicator = adapter.getIndicator(context)
        container.addView(indicator as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (isAdjustMode) {
            addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } else {
            scrollView = HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            }
            addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        select(0, 0, null)
    }

    internal fun select(index: Int, duration: Long, interpolator: Interpolator?) {
        for (i in 0 until titles.childCount) {
            val title = titles.getChildAt(i) as IPagerTitleView
            if (i == index) title.onSelected() else title.onDeselected()
        }
        val title = titles.getChildAt(index) ?: return
        indicator?.onPageSelected(title, duration, interpolator)
        scrollView?.let {
            it.post { it.smoothScrollTo((title.left + title.width / 2 - it.width * scrollPivotX).toInt(), 0) }
        }
    }
}
