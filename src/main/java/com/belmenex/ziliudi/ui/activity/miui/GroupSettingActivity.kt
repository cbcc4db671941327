/*
 * Shows the members of one group in a five-column grid and lets the user leave that group. The
 * group id and name arrive as Intent extras written by the companion show method and read in
 * initExtraView, and both feed the later network calls and the title. searchForMore fetches the
 * member list, puts the count in the title and passes the records to the base class's loadData.
 * onClick handles the back arrow and a confirm dialog whose positive button calls exitGroup.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.draleria.common.activity.RefreshPagingBaseActivity
import com.draleria.common.dialog.MyDialog
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GroupBean
import com.belmenex.ziliudi.data.bean.GroupSettingBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.data.net.getUserToken

import kotlinx.android.synthetic.main.activity_group_setting.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 群详情
 */
class GroupSettingActivity : RefreshPagingBaseActivity<GroupSettingBean.DataBean.RecordsBean, GroupSettingAdapter>(), View.OnClickListener {
    /**
     * Id of the group being shown. It stays 0 when the launching Intent carries no familyId extra,
     * and it is sent as a decimal string to both server calls.
     */
    private var familyId: Long = 0
    /**
     * Title text. searchForMore appends the member count, so "Team" with 12 records becomes
     * "Team(12)".
     */
    private var familyName: String = ""

    override fun initData() {

    }

    override fun initExtraView() {

        val intent = intent
        // Missing extras fall back to 0 and an empty name, since show may pass a null familyName.
        familyId = intent.getLongExtra(KEY_FAMILY_ID, 0)
        familyName = intent.getStringExtra(KEY_FAMILY_NAME) ?: ""

        ivBack.setOnClickListener(this)
        tvExit.setOnClickListener(this)
        tvTitle.text = familyName


    }

    override fun onClick(view: View?) {
        // Views are matched by identity, so a click from any view other than these two does
        // nothing.
        when (view) {
            ivBack -> {
                finish()
            }

            tvExit -> {
                // Leaving only happens after the user confirms. The cancel button's listener does
                // nothing and sends no request.
                MyDialog(this).builder()
                        .setWidth(0.7)
                        .setMsg("确定退出当前所在群？")
                        .setNegativeButton("取消", R.color.black, View.OnClickListener { })
                        .setPositiveButton("确定", R.color.color_5969A1, View.OnClickListener {
                            // Sends the group id and the current user token, and the reply is
                            // handled asynchronously in the callbacks below.
                            MyVersionService.getInstance().exitGroup(familyId.toString(), getUserToken()).enqueue(object : Callback<ResponseBody> {
                                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                                    // Only errorCode "0000" shows the toast, opens GroupActivity and
                                    // closes this screen. Any other code, or a null body, shows the
                                    // error and leaves the user here.
                                    val data = Gson().fromJson(response?.body()?.string(), GroupBean::class.java)
                                    if (data?.errorCode == "0000") {
                                        showToast(this@GroupSettingActivity, "已退出群聊")
                                        startActivity(Intent(this@GroupSettingActivity, GroupActivity::class.java))
                                        finish()
                                    } else {
                                        showToast(this@GroupSettingActivity, data?.errorMsg ?: response?.message())
                                    }
                                }

                                // Network failure is logged and shown; the screen stays open.
                                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                                    Log.d("exitGroupThrowable", t.toString())
                                    showToast(this@GroupSettingActivity, t?.message)
                                }

                            })
                        }).show()

            }
        }
    }

    override fun handleTokenExpired() {
    }

    override fun getMLayoutResId(): Int = R.layout.activity_group_setting

    override fun setLayoutManagerAndAdapter() {
        mAdapter = GroupSettingAdapter(mList)
        // A span count of 5 places five member tiles in each row.
        mRecyclerView1.layoutManager = GridLayoutManager(this, 5)
        mRecyclerView1.adapter = mAdapter
    }

    override fun searchForMore() {
        // Requests the whole member list in one call with the fixed arguments 1 and 500, without
        // reading any page state.
        MyVersionService.getInstance().getFamilyUsers(familyId.toString(), 1.toString(), 500.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val json = response?.body()?.string()
                // A missing body ends the refresh as failed, with no toast.
                if (json == null) {
                    stopRefreshing(false)
                    return
                }
                val data = Gson().fromJson(json, GroupSettingBean::class.java)
                // Gson maps the body onto GroupSettingBean, and only "0000" counts as success.
                if (data.errorCode == "0000") {
                    val size = data.data.records.size.toString()
                    if (!TextUtils.isEmpty(size)) {
                        tvTitle.setText(familyName + "(" + size + ")")
                    }

                    // Records go to loadData before stopRefreshing(true), the same order
                    // NewFriendActivity uses.
                    loadData(data.data.records)
                    stopRefreshing(true)
                } else {
                    showToast(this@GroupSettingActivity, data.errorMsg)
                    stopRefreshing(false)
                }


            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                showToast(this@GroupSettingActivity, t?.message)
                stopRefreshing(false)
            }

        })
    }

    companion object {
        private const val KEY_FAMILY_ID: String = "familyId"
        private const val KEY_FAMILY_NAME: String = "family_name"

        /**
         * Writes both values under the private keys that initExtraView reads back, so callers
         * never handle the key strings. familyName may be null.
         */
        fun show(context: Context, familyId: Long, familyName: String?) {
            val intent = Intent(context, GroupSettingActivity::class.java)
            intent.putExtra(KEY_FAMILY_ID, familyId)
            intent.putExtra(KEY_FAMILY_NAME, familyName)
            context.startActivity(intent)
        }
    }

}
