/*
 * Binds red packet list entries to rows showing each entry's title and its month-day. Tapping a
 * row opens HomeDetailsActivity with the entry's id and a fixed type extra.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.OtherFriendCircleBean

import java.util.ArrayList

class OtherFriendCircleAdapter(list: ArrayList<OtherFriendCircleBean.DataBean.RedPacketListBean>, headUrl: String) :
        BaseQuickAdapter<OtherFriendCircleBean.DataBean.RedPacketListBean, BaseViewHolder>(R.layout.item_other_frind_circle, list) {

    override fun convert(helper: BaseViewHolder, item: OtherFriendCircleBean.DataBean.RedPacketListBean?) {
        // addTime is split at spaces and then at '-', so a value shaped 'YYYY-MM-DD hh:mm' yields
        // the fields [YYYY, MM, DD], and the row shows 'MM-DD'.
        val dateFields = item?.addTime?.split(" ")?.get(0)?.split("-")
        helper.setText(R.id.tv_friend_circle_time, dateFields?.get(1) + "-" + dateFields?.get(2))

        helper.setText(R.id.tv_title, item?.title)

        helper.itemView.setOnClickListener {
            val intent = Intent(mContext, HomeDetailsActivity::class.java)
            intent.putExtra("id", item?.id)
            intent.putExtra("type", "6")
            mContext.startActivity(intent)
        }
    }
}
