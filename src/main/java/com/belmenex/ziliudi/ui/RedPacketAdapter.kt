/*
 * Binds each MyRedPacketBean.DataBean to an item_red_packet row, filling in its title, money and
 * addTime.
 */
package com.belmenex.ziliudi.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.MyRedPacketBean

class RedPacketAdapter(list: List<MyRedPacketBean.DataBean>) : BaseQuickAdapter<MyRedPacketBean.DataBean, BaseViewHolder>(R.layout.item_red_packet, list) {
    override fun convert(helper: BaseViewHolder, item: MyRedPacketBean.DataBean) {
        helper.setText(R.id.tvReceiveInfo, item.title)
        // The money value is only prefixed with a yuan sign, not formatted, so 12.5 shows as
        // ￥12.5.
        helper.setText(R.id.tvPrice, "￥" + item.money)
        helper.setText(R.id.tvReceiveTime, item.addTime)
    }

}
