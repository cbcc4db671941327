/*
 * Gives the activity one ChatGroupActivityRepo and one UploadFileRepo and forwards each call to
 * them unchanged. Their LiveData holders therefore live as long as this ViewModel.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import com.belmenex.ziliudi.data.bean.Chat
import com.belmenex.ziliudi.data.net.MsgP2uQueryOnCountRequest
import com.belmenex.ziliudi.data.net.UploadFileResponse

import java.io.File

class ChatGroupActivityViewModel : ViewModel() {
    /**
     * getHistory returns the same holder on every call, so observing again with isFetch false
     * reuses the last history without a new request.
     */
    private val repo = ChatGroupActivityRepo()
    private val uploadFileRepo = UploadFileRepo()

    fun uploadFile(
            isFetch: Boolean,
            file: File?,
            token: String
    ): LiveData<UploadFileResponse> = uploadFileRepo.uploadFile(isFetch, file, token)

    fun getHistory(
            isFetch: Boolean,
            token: String,
            request: MsgP2uQueryOnCountRequest?,
            userId: Long,
            myAvatar: String
    ): LiveData<List<Chat>> = repo.getHistory(isFetch, token, request, userId, myAvatar)

}
