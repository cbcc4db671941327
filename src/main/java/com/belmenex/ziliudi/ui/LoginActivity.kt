/*
 * Runs the login screen: one onClick routes taps to registration, password reset, two web pages or
 * login. login sends the phone and password to MyVersionService.userLogin. On errorCode "0000",
 * with both a token and a user id present, it saves them in ConfigKeep, logs in a UserManager user
 * and opens MainActivity in a fresh task. Other outcomes show a toast and leave the screen open.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.draleria.common.activity.BaseActivity
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.UserLoginBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.mimc.common.UserManager
import com.belmenex.ziliudi.ui.activity.WebViewActivity
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Every view is routed through this activity's onClick, which picks the action by view id.
        tv_forget.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        tv_policy.setOnClickListener(this)

    }

    /**
     * 账号登录
     */
    private fun login() {

        // The loading dialog stays up until a callback dismisses it, on failure or on any
        // response.
        showLoading("登录中...")
        val phone = et_login_phone.text.toString()
        val password = et_login_password.text.toString()
        MyVersionService.getInstance().userLogin(phone, password).enqueue(object: Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@LoginActivity, t.message)
                dismissLoading()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismissing before parsing closes the dialog on every response path, including
                // the early return.
                dismissLoading()
                val str = response.body()?.string()
                val bean: UserLoginBean? = Gson().fromJson(str, UserLoginBean::class.java)
                if (bean?.errorCode == "0000"){

                    // Token, login flag and user id are stored only when authentication and the
                    // user id are both present.
                    if (bean.data?.Authentication != null && bean.data?.userId != null){
                        // The Authentication value is what gets stored as the user token.
                        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, bean.data!!.Authentication!!)
                        ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, true)
                        ConfigKeep.putString(ConfigKeep.KEY_USERID, bean.data?.userId!!)
                    } else {
                        showToast(this@LoginActivity, "登录失败")
                        // Returning here leaves the user on the login screen with nothing saved.
                        return
                    }
                    // If getInstance yields null, the safe calls skip login, but navigation to
                    // MainActivity still happens.
                    val user = UserManager.getInstance()?.newUser(bean.data?.userId)
                   user?.login()
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity
                    // does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    overridePendingTransition(R.anim.fade_enter_fast, R.anim.stay_still)
                }else{
                    showToast(this@LoginActivity, bean?.errorMsg ?: response.message())
                    dismissLoading()
                }
            }

        })
    }

    private fun openWebPage(name: String) {
         val intent = Intent(this, WebViewActivity::class.java)
        // The page title is the only extra passed to WebViewActivity.
        intent.putExtra("name", name )
        startActivity(intent)
    }

    /**
     * Overridden with no body, so the call does nothing on this screen.
     */
    override fun handleTokenExpired() {

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_register -> {
               val intent = Intent(this, RegisterActivity::class.java)
                // Both the register and forget paths open RegisterActivity, and only this type
                // extra tells them apart.
                intent.putExtra("type", "from_LoginActivity")
                startActivity(intent)
            }
            R.id.tv_agreement -> openWebPage("用户协议")
            R.id.tv_policy -> openWebPage("隐私政策")
            R.id.btn_login -> login()
            R.id.tv_forget -> {
                val intent = Intent(this, RegisterActivity::class.java)
                // The forget-password path reuses the value "from_SettingActivity" even though it
                // starts from this screen.
                intent.putExtra("type", "from_SettingActivity")
                startActivity(intent)
            }
        }
    }
}
