/*
 * Base for plain list screens. It finds recyclerView1, has the subclass set the layout manager and
 * adapter, then set up any other views; items live in the shared mList.
 */
package com.draleria.common.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView

import com.draleria.common.R

abstract class ListBaseFragment<D> : BaseFragment() {

    protected lateinit var mRecyclerView1: RecyclerView
    protected val mList = ArrayList<D>()
    override fun initView(savedInstanceState: Bundle?) {
        mRecyclerView1 = mView.findViewById(R.id.recyclerView1)
        setLayoutManagerAndAdapter()
        initExtraView()
    }

    abstract fun setLayoutManagerAndAdapter()
    abstract fun initExtraView()

}
