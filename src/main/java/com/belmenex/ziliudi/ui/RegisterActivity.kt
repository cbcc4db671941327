/*
 * Lets a user either create an account or reset a password by phone, with the mode picked from the
 * "type" extra read in onCreate. Clicks on the back arrow, the code button and the submit button
 * all go to onClick. onClick checks the form fields and then sends one of three requests through
 * MyVersionService. The code button starts a 60-second countdown that keeps it disabled, and
 * onDestroy cancels that countdown. Both submit requests close the activity once the server
 * answers, while a network failure leaves the form open.
 */
package com.belmenex.ziliudi.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.draleria.common.activity.BaseActivity
import com.draleria.common.util.PhoneUtil
import com.draleria.common.util.showToast
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.net.BaseResponse
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.MyVersionService

import kotlinx.android.synthetic.main.activity_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the "type" extra; only the exact value "from_LoginActivity" selects registration, and
     * any other value selects password change.
     */
    var fromType = ""
    /**
     * Counts down 60 seconds in 1-second ticks and writes the whole seconds left onto the code
     * button, e.g. 45500 ms left shows "45s". onFinish re-enables the button and restores its
     * label.
     */
    var timer: CountDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            tvGetcode.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            tvGetcode.isEnabled = true
            tvGetcode.text = "发送验证码"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        fromType = intent.getStringExtra("type")
        ivBack.setOnClickListener(this)
        tvGetcode.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        if (fromType == "from_LoginActivity") {
            tv_register_title.text = "注册账号"
            btnRegister.text = "完成注册";
        } else {
            tv_register_title.text = "修改密码"
            btnRegister.text = "确认修改";
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            // The checks run in a fixed order and stop at the first failure, so only one toast
            // shows. The length check comes last, e.g. matching passwords "abc12" with a code
            // filled in still fail for being shorter than six characters.
            R.id.btnRegister -> {
                if (TextUtils.isEmpty(etPhone.text)) {
                    showToast(this, "请输入手机号")
                    return
                }
                if (!PhoneUtil.isPhone(this, etPhone.text.toString())) {
                    showToast(this, "请输入正确的手机号")
                    return
                }
                if (TextUtils.isEmpty(etPwd.text)) {
                    showToast(this, "请输入密码")
                    return
                }
                if (TextUtils.isEmpty(etAgain.text)) {
                    showToast(this, "请确认密码")
                    return
                }
                if (etAgain.text.toString() != etPwd.text.toString()) {
                    showToast(this, "两次输入的密码不一致")
                    return
                }
                if (TextUtils.isEmpty(etCode.text)) {
                    showToast(this, "请输入验证码")
                    return
                }
                if (etPwd.length() < 6) {
                    showToast(this, "输入密码最少六位")
                    return
                }
                // The loading indicator shown here is dismissed by whichever request callback
                // runs.
                showLoading("注册中...")
                if (fromType == "from_LoginActivity") {
                    register()
                } else {
                    updatePasswordByCode()
                }
            }
            R.id.tvGetcode -> {
                if (TextUtils.isEmpty(etPhone.text)) {
                    showToast(this, "请输入手机号")
                    return
                }
                if (!PhoneUtil.isPhone(this, etPhone.text.toString())) {
                    showToast(this, "请输入正确的手机号")
                    return
                }
                // The countdown starts and the button is disabled before the request is sent, so
                // the button stays locked for the full minute even if sending fails.
                timer.start()
                tvGetcode.isEnabled = false
                getPhoneCode()
            }
            else -> {
            }
        }
    }


    /**
     * Reads the three fields at call time and enqueues the call asynchronously. Retrofit routes
     * non-2xx HTTP replies to onResponse too, so any server reply shows its errorMsg and closes
     * the screen. Only onFailure keeps the form open for another try.
     */
    private fun register() {
        val phone = etPhone.text.toString()
        val pwd = etPwd.text.toString()
        val code = etCode.text.toString()
        MyVersionService.getInstance().registerByUser(phone, pwd, code).enqueue(object : Callback<BaseResponse> {

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                showToast(this@RegisterActivity, t.message)
                dismissLoading()
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                dismissLoading()
                showToast(this@RegisterActivity, response.body()?.errorMsg)
                finish()
            }
        })
    }

    /**
     * Mirrors register with the same field values, sent to the password-change call instead.
     */
    private fun updatePasswordByCode() {
        val phone = etPhone.text.toString()
        val pwd = etPwd.text.toString()
        val code = etCode.text.toString()
        MyVersionService.getInstance().updatePasswordByCode(phone, pwd, code).enqueue(object : Callback<BaseResponse> {

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                showToast(this@RegisterActivity, t.message)
                dismissLoading()
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                showToast(this@RegisterActivity, response.body()?.errorMsg)
                dismissLoading()
                finish()
            }
        })
    }

    /**
     * Only a reply whose errorCode is not "0000" shows the server's errorMsg. A "0000" reply shows
     * nothing and leaves the countdown running.
     */
    private fun getPhoneCode() {
        val phone = etPhone.text.toString()
        MyVersionService.getInstance().send(phone).enqueue(object : Callback<BasicResponse> {
            override fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                showToast(this@RegisterActivity, t.message)
            }

            override fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
                if (response.body()?.errorCode == "0000") {
                    val data = response.body()?.data
                } else {
                    showToast(this@RegisterActivity, response.body()?.errorMsg)
                }
            }
        })
    }

    override fun handleTokenExpired() {
    }

    /**
     * Cancelling keeps pending ticks from writing to tvGetcode after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

}
