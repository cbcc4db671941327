// Stand-in for ConvenientBanner's Holder: makes the view of one banner page and binds its data.
package com.bigkoo.convenientbanner.holder

import android.content.Context
import android.view.View

interface Holder<T> {
    fun createView(context: Context?): View
    fun UpdateUI(context: Context?, position: Int, data: T?)
}
