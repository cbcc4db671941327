/*
 * Binds each GroupBean.DataBean to an item_contact row. Glide loads headUrl into a circular
 * avatar, the label combines the name with the family number, and a tap on the row opens
 * ChatGroupActivity for that group.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GroupBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import de.hdodenhof.circleimageview.CircleImageView

class GroupAdapter(list: java.util.ArrayList<GroupBean.DataBean>
                             , var groupActivity: GroupActivity)
    : BaseQuickAdapter<GroupBean.DataBean, BaseViewHolder>(R.layout.item_contact, list) {
    override fun convert(helper: BaseViewHolder, item: GroupBean.DataBean?) {
        val conres_other_icon = helper.getView<CircleImageView>(R.id.conres_other_icon)
        Glide.with(mContext)
                .load(item?.headUrl)
                .apply(GLIDE_OPTIONS_BANNER)
                .into(conres_other_icon)
        val familyNumber = item?.familyNumber
        val name = item?.name
        // For example, name "Home" with familyNumber "12" shows "Home(12)"; a null or empty
        // familyNumber shows only the name.
        helper.setText(R.id.contact_name, if (!TextUtils.isEmpty(familyNumber)) "$name($familyNumber)" else name)
        // The click passes groupno as a Long, along with the name and family_id. A null groupno or
        // family_id throws on tap because of the !!, and a non-numeric groupno throws in toLong.
        helper.setOnClickListener(R.id.ll_item, View.OnClickListener { ChatGroupActivity.show(mContext, item?.groupno!!.toLong(), item?.name, item?.family_id!!) })
    }
}
