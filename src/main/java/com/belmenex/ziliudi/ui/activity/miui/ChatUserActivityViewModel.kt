/*
 * Holds the chat screen's repositories and forwards each call to them, so the LiveData they own
 * lives as long as this ViewModel rather than one activity instance. History, friend and message
 * deletion go through ChatUserActivityRepo, file uploads through UploadFileRepo, and
 * getPersonalInfo calls getById on a MyFragment created here.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.belmenex.ziliudi.data.bean.Chat
import com.belmenex.ziliudi.data.net.FriendDeleteResponse
import com.belmenex.ziliudi.data.net.MimcBaseResponse
import com.belmenex.ziliudi.data.net.MsgQueryOnCountRequest
import com.belmenex.ziliudi.data.net.UploadFileResponse
import com.belmenex.ziliudi.ui.MyFragment
import java.io.File

class ChatUserActivityViewModel : ViewModel() {
    private val uploadFileRepo = UploadFileRepo()

    private val repo = ChatUserActivityRepo()
    private val myFragment = MyFragment()

    fun uploadFile(
        isFetch: Boolean,
        file: File?,
        token: String
    ): LiveData<UploadFileResponse> {

        return uploadFileRepo.uploadFile(isFetch, file, token)
    }

    /**
     * 查询数据
     */
    fun getHistory(
        isFetch: Boolean, token: String,
        request: MsgQueryOnCountRequest?, userId: Long, myAvatar: String, friendAvatar: String
    ): LiveData<List<Chat>> {

      // Passing isFetch false after a configuration change returns the history already loaded,
      // without a new query.
      return  repo.getHistory(isFetch,token,request,userId,myAvatar,friendAvatar)
    }

    fun deleteFriend(
        isFetch: Boolean,
        friendId: Long,
        token: String
    ): LiveData<FriendDeleteResponse> {

        return   repo.deleteFriend(isFetch,friendId,token)
    }

    fun getPersonalInfo() {

        myFragment.getById()

    }

    fun deleteMsg(isFetch: Boolean, token: String, account: String): LiveData<MimcBaseResponse> {
        return      repo.deleteMsg(isFetch,token,account)

    }

}
