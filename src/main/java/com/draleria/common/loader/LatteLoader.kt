package com.draleria.common.loader

import android.content.Context

import com.draleria.common.util.MyLoading

/**
 * 全局加载框：showLoading可多次调用，stopLoading关闭全部
 */
object LatteLoader {
    private val loaders = ArrayList<MyLoading>()

    /**
     * Back closes the dialog, so a request that never answers does not lock the screen.
     */
    fun showLoading(context: Context) {
        val loading = MyLoading.Builder(context)
                .setCancelable(true)
                .setCancelOutside(false)
                .create()
        // A dialog closed with Back leaves the list, so it holds no finished screen.
        loading.setOnDismissListener { loaders.remove(loading) }
        loaders.add(loading)
        loading.show()
    }

    fun stopLoading() {
        for (loading in ArrayList(loaders)) {
            if (loading.isShowing) {
                loading.dismiss()
            }
        }
        loaders.clear()
    }
}
