/*
 * Second step of adding a bank card. It reads the holder, bank, card number and phone passed from
 * AddbankCardActivity and shows the masked phone with a one-second countdown. The complete button
 * sends all of them plus the typed code to save. On success it posts an exit event and returns to
 * MyBankCardActivity; on failure it shows the error in a dialog.
 */
package com.belmenex.ziliudi.ui.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.dialog.MyDialog
import com.draleria.common.util.showToast
import com.belmenex.ziliudi.EventBusBean.GroupExitEvent
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.MyBankCardActivity
import com.jungly.gridpasswordview.GridPasswordView
import kotlinx.android.synthetic.main.activity_add_bankcard_code.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddbankCardCodeActivity : SimpleBaseActivity() {
    /**
     * Keeps the first three and last four of eleven digits in a row, so "12345678901" becomes
     * "123****8901"; text without such a run is shown unchanged.
     */
    val PHONE_BLUR_REGEX= "(\\d{3})\\d{4}(\\d{4})"
    val PHONE_BLUR_REPLACE_REGEX= "$1****$2"
    /**
     * Seconds left on the countdown; it starts at 60, and the display stops updating once it drops
     * below zero.
     */
    var time=60
    private val mHandler = Handler()
    /**
     * Latest content of the code grid, updated on every change and empty until the user types.
     */
    var pswCode=""
    override fun getMLayoutResId(): Int = R.layout.activity_add_bankcard_code //布局id

    override fun handleTokenExpired() {

    }

    override fun initData() {

    }

    override fun initViews() {
        val name = intent.getStringExtra("name")
        val number = intent.getStringExtra("number")
        val phone = intent.getStringExtra("phone")
        val code = intent.getStringExtra("code")
        val bankName = intent.getStringExtra("bankName")
        //返回键
        ivBack.setOnClickListener {
            finish()
        }
        pswView.setOnPasswordChangedListener(object :GridPasswordView.OnPasswordChangedListener{
            override fun onMaxLength(psw: String?) {
            }

            override fun onChanged(psw: String?) {
                pswCode=psw ?: ""
            }

        })
        btnComplete.setOnClickListener {
            // Passes the intent extras as read in initViews and the code held at click time.
            save(name,bankName,number,phone,pswCode)
        }
        phoneEncrypt(phone)
    }

    private fun phoneEncrypt(phone: String) {
        // 隐藏手机号中间四位
        val blurPhone = phone.replace(Regex(PHONE_BLUR_REGEX), PHONE_BLUR_REPLACE_REGEX)
        tv_phone.text="短信已发送至"+blurPhone+"("+time+")"
        startTimer(blurPhone)
    }

    /**
     * Each tick runs one second after the last. It lowers time and reposts itself while time is
     * still zero or more, so the text counts 59 down to 0 over 60 seconds.
     */
    private fun startTimer(phone: String) {
        mHandler.postDelayed({
            time--
            if (time>=0){
                tv_phone.text="短信已发送至"+phone+"("+time+")"
                startTimer(phone)
            }
        }, 1000L)
    }

    /**
     * Removes the pending tick so the countdown does not touch the views after the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun save(name: String, bankName: String, number: String, phone: String, code: String) {
        MyVersionService.getInstance().save(name,bankName,number,phone,code)
                .enqueue(object : Callback<BasicResponse> {
                    override fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                        showToast(this@AddbankCardCodeActivity, t.message)
                    }

                    override fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
                        // On success the card list below comes back in place of this screen and
                        // AddbankCardActivity, which the exit event also closes if it is registered.
                        // Not sticky, so no later add-card screen or group chat receives it.
                        if (response.body()?.errorCode.equals("0000")) {
                            // On success the server's errorMsg is still what the toast shows.
                            showToast(this@AddbankCardCodeActivity, response.body()?.errorMsg)
                            EventBus.getDefault().post(GroupExitEvent("exit"))
                            startActivity(Intent(this@AddbankCardCodeActivity, MyBankCardActivity::class.java)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                            finish()
                        } else {
                            MyDialog(this@AddbankCardCodeActivity).builder()
                                    .setMsg(response.body()?.errorMsg ?: response.message())
                                    .setWidth(0.6)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            "知道了",
                                            R.color.color_5969A1,
                                            View.OnClickListener { })
                                    .show()
                        }

                    }

                })
    }

}
