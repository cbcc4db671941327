package com.belmenex.ziliudi.util

import android.app.Application
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.belmenex.ziliudi.data.net.BaseResponse
import com.draleria.common.util.BA_TOKEN_EXPIRED
import com.draleria.common.util.ConfigKeep
import java.io.File

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // Before any screen reads or writes a setting.
        ConfigKeep.init(this)
    }

    companion object {
        var context: Context? = null

        /**
         * isTmp gives the one file a recording is written into; otherwise a new file for a
         * finished recording, named by the time.
         */
        fun getAudioTmpFile(isTmp: Boolean): File {
            val dir = File(context!!.cacheDir, "audio")
            dir.mkdirs()
            return File(dir, if (isTmp) "record.tmp" else "${System.currentTimeMillis()}.m4a")
        }

        /**
         * An expired token is told to the screen in front, whose BaseActivity receiver (a local
         * broadcast) runs handleTokenExpired.
         */
        fun handleResponse(response: BaseResponse?) {
            if (response?.errorCode == BaseResponse.TOKEN_EXPIRED) {
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent(BA_TOKEN_EXPIRED))
            }
        }
    }
}
