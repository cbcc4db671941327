/*
 * Binds Face.Bean items into cell_face cells, loading each preview into the cell's ImageView as a
 * bitmap and reporting taps to an optional listener.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleria.common.face.Face
import com.belmenex.ziliudi.R

class FaceAdapter constructor(list: List<Face.Bean>) : BaseQuickAdapter<Face.Bean, BaseViewHolder>(R.layout.cell_face, list) {

    var faceAdapterListener: FaceAdapterListener? = null


    override fun convert(helper: BaseViewHolder?, item: Face.Bean?) {

        if (helper == null || item == null) return
        var im_face = helper.getView<ImageView>(R.id.im_face)

        // Only an Int or String preview is handed to Glide; any other type leaves the ImageView as
        // it was.
        if(item.preview is Int||item.preview is String){
            Glide.with(this.mContext)
                    .asBitmap()
                    .load(item.preview)
                    .into(im_face)
        }


        // The click listener is set again on every bind so a recycled cell reports its current
        // item; with faceAdapterListener null a tap does nothing.
        helper.itemView.setOnClickListener {
            faceAdapterListener?.onItemClick(item)
        }
    }


    interface FaceAdapterListener {
        fun onItemClick(item: Face.Bean)
    }
}
