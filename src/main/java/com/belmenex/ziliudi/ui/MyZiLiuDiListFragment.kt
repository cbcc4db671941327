/*
 * Lists the items from getAll, filtered by the tab's status and by an optional title keyword. The
 * data is loaded on every onResume, on pull-to-refresh through searchForMore, and on a tap on the
 * search icon. Each of these calls getAllData, which replaces the list through loadData. Load-more
 * is off, and getAll takes no page arguments.
 */
package com.belmenex.ziliudi.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.draleria.common.fragment.RefreshPagingBaseFragment
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetAllBean
import com.belmenex.ziliudi.data.net.MyVersionService

import kotlinx.android.synthetic.main.search_fragment_refresh_paging_list.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyZiLiuDiListFragment : RefreshPagingBaseFragment<GetAllBean.DataBean, ZiLiuDiAdapter>(), View.OnClickListener {

    override fun getLayoutId() = R.layout.search_fragment_refresh_paging_list

    /**
     * Sent to getAll. It is "1" for the first tab and "0" for any other tab. It is kept in the
     * arguments, so a fragment that the system recreates keeps it.
     */
    var status: String
        get() = arguments?.getString("status") ?: ""
        set(value) = (arguments ?: Bundle().also { arguments = it }).putString("status", value)
    /**
     * Search keyword sent with every getAll call; it stays "" until the first search and then
     * persists across refreshes. It is not in the arguments, so a recreated fragment starts
     * without it.
     */
    var title: String = ""

    companion object {

        private const val PAGE_SIZE = 20

        fun newInstance(position: Int): MyZiLiuDiListFragment {
            val fragment = MyZiLiuDiListFragment()
            // For example, position 0 gives "1" and position 1 gives "0".
            fragment.status = if (position == 0) {
                "1"
            } else {
                "0"
            }
            return fragment
        }
    }

    override fun initExtraView() {
        iv_search1.setOnClickListener(this)
    }

    override fun getExtraData() {
    }


    override fun setLayoutManagerAndAdapter() {
        mRecyclerView1.layoutManager = LinearLayoutManager(mContext)
        mAdapter = ZiLiuDiAdapter(mList)
        mRecyclerView1.adapter = mAdapter
        showDivider(true)
        mSrl1.setEnableLoadMore(false)//关闭上拉加载
    }

    override fun searchForMore() {
        getAllData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment resumes, for example after returning from
        // PublishPacketActivity.
        getAllData()
    }

    private fun getAllData() {
        MyVersionService.getInstance().getAll(status, title).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(context = mContext, msg = t.message)
                stopRefreshing(false)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A non-2xx reply has a null body, so bean is null and the toast falls back to
                // response.message().
                val bean = Gson().fromJson(response.body()?.string(), GetAllBean::class.java)

                if (bean?.errorCode == "0000") {
                    loadData(bean.data)
                } else {
                    showToast(context = mContext, msg = bean?.errorMsg ?: response.message())
                }

                // Passes true even for an error code; only a network failure in onFailure passes
                // false.
                stopRefreshing(true)
            }

        })
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_search1 -> {
                // An empty box sets title back to "", which is the same query as the first load.
                title = et_search.text.toString()
                getAllData()
            }
        }
    }
}
