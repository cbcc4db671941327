package com.draleria.common.tool

import android.media.MediaPlayer

/**
 * 播放音频文件。trigger on the item already playing stops it; on another item it stops the current
 * one and plays the new file. The listener hears start, stop and error for each item.
 */
class AudioPlayHelper<T>(private val listener: RecordPlayListener<T>) {

    interface RecordPlayListener<T> {
        fun onPlayStart(holder: T?)
        fun onPlayStop(holder: T?)
        fun onPlayError(holder: T?)
    }

    private var mPlayer: MediaPlayer? = null
    private var mCurrent: T? = null

    fun trigger(holder: T?, path: String?) {
        val wasPlaying = mPlayer != null && mCurrent == holder
        stop()
        if (wasPlaying) {
            return
        }
        if (path == null) {
            listener.onPlayError(holder)
            return
        }
        val player = MediaPlayer()
        try {
            player.setDataSource(path)
            player.setOnCompletionListener { stop() }
            player.prepare()
            player.start()
        } catch (e: Exception) {
            player.release()
            listener.onPlayError(holder)
            return
        }
        mPlayer = player
        mCurrent = holder
        listener.onPlayStart(holder)
    }

    fun destroy() {
        stop()
    }

    private fun stop() {
        val player = mPlayer ?: return
        mPlayer = null
        player.release()
        val holder = mCurrent
        mCurrent = null
        listener.onPlayStop(holder)
    }
}
