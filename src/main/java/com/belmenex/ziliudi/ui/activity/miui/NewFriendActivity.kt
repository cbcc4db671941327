/*
 * Shows a paged, divided list of NewFriendBean records, and tv_add_friend opens
 * FriendSearchActivity. Each searchForMore call asks the server for the page that mPageController
 * currently reports and passes the records to loadData. It then works out the total page count
 * from the response's total and size and stores it with setTotalPages.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.draleria.common.activity.RefreshPagingBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.NewFriendBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.adapter.NewFriendAdapter

import kotlinx.android.synthetic.main.activity_new_friend.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 新朋友
 */
class NewFriendActivity : RefreshPagingBaseActivity<NewFriendBean.DataBean.RecordsBean, NewFriendAdapter>() {
    override fun initData () {

    }

    override fun initExtraView () {
        tvTitle.text = "新朋友"
        ivBack.setOnClickListener { finish() }

        tv_add_friend.setOnClickListener { startActivity(Intent(this, FriendSearchActivity::class.java)) }

        // The adapter and the linear layout manager are installed here instead of in
        // setLayoutManagerAndAdapter, which stays empty. NewFriendAdapter also receives this
        // activity.
        mAdapter = NewFriendAdapter(mList, this)
        mRecyclerView1.layoutManager = LinearLayoutManager(this)
        mRecyclerView1.adapter = mAdapter
        showDivider(true)
    }

    override fun setLayoutManagerAndAdapter() {

    }

    override fun handleTokenExpired() {

    }

    override fun searchForMore () {
        getPagedList()
    }

    private fun getPagedList () {

        // The page number comes from the base class's controller, and the second request argument
        // is fixed at 20.
        val currentPage = mPageController.getCurrentPage()
        MyVersionService.getInstance().getPagedList(currentPage.toString(), 20.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                showToast(this@NewFriendActivity, t?.message)
                stopRefreshing(false)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val json = response?.body()?.string()
                // A missing body ends the refresh as failed, with no toast.
                if (json == null) {
                    stopRefreshing(false)
                    return
                }

                val data = Gson().fromJson(json, NewFriendBean::class.java)
                if (data.errorCode == "0000") {
                    loadData(data.data.records)

                    val total = data.data.total
                    // The page count is rounded up from the response's own total and size, not
                    // from the 20 that was sent. For example, a total of 45 with a size of 20
                    // gives ceil(2.25) = 3 pages.
                    val pages = Math.ceil(total.toDouble() / data.data.size.toDouble())
                    Log.d("pages", pages.toString())
                    mPageController.setTotalPages(pages.toInt())

                    stopRefreshing(true)
                } else {
                    // On any code other than "0000", loadData is skipped and the server's errorMsg
                    // is shown.
                    stopRefreshing(false)
                    showToast(this@NewFriendActivity, data.errorMsg)
                }

            }
        })
    }

    override fun getMLayoutResId(): Int = R.layout.activity_new_friend


}
