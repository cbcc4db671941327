/*
 * Binds each group member record to one item_group_setting cell. Glide loads the avatar URL into
 * the circular civAvatar view using GLIDE_OPTIONS_BANNER, and the nickname goes into contact_name.
 */
package com.belmenex.ziliudi.ui.activity.miui

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GroupSettingBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 群聊设置  adapter
 */
class GroupSettingAdapter(list: ArrayList<GroupSettingBean.DataBean.RecordsBean>) : BaseQuickAdapter<GroupSettingBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_group_setting, list) {


    /**
     * The item is nullable, so for a null record the safe calls pass null on to both Glide and
     * setText.
     */
    override fun convert(helper: BaseViewHolder, item: GroupSettingBean.DataBean.RecordsBean?) {

        val imageView = helper.getView<CircleImageView>(R.id.civAvatar)
        //        设置头像
        Glide.with(mContext)
                .load(item?.headUrl)
                .apply(GLIDE_OPTIONS_BANNER)
                .into(imageView)

        //        设置昵称
        helper.setText(R.id.contact_name, item?.nickName)

    }


}
