/*
 * Hosts the three main tabs on TabBaseActivity, creating a fresh fragment whenever the base class
 * asks for a tab position, sends the user to login when the token expires, and can fetch the
 * unread chat count. The base class drives the hooks; most of them are left empty here.
 */
package com.belmenex.ziliudi.ui

import android.support.v4.app.Fragment
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.util.goToLogin
import com.draleria.common.activity.TabBaseActivity
import com.draleria.common.util.LogUtil
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The main tabs: home, friends and me.
 */
class MainActivity : TabBaseActivity() {

    override fun getMLayoutResId() = R.layout.activity_base_tab

    override fun initData() {
    }

    override fun initIndicatorStyle() {
    }

    override fun initTitles() {
        mTitleList.addAll(listOf("首页", "好友", "我的"))
    }

    /**
     * Positions 0 and 1 map to home and friends; every other position, 2 included, gets the me
     * page, so a fourth title would show a second me page.
     */
    override fun fragmentPagerAdapterGetItem(position: Int): Fragment = when (position) {
        0 -> HomePageFragment()
        1 -> FriendFragment.newInstance()
        else -> MyFragment.newInstance()
    }

    override fun pageChange(position: Int) {
    }

    override fun handleViews() {
    }

    override fun handleTokenExpired() {
        goToLogin(this, true)
    }

    /**
     * Asks for the count of unread chat messages (the friends page calls it on every resume) and
     * logs it.
     */
    fun getUnread() {
        MyVersionService.instance.getUnread().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                LogUtil.w(TAG, "getUnread: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A missing body ends the call quietly; nothing is logged for it.
                val string = response.body()?.string() ?: return
                val bean = Gson().fromJson(string, BasicResponse::class.java)
                // Any other error code is dropped without a log.
                if (bean.errorCode == BasicResponse.SUCCESS) {
                    LogUtil.w(TAG, "unread=${bean.data}")
                }
            }
        })
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
