/*
 * Runs a paged list with pull-to-refresh and load-more. getDataFromServer fetches extra data and
 * then calls refresh, which moves to the first page and calls the subclass's searchForMore;
 * load-more advances the page first. The subclass fetches the current page and hands results to
 * loadData and the outcome to stopRefreshing. mRefreshAction records which gesture started the
 * request, so the matching indicator is finished.
 */
package com.draleria.common.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleria.common.R
import com.draleria.common.util.PageController
import com.draleria.common.util.RefreshAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import ezy.ui.layout.LoadingLayout

abstract class RefreshPagingBaseFragment<D, A : BaseQuickAdapter<D, BaseViewHolder>> : BaseFragment() {

    companion object {
        private const val TAG = "RefreshPaging"
    }

    protected lateinit var mAdapter: A
    protected lateinit var mSrl1: SmartRefreshLayout
    protected lateinit var mLoadingLayout1: LoadingLayout
    protected lateinit var mRecyclerView1: RecyclerView

    /**
     * Written in each listener callback and read by stopRefreshing to choose between finishRefresh
     * and finishLoadMore.
     */
    protected var mRefreshAction = RefreshAction.REFRESH
    protected val mPageController = PageController()
    protected val mList = ArrayList<D>()

    override fun initView(savedInstanceState: Bundle?) {
        mSrl1 = mView.findViewById(R.id.srl1)
        mLoadingLayout1 = mView.findViewById(R.id.loadingLayout1)
        mRecyclerView1 = mView.findViewById(R.id.recyclerView1)
        // Unlike ListBaseFragment, extra views are set up before the adapter, so initExtraView
        // cannot use mAdapter.
        initExtraView()
        setLayoutManagerAndAdapter()

        mSrl1.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mRefreshAction = RefreshAction.LOAD_MORE
                // The page moves forward only when another page exists; otherwise no request is
                // made and the footer switches to its no-more-data state.
                if (mPageController.hasNextPage()) {
                    mPageController.nextPage()
                    searchForMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mRefreshAction = RefreshAction.REFRESH
                refresh()
            }
        })
    }

    /**
     * Passing false adds nothing. Each call with true adds another divider. It uses context!!, so
     * call it only while the fragment is attached.
     */
    fun showDivider(isShow: Boolean) {
        if (isShow) {
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(context!!, R.drawable.drawable_divider_line)
            dividerItemDecoration.setDrawable(drawable!!)
            mRecyclerView1.addItemDecoration(dividerItemDecoration)
        }
    }

    /**
     * Extra data is requested before the first page, and the two requests are independent.
     */
    override fun getDataFromServer() {
        getExtraData()
        refresh()
    }

    abstract fun initExtraView()
    abstract fun setLayoutManagerAndAdapter()

    /**
     * Resets to the first page so that loadData replaces the list instead of appending; the shown
     * list stays until then.
     */
    fun refresh() {
        mPageController.firstPage()
        searchForMore()
    }

    abstract fun searchForMore()
    abstract fun getExtraData()

    /**
     * Passes success through to whichever indicator the last gesture started.
     */
    protected fun stopRefreshing(success: Boolean) {
        if (mRefreshAction == RefreshAction.REFRESH) {
            mSrl1.finishRefresh(success)
        } else {
            mSrl1.finishLoadMore(success)
        }
    }

    /**
     * The empty state (with the no_data image) is only re-evaluated on a first-page load.
     * Appending pages never calls this.
     */
    protected fun displayContent() {
        if (mList.isEmpty()) {
            mLoadingLayout1.setEmptyImage(R.drawable.no_data)
            mLoadingLayout1.showEmpty()
        } else {
            mLoadingLayout1.showContent()
        }
    }

    /**
     * On the first page the list is replaced and fully redrawn. On a later page, with 10 items
     * shown and 5 returned, the 5 are appended and positions 10–14 are reported as inserted. An
     * empty later page changes nothing.
     */
    protected fun loadData(result: List<D>) {
        if (mPageController.isFirstPage()) {
            mList.clear()
            mList.addAll(result)
            displayContent()
            mAdapter.notifyDataSetChanged()
        } else {
            if (result.isNotEmpty()) {
                val count = mList.size
                mList.addAll(result)
                mAdapter.notifyItemRangeInserted(count, result.size)
            }
        }
    }

}
