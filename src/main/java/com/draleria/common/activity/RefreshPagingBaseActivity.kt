/*
 * Adds pull-to-refresh on top of forward paging. One listener handles both gestures and records in
 * mRefreshAction which one ran, so that stopRefreshing later closes the matching animation. A
 * refresh returns mPageController to the first page before searchForMore(), and a load-more
 * advances it first. loadData then replaces or appends according to the current page, so the page
 * must be set before results arrive.
 */
package com.draleria.common.activity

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

/**
 * Activity包含刷新和上拉加载更多，支持清空数据
 */
abstract class RefreshPagingBaseActivity<D, A : BaseQuickAdapter<D, BaseViewHolder>> : SimpleBaseActivity() {

    protected lateinit var mSrl1: SmartRefreshLayout
    protected lateinit var mLoadingLayout1: LoadingLayout
    protected lateinit var mRecyclerView1: RecyclerView

    protected lateinit var mAdapter: A
    protected val mPageController = PageController()
    protected val mList = ArrayList<D>()
    /**
     * mRefreshAction starts as REFRESH, so the refresh() called from initViews is finished as a
     * refresh by stopRefreshing.
     */
    protected var mRefreshAction: RefreshAction = RefreshAction.REFRESH

    override fun initViews() {
        mSrl1 = findViewById(R.id.srl1)
        mLoadingLayout1 = findViewById(R.id.loadingLayout1)
        mRecyclerView1 = findViewById(R.id.recyclerView1)
        setLayoutManagerAndAdapter()

        mSrl1.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // This is set before the page check so that a later stopRefreshing call targets
                // the load-more footer.
                mRefreshAction = RefreshAction.LOAD_MORE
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

        initExtraView()
        refresh()
    }

    /**
     * 设置布局管理器和Adapter
     */
    abstract fun setLayoutManagerAndAdapter()

    /**
     * 初始化其它控件
     */
    abstract fun initExtraView()

    /**
     * 是否显示分割线
     */
    fun showDivider(isShow: Boolean) {
        if (isShow) {
            // Each call with true adds another decoration, and false leaves any existing ones in
            // place.
            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.drawable_divider_line)
            // The divider drawable must exist, because a null lookup throws here.
            dividerItemDecoration.setDrawable(dividerDrawable!!)
            mRecyclerView1.addItemDecoration(dividerItemDecoration)
        }
    }

    /**
     * 刷新
     */
    protected open fun refresh() {
        // The page resets before searchForMore(), so the search asks for the first page; loadData
        // replaces the shown list once it arrives.
        mPageController.firstPage()
        searchForMore()
    }

    /**
     * 搜索新数据
     */
    abstract fun searchForMore()

    /**
     * 停止刷新
     */
    protected fun stopRefreshing(success: Boolean) {
        // Only REFRESH closes the header; any other action closes the footer.
        if (mRefreshAction == RefreshAction.REFRESH) {
            mSrl1.finishRefresh(success)
        } else {
            mSrl1.finishLoadMore(success)
        }
    }

    /**
     * 展示内容或空页面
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
     * 装载数据
     */
    protected fun loadData(result: List<D>) {
        // A first page replaces the list and updates the empty state, so 0 results shows the
        // no_data image. Later pages only append and never call displayContent.
        if (mPageController.isFirstPage()) {
            mList.clear()
            mList.addAll(result)
            displayContent()
            mAdapter.notifyDataSetChanged()
        } else {
            // An empty later page changes nothing, so the list stays as it was.
            if (result.isNotEmpty()) {
                val size = mList.size
                mList.addAll(result)
                // With 20 items shown and 10 new ones, positions 20 to 29 are inserted.
                mAdapter.notifyItemRangeInserted(size, result.size)
            }
        }
    }
}
