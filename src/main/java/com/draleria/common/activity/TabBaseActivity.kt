/*
 * Builds a tabbed screen from a MagicIndicator title strip and a ViewPager of fragments. initViews
 * finds both views, lets the subclass set the style fields in initIndicatorStyle, then runs
 * initMain. initMain loads the titles, builds the navigator, and links the FragmentContainerHelper
 * and the pager adapter through a page listener before calling handleViews. mTitleList sets both
 * the tab count and the page count, while mFragmentList holds the fragments the pager has
 * attached, keyed by position.
 */
package com.draleria.common.activity

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator

import com.draleria.common.R
import com.draleria.common.fragment.BaseFragment
import com.draleria.common.view.NoSlidingViewPaper

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

abstract class TabBaseActivity : SimpleBaseActivity() {

    /**
     * tab样式
     * MATCH_PARENT
     * GRAVITY_CENTER
     * SCROLL
     */
    protected enum class IndicatorType {
        /**
         * Adjust mode spreads the tabs across the strip; since every title weight is 1.0, each tab
         * gets an equal share.
         */
        MATCH_PARENT,
        GRAVITY_CENTER,
        /**
         * Only the scroll pivot is changed here, so adjust mode keeps the navigator's default.
         */
        SCROLL
    }

    protected lateinit var mMagicIndicator: MagicIndicator
    protected lateinit var mFragmentContainerHelper: FragmentContainerHelper
    protected lateinit var mViewPager: NoSlidingViewPaper
    /**
     * Lazy, so overridden color getters run on first use, when titles and the indicator are built,
     * not during construction.
     */
    private val mNormalColor: Int by lazy { getNormalColor() }
    private val mSelectedColor: Int by lazy { getSelectedColor() }
    private val mSelectedTextColor: Int by lazy { getSelectedTextColor() }
    /**
     * Given in dp and converted to pixels in getIndicator; subclasses change these in
     * initIndicatorStyle.
     */
    protected var mIndicatorWidth = 10.0
    protected var mIndicatorHeight = 2.0
    protected var mTextSize = 12F
    protected var mIndicatorType = IndicatorType.MATCH_PARENT
    /**
     * initTitles must fill this list; its size is the tab count, the page count and the source of
     * the offscreen limit.
     */
    protected val mTitleList = ArrayList<String>()
    /**
     * Filled in instantiateItem and cleared in destroyItem, so it only holds fragments the pager
     * currently has.
     */
    protected val mFragmentList = SparseArray<BaseFragment>()

    override fun initViews() {
        mMagicIndicator = findViewById(R.id.magicIndicator)
        mViewPager = findViewById(R.id.viewPaper)
        // Must run before initMain, which reads mIndicatorType, the sizes and the text size.
        initIndicatorStyle()
        initMain()
    }

    abstract fun initIndicatorStyle()
    abstract fun initTitles()
    abstract fun pageChange(position: Int)
    abstract fun handleViews()

    protected fun initMain() {
        // Titles must exist before the adapters below report their counts.
        initTitles()
        val navigator = CommonNavigator(this)
        when (mIndicatorType) {
            IndicatorType.MATCH_PARENT -> ({ navigator.isAdjustMode = true })()
            IndicatorType.GRAVITY_CENTER -> ({ navigator.isAdjustMode = false })()
            IndicatorType.SCROLL -> ({ navigator.scrollPivotX = 0.25f })()
        }
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 1.0f
            }

            override fun getCount(): Int {
                return mTitleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mTitleList[index]
                simplePagerTitleView.normalColor = mNormalColor
                simplePagerTitleView.selectedColor = mSelectedTextColor
                simplePagerTitleView.textSize = mTextSize
                // A tab click only moves the pager; the indicator then updates through the
                // onPageSelected listener.
                simplePagerTitleView.setOnClickListener { mViewPager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return this@TabBaseActivity.getIndicator(context)
            }
        }
        mMagicIndicator.navigator = navigator
        // The helper animates the indicator to each selected page with a 2.0 overshoot over 300
        // ms.
        mFragmentContainerHelper = FragmentContainerHelper(mMagicIndicator)
        mFragmentContainerHelper.setInterpolator(OvershootInterpolator(2.0f))
        mFragmentContainerHelper.setDuration(300)
        initViewPagerAdapter()
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Swipes and tab clicks both end here, so the indicator and the subclass hook stay
                // in step with the pager.
                mFragmentContainerHelper.handlePageSelected(position)
                pageChange(position)
            }
        })
        // Runs last, once the navigator, the adapter and the listener are all in place.
        handleViews()
    }

    open fun initViewPagerAdapter() {
        // With 4 titles the limit is 3, so every page stays alive once it is created.
        mViewPager.offscreenPageLimit = mTitleList.size - 1
        mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentPagerAdapterGetItem(position)
            }

            override fun getCount(): Int {
                return mTitleList.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val any = super.instantiateItem(container, position)
                // The cast requires fragmentPagerAdapterGetItem to return a BaseFragment for every
                // position; any other type throws ClassCastException.
                val fragment = any as BaseFragment
                mFragmentList.put(position, fragment)
                return any
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // The entry is dropped before the fragment is detached, so lookups never return a
                // fragment that is on its way out.
                mFragmentList.remove(position)
                super.destroyItem(container, position, item)
            }
        }
    }

    abstract fun fragmentPagerAdapterGetItem(position: Int): Fragment

    protected open fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the line at the fixed lineWidth instead of matching the title's
        // width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight = UIUtil.dip2px(context, mIndicatorHeight).toFloat()
        indicator.lineWidth = UIUtil.dip2px(context, mIndicatorWidth).toFloat()
        // A single color is passed, so the line looks the same under every tab.
        indicator.setColors(mSelectedColor)
        return indicator
    }

    protected open fun getSelectedTextColor(): Int {
        return ResourcesCompat.getColor(
            resources,
            R.color.indicator_text_color_selected,
            null
        )
    }

    protected open fun getSelectedColor(): Int {
        return ResourcesCompat.getColor(resources, R.color.indicator_color_selected, null)
    }

    protected open fun getNormalColor(): Int {
        return ResourcesCompat.getColor(resources, R.color.indicator_text_color_normal, null)
    }

}
