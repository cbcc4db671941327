/*
 * Hosts two tabs of the user's published items. Each tab shows one MyZiLiuDiListFragment that the
 * pager adapter creates by position. The tab strip and the ViewPager follow each other through a
 * listener on each, so a tap or a swipe moves both. Both publish buttons open
 * PublishPacketActivity.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.draleria.common.activity.SimpleBaseActivity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.belmenex.ziliudi.R

import kotlinx.android.synthetic.main.activity_my_ziliudi.*

class MyZiLiuDiActivity : SimpleBaseActivity() {
    companion object {
        /**
         * Gives both the tab count and the tab titles; index 0 becomes status "1" in the fragment,
         * and any other index becomes "0".
         */
        var titleArray = arrayOf("发布中", "已结束")
    }

    // Assigned in initData; any access before that throws.
    lateinit var tabAdapter: TabPageAdapter

    override fun getMLayoutResId(): Int = R.layout.activity_my_ziliudi

    override fun initData() {
        tabAdapter = TabPageAdapter(supportFragmentManager)
        viewPaper.adapter = tabAdapter
        // Uses the same array as the adapter, so tab index and page position always match.
        tl_1.setTabData(titleArray)
    }

    override fun initViews() {
        tvTitle.text = "我的自留地"


        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        ivPublic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MyZiLiuDiActivity, PublishPacketActivity::class.java))
            }

        })

        tvPublic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MyZiLiuDiActivity, PublishPacketActivity::class.java))
            }
        })

        tl_1.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // Tab tap to page.
                viewPaper.currentItem = position
            }

        })
        viewPaper.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Page swipe to tab highlight.
                tl_1.currentTab = position
            }
        })


    }

    override fun handleTokenExpired() {
    }

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already held
         * by the FragmentManager, so each tab's status is fixed when it is first created.
         */
        override fun getItem(position: Int): Fragment = MyZiLiuDiListFragment.newInstance(position = position)
        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int = titleArray.size
    }
}
