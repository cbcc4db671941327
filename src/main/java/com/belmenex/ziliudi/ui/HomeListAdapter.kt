/*
 * Binds each category record to a cell of item_home_list with its title, its picture loaded
 * through Glide with the shared banner options, and a type badge. The tab index given at
 * construction is kept in pos. It picks the badge rule, and it is sent along with the record id
 * when a tapped cell opens HomeDetailsActivity.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.CategoryBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER

class HomeListAdapter(list: ArrayList<CategoryBean.DataBean.RecordsBean>, position: Int) : BaseQuickAdapter<CategoryBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_home_list, list) {

    /**
     * The click lambda reads this property when tapped, not when bound, so a later change to pos
     * reaches rows already on screen.
     */
    var pos = position
    override fun convert(helper: BaseViewHolder, item: CategoryBean.DataBean.RecordsBean) {
        helper.setText(R.id.tv_item_name, item.title)
        Glide.with(mContext).load(item.pictures)
                .apply(GLIDE_OPTIONS_BANNER)
                .into(helper.getView<ImageView>(R.id.iv_item_img))
        // The listener is set again on every bind, so a recycled row opens the record it now
        // shows.
        helper.itemView.setOnClickListener{
            val intent = Intent(mContext, HomeDetailsActivity::class.java)
            intent.putExtra("id", item.id)
            // The tab index travels as text; for example, tab 2 sends "2".
            intent.putExtra("type", pos.toString())
            mContext.startActivity(intent)
        }

        // Tab 0 always shows the gy badge. Other tabs choose by record: 0 gives wq, 1 gives yq,
        // and any other value clears the badge, so a recycled row keeps none from its last item.
        if (pos == 0){
            helper.getView<ImageView>(R.id.iv_item_type).setImageResource(R.drawable.iv_home_authentic_gy)
        }else{
            when(item.record){
                0 -> helper.getView<ImageView>(R.id.iv_item_type).setImageResource(R.drawable.iv_home_authentic_wq)
                1 -> helper.getView<ImageView>(R.id.iv_item_type).setImageResource(R.drawable.iv_home_authentic_yq)
                else -> helper.getView<ImageView>(R.id.iv_item_type).setImageDrawable(null)
            }
        }


    }
}
