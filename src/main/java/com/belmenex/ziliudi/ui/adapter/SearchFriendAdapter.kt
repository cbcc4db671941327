/*
 * Shows friend search results with an avatar loaded by Glide, a name and an add button on each
 * row. Pressing add opens FriendApplyActivity and passes the tapped result's id as friendId. It
 * passes the value stored under ConfigKeep.KEY_NAME as friendName, not the tapped result's name.
 */
package com.belmenex.ziliudi.ui.adapter

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleria.common.util.ConfigKeep
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.QueryFriendBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.ui.activity.miui.FriendApplyActivity
import com.belmenex.ziliudi.ui.activity.miui.FriendSearchActivity
import de.hdodenhof.circleimageview.CircleImageView

class SearchFriendAdapter(list: ArrayList<QueryFriendBean.DataBean.RecordsBean>,
                          var friendSearchActivity: FriendSearchActivity)
    : BaseQuickAdapter<QueryFriendBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_search_friend, list) {

    override fun convert(helper: BaseViewHolder?, item: QueryFriendBean.DataBean.RecordsBean?) {
        val headImg = helper?.getView<CircleImageView>(R.id.iv_head_img)
        headImg?.let {
            Glide.with(mContext)
                    .load(item?.headUrl)
                    .apply(GLIDE_OPTIONS_BANNER)
                    .into(it)
        }
        helper?.setText(R.id.tv_contact_name, item?.name)

        helper?.setOnClickListener(R.id.tv_search_add, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // If nothing is stored under KEY_NAME, an empty string is used.
                val name = ConfigKeep.getString(ConfigKeep.KEY_NAME, "")

                val intent: Intent
                intent = Intent(mContext, FriendApplyActivity::class.java)
                intent.putExtra("friendId", item?.id)
                intent.putExtra("friendName", name)
                // The activity is started from the adapter's mContext with no extra flags, so the
                // search screen stays below it.
                mContext.startActivity(intent)
            }
        })
    }
}
