/*
 * Shows value strings as tappable pills, painting the row at selectPosition in the primary style
 * and every other row gray. A tap stores the row's adapter position in selectPosition and passes
 * its string to the listener registered through setOnItemClickListener.
 */
package com.belmenex.ziliudi.ui

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R

import java.util.ArrayList

class NumRedAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_publish_red_packet, list) {
    /**
     * Adapter position of the chosen value. The value -1 means nothing is selected, so every row
     * draws gray until the first tap.
     */
    var selectPosition =-1

    override fun convert(helper: BaseViewHolder, item: String?) {
        val tv = helper.getView<TextView>(R.id.tv_item_packet_value)
        tv.text=item
        if (helper.adapterPosition == selectPosition) {
            tv.setBackgroundResource(R.drawable.bg_primary_button_round_h)
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.c_ffffff))
        } else {
            tv.setBackgroundResource(R.drawable.bg_gray_round30)
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.c_838383))
        }
        helper.addOnClickListener(R.id.ll_item_packet)
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only records the position. Row colors change when convert runs again for the
                // affected rows.
                selectPosition = helper.adapterPosition
                // A listener must be registered before any tap, because both it and item are
                // dereferenced with !!.
                itemClickListener!!.onClick(item!!)
            }

        })
    }

    private  var itemClickListener:OnItemClickListener?=null;
    public fun setOnItemClickListener(itemClickListener:OnItemClickListener){
        this.itemClickListener = itemClickListener
    }
    public interface OnItemClickListener{
       fun onClick(item:String)
    }
}
