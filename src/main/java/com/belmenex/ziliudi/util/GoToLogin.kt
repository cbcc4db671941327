package com.belmenex.ziliudi.util

import android.app.Activity
import android.content.Intent
import com.belmenex.ziliudi.ui.LoginActivity

/**
 * Opens the login screen. clearTask true leaves the session (start, logout, expired token): the task is
 * cleared and this screen finished, so Back cannot return to it; false keeps it below the login.
 */
fun goToLogin(activity: Activity, clearTask: Boolean) {
    val intent = Intent(activity, LoginActivity::class.java)
    if (clearTask) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
    activity.startActivity(intent)
    if (clearTask) {
        activity.finish()
    }
}

@JvmName("goToLoginFrom")
fun Activity.goToLogin(clearTask: Boolean) = goToLogin(this, clearTask)
