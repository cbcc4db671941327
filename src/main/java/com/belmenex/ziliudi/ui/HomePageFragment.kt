package com.belmenex.ziliudi.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.belmenex.ziliudi.R
import com.draleria.common.fragment.TabBaseFragment

/**
 * The home tab: one HomeListFragment per zone, the tab position being the category type it loads
 * (0 is the public-welfare zone, see HomeListAdapter).
 */
class HomePageFragment : TabBaseFragment() {

    override fun getLayoutId() = R.layout.activity_base_tab

    override fun getDataFromServer() {
    }

    override fun initTitles() {
        mTitleList.addAll(PrefectureTabActivity.titleArray)
    }

    override fun initViewPagerAdapter() {
        mViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = HomeListFragment.newInstance(position.toString(), position)

            override fun getCount() = mTitleList.size
        }
    }

    override fun initIndicatorStyle() {
    }

    override fun handleViews() {
    }

    override fun pageChange(position: Int) {
    }
}
