/*
 * Uploads a single file as a multipart request and publishes the parsed response through LiveData,
 * with the two public methods writing to separate streams. Each public method returns the same
 * long-lived LiveData on every call. Passing isFetch = true also starts a new upload whose result
 * replaces the stream's value, while false only hands back the stream for observing. A failure
 * publishes null, and every response body is first passed to App.handleResponse.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.belmenex.ziliudi.data.net.MyFileService
import com.belmenex.ziliudi.data.net.UploadFileResponse
import com.belmenex.ziliudi.util.App

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**上传图片和文件
 */
class UploadFileRepo {
    /**
     * One stream per upload method; both use the same endpoint but keep their results apart, so a
     * result from uploadAudioFile never reaches observers of uploadFile.
     */
    private val dataFile = MutableLiveData<UploadFileResponse>()
    private val dataAudioFile = MutableLiveData<UploadFileResponse>()

    fun uploadFile(isFetch: Boolean, file: File?, token: String, mediaType: String = MEDIA_TYPE_IMAGE):
        LiveData<UploadFileResponse> {

        if (isFetch) {
            fetchUploadFile(file, token, mediaType)
        }
        return dataFile
    }

    private fun fetchUploadFile(file: File?, token: String, mediaType: String) {
        // A null file starts no request and leaves the stream's current value unchanged.
        if (file == null) {
            return
        }

        val fileBody = RequestBody.create(MediaType.parse(mediaType), file)
        // The multipart form field is named "file" and carries the file's own name.
        val bodyPart = MultipartBody.Part.createFormData("file", file.name, fileBody)
        MyFileService.instance.uploadFile(bodyPart).enqueue(object : Callback<UploadFileResponse> {
            override fun onFailure(call: Call<UploadFileResponse>, t: Throwable) {
                t.printStackTrace()
                dataFile.value = null
            }

            override fun onResponse(call: Call<UploadFileResponse>,
                response: Response<UploadFileResponse>) {
                App.handleResponse(response.body())
                // The body can be null, as Retrofit returns for a non-success response, so
                // observers must handle null here as well as on failure.
                dataFile.value = response.body()
            }
        })
    }

    fun uploadAudioFile(isFetch: Boolean, file: File?, token: String, mediaType: String = MEDIA_TYPE_IMAGE):
        LiveData<UploadFileResponse> {

        if (isFetch) {
            uploadAudioFile(file, token, mediaType)
        }
        return dataAudioFile
    }

    /**
     * Same steps as fetchUploadFile but publishes into dataAudioFile; this private overload is
     * chosen because the isFetch argument is absent.
     */
    private fun uploadAudioFile(file: File?, token: String, mediaType: String) {
        if (file == null) {
            return
        }

        val fileBody = RequestBody.create(MediaType.parse(mediaType), file)
        val bodyPart = MultipartBody.Part.createFormData("file", file.name, fileBody)
        MyFileService.instance.uploadFile(bodyPart).enqueue(object : Callback<UploadFileResponse> {
            override fun onFailure(call: Call<UploadFileResponse>, t: Throwable) {
                t.printStackTrace()
                dataAudioFile.value = null
            }

            override fun onResponse(call: Call<UploadFileResponse>,
                response: Response<UploadFileResponse>) {
                App.handleResponse(response.body())
                dataAudioFile.value = response.body()
            }
        })
    }


    companion object {
        const val MEDIA_TYPE_FILE = "multipart/form-data"
        /**
         * The default content type for both public upload methods; callers must pass another type
         * explicitly.
         */
        const val MEDIA_TYPE_IMAGE = "image/jpeg"
    }
}
