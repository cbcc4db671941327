/*
 * Shows the user's conversation list as a pull-to-refresh screen built on
 * RefreshPagingBaseActivity with ChatListAdapter. The list is fetched from MyVersionService each
 * time the activity resumes and on each refresh request. The raw body is parsed with Gson into
 * GetToChatWithListBean. On success the data goes to loadData, and stopRefreshing reports the
 * outcome either way. Load-more is turned off, so each fetch covers the whole list rather than a
 * next page.
 */
package com.belmenex.ziliudi.ui

import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.draleria.common.activity.RefreshPagingBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetToChatWithListBean
import com.belmenex.ziliudi.data.net.MyVersionService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class FriendChatActivity : RefreshPagingBaseActivity<GetToChatWithListBean.DataBean, ChatListAdapter>(),
    View.OnClickListener {
    override fun handleTokenExpired() {

    }

    override fun initData() {

    }

    @LayoutRes
    private val mLayoutResId = R.layout.common_activity_refresh_paging_list
    override fun initExtraView() {
        mTvToolbarTitle?.text = "消息"
    }
    /**
     * The adapter is bound to the base class's mList, so data passed to loadData becomes visible
     * through this adapter.
     */
    override fun setLayoutManagerAndAdapter() {
        mAdapter = ChatListAdapter(mList)
        mRecyclerView1.layoutManager = LinearLayoutManager(this)
        mRecyclerView1.adapter = mAdapter
        showDivider(true)
        // With load-more off, only pull-to-refresh and onResume trigger fetches.
        mSrl1.setEnableLoadMore(false)
        iv_back!!.setOnClickListener(this)
    }

    override fun searchForMore() {
        getToChatWithList()
    }

    /**
     * Fetching here refreshes the list whenever the user returns, for example after leaving a
     * chat.
     */
    override fun onResume() {
        super.onResume()
        getToChatWithList()
    }

    override fun getMLayoutResId(): Int {
        return mLayoutResId
    }

    private fun getToChatWithList() {
        MyVersionService.getInstance().getToChatWithList("").enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure shows the throwable's message as a toast and ends refreshing
                // as failed, leaving the list unchanged.
                showToast(this@FriendChatActivity, t.message)
                stopRefreshing(false)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // string() reads the body once; a null body passes null to Gson, which yields a
                // null bean.
                val responseData = response.body()?.string()
                val bean = Gson().fromJson(responseData, GetToChatWithListBean::class.java)
                // Only errorCode "0000" is success; any other code, or no body, ends refreshing as
                // failed and leaves the list as it was.
                if (bean?.errorCode == "0000") {
                    loadData(bean.data)
                    stopRefreshing(true)
                } else {
                    stopRefreshing(false)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // Only the back icon is handled; clicks from any other view are ignored.
        if (v == iv_back) {
            finish()
        }
    }
}
