package com.draleria.common.tool

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import java.io.File

/**
 * 录音到给定文件（AAC）。recordAsync starts the recorder, which then runs on its own; every
 * callback comes on the main thread. onProgress reports the bytes written so far, onRecordDone the
 * file and the length in milliseconds.
 */
class AudioRecordHelper(private val file: File, private val callback: RecordCallback) {

    interface RecordCallback {
        fun onRecordStart()
        fun onProgress(size: Long)
        fun onRecordDone(rawFile: File?, time: Long)
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private var mRecorder: MediaRecorder? = null
    private var mStartTime = 0L

    private val mProgress = object : Runnable {
        override fun run() {
            callback.onProgress(file.length())
            mHandler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    fun recordAsync() {
        if (mRecorder != null) {
            return
        }
        file.parentFile?.mkdirs()
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            // The microphone is busy or not allowed: nothing was recorded.
            recorder.release()
            callback.onRecordDone(null, 0)
            return
        }
        mRecorder = recorder
        mStartTime = SystemClock.elapsedRealtime()
        callback.onRecordStart()
        mHandler.post(mProgress)
    }

    /**
     * 结束录音：send为true时交回文件，否则删除
     */
    fun stop(send: Boolean) {
        val recorder = mRecorder ?: return
        mRecorder = null
        mHandler.removeCallbacks(mProgress)
        val time = SystemClock.elapsedRealtime() - mStartTime
        // stop() throws when it comes too soon after start() for any audio to be written.
        val recorded = try {
            recorder.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        recorder.release()
        if (send && recorded) {
            callback.onRecordDone(file, time)
        } else {
            file.delete()
        }
    }

    companion object {
        private const val PROGRESS_INTERVAL = 200L
    }
}
