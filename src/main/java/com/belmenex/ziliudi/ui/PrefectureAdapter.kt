/*
 * Binds string items to item_prefecture_list rows; convert leaves every inflated row unchanged, so
 * no item text is ever written.
 */
package com.belmenex.ziliudi.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R

class PrefectureAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_prefecture_list, list) {
    override fun convert(helper: BaseViewHolder?, item: String?) {

    }

}
