/*
 * Binds each red-packet record to an item_red_packet row, showing its title, its money with the
 * yuan sign in front, and its add time, using the list given to BaseQuickAdapter as is.
 */
package com.belmenex.ziliudi.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.MyRedPacketBean

class BalanceAdapter(list: List<MyRedPacketBean.DataBean>) :
        BaseQuickAdapter<MyRedPacketBean.DataBean, BaseViewHolder>(
                R.layout.item_red_packet, list) {

    override fun convert(helper: BaseViewHolder, item: MyRedPacketBean.DataBean) {
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvPrice, "￥" + item.money)
        helper.setText(R.id.tvTime, item.addTime)
    }
}
