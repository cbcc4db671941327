/*
 * Shows a one-to-one chat with a single friend: it reads the friend's id, name and avatar from the
 * launching intent, loads message history in pages, and passes live messages from the UserManager
 * listener into the list and adapter held by the base activity. Images and recorded audio are
 * first uploaded through the view model, and the upload observer then sends the returned path as a
 * picture or audio message, chosen by isPicFile, which must be set before each upload. Deleting
 * the friend goes through a confirmation dialog, and a successful result is announced with two
 * local broadcasts before the screen closes.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import com.draleria.common.loader.LatteLoader
import com.draleria.common.util.LogUtil
import com.draleria.common.util.showToast
import com.belmenex.huiji.ui.activity.ChatBaseActivity
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.net.MimcBaseResponse
import com.belmenex.ziliudi.data.net.MsgQueryOnCountRequest
import com.belmenex.ziliudi.data.net.userToken
import com.belmenex.ziliudi.mimc.bean.ChatMsg
import com.belmenex.ziliudi.mimc.common.SimpleMIMCMsgListener
import com.belmenex.ziliudi.mimc.common.UserManager
import com.belmenex.ziliudi.util.TimeUtils
import java.io.File

class ChatUserActivity : ChatBaseActivity() {
    private lateinit var mViewModel: ChatUserActivityViewModel
    private var mFriendId: Long = 0
    private var mFriendName: String = ""
    var mFriendAvatar: String = ""
    /**
     * Recording length in milliseconds as text; set by onRecordDone, cleared by text and image
     * sends, and formatted into the audio message by sendAudio.
     */
    private var audioTime: String = ""

    companion object {
        private const val TAG = "ChatUserActivity"
        const val KEY_FRIEND_ID = "friend_id"
        const val KEY_FRIEND_NAME = "friend_name"
        const val KEY_FRIEND_AVATAR = "friend_avatar"
        /**
         * Lives in the companion, so it is shared by every instance; true makes the next
         * successful upload go out as an image, false as audio.
         */
        var isPicFile = true

        @JvmStatic
        fun show(context: Context, friendId: Long, friendName: String, friendAvatar: String) {
            context.startActivity(Intent(context, ChatUserActivity::class.java).apply {
                putExtra(KEY_FRIEND_ID, friendId)
                putExtra(KEY_FRIEND_NAME, friendName)
                putExtra(KEY_FRIEND_AVATAR, friendAvatar)
            })
        }
    }

    override fun initExtraData() {
        val intent = intent
        // Missing extras fall back to id 0 and empty strings rather than failing.
        mFriendId = intent.getLongExtra(KEY_FRIEND_ID, 0)
        mFriendName = intent.getStringExtra(KEY_FRIEND_NAME) ?: ""
        mFriendAvatar = intent.getStringExtra(KEY_FRIEND_AVATAR) ?: ""
        mViewModel = ViewModelProviders.of(this).get(ChatUserActivityViewModel::class.java)
        // The call with false and empty arguments is only used here to get the stream to observe;
        // the upload calls with true come later from the image and recording handlers.
        mViewModel.uploadFile(false, null, "").observe(this, Observer {
            LatteLoader.stopLoading()
            if (it == null) return@Observer
            if (it.errorCode == "0000") {
                if (isPicFile) sendImage(it.data?.path)
                else sendAudio(it.data?.path)
            } else showToast(it.errorMsg ?: "")
        })
        mViewModel.getHistory(false, "", null, 0, "", "")
            .observe(this, Observer {
                LatteLoader.stopLoading()
                if (it.isNullOrEmpty()) return@Observer
                // Each page holds older messages, so it is inserted at the front; a page of 30
                // before 10 loaded messages leaves 40, with the new ones at indexes 0 to 29.
                mList.addAll(0, it)
                mAdapter.notifyDataSetChanged()
                if (mIsFirstGetHistory) {
                    // Only the first load jumps to the newest message and marks it read; the list
                    // cannot be empty here because an empty page returns above.
                    mLayoutManager.scrollToPositionWithOffset(mList.size - 1, 0)
                    UserManager.getInstance()
                        ?.readSingleMsg(
                            mList[mList.size - 1].fromAccount,
                            mList[mList.size - 1].toAccount,
                            mList[mList.size - 1].sequence
                        )
                }
                mIsFirstGetHistory = false
            })
        mViewModel.deleteMsg(false, "", "").observe(this, Observer {
            LatteLoader.stopLoading()
            if (it == null) return@Observer
            // Results on the delete stream end in handleDeleteResult, which may close the screen.
            handleDeleteResult(it)
        })
    }

    override fun initExtraView() {
        mTvToolbarTitle?.text = mFriendName
        iv_back?.setOnClickListener { finish() }
        UserManager.getInstance()
            .setHandleMIMCMsgListener(object : SimpleMIMCMsgListener() {
                override fun onHandleMessage(chatMsg: ChatMsg?) {
                    if (chatMsg == null) return
                    // Only this friend's messages and our own belong to this conversation.
                    if (chatMsg.fromAccount != mFriendId.toString()
                        && chatMsg.fromAccount != UserManager.getInstance().getAccount()) return
                    UserManager.getInstance()
                        ?.readSingleMsg(chatMsg.fromAccount, mUserId.toString(), chatMsg.sequence)
                    LogUtil.w(TAG, "initData onHandleMessage send")
                    // The listener's thread is not known here, and send changes the list and
                    // adapter, so it is posted to the UI thread.
                    runOnUiThread {
                        send(
                            if (chatMsg.fromAccount == UserManager.getInstance().getAccount())
                                Type.SEND else Type.RECEIVE,
                            chatMsg.msg.msgType,
                            String(chatMsg.msg.payload),
                            chatMsg.msg.timestamp,
                            mFriendAvatar,
                            "",
                            chatMsg.msg.audioTime
                        )
                    }
                }
            })
        LatteLoader.showLoading(this)
        getHistory(System.currentTimeMillis())
    }

    override fun getHistory(toTime: Long) {
        mViewModel.getHistory(
            true, UserManager.getInstance().user?.token ?: "",
            MsgQueryOnCountRequest(
                mFriendId.toString(), mUserId.toString(),
                toTime.toString(), "30"
            ), mUserId, mMyAvatar, mFriendAvatar
        )
    }

    override fun sendText(content: String?) {
        if (content.isNullOrBlank()) return
        audioTime = ""
        UserManager.getInstance()
            .sendMsg(mFriendId.toString(), content.toByteArray(), "TEXT", "", "", "", "", "")
    }

    override fun sendImage(imgUrl: String?) {
        if (imgUrl.isNullOrBlank()) return
        audioTime = ""
        UserManager.getInstance().sendMsg(
            mFriendId.toString(),
            imgUrl.toByteArray(),
            "PIC_FILE",
            "",
            "",
            "",
            "",
            ""
        )
    }

    override fun sendAudio(url: String?) {
        if (url.isNullOrBlank()) return
        UserManager.getInstance()
            .sendMsg(
                mFriendId.toString(),
                url.toByteArray(),
                "AUDIO_FILE",
                "",
                "",
                "",
                "",
                TimeUtils.formatTime(audioTime)
            )
        // Closes the recording panel only after the audio message has been handed to sendMsg.
        mPanelFragment.hideRecord()
        mPanelBoss.closePanel()

    }

    override fun handleCompressedImageFile(file: File) {
        LatteLoader.showLoading(this)
        // Set before the upload starts so the upload observer sends the result as an image.
        isPicFile = true
        mViewModel.uploadFile(true, file, userToken)

    }

    override fun onRecordDone(file: File, time: Long) {
        isPicFile = false
        audioTime = time.toString()
        mViewModel.uploadFile(true, file, userToken)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.delete) {
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定删除好友？")
                .setPositiveButton("确定") { _, _ ->
                    LatteLoader.showLoading(this)
                    // Asks for deletion only after the positive button is pressed; the negative
                    // button just dismisses the dialog.
                    mViewModel.deleteFriend(true, mFriendId, userToken)
                }
                .setNegativeButton("取消") { _, _ ->

                }.show()
        }
        // Returns the base class result even after the delete item has been handled.
        return super.onOptionsItemSelected(item)
    }

    private fun handleDeleteResult(response: MimcBaseResponse) {
        if (response.code == MimcBaseResponse.SUCCESS) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("com.belmenex.ziliudi.ON_FRIEND_DELETED").apply {
                    putExtra("id", mFriendId)
                })
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("com.belmenex.ziliudi.REFRESH_CANCER_PAL_CHAT_LIST"))
            finish()
        } else showToast("删除失败")
    }
}
