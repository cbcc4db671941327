// Stand-in for MobSDK: keeps the application context (handed over by MobProvider at start-up) and the user's policy grant.
package com.mob

import android.content.Context

object MobSDK {
    private var context: Context? = null
    internal var policyGranted = false
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context? = context

    @JvmStatic
    fun submitPolicyGrantResult(granted: Boolean, callback: OperationCallback<Void>?) {
        policyGranted = granted
        callback?.onComplete(null)
    }
}

interface OperationCallback<T> {
    fun onComplete(data: T?)
}
