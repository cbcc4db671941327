package com.draleria.common.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.draleria.common.util.MyLoading

abstract class BaseFragment : Fragment() {

    protected lateinit var mView: View
    protected lateinit var mContext: Context

    private var myLoading: MyLoading? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(getLayoutId(), container, false)
        return mView
    }

    /**
     * initView runs here, not in onCreateView, because synthetic views and requireView() read
     * getView(), which is set only once onCreateView has returned. Data is asked for after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        getDataFromServer()
    }

    /**
     * The support Fragment (28) has no requireView(): this gives getView(), and throws while there
     * is none.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this has no view")
    }

    abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 获取数据
     */
    abstract fun getDataFromServer()

    protected open fun showLoading(msg: String?) {
        myLoading?.dismiss()
        myLoading = MyLoading.Builder(mContext)
                .setMessage(msg)
                .setCancelable(false)
                .setCancelOutside(false)
                .create()
        myLoading!!.show()
    }

    protected open fun dismissLoading() {
        if (myLoading?.isShowing == true) {
            myLoading!!.dismiss()
        }
    }
}
