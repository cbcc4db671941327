/*
 * Shows the user's red packet records in a pull-to-refresh list. searchForMore asks
 * MyVersionService for the records and parses the body with Gson into MyRedPacketBean. On an
 * errorCode of "0000" it passes the data list to loadData and stops refreshing with true. Any
 * other code, an unparseable body or a network failure stops refreshing with false and shows a
 * toast. The adapter is built over the base class's mList, which loadData fills.
 */
package com.belmenex.ziliudi.ui

import android.support.v7.widget.LinearLayoutManager
import com.draleria.common.activity.RefreshPagingBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.MyRedPacketBean
import com.belmenex.ziliudi.data.net.MyVersionService

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RedPacketActivity : RefreshPagingBaseActivity<MyRedPacketBean.DataBean, RedPacketAdapter>() {
    override fun getMLayoutResId(): Int = R.layout.common_activity_refresh_paging_list

    override fun initExtraView() {
        mTvToolbarTitle?.text = "我的红包"
        iv_back?.setOnClickListener { finish() }
    }

    override fun handleTokenExpired() {

    }

    override fun initData() {

    }

    override fun setLayoutManagerAndAdapter() {
        mAdapter = RedPacketAdapter(mList)
        mRecyclerView1.layoutManager = LinearLayoutManager(this)
        mRecyclerView1.adapter = mAdapter
        showDivider(true)
        // Load-more is switched off, so refresh is the only gesture on mSrl1 that reaches
        // searchForMore.
        mSrl1.setEnableLoadMore(false)
    }

    override fun searchForMore() {
        MyVersionService.instance.getMyRedPacketRecord().enqueue(object : Callback<ResponseBody> {
            // Network and conversion errors end here, toasting the throwable's message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@RedPacketActivity, t.message)
                stopRefreshing(false)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A missing body passes null to Gson, which returns null, so bean is null and the
                // else branch runs.
                val bean = Gson().fromJson<MyRedPacketBean>(response.body()?.string(), MyRedPacketBean::class.java)
                if (bean?.errorCode == "0000") {
                    // A null data field becomes an empty list, so a successful reply with no
                    // records still loads and stops normally.
                    loadData(bean.data ?: emptyList())
                    stopRefreshing(true)
                } else {
                    stopRefreshing(false)
                    // Falls back to the HTTP status message when the body gave no bean or no
                    // errorMsg.
                    showToast(this@RedPacketActivity, bean?.errorMsg ?: response.message())
                }
            }


        })
    }


}
