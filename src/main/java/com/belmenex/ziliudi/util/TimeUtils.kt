/*
 * Formats clock times, elapsed durations and date strings, and reads a frame or the duration from
 * a video file. The current-time methods format the device clock in the default time zone. The
 * duration formatter uses GMT instead, so a millisecond count reads as elapsed time, and it caches
 * its two formatters in fields shared by every call. The video helpers open a
 * MediaMetadataRetriever on each call and release it in finally, after the result has been read.
 */
package com.belmenex.ziliudi.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object TimeUtils {

    /**
     * 当前时间
     */
    fun getCurrentTime(): String {
        val d = System.currentTimeMillis()
        val date = Date(d)
        val sd = SimpleDateFormat("HH:mm:ss")
        return sd.format(date)
    }

    /**
     * 当前月份
     */
    fun getCurrentMonth(): String {
        val d = System.currentTimeMillis()
        val date = Date(d)
        val sd = SimpleDateFormat("yyyy-MM")
        return sd.format(date)
    }

    /**
     * 当前完整时间
     */
    fun getCurrentDateTime(): String {
        val d = System.currentTimeMillis()
        val date = Date(d)
        val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sd.format(date)
    }

    fun formatTime(attach: String): String {
        try {
            val num = attach.toFloat()
            // Converts milliseconds to whole seconds: "2560" gives 25.6, which rounds to 26,
            // divides to 2.6 and truncates to "2".
            return (Math.round(num / 1000f * 10f) / 10f).toInt().toString() + ""
        } catch (e: Exception) {
        }

        // Reached when the text is not a number, because the exception is swallowed.
        return "0"
    }

    fun getVideoPhoto(videoPath: String): Bitmap {
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(videoPath)// videoPath 本地视频的路径
            return media.frameAtTime
        } finally {
            media.release()
        }
    }

    fun getVideoDuration(path: String): Int {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(path)
            return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
        } finally {
            mmr.release()
        }
    }


    /**
     * 转化成时间
     */
    fun StringToDate(time: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // parse throws ParseException if the text does not match this pattern; the result drops
        // the seconds.
        var date: Date = simpleDateFormat.parse(time)
        val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return simpleDateFormat1.format(date)
    }

    fun StringToDate1(time: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var date: Date = simpleDateFormat.parse(time)
        val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat1.format(date)
    }

    /**
     * Created on the first call to formatTime(Long) and reused after that.
     */
    private var sdf_hhmmss: SimpleDateFormat? = null
    private var sdf_mmss: SimpleDateFormat? = null

    fun formatTime(ms: Long): String {

        if (ms == 0L) {
            return "00:00"
        }

        // Values of one hour or more include hours: 3725000 gives "01:02:05", while 65000 gives
        // "01:05".
        if (ms >= 60 * 60 * 1000) {
            if (sdf_hhmmss == null) {
                sdf_hhmmss = SimpleDateFormat("HH:mm:ss")
                sdf_hhmmss!!.timeZone = TimeZone.getTimeZone("GMT+00:00")
            }
            return sdf_hhmmss!!.format(ms)
        } else {
            if (sdf_mmss == null) {
                sdf_mmss = SimpleDateFormat("mm:ss")
                sdf_mmss!!.timeZone = TimeZone.getTimeZone("GMT+00:00")
            }
            return sdf_mmss!!.format(ms)
        }
    }

}
