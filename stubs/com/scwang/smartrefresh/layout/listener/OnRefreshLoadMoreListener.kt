// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): called on refresh and on load more.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnRefreshLoadMoreListener : OnLoadMoreListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}
