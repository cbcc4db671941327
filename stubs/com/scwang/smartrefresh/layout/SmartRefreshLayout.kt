// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): holds the list; pulling down at its top refreshes, pulling up or scrolling to its end loads more.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RefreshLayout {

    private var enableRefresh = true
    private var enableLoadMore = true
    private var refreshing = false
    private var loading = false
    private var noMoreData = false
    private var refreshListener: OnRefreshLoadMoreListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var list: RecyclerView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        list = findList(this)
        list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore()
            }
        })
    }

    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun canScroll(direction: Int) = list?.canScrollVertically(direction) ?: false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                return (dy > touchSlop && !canScroll(-1)) || (dy < -touchSlop && !canScroll(1))
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dy = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> getChildAt(0)?.translationY = dy / 2
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                getChildAt(0)?.translationY = 0f
                if (event.actionMasked == MotionEvent.ACTION_UP && Math.abs(dy) > touchSlop * 4) {
                    if (dy > 0) refresh() else loadMore()
                }
            }
        }
        return true
    }

    private fun refresh() {
        if (!enableRefresh || refreshing || loading) return
        refreshing = true
        noMoreData = false
        refreshListener?.onRefresh(this)
    }

    private fun loadMore() {
        if (!enableLoadMore || noMoreData || refreshing || loading) return
        // In the library the later of the two setters wins; here a set OnLoadMoreListener always
        // wins over the OnRefreshLoadMoreListener.
        val listener = loadMoreListener ?: refreshListener ?: return
        loading = true
        listener.onLoadMore(this)
    }

    fun setEnableRefresh(enabled: Boolean) {
        enableRefresh = enabled
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) {
        refreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    fun finishRefresh(success: Boolean) {
        // success is ignored here; the library shows the header's success or failure state before
        // it closes.
        refreshing = false
    }

    fun finishLoadMore(success: Boolean) {
        loading = false
    }

    override fun finishLoadMoreWithNoMoreData() {
        loading = false
        noMoreData = true
    }
}
