/*
 * Adds an empty/content state view to a list screen. initExtraView binds mLoadingLayout1 and then
 * hands off to initMoreView, so displayContent works only after that call.
 */
package com.draleria.common.activity

import com.draleria.common.R

import ezy.ui.layout.LoadingLayout

/**
 * 非刷新、加载更多的Activity
 */
abstract class StateListBaseActivity<D> : ListBaseActivity<D>() {

    protected lateinit var mLoadingLayout1: LoadingLayout

    override fun initExtraView() {
        mLoadingLayout1 = findViewById(R.id.loadingLayout1)
        initMoreView()
    }

    /**
     * 初始化其它视图
     */
    abstract fun initMoreView()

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
}
