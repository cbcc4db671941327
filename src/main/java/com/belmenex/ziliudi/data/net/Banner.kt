/*
 * Banner item whose BannerHolder builds one rounded, stretched image view and loads each item's
 * resourceslink into it with Glide using GLIDE_OPTIONS_BANNER.
 */
package com.belmenex.ziliudi.data.net

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.belmenex.ziliudi.R
import com.makeramen.roundedimageview.RoundedImageView

class Banner(val name:String,val resourceslink:String,val linkurl:String,var id:String){
    class BannerHolder: Holder<Banner> {
        /**
         * Set only in createView, so the banner library must call createView before UpdateUI or
         * access throws.
         */
        private lateinit var mImageView: RoundedImageView

        override fun UpdateUI(context: Context?, position: Int, data: Banner?) {
            // With no context or data the view keeps its previous image.
            if (context != null && data != null)
                Glide.with(context).load(data.resourceslink)
                     .apply(GLIDE_OPTIONS_BANNER)
                     .into(mImageView)
        }

        override fun createView(context: Context?): View {
            mImageView = RoundedImageView(context)
            mImageView.scaleType =  ImageView.ScaleType.FIT_XY
            mImageView.setCornerRadiusDimen(R.dimen.gap_14)
            return mImageView
        }
    }
}
