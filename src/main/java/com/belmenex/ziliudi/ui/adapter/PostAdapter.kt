/*
 * Shows posts as single-select pill buttons: the row at selectPosition gets the primary round
 * background with white text, and every other row gets a grey round background with grey text.
 * Clicking a row's container stores its adapter position, passes the post id and name to the
 * listener set by setOnItemClickListener, and redraws the list so the old choice loses its
 * highlight.
 */
package com.belmenex.ziliudi.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.AllPostBean

class PostAdapter(list: List<AllPostBean.DataBean>)
    : BaseQuickAdapter<AllPostBean.DataBean, BaseViewHolder>(R.layout.item_post, list) {

    // 设置点击事件
    var itemClickListener: OnItemClickListener? = null

    //用来获取当前点击的Position
    var selectPosition = -1

    override fun convert(helper: BaseViewHolder?, item: AllPostBean.DataBean?) {

        val llItemPost = helper?.getView<LinearLayout>(R.id.ll_item_post)
        val tvItemPost = helper?.getView<TextView>(R.id.tv_ite_post)

        // selectPosition starts at -1, which no adapter position equals, so no post is highlighted
        // until the first click.
        if (selectPosition == helper?.adapterPosition){

            tvItemPost?.setBackgroundResource(R.drawable.bg_primary_button_round_h)
            tvItemPost?.setTextColor(ContextCompat.getColor(mContext, R.color.c_ffffff))

        }else{

            tvItemPost?.setBackgroundResource(R.drawable.bg_gray_round30)
            tvItemPost?.setTextColor(ContextCompat.getColor(mContext, R.color.c_838383))

        }
        helper?.setText(R.id.tv_ite_post, item?.name)
        llItemPost?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is read when the click happens, so it matches the row's current
                // place in the list.
                selectPosition = helper!!.adapterPosition
                itemClickListener!!.onClick(item?.id, item?.name)
                notifyDataSetChanged()
            }
        })
    }

    // 设置点击事件
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }
    // 点击事件的回调
    interface OnItemClickListener{
        fun onClick(id:String?,name:String?)
    }
}
