/*
 * Hosts a list that pages forward only. initViews binds the layout's refresh, loading and list
 * views, lets the subclass attach its layout manager and adapter, and then calls refresh().
 * Pull-to-refresh is switched off, so new pages come only from the load-more gesture, which
 * advances mPageController before searchForMore(). Results go through loadData, and displayContent
 * picks between the empty state and the content state.
 */
package com.draleria.common.activity

import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleria.common.R
import com.draleria.common.util.PageController
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import ezy.ui.layout.LoadingLayout

/**
 * Activity包含上拉加载更多
 */
abstract class PagingBaseActivity<D, A : BaseQuickAdapter<D, BaseViewHolder>> : SimpleBaseActivity() {

    protected lateinit var mSrl1: SmartRefreshLayout
    protected lateinit var mLoadingLayout1: LoadingLayout
    protected lateinit var mRecyclerView1: RecyclerView

    protected lateinit var mAdapter: A
    protected val mPageController = PageController()
    protected val mList = ArrayList<D>()

    override fun initViews() {
        mSrl1 = findViewById(R.id.srl1)
        mLoadingLayout1 = findViewById(R.id.loadingLayout1)
        mRecyclerView1 = findViewById(R.id.recyclerView1)

        setLayoutManagerAndAdapter()

        mSrl1.setEnableRefresh(false)
        // Past the last page, the footer is told there is no more data and no search runs.
        mSrl1.setOnLoadMoreListener {
            if (mPageController.hasNextPage()) {
                mPageController.nextPage()
                searchForMore()
            } else {
                it.finishLoadMoreWithNoMoreData()
            }
        }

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
     * 刷新
     */
    abstract fun refresh()

    /**
     * 搜索新数据
     */
    abstract fun searchForMore()

    /**
     * 展示内容或空页面
     */
    protected fun displayContent() {
        if (mList.isEmpty()) {
            mLoadingLayout1.showEmpty()
        } else {
            mLoadingLayout1.showContent()
        }
    }

    /**
     * 装载数据
     */
    protected fun loadData(result: List<D>) {
        // loadData only appends, and it notifies just the new range. For example, with 10 items
        // shown and 5 received, positions 10 to 14 are inserted.
        val size = mList.size
        mList.addAll(result)
        mAdapter.notifyItemRangeInserted(size, result.size)
    }
}
