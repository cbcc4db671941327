/*
 * First step of adding a bank card. It checks the holder, bank name, card number and phone fields,
 * then asks the server to send a code to that phone. On success it opens AddbankCardCodeActivity
 * with the four values and the returned data. Between onStart and onStop it listens on EventBus
 * for GroupExitEvent and closes itself on an exit message.
 */
package com.belmenex.ziliudi.ui.activity

import android.content.Intent
import com.blankj.utilcode.util.RegexUtils
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.belmenex.ziliudi.EventBusBean.GroupExitEvent
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.MyVersionService
import kotlinx.android.synthetic.main.activity_add_bankcard.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddbankCardActivity : SimpleBaseActivity() {
    override fun getMLayoutResId(): Int = R.layout.activity_add_bankcard //布局id

    override fun handleTokenExpired() {

    }

    override fun initData() {

    }

    override fun initViews() {
        //返回键
        ivBack.setOnClickListener {
            finish()
        }
        btnNext.setOnClickListener {
            getPhoneCode()
        }
    }

    private fun getPhoneCode() {
        // Fields are checked in screen order, and only the first empty one is reported, each with
        // its own toast before returning.
        if (et_add_bank_name.text.toString() == null || et_add_bank_name.text.toString() == "") {
            showToast(this, "请填写持卡人")
            return
        }
        if (et_add_bank_bank_name.text.toString() == null || et_add_bank_bank_name.text.toString() == "") {
            showToast(this, "请填写银行卡名称")
            return
        }
        if (et_add_bank_number.text.toString() == null || et_add_bank_number.text.toString() == "") {
            showToast(this, "请填写卡号")
            return
        }

        if (et_add_bank_phone.text.toString() == null || et_add_bank_phone.text.toString() == "") {
            showToast(this, "请填写预留电话")
            return
        }
        val phone = et_add_bank_phone.text.toString()
        // The phone must also pass the library's simple mobile-number pattern before any request
        // is made.
        if (!RegexUtils.isMobileSimple(phone)) {
            showToast(this, "请填写正确电话号码")
            return
        }
        MyVersionService.getInstance().send(phone)
                .enqueue(object : Callback<BasicResponse> {
                    override fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                        showToast(this@AddbankCardActivity, t.message)
                    }

                    override fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
                        // Only an errorCode of "0000" counts as success; a missing body gives
                        // null, which does not equal it, so it falls to the error branch.
                        if (response.body()?.errorCode.equals("0000")) {
                            var intent: Intent = Intent(this@AddbankCardActivity, AddbankCardCodeActivity::class.java)
                            // The field values are read again when the response arrives, not when
                            // the button was pressed.
                            intent.putExtra("name", et_add_bank_name.text.toString())
                            intent.putExtra("bankName", et_add_bank_bank_name.text.toString())
                            intent.putExtra("number", et_add_bank_number.text.toString())
                            intent.putExtra("phone", et_add_bank_phone.text.toString())
                            intent.putExtra("code", response.body()?.data)
                            startActivity(intent)
                        } else {
                            // Shows the server's errorMsg, or the HTTP status message when the
                            // body or its message is absent.
                            showToast(this@AddbankCardActivity, response.body()?.errorMsg ?: response.message())
                        }

                    }

                })
    }

    /**
     * Sticky, so a GroupExitEvent posted while this screen was not registered is delivered on the
     * next onStart; a null message or "exit" removes the sticky event, so it is handled once, and
     * closes the screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GroupExitEvent?) {
        if (event?.message == null || event?.message.equals("exit")) {
            EventBus.getDefault().removeStickyEvent(GroupExitEvent::class.java)
            finish()
        }
    }

    /**
     * Registration only lasts from onStart to onStop, so non-sticky events posted while the screen
     * is stopped never reach it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
