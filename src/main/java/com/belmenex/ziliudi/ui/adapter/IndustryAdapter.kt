/*
 * Shows departments as a single-select list: convert paints the row at selectPosition white with
 * its left marker shown, and every other row grey with the marker hidden. A click on a row stores
 * that row's position, sends the department id and name to the listener set through
 * setOnItemClickListener, then redraws every row so only the new choice stays highlighted.
 */
package com.belmenex.ziliudi.ui.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.AllDepartmentBean

class IndustryAdapter(list: List<AllDepartmentBean.DataBean>)
    : BaseQuickAdapter<AllDepartmentBean.DataBean, BaseViewHolder>(R.layout.item_industry, list) {

    // 设置点击事件
    var itemClickListener: OnItemClickListener? = null

    //用来获取当前点击的Position
    var selectPosition = 0

    override fun convert(helper: BaseViewHolder?, item: AllDepartmentBean.DataBean?) {

        val rlParent = helper?.getView<ConstraintLayout>(R.id.cl_bg)
        val lLine = helper?.getView<TextView>(R.id.item_industry_left)

        // selectPosition starts at 0, so the first row is highlighted before any click.
        if (selectPosition == helper?.adapterPosition){
            lLine?.visibility=View.VISIBLE
            rlParent?.setBackgroundResource(R.color.c_ffffff)
        }else{
            rlParent?.setBackgroundResource(R.color.c_F3F3F3)
            lLine?.visibility=View.GONE
        }
        helper?.setText(R.id.item_industry_title, item?.name)
        rlParent?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                selectPosition = helper!!.adapterPosition
                itemClickListener!!.onClick(item?.id,item?.name)
                // A full refresh is needed because the row that was selected before must also be
                // repainted grey.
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
