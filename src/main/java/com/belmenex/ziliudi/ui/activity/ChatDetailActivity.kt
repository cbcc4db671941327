/*
 * Shows the activity_chat_detail layout; its view setup, data loading and token-expiry handling
 * are all empty.
 */
package com.belmenex.ziliudi.ui.activity

import com.draleria.common.activity.SimpleBaseActivity
import com.belmenex.ziliudi.R

class ChatDetailActivity : SimpleBaseActivity() {

    override
    fun initData() {

    }


    override
    fun handleTokenExpired() {

    }

    override
    fun initViews() {


    }

    override fun getMLayoutResId(): Int = R.layout.activity_chat_detail

}
