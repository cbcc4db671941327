/*
 * Binds a list of strings as selectable chips. The chip at selectPosition is drawn with the
 * highlighted background and white text, and all others are drawn grey. A tap on a chip stores its
 * position and passes its text to the listener set through setOnItemClickListener.
 */
package com.belmenex.ziliudi.ui

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R

class SingRedAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_publish_red_packet, list) {

    /**
     * This field is lateinit, so a chip tap before setOnItemClickListener has been called throws.
     */
    private lateinit var itemClickListener: OnItemClickListener
    /**
     * -1 means nothing is selected, since no adapter position equals it.
     */
    var selectPosition = -1
    override fun convert(helper: BaseViewHolder, item: String?) {
        val tvCount = helper.getView<TextView>(R.id.tv_item_count)
        tvCount.text = item

        if (helper.adapterPosition == selectPosition) {
            tvCount.setBackgroundResource(R.drawable.bg_primary_button_round_h)
            tvCount.setTextColor(ContextCompat.getColor(mContext, R.color.c_ffffff))
        } else {
            tvCount.setBackgroundResource(R.drawable.bg_gray_round30)
            tvCount.setTextColor(ContextCompat.getColor(mContext, R.color.c_838383))
        }
        helper.addOnClickListener(R.id.ll_item_packet)
        tvCount.setOnClickListener {
            // Only the stored position changes here; the chip colors follow it the next time
            // convert binds that row.
            selectPosition = helper.adapterPosition
            itemClickListener.onClick(item!!)
        }
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onClick(item: String)
    }

}
