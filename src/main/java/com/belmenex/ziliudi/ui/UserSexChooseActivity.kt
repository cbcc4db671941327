/*
 * Screen for choosing the user's sex; it only supplies its layout and leaves every base-class hook
 * empty.
 */
package com.belmenex.ziliudi.ui

import com.draleria.common.activity.SimpleBaseActivity
import com.belmenex.ziliudi.R

class UserSexChooseActivity : SimpleBaseActivity(){


    override fun getMLayoutResId(): Int =R.layout.activity_sex_choose //布局id

    override fun handleTokenExpired() {
    }

    override fun initData() {

    }

    override fun initViews() {

    }

}
