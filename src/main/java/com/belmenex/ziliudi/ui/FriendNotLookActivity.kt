/*
 * Static screen with a fixed title and a back button that closes it. It loads no data, and it does
 * nothing when the token expires.
 */
package com.belmenex.ziliudi.ui

import com.draleria.common.activity.SimpleBaseActivity
import com.belmenex.ziliudi.R
import kotlinx.android.synthetic.main.activity_notfriend_look.*

class FriendNotLookActivity : SimpleBaseActivity() {

    private val mLayoutResId = R.layout.activity_notfriend_look

    override fun getMLayoutResId(): Int {
        return  mLayoutResId
    }

    override fun initViews() {
        tvTitle.text = "不让他（她）看"
        ivBack.setOnClickListener { finish() }
    }

    override fun initData() {

    }

    override fun handleTokenExpired() {

    }
}
