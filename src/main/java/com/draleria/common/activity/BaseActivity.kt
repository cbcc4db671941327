/*
 * Abstract base for the app's activities. Each instance registers with ActivityCollector from
 * onCreate until onDestroy and, while resumed, listens for the local BA_TOKEN_EXPIRED broadcast.
 * The first such broadcast sets mIsTokenExpired and calls the subclass's handleTokenExpired.
 * Subclasses also get one reusable MyLoading dialog through showLoading and dismissLoading, plus
 * fullScreen for drawing content under the status bar.
 */
package com.draleria.common.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager

import com.draleria.common.util.ActivityCollector
import com.draleria.common.util.BA_TOKEN_EXPIRED
import com.draleria.common.util.MyLoading

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Set to true by the first token-expired broadcast and never cleared here, so
     * handleTokenExpired runs at most once per activity instance.
     */
    protected var mIsTokenExpired: Boolean = false

    private val mBaseActivityReceiver = BaseActivityReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCollector.addActivity(this)
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction(BA_TOKEN_EXPIRED)
        // Registering here and unregistering in onPause means only a resumed activity gets the
        // broadcast; one sent while it is paused is missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBaseActivityReceiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBaseActivityReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    private inner class BaseActivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // A second broadcast, for example from two failing requests, finds the flag
                // already true and is ignored.
                BA_TOKEN_EXPIRED -> if (!mIsTokenExpired) {
                    mIsTokenExpired = true
                    handleTokenExpired()
                }
                else -> {
                }
            }
        }
    }

    /**
     * token过期处理
     */
    abstract fun handleTokenExpired()

    var myLoading: MyLoading? = null
    protected open fun showLoading(msg: String?) {
        if (myLoading == null) {
            myLoading = MyLoading.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        } else {
            // The old dialog is dismissed before it is replaced, so repeated calls show only the
            // dialog with the latest message.
            myLoading!!.dismiss()
            myLoading = MyLoading.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        }
        myLoading!!.show()
    }

    protected open fun dismissLoading() {
        // Does nothing if no dialog was ever built or if it is already hidden.
        if (myLoading != null && myLoading!!.isShowing) {
            myLoading!!.dismiss()
        }
    }

    open fun fullScreen(activity: Activity) {
        // Below API 19 nothing changes. On 21 and up, content is laid out under a transparent
        // status bar. On 19 and 20, the translucent-status window flag is used.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                val decorView = activity.window.decorView
                val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                decorView.systemUiVisibility = option
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                activity.window.statusBarColor = Color.TRANSPARENT
            } else {
                val window = activity.window
                val localLayoutParams = window.attributes
                // OR-ing keeps the window's existing flags.
                localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags
                window.attributes = localLayoutParams
            }
        }
    }
}
