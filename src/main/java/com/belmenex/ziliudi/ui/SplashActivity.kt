package com.belmenex.ziliudi.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.draleria.common.activity.BaseActivity
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.LogUtil
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.mimc.common.UserManager
import com.belmenex.ziliudi.util.goToLogin

class SplashActivity : BaseActivity() {
    private val mHandler = Handler()

    override fun handleTokenExpired() {
        goToLogin(this, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The chat user login is started here; onResume routes to the main or login screen.
        mimcLogin()
    }

    companion object {
        private val TAG = "SplashActivity"
        /**
         * In milliseconds, so 1000L is one second.
         */
        private val TIMER_DELAY = 1000L //启动页跳转前的延迟
    }

    private fun goWhere() {
        mHandler.postDelayed({
            if (ConfigKeep.getBoolean(ConfigKeep.KEY_LOGIN, false)) {
                // 进入主页
                goToMain()
            } else {
                // 登陆
                goToLogin(this, true)
            }
        }, TIMER_DELAY)
    }

    private fun mimcLogin() {
        val userId = ConfigKeep.getString(ConfigKeep.KEY_USERID, "")
        LogUtil.w(TAG, "userId=$userId")
        if (!userId.isNullOrEmpty()) {
            val mimcUser = UserManager.getInstance().newUser(userId)
            // Logs in the user that came back unless it is already online.
            if (mimcUser == null || !mimcUser.isOnline) {
                mimcUser?.login()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        goWhere()
    }

    override fun onPause() {
        super.onPause()
        // Drops every pending callback on this handler, so nothing delayed runs after the screen
        // is paused; onResume posts the routing again.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Finishes after starting MainActivity so Back does not return here; the transition override
     * replaces the default exit animation.
     */
    private fun goToMain() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
        overridePendingTransition(R.anim.fade_enter_fast, R.anim.stay_still)
    }
}
