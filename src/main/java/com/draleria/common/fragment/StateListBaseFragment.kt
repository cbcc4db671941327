/*
 * Adds a loading/empty/content switch to the plain list base. It uses common_fragment_state_list,
 * which must contain both recyclerView1 and loadingLayout1, and takes over initExtraView so
 * subclasses implement initMoreView instead.
 */
package com.draleria.common.fragment

import com.draleria.common.R

import ezy.ui.layout.LoadingLayout

abstract class StateListBaseFragment<D> : ListBaseFragment<D>() {

    protected lateinit var mLoadingLayout1: LoadingLayout

    override fun initExtraView() {
        mLoadingLayout1 = mView.findViewById(R.id.loadingLayout1)
        initMoreView()
    }

    abstract fun initMoreView()

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_state_list
    }

    /**
     * Unlike the paging base, this sets no empty image, so the LoadingLayout's own empty view is
     * shown.
     */
    protected fun displayContent() {
        if (mList.isEmpty()) {
            mLoadingLayout1.showEmpty()
        } else {
            mLoadingLayout1.showContent()
        }
    }

}
