/*
 * Hosts a tabbed screen with one page per titleArray entry, each holding its own
 * PrefectureListFragment. initViews sets the title text and back button, then gives the ViewPager
 * a TabPagerAdapter before linking the SlidingTabLayout to it. That order matters because the tab
 * strip builds its tabs from the pager's adapter, using getCount and getPageTitle. TabPagerAdapter
 * and the activity share titleArray, which sets both the number of pages and their labels.
 */
package com.belmenex.ziliudi.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.draleria.common.activity.SimpleBaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.belmenex.ziliudi.R

class PrefectureTabActivity : SimpleBaseActivity() {

    companion object {
        /**
         * Read by TabPagerAdapter for both page count and titles; since it is a var, replacing it
         * changes both at once.
         */
        var titleArray: Array<String> = arrayOf("公益专区", "企业专区", "个人专区")
    }

    override fun getMLayoutResId(): Int = R.layout.activity_base_tab
    lateinit var tabAdapter: TabPagerAdapter

    override fun initViews() {
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "列表"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        tabAdapter = TabPagerAdapter(supportFragmentManager)
        val baseViewPager = findViewById<ViewPager>(R.id.baseViewPager)
        baseViewPager.adapter = tabAdapter
        findViewById<SlidingTabLayout>(R.id.baseTab).setViewPager(baseViewPager)
    }

    override fun handleTokenExpired() {

    }

    override fun initData() {

    }

    class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = titleArray.size

        /**
         * Every position gets a new fragment of the same type, so all three tabs show an identical
         * list.
         */
        override fun getItem(position: Int): Fragment {
            return PrefectureListFragment()
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are kept instead of being destroyed
        }

        /**
         * The position stays within titleArray because getCount reports that array's size.
         */
        override fun getPageTitle(position: Int): CharSequence? = titleArray[position]

    }

}
