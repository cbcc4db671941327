// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout handed to the listeners.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    /** Ends load more and stops further load more until the next refresh. */
    fun finishLoadMoreWithNoMoreData()
}
