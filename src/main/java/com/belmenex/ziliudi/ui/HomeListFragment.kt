/*
 * Shows a paged, pull-to-refresh two-column grid of category records for one tab, built on
 * RefreshPagingBaseFragment. Both searchForMore and each MessageEvent lead to getCategory. It asks
 * MyVersionService for the current page, filtered by city and tab position, parses the reply with
 * Gson and passes the records to loadData. The city comes from a sticky MessageEvent that arrives
 * on the main thread only while the fragment is registered between onStart and onStop.
 */
package com.belmenex.ziliudi.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draleria.common.fragment.RefreshPagingBaseFragment
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.EventBusBean.MessageEvent
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.CategoryBean
import com.belmenex.ziliudi.data.net.MyVersionService
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeListFragment : RefreshPagingBaseFragment<CategoryBean.DataBean.RecordsBean, HomeListAdapter>(){

    /**
     * Kept in the arguments, so a tab that the system recreates still loads its own category.
     */
    var position: Int
        get() = arguments?.getInt("position") ?: 0
        set(value) = (arguments ?: Bundle().also { arguments = it }).putInt("position", value)
    private var id = ""
    /**
     * Stays empty until the first MessageEvent and is sent as it stands as the city filter.
     */
    var city = ""

    companion object {
        fun newInstance(id: String, position: Int): HomeListFragment {
            val fragment = HomeListFragment()
            fragment.id = id
            fragment.position = position
            return fragment
        }
        private const val PAGE_SIZE = 20
    }

    override fun setLayoutManagerAndAdapter() {
        // The adapter copies position once here, so it keeps the tab it was built with.
        mAdapter = HomeListAdapter(mList, position)
        mRecyclerView1.setLayoutManager(GridLayoutManager(mContext, 2))
        mRecyclerView1.adapter = mAdapter
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->

        }
    }

    override fun searchForMore() {
        getCategory()
    }

    override fun getExtraData() {

    }

    override fun initExtraView() {

    }


    override fun getLayoutId(): Int {
        return R.layout.common_fragment_refresh_paging_list
    }


    override fun onStart() {
        super.onStart()
        // Because the subscriber is sticky, registering here delivers the last posted MessageEvent
        // at once, so each start fetches again.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
         // A null event or null message becomes the text "null" through toString.
         city = event?.message.toString()
        getCategory()
    }

    private fun getCategory(){
        // The page number comes from mPageController, the page size is sent as "10", and the tab
        // position serves as the category.
        MyVersionService.getInstance().getCategory(mPageController.currentPage.toString(), 10.toString(), city, position.toString()).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(mContext, t.message)
                stopRefreshing(false)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A reply with no body gives a null string, Gson then returns null, and the else
                // branch runs.
                val str = response.body()?.string()
                val bean: CategoryBean? = Gson().fromJson(str, CategoryBean::class.java)
                // Only errorCode "0000" counts as success.
                if (bean?.errorCode == "0000"){
                    val list = bean.data.records
                    // pages arrives as text; a non-numeric value makes parseInt throw inside this
                    // callback.
                    mPageController.totalPages= (Integer.parseInt(bean.data.pages))
                    // records must be non-null here, since !! throws otherwise.
                    loadData(list!!)
                    stopRefreshing(true)
                }else{
                    stopRefreshing(false)
                    // Falls back to the HTTP status message when no bean could be parsed.
                    showToast(mContext, bean?.errorMsg ?: response.message())
                }
            }

        })
    }

}
