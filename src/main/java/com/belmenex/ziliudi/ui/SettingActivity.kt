/*
 * Settings screen whose rows either open another screen or show a confirmation dialog. initViews
 * wires each listed row to this activity as its click listener. onClick then picks the action by
 * comparing the clicked view with each synthetic view reference. Password change reuses
 * RegisterActivity, and several rows open WebViewActivity carrying the row's own label.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.dialog.MyDialog
import com.draleria.common.util.ActivityCollector
import com.draleria.common.util.ConfigKeep
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.mimc.common.UserManager
import com.belmenex.ziliudi.ui.activity.WebViewActivity
import com.belmenex.ziliudi.util.goToLogin

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : SimpleBaseActivity(), View.OnClickListener {
    override fun getMLayoutResId(): Int = R.layout.activity_setting

    override fun initData() {

    }

    override fun initViews() {
        tvTitle.text = "设置"
        ivBack.setOnClickListener(this)
        tvModify.setOnClickListener(this)
        tvPrivacy.setOnClickListener(this)
        tvFeedback.setOnClickListener(this)
        tvAbout.setOnClickListener(this)
        tvPolicy.setOnClickListener(this)
        tvAgreement.setOnClickListener(this)
        tvService.setOnClickListener(this)
        tvReport.setOnClickListener(this)
        tvAccount.setOnClickListener(this)
        tvLogout.setOnClickListener(this)
    }

    override fun handleTokenExpired() {

    }

    // Matches by view identity rather than by id, so each branch relies on the synthetic property
    // returning the same view instance that initViews registered.
    override fun onClick(v: View) {
        when (v) {
            ivBack -> finish()
            tvModify -> {
                // Any "type" other than "from_LoginActivity" puts RegisterActivity into
                // password-change mode.
                Intent(this, RegisterActivity::class.java).run {
                    putExtra("type", "from_SettingActivity")  //修改密码
                    startActivity(this)
                }
            }
            tvPrivacy -> {
            }
            tvFeedback -> {
                openWebPage(tvFeedback)
            }
            tvAbout -> {  //关于我们
                openWebPage(tvAbout)
            }
            tvPolicy -> {
                openWebPage(tvPolicy)
            }
            tvAgreement -> {  //用户协议
                openWebPage(tvAgreement)
            }
            tvService -> {
                openWebPage(tvService)
            }
            tvReport -> {
                showReportDialog()
            }
            tvAccount -> {

            }
            tvLogout -> {
                logout()
            }
        }
    }

    //退出登录
    private fun logout() {
        // Only the positive button acts. It blanks the stored login flag, token, user id, city,
        // header URL, group and name keys, and logs out of UserManager. It then opens login and
        // calls ActivityCollector.finishAll, so the cleared values are written before the login
        // screen starts.
        MyDialog(this).builder()
                .setWidth(0.7)
                .setMsg("确定退出当前登录账号？")
                .setNegativeButton("取消", R.color.black) {
                }
                .setPositiveButton("确定", R.color.color_5969A1, View.OnClickListener {
                    ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, false)
                    ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, "")
                    ConfigKeep.putString(ConfigKeep.KEY_USERID, "")
                    ConfigKeep.putString(ConfigKeep.KEY_CITY, "")
                    ConfigKeep.putString(ConfigKeep.KEY_HEADER_URL, "")
                    ConfigKeep.putString(ConfigKeep.KEY_GroupLast_ID, "")
                    ConfigKeep.putString(ConfigKeep.KEY_NAME, "")
                    UserManager.getInstance().logout()
                    goToLogin(this, true)
                    ActivityCollector.finishAll()
                }).show()
    }

    //举报
    private fun showReportDialog() {
        MyDialog(this).builder()
                .setTitle("投诉举报")
                .setMsgEditText("")
                .setHintEditText("请输入投诉举报")
                .setCancelable(false)
                .setNegativeButton("取消", R.color.black) {
                }.setPositiveButton("确定", R.color.color_5969A1, MyDialog.OnRecyclerItemClickListener {

                }).show()
    }

    // 跳转
    private fun openWebPage(tvLabel: TextView) {
        // The label text is the only extra, so WebViewActivity receives the visible row title,
        // such as tvAbout's text, under the key "name". Changing a row's text in the layout
        // changes what is sent.
        Intent(this, WebViewActivity::class.java).run {
            putExtra("name", tvLabel.text.toString())
            this@SettingActivity.startActivity(this)
        }
    }

}
