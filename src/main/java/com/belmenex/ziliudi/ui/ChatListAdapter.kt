/*
 * Binds each conversation row in the chat list: the partner's avatar, nickname and time, a preview
 * of the last message and an unread dot. The preview is decoded in two Base64 steps. The outer
 * payload becomes JSON for a MimcMsgModel, and for plain messages that model's own payload is
 * decoded again to get the text. Tapping a row opens ChatUserActivity for that partner.
 */
package com.belmenex.ziliudi.ui

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.toLifeTime
import com.draleria.common.util.toTime
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetToChatWithListBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MimcMsgModel
import com.belmenex.ziliudi.ui.activity.miui.ChatUserActivity
import kotlin.text.Charsets

class ChatListAdapter(list: java.util.ArrayList<GetToChatWithListBean.DataBean>) :
    BaseQuickAdapter<GetToChatWithListBean.DataBean, BaseViewHolder>(R.layout.item_friend_chat, list) {
    override fun convert(helper: BaseViewHolder?, item: GetToChatWithListBean.DataBean?) {
        helper?.getView<ImageView>(R.id.ivImg)?.let {
            Glide.with(mContext).load(item?.user?.headUrl).apply(GLIDE_OPTIONS_BANNER).into(it)
        }
        // Outer decode: the last message's payload is Base64 bytes read as UTF-8 JSON and parsed
        // into MimcMsgModel.
        val mimcModel = Gson().fromJson(
            String(
                com.xiaomi.mimc.cipher.Base64.decode(
                    item?.lastMessage?.payload
                ), Charsets.UTF_8
            ), MimcMsgModel::class.java
        )
        var text = ""
        // Picture, audio and recommendation messages show a fixed bracketed label instead of their
        // content.
        when (mimcModel.msgType) {
            "PIC_FILE" -> {
                text = "[图片]"
            }
            "AUDIO_FILE" -> {
                text = "[语音]"
            }
            "RECOMMEND_FRIEND" -> {
                text = "[推荐]"
            }
            else -> {
                // Any other type, including an unknown one, is treated as text whose payload needs
                // a second Base64 decode.
                text = String(
                    com.xiaomi.mimc.cipher.Base64.decode(
                        mimcModel.payload
                    ), Charsets.UTF_8
                )
            }
        }
        helper?.setText(R.id.tvUserName, item?.user?.nickName)
        helper?.setText(R.id.tvTime, item?.timestamp?.toLong()?.toTime()?.toLifeTime())
        helper?.setText(R.id.tvContent, text)

        // Unread marker: hidden for own messages or messages already marked as read
        val circle = helper?.getView<ImageView>(R.id.iv_circle)
        // The stored user id is compared with the sender account; a match means the current user
        // sent the last message.
        if (ConfigKeep.getString(ConfigKeep.KEY_USERID, "") == item?.lastMessage?.fromAccount) {
            circle?.visibility = View.GONE
        } else {
            if (item?.lastMessage?.msgExtra == "1") {
                circle?.visibility = View.GONE
            } else {
                circle?.visibility = View.VISIBLE
            }
        }
        helper?.setOnClickListener(R.id.cl_item, View.OnClickListener {
            val id = item?.user?.id?.toLong()
            val name = item?.user?.nickName
            val headUrl = item?.user?.headUrl
            // The chat screen opens only when id, nickname and avatar link are all present;
            // otherwise a tap does nothing.
            if (id!=null&&name!=null&&headUrl!=null){
                ChatUserActivity.show(mContext, id, name, headUrl)
            }
        })
    }
}
