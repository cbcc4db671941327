/*
 * Shows a refreshable vertical list of strings through PrefectureAdapter, with rows fed by the
 * base fragment's shared mList.
 */
package com.belmenex.ziliudi.ui

import android.support.v7.widget.LinearLayoutManager

import com.draleria.common.fragment.RefreshPagingBaseFragment
import com.belmenex.ziliudi.R

class PrefectureListFragment : RefreshPagingBaseFragment<String, PrefectureAdapter>() {
    override fun getLayoutId(): Int = R.layout.common_fragment_refresh_paging_list

    override fun initExtraView() {
    }

    override fun setLayoutManagerAndAdapter() {
        mRecyclerView1.layoutManager = LinearLayoutManager(mContext)
        // The adapter is built over the base class's mList, the same list loadData fills.
        mAdapter = PrefectureAdapter(mList)
        mRecyclerView1.adapter = mAdapter
        showDivider(true)
    }

    /**
     * Each call hands loadData four empty strings without any request, so every load adds four
     * blank rows.
     */
    override fun searchForMore() {
        val list = ArrayList<String>()
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        loadData(list)
    }

    override fun getExtraData() {

    }
}
