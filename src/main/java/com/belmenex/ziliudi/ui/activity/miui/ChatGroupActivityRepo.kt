/*
 * Loads a message history from the network and exposes it as LiveData of Chat rows. getHistory can
 * start a fetch, and it always returns the same dataHistory holder, so observers see every later
 * result. fetchHistory enqueues p2uQueryOnCount. When the reply has a success code, the raw
 * messages are decoded on an AsyncTask and the list is posted from onPostExecute. A failed call or
 * any other code posts null. The payload of each message is decoded twice, mapped to a numeric
 * type by sender and msgType, and given an avatar before it becomes a Chat.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.annotation.SuppressLint
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.AsyncTask

import com.google.gson.Gson
import com.belmenex.ziliudi.data.bean.Chat
import com.belmenex.ziliudi.data.net.MimcBaseResponse
import com.belmenex.ziliudi.data.net.MimcMsgModel
import com.belmenex.ziliudi.data.net.MsgP2pQueryResponse
import com.belmenex.ziliudi.data.net.MsgP2uQueryOnCountRequest
import com.belmenex.ziliudi.data.net.MyMimcService
import com.xiaomi.mimc.cipher.Base64

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatGroupActivityRepo {
    /**
     * lazy's default synchronized mode creates this once, even when it is first touched from the
     * AsyncTask worker thread.
     */
    private val mGson: Gson by lazy {
        Gson()
    }

    /**
     * One holder shared by every caller. Null means the call failed or returned a non-success
     * code. An empty list means the reply had no data or no messages.
     */
    private val dataHistory = MutableLiveData<List<Chat>>()

    fun getHistory(
            isFetch: Boolean,
            token: String,
            request: MsgP2uQueryOnCountRequest?,
            userId: Long,
            myAvatar: String
    ): LiveData<List<Chat>> {
        // With isFetch false, no request is made and observers get the last posted value, or
        // nothing if no fetch has finished yet.
        if (isFetch) fetchHistory(token, request, userId, myAvatar)
        return dataHistory
    }

    private fun fetchHistory(
            token: String,
            request: MsgP2uQueryOnCountRequest?,
            userId: Long,
            myAvatar: String
    ) {
        // A null request skips the fetch and leaves dataHistory unchanged.
        request?.also {
            val service = MyMimcService.getInstance()
            service.p2uQueryOnCount(token, it).enqueue(object : Callback<MsgP2pQueryResponse> {
                override fun onFailure(call: Call<MsgP2pQueryResponse>, t: Throwable) {
                    // Failure posts null rather than an empty list, so observers see it as
                    // distinct from an empty history.
                    dataHistory.value = null
                }

                override fun onResponse(
                        call: Call<MsgP2pQueryResponse>,
                        response: Response<MsgP2pQueryResponse>
                ) {
                    // This compares the body's code field, not the HTTP status. A missing body
                    // also falls to the else branch.
                    if (response.body()?.code == MimcBaseResponse.SUCCESS) {
                        // A 200 reply without data or messages posts an empty list.
                        response.body()?.data?.let {
                            it.messages?.also {
                                // Decoding runs on the AsyncTask worker thread, and a new task is
                                // started for each successful response.
                                object : AsyncTask<Unit, Unit, List<Chat>>() {
                                    override fun doInBackground(vararg params: Unit?): List<Chat> {
                                        val list = ArrayList<Chat>()
                                        // Null entries are skipped. A message whose Base64 or JSON
                                        // fails to decode is logged and dropped, so the list can
                                        // be shorter than messages.
                                        it.forEach { msg ->
                                            msg?.run {
                                                try {
                                                    // The payload is Base64 of a JSON model whose own payload is Base64 text
                                                    val model = mGson.fromJson(
                                                            String(Base64.decode(payload), Charsets.UTF_8), MimcMsgModel::class.java )
                                                    val message = String(Base64.decode(model.payload), Charsets.UTF_8)
                                                    // Even types are sent by this user, odd types are received
                                                    val type = if (userId.toString() == fromAccount) {
                                                        // Example: with userId 42 and fromAccount "42", a
                                                        // PIC_FILE maps to 4. From account "7" it maps to 3.
                                                        // Any unlisted or null msgType maps to 2 or 1. The
                                                        // match is exact string equality.
                                                        when (model.msgType) {
                                                            "PIC_FILE" -> 4
                                                            "AUDIO_FILE" -> 6
                                                            "RECOMMEND_FRIEND" -> 8
                                                            else -> 2
                                                        }
                                                    } else {
                                                        when (model.msgType) {
                                                            "PIC_FILE" -> 3
                                                            "AUDIO_FILE" -> 5
                                                            "RECOMMEND_FRIEND" -> 7
                                                            else -> 1
                                                        }
                                                    }
                                                    // The sender test repeats the type test. Own
                                                    // messages use the caller's myAvatar, and others use
                                                    // headUrl or an empty string.
                                                    val avatar = if (userId.toString() == fromAccount) {
                                                        myAvatar
                                                    } else {
                                                        model.headUrl?:""
                                                    }
                                                    // Missing nickname, accounts, sequence and audioTime
                                                    // become empty strings. The arguments are positional
                                                    // and must follow the Chat constructor order.
                                                    list.add(
                                                            Chat(
                                                                    type,
                                                                    avatar,
                                                                    message,
                                                                    model.timestamp,
                                                                    model.nickName?:"",
                                                                    fromAccount?:"",
                                                                    toAccount?:"",
                                                                    sequence?:"",
                                                                    model.audioTime?:""
                                                            )
                                                    )
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        }
                                        // The order follows the server's messages array, and
                                        // nothing here sorts by timestamp.
                                        return list
                                    }

                                    override fun onPostExecute(result: List<Chat>?) {
                                        // onPostExecute runs on the main thread, which setting
                                        // value directly requires.
                                        dataHistory.value = result
                                    }
                                }.execute()
                            }
                        } ?: run { dataHistory.value = emptyList() }
                    } else {
                        // A non-success code posts null, the same as a network failure.
                        dataHistory.value = null
                    }
                }
            })
        }
    }

}
