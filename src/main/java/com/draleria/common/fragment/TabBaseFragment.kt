/*
 * Builds a tabbed screen in which a MagicIndicator title bar drives a ViewPager and follows its
 * page changes. initView binds both views and lets the subclass set the style fields. initMain
 * then builds a CommonNavigator whose title views read mTitleList and the lazy colors. It wraps
 * the indicator in a FragmentContainerHelper for animated selection, has the subclass install the
 * pager adapter, and sends each page selection to both the helper and pageChange. Subclasses
 * supply titles, adapter, style and extra views through the abstract hooks.
 */
package com.draleria.common.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.animation.OvershootInterpolator

import com.draleria.common.R

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

abstract class TabBaseFragment : BaseFragment() {

    protected lateinit var mMagicIndicator: MagicIndicator

    protected lateinit var mViewPager: ViewPager

    protected lateinit var mFragmentContainerHelper: FragmentContainerHelper

    /**
     * Resolved on first read, not at construction, so the open getter runs once resources are
     * reachable and a subclass override is used; the value then stays fixed.
     */
    internal val mNormalColor by lazy { getNormalColor() }

    private val mSelectedColor by lazy { getSelectedColor() }

    internal val mSelectedTextColor by lazy { getSelectedTextColor() }

    /**
     * Width and height are in dp and are turned into pixels in getIndicator, so a subclass must
     * change them in initIndicatorStyle, which runs before initMain.
     */
    protected var mIndicatorWidth = 10.0

    protected var mIndicatorHeight = 2.0

    /**
     * Passed through the TextView text size setter, so it is read as sp.
     */
    protected var mTextSize = 12F

    protected var mIndicatorType: IndicatorType = IndicatorType.MATCH_PARENT

    /**
     * getCount reads this list, so initTitles must fill it before the navigator asks for its
     * titles.
     */
    protected val mTitleList: ArrayList<String> = ArrayList()

    protected val mFragmentList: SparseArray<BaseFragment> = SparseArray()

    override fun initView(savedInstanceState: Bundle?) {
        mMagicIndicator = mView.findViewById(R.id.magicIndicator)
        mViewPager = mView.findViewById(R.id.viewPaper)
        // Style comes first so the fields and mIndicatorType are set before initMain reads them.
        initIndicatorStyle()
        initMain()
    }

    protected open fun getSelectedTextColor(): Int {
        return ResourcesCompat.getColor(
            resources,
            R.color.indicator_text_color_selected,
            null
        )
    }

    protected open fun getSelectedColor(): Int {
        return ResourcesCompat.getColor(
            resources,
            R.color.indicator_color_selected,
            null
        )
    }

    protected open fun getNormalColor(): Int {
        return ResourcesCompat.getColor(
            resources,
            R.color.indicator_text_color_normal,
            null
        )
    }

    /**
     * The order matters: titles exist before the adapter counts them, the navigator is set on the
     * indicator before the helper wraps it, and the pager adapter is in place before the listener
     * and handleViews.
     */
    protected fun initMain() {
        initTitles()
        val commonNavigator = CommonNavigator(mContext)
        when (mIndicatorType) {
            // Adjust mode spreads the titles across the full width, using the equal weight of 1
            // from getTitleWeight.
            IndicatorType.MATCH_PARENT -> commonNavigator.isAdjustMode = true
            IndicatorType.GRAVITY_CENTER -> commonNavigator.isAdjustMode = false
            // SCROLL only sets the scroll pivot to 0.25 and leaves adjust mode at the navigator's
            // default.
            IndicatorType.SCROLL -> commonNavigator.scrollPivotX = 0.25f
        }
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mTitleList[index]
                simplePagerTitleView.normalColor = mNormalColor
                simplePagerTitleView.selectedColor = mSelectedTextColor
                simplePagerTitleView.textSize = mTextSize
                // A click only moves the pager; the indicator follows through onPageSelected.
                simplePagerTitleView.setOnClickListener { mViewPager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return this@TabBaseFragment.getIndicator(context)
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 1f
            }
        }
        mMagicIndicator.navigator = commonNavigator
        mFragmentContainerHelper = FragmentContainerHelper(mMagicIndicator)
        mFragmentContainerHelper.setInterpolator(OvershootInterpolator(2.0f))
        mFragmentContainerHelper.setDuration(300)

        initViewPagerAdapter()

        // Only selection is forwarded, not scroll offsets, so the indicator animates to a page
        // instead of tracking the drag.
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mFragmentContainerHelper.handlePageSelected(position)
                pageChange(position)
            }
        })
        handleViews()
    }

    protected open fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the line at lineWidth: 10 dp becomes about 30 px at density 3, and a
        // height of 2 dp becomes about 6 px.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
        indicator.lineHeight = UIUtil.dip2px(context, mIndicatorHeight).toFloat()
        indicator.lineWidth = UIUtil.dip2px(context, mIndicatorWidth).toFloat()
        indicator.setColors(mSelectedColor)
        return indicator
    }

    abstract fun initTitles()

    abstract fun initViewPagerAdapter()

    abstract fun initIndicatorStyle()

    abstract fun handleViews()

    abstract fun pageChange(position: Int)

    protected enum class IndicatorType {
        MATCH_PARENT,
        GRAVITY_CENTER,
        SCROLL
    }

}
