/*
 * Loads a one-to-one chat history through MyMimcService and publishes it as LiveData for the chat
 * screen; deleteFriend and deleteMsg expose their own LiveData in the same way. Each public method
 * may start a fetch and then returns a MutableLiveData held in a field, so every caller of one
 * method observes the same object and sees whatever was posted last. History loading runs in two
 * stages: the Retrofit callback checks the response code, then an AsyncTask decodes the messages
 * off the main thread and posts the built Chat list from onPostExecute.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.annotation.SuppressLint
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.AsyncTask
import com.draleria.common.util.LogUtil
import com.google.gson.Gson
import com.belmenex.ziliudi.data.bean.Chat
import com.belmenex.ziliudi.data.net.FriendDeleteResponse
import com.belmenex.ziliudi.data.net.MimcBaseResponse
import com.belmenex.ziliudi.data.net.MimcMsgModel
import com.belmenex.ziliudi.data.net.MsgP2pQueryResponse
import com.belmenex.ziliudi.data.net.MsgQueryOnCountRequest
import com.belmenex.ziliudi.data.net.MyMimcService
import com.xiaomi.mimc.cipher.Base64
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatUserActivityRepo {

    /**
     * One Gson instance, created on first use inside doInBackground, parses the decoded JSON of
     * every message.
     */
    private val mGson by lazy {
        Gson()
    }
    /**
     * Shared by all getHistory calls, so observers must treat null (query failed) and an empty
     * list (nothing usable returned) as different outcomes.
     */
    private val dataHistory = MutableLiveData<List<Chat>>()
    private val dataDeleteFriend = MutableLiveData<FriendDeleteResponse>()
    private val dataDeleteMsg = MutableLiveData<MimcBaseResponse>()

    fun getHistory(
        isFetch: Boolean, token: String,
        request: MsgQueryOnCountRequest?, userId: Long, myAvatar: String, friendAvatar: String
    ): LiveData<List<Chat>> {

        // With isFetch false no request is made, so a recreated screen can reattach to the last
        // posted list without querying again.
        if (isFetch) {
            fetchHistory(token, request, userId, myAvatar, friendAvatar)
        }
        return dataHistory

    }

    private fun fetchHistory(
        token: String,
        request: MsgQueryOnCountRequest?,
        userId: Long,
        myAvatar: String,
        friendAvatar: String
    ) {
        // A null request posts nothing, so observers keep the previous value and get no callback
        // for this call.
        if (request == null) {
            return
        }

        MyMimcService.getInstance().queryOnCount(token, request)
            .enqueue(object : Callback<MsgP2pQueryResponse> {
                override fun onFailure(call: Call<MsgP2pQueryResponse>, t: Throwable) {
                    // A network or conversion failure replaces any list shown before with null.
                    dataHistory.value = null
                }

                @SuppressLint("StaticFieldLeak")
                override fun onResponse(
                    call: Call<MsgP2pQueryResponse>,
                    response: Response<MsgP2pQueryResponse?>
                ) {
                    LogUtil.w(TAG, "code=" + response.body()?.message)
                    // A code other than 200 posts null, as a network failure does; a missing
                    // data or messages field posts an empty list.
                    if (response.body()?.code == MimcBaseResponse.SUCCESS) {
                        response.body()?.let {
                            it.data?.let {
                                it.messages?.also {
                                    //添加数据
                                    LogUtil.w(TAG, "modelList")

                                    // Decoding runs off the main thread, and the result reaches
                                    // dataHistory only through onPostExecute, which runs on the
                                    // main thread as setting value requires.
                                    object : AsyncTask<Unit, Unit, List<Chat>>() {
                                        override fun doInBackground(
                                            vararg p0: Unit?): List<Chat> {
                                            val list = arrayListOf<Chat>()

                                            for (m in it) {
                                                // Null entries in messages are skipped without a
                                                // placeholder.
                                                m?.let {

                                                    try {
                                                        // Each message is decoded twice: its payload is
                                                        // Base64 of a JSON MimcMsgModel, and that model's
                                                        // own payload is Base64 of the content stored in the
                                                        // Chat.
                                                        val modelJson = String(
                                                            Base64.decode(it.payload),
                                                            charset = Charsets.UTF_8
                                                        )
                                                        val msgModel =
                                                            mGson.fromJson(modelJson, MimcMsgModel::class.java)
                                                        val payload = String(
                                                            Base64.decode(msgModel.payload),
                                                            charset = Charsets.UTF_8)

                                                        println("msgModel===" + msgModel.audioTime)
                                                        LogUtil.w(TAG, "msgModel.msgType=" + msgModel.msgType)

                                                        // The base is 1 for messages from the other side and
                                                        // 2 for self-sent ones, and 6, 2 or 4 is added by
                                                        // msgType; for example a PIC_FILE from the friend
                                                        // gives 3 and from this user gives 4, while an
                                                        // unlisted msgType gives 1 or 2.
                                                        var msgType = when (msgModel.msgType) {
                                                            "RECOMMEND_FRIEND" -> 1 + 6
                                                            "PIC_FILE" -> 1 + 2
                                                            "AUDIO_FILE" -> 1 + 4
                                                            else -> {
                                                                1 //文本消息
                                                            }
                                                        }
                                                        // Ownership is decided by comparing the decimal text
                                                        // of userId with fromAccount, so a null fromAccount
                                                        // counts as the friend's and gets friendAvatar.
                                                        if (userId.toString() == it.fromAccount) {
                                                            //说明是自己发送的
                                                            msgType = when (msgModel.msgType) {
                                                                "RECOMMEND_FRIEND" -> 2 + 6
                                                                "PIC_FILE" -> 2 + 2
                                                                "AUDIO_FILE" -> 2 + 4
                                                                else -> {
                                                                    2 //文本消息
                                                                }
                                                            }

                                                        }

                                                        //赋值头像
                                                        val avatar: String = if (userId.toString()
                                                            == it.fromAccount
                                                        ) {
                                                            //说明是自己发送的
                                                            myAvatar
                                                        } else {
                                                            friendAvatar
                                                        }
                                                        //语音时长
                                                        list.add(
                                                            Chat(
                                                                msgType,
                                                                avatar,
                                                                payload,
                                                                msgModel.timestamp,
                                                                "",
                                                                it.fromAccount ?: "",
                                                                it.toAccount ?: "",
                                                                it.sequence ?: "",
                                                                msgModel.audioTime ?: ""
                                                            )
                                                        )
                                                    } catch (e: Exception) {
                                                        // A message that fails to decode or parse is printed
                                                        // and dropped, so the posted list can be shorter
                                                        // than messages while the rest still show.
                                                        e.printStackTrace()
                                                    }

                                                }
                                            }


                                            // The list keeps the server's message order; a missing
                                            // fromAccount, toAccount, sequence or audioTime
                                            // becomes an empty string in the Chat.
                                            return list
                                        }

                                        override fun onPostExecute(result: List<Chat>?) {
                                            //不管有没有数据都展示
                                            dataHistory.value = result
                                        }
                                    }.execute()


                                }

                            }
                        } ?: run { dataHistory.value = emptyList() }
                    } else {
                        dataHistory.value = null
                    }
                }

            })


    }

    /**
     * Returns the one shared dataDeleteFriend; isFetch only decides whether fetchDeleteFriend is
     * called first.
     */
    fun deleteFriend(
        isFetch: Boolean,
        friendId: Long,
        token: String
    ): LiveData<FriendDeleteResponse> {
        if (isFetch) {

            fetchDeleteFriend(friendId, token)
        }
        return dataDeleteFriend
    }

    private fun fetchDeleteFriend(friendId: Long, token: String) {
        //TODO :删除朋友
    }

    /**
     * Like deleteFriend, hands back the same dataDeleteMsg on every call and calls fetchDeleteMsg
     * only when isFetch is true.
     */
    fun deleteMsg(isFetch: Boolean, token: String, account: String): LiveData<MimcBaseResponse> {

        if (isFetch) {

            fetchDeleteMsg(token, account)
        }

        return dataDeleteMsg
    }

    private fun fetchDeleteMsg(token: String, account: String) {

        //TODO :删除消息
    }

    companion object {
        private const val TAG = "ChatUserRepo"
    }
}
