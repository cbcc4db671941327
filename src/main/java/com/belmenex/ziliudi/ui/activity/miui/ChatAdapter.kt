/*
 * Binds Chat items to eight row layouts, with a left and a right variant for each of text,
 * picture, audio and recommended-friend messages. Each row first gets the shared avatar, time and
 * name, then its type-specific content from item.content. Image and audio taps go to an optional
 * ChatAdapterListener. The audio callback receives the MyHolder, whose track icon onPlayStart and
 * onPlayStop show and hide.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.content.res.Resources
import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleria.common.face.Face
import com.draleria.common.util.toTime
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.Chat
import com.belmenex.ziliudi.util.GLIDE_OPTIONS_AVATAR
import de.hdodenhof.circleimageview.CircleImageView

class ChatAdapter(list: List<Chat>) : BaseMultiItemQuickAdapter<Chat, ChatAdapter.MyHolder>(list) {
    var chatAdapterListener: ChatAdapterListener? = null


    /**
     * Each message kind has a left layout on an odd type and a right layout on the following even
     * type, and convert branches on these same numbers.
     */
    init {
        addItemType(1, R.layout.item_chat_text_left)
        addItemType(2, R.layout.item_chat_text_right)
        addItemType(3, R.layout.item_chat_pic_left)
        addItemType(4, R.layout.item_chat_pic_right)
        addItemType(5, R.layout.item_chat_audio_left)
        addItemType(6, R.layout.item_chat_audio_right)
        addItemType(7, R.layout.item_chat_recommend_friend_left)
        addItemType(8, R.layout.item_chat_recommend_friend_right)
    }

    /**
     * Null holders or items are skipped entirely; otherwise the shared header is bound before the
     * per-type content.
     */
    protected override fun convert(helper: MyHolder?, item: Chat?) {
       if(helper != null) {
           if(item != null){
               bind(helper, item)
               when (helper.getItemViewType()) {
                   1, 2 -> {
                       run {
                           val textView = helper.getView<TextView>(R.id.tv_content)
                           val msgSpanned = SpannableString(item.content)
                           // The third argument is 20dp converted to pixels with rounding, using
                           // system display metrics; at density 3.0 that is (60 + 0.5).toInt() =
                           // 60 px.
                           Face.decode(textView, msgSpanned, (20 * Resources.getSystem().displayMetrics.density + 0.5f).toInt())
                           textView.text = msgSpanned
                       }
                   }
                   3,4 -> run {
                       val imageView = helper.getView<ImageView>(R.id.iv_content)
                       Glide.with(mContext).load(item.content).into(imageView)
                       // The lambda captures this item and is re-registered on every bind, so a
                       // recycled holder reports its current message; nothing happens while no
                       // listener is set.
                       imageView.setOnClickListener { v ->
                           if (chatAdapterListener != null) {
                               chatAdapterListener!!.onImageClick(item.content, v)
                           }
                       }
                   }
                   5,6 -> run {
                       val linearLayout = helper.getView<LinearLayout>(R.id.ll_audio_container)
                       // audioTime is followed by a double prime, so 12 is shown as 12″.
                       helper.setText(R.id.txt_content, item.audioTime.toString() + "″")
                       linearLayout.setOnClickListener { v ->
                           if (chatAdapterListener != null) {
                               chatAdapterListener!!.onAudioClick(helper, item.content)
                           }
                       }
                   }
                   7,8 -> {
                       val imageView = helper.getView<CircleImageView>(R.id.civ_recommend_avatar)
                       val constraintLayout = helper.getView<ConstraintLayout>(R.id.cl_recommend_friend)
                       // content must hold exactly four comma-separated fields: a number, avatar
                       // URL, nickname and description, e.g. "42,url,nick,hi". With any other
                       // count, the row's views are left as previously bound, and a comma inside a
                       // field changes the count.
                       val split = item.content.split(",")
                       if (split.size == 4) {
                           try {
                               // The first field is only checked as a Long. Its value is
                               // discarded, and a parse failure is printed without skipping the
                               // row.
                               java.lang.Long.parseLong(split[0])
                           } catch (e: NumberFormatException) {
                               e.printStackTrace()
                           }

                           val avatarUrl = split[1]
                           val recommendNickname = split[2]
                           val recommendContent = split[3]
                           Glide.with(mContext).load(avatarUrl).apply(GLIDE_OPTIONS_AVATAR).into(imageView)
                           helper.setText(R.id.tv_nickname, recommendNickname).setText(R.id.tv_recommend_desc, recommendContent)
                           constraintLayout.setOnClickListener {  }
                       }
                   }
               }
           }
       }
    }

    /**
     * Sets the avatar, formatted time and name that every row type shares.
     */
    private fun bind(helper: BaseViewHolder, item: Chat) {
        val imageView = helper.getView<CircleImageView>(R.id.civ_avatar)
        Glide.with(mContext).load(item.avatarUrl).apply(GLIDE_OPTIONS_AVATAR).into(imageView)

        helper.setText(R.id.tv_time, item.time.toTime())
        helper.setText(R.id.tv_name, item.name)
    }

    interface ChatAdapterListener {
        fun onImageClick(imgUrl: String, view: View)

        fun onAudioClick(holder: MyHolder, url: String)
    }

    /**
     * 播放语音的 view
     */
    class MyHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Looked up once per holder; layouts without im_audio_track leave it null, so the play
         * methods then do nothing.
         */
        var mAudioTrack: ImageView? = null

        init {
            mAudioTrack = itemView.findViewById(R.id.im_audio_track)
        }

        fun onPlayStart() {
            if (mAudioTrack != null) {
                mAudioTrack!!.visibility = View.VISIBLE
            }
        }

        fun onPlayStop() {
            if (mAudioTrack != null) {
                mAudioTrack!!.visibility = View.INVISIBLE
            }
        }
    }
}
