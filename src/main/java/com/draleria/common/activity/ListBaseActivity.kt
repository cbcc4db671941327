/*
 * Base for list screens: initViews finds recyclerView1, then lets subclasses attach the adapter
 * and layout manager, then build extra views.
 */
package com.draleria.common.activity

import android.support.v7.widget.RecyclerView

import com.draleria.common.R

abstract class ListBaseActivity<D> : SimpleBaseActivity() {
    protected lateinit var mRecyclerView1: RecyclerView
    protected val mList = ArrayList<D>()

    /**
     * 设置适配器和布局管理器
     */
    abstract fun setLayoutManagerAndAdapter()

    /**
     * 初始化特殊视图
     */
    abstract fun initExtraView()

    override fun initViews() {
        mRecyclerView1 = findViewById(R.id.recyclerView1)
        // Runs after the lookup, so mRecyclerView1 is already set here.
        setLayoutManagerAndAdapter()
        initExtraView()
    }
}
