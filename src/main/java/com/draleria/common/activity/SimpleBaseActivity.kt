/*
 * Builds each screen in a fixed order: the subclass layout is inflated, initData runs, the shared
 * toolbar title, back and setting views are looked up, and initViews runs last.
 */
package com.draleria.common.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView

import com.draleria.common.R

/**
 * 简单Activity，包含布局、控件，无论是否含有刷新和加载更多
 */
abstract class SimpleBaseActivity : BaseActivity() {

    /**
     * These fields are nullable because findViewById returns null when the layout lacks the id.
     */
    protected var mTvToolbarTitle: TextView? = null
    protected var iv_back: ImageView? = null
    protected var ivSetting: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getMLayoutResId())
        initData()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        mTvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        iv_back = findViewById(R.id.ivBack)
        ivSetting = findViewById(R.id.ivSetting)

        initViews()
    }

    abstract fun getMLayoutResId(): Int

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 初始化控件
     */
    abstract fun initViews()
}
