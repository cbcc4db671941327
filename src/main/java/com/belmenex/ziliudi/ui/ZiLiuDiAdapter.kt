/*
 * Binds each GetAllBean.DataBean in the given list to a row of the item_my_ziliudi layout, filling
 * in its picture, title, date and stock count.
 */
package com.belmenex.ziliudi.ui

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetAllBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER

class ZiLiuDiAdapter :BaseQuickAdapter<GetAllBean.DataBean, BaseViewHolder>{



    constructor(list: ArrayList<GetAllBean.DataBean>) : super(R.layout.item_my_ziliudi, list)

    override fun convert(helper: BaseViewHolder, item: GetAllBean.DataBean) {
        var imageview: ImageView = helper.getView<ImageView>(R.id.ivImg)
        // Loads the item's picture into the row with the shared banner options.
        Glide.with(mContext)
                .load(item.pictures)
                .apply(GLIDE_OPTIONS_BANNER).into(imageview)

        helper.setText(R.id.tvTitle,item.title)
        helper.setText(R.id.tvDate,item.addTime)
        // Shows stock over total count, so stock 3 and totalCount 10 read "3/10".
        helper.setText(R.id.tvNum,""+item.stock.toString()+"/"+item.totalCount.toString())
    }


}
