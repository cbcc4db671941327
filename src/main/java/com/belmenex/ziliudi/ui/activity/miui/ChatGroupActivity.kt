/*
 * Runs the chat screen for one group, identified by a family id taken from the launching intent.
 * History pages come from the view model, and live group messages come from the shared user
 * manager, filtered by topic id. Outgoing text goes straight out as a group message. Images and
 * recordings are uploaded first, and the one upload observer sends the returned path as an image
 * or as audio, depending on isPicFile. EventBus is registered only between onStart and onStop, so
 * that a group-exit event can close the screen.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.view.View
import com.draleria.common.loader.LatteLoader
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.LogUtil
import com.draleria.common.util.showToast
import com.belmenex.huiji.ui.activity.ChatBaseActivity
import com.belmenex.ziliudi.EventBusBean.GroupExitEvent
import com.belmenex.ziliudi.data.net.MsgP2uQueryOnCountRequest
import com.belmenex.ziliudi.data.net.userToken
import com.belmenex.ziliudi.mimc.bean.ChatMsg
import com.belmenex.ziliudi.mimc.common.SimpleMIMCMsgListener
import com.belmenex.ziliudi.mimc.common.UserManager
import com.belmenex.ziliudi.util.TimeUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatGroupActivity : ChatBaseActivity() {

    /**
     * mFamilyId drives topic matching, sending, history and the last-seen record, while familyId
     * is passed only to the group settings screen.
     */
    private var mFamilyId = 0L
    private var familyId = 0L
    private var mFamilyName = ""

    private lateinit var mViewModel: ChatGroupActivityViewModel
    private var audioTime = ""
    /**
     * This is set just before each upload, so the shared upload observer knows whether the
     * returned path is a picture or a recording.
     */
    var isPicFile: Boolean = true


    override fun initExtraData() {
        mFamilyId = intent.getLongExtra(KEY_FAMILY_ID, 0)
        mFamilyName = intent.getStringExtra(KEY_FAMILY_NAME) ?: ""
        familyId = intent.getLongExtra(KEY_FAMILYID, 0)
        mViewModel = ViewModelProviders.of(this).get(ChatGroupActivityViewModel::class.java)
        // A null result is ignored, and only errorCode "0000" counts as success; any other code
        // shows errorMsg as a toast.
        mViewModel.uploadFile(false, null, "").observe(this, Observer { it ->
            LatteLoader.stopLoading()
            it ?: return@Observer
            if (it.errorCode == "0000") {
                if (isPicFile) {
                    sendImage(it.data?.path)
                } else
                    sendAudio(it.data?.path)
            } else {
                showToast(this, it.errorMsg ?: "")
            }
        })
        // Each page holds older messages, so it is inserted at index 0. On the first page only,
        // the list scrolls to the newest item and stores "familyId,fromAccount,time", e.g.
        // "12,alice,1000".
        mViewModel.getHistory(false, "", null, 0L, "").observe(this, Observer { it ->
            LatteLoader.stopLoading()
            if (it == null) return@Observer
            if (it.isEmpty()) return@Observer
            mList.addAll(0, it)
            mAdapter.notifyDataSetChanged()
            if (mIsFirstGetHistory) {
                val position = mList.size - 1
                mLayoutManager.scrollToPositionWithOffset(position, 0)
                ConfigKeep.putString(ConfigKeep.KEY_GroupLast_ID, mFamilyId.toString() + "," + mList[position].fromAccount + "," + mList[position].time)
            }
            mIsFirstGetHistory = false
        })
        // This logs only whether a token exists, never the token itself.
        LogUtil.w(TAG, "mi token present = " + (UserManager.getInstance().user?.token != null))
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GroupExitEvent?) {
        // A null event or a null or "exit" message closes the screen. Removing the sticky event
        // stops it from being delivered again when a later chat screen registers.
        if (event?.message == null || event.message == "exit") {
            EventBus.getDefault().removeStickyEvent(GroupExitEvent::class.java)
            finish()
        }
    }


    override fun initExtraView() {
        mTvToolbarTitle?.text = mFamilyName
        ivSetting?.visibility = View.VISIBLE
        iv_back?.setOnClickListener {
            finish()
        }
        // Group messages with another topic id are dropped, and one-to-one messages are ignored.
        UserManager.getInstance().setHandleMIMCMsgListener(object : SimpleMIMCMsgListener() {
            override fun onHandleMessage(chatMsg: ChatMsg?) {
                // A one-to-one message belongs to no group, so it is not shown here.
            }

            override fun onHandleGroupMessage(chatMsg: ChatMsg?) {
                // Only this group's messages belong to this chat.
                if (chatMsg?.topicId == mFamilyId) handleMessage(chatMsg)
            }
        })
        LatteLoader.showLoading(this)
        // The first history request uses the current time as its upper bound, so it fetches the
        // newest messages.
        getHistory(System.currentTimeMillis())
        ivSetting?.setOnClickListener {
            GroupSettingActivity.show(this, familyId, mFamilyName)
        }
    }

    private fun handleMessage(chatMsg: ChatMsg?) {
        chatMsg ?: return
        // The last-seen record is updated for every accepted message, sent or received, before the
        // message is displayed.
        ConfigKeep.putString(ConfigKeep.KEY_GroupLast_ID, mFamilyId.toString() + "," + chatMsg.fromAccount + "," + chatMsg.msg.timestamp)
        // A message counts as SEND when its sender account equals the logged-in account, and as
        // RECEIVE otherwise.
        runOnUiThread {
            send(
                if (chatMsg.fromAccount == UserManager.getInstance().account) Type.SEND else Type.RECEIVE,
                chatMsg.msg.msgType,
                String(chatMsg.msg.payload),
                chatMsg.msg.timestamp,
                chatMsg.msg.headUrl ?: "",
                chatMsg.msg.nickName ?: "",
                chatMsg.msg.audioTime
            )
        }
    }

    /**
     * This asks for at most 30 messages for this user and family, up to toTime.
     */
    override fun getHistory(toTime: Long) {
        mViewModel.getHistory(true, UserManager.getInstance().user?.token ?: "",
            MsgP2uQueryOnCountRequest(
                mUserId.toString(),
                mFamilyId.toString(),
                toTime.toString(),
                "30"
            )
            , mUserId, mMyAvatar
        )
    }

    override fun sendText(content: String?) {
        // Clearing audioTime keeps a stale recording length from sticking to a later audio
        // message.
        audioTime = ""
        content ?: return
        if (content.isBlank()) return
        UserManager.getInstance().sendGroupMsg(mFamilyId, content.toByteArray(), "TEXT", true, mMyName, mMyAvatar, "")
    }

    override fun sendImage(imgUrl: String?) {
        audioTime = ""
        imgUrl ?: return
        if (imgUrl.isBlank()) return
        UserManager.getInstance().sendGroupMsg(mFamilyId, imgUrl.toByteArray(), "PIC_FILE", true, mMyName, mMyAvatar, "")
    }

    override fun sendAudio(url: String?) {
        // audioTime still holds the duration stored by onRecordDone and is formatted only when the
        // upload returns.
        UserManager.getInstance().sendGroupMsg(mFamilyId, url?.toByteArray(), "AUDIO_FILE", true, mMyName, mMyAvatar,TimeUtils.formatTime(audioTime))
    }

    override fun handleCompressedImageFile(file: File) {
        isPicFile = true
        LatteLoader.showLoading(this)
        mViewModel.uploadFile(true,file,userToken)
    }

    override fun onRecordDone(file: File,time:Long)
    {
        isPicFile = false
        // The recording length is kept as a string until the upload succeeds and sendAudio formats
        // it.
        audioTime = time.toString()
        mViewModel.uploadFile(true,file,userToken)
    }

    companion object {
        private const val TAG = "ChatGroupActivity"

        private const val IS_UNLIMITED_GROUP = true

        /**
         * "family_id" and "familyId" are different extras, matching the two family id fields.
         */
        private const val KEY_FAMILY_ID = "family_id"
        private const val KEY_FAMILY_NAME = "family_name"
        private const val KEY_FAMILYID = "familyId"

        @JvmStatic
        fun show(context: Context, familyId: Long, familyName: String?, familyid: Long) {
            context.startActivity(Intent(context, ChatGroupActivity::class.java).apply {
                putExtra(KEY_FAMILY_ID, familyId)
                putExtra(KEY_FAMILY_NAME, familyName)
                putExtra(KEY_FAMILYID, familyid)
            })
        }
    }


}
