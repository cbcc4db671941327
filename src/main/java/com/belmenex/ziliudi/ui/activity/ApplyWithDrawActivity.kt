/*
 * Shows the withdrawal form: it shows the available balance passed in by the caller, asks the
 * server for the recent record and the service-charge rate, and submits the typed amount with the
 * chosen bank card. Views are looked up by id each time they are used instead of being kept in
 * fields, and onClick matches the clicked view against fresh lookups. The bank name and card
 * number start empty and are set only when the card picker returns for request code 102, so a
 * submit before a card is chosen sends empty strings. All three network calls run asynchronously,
 * and any transport failure is shown as a toast.
 */
package com.belmenex.ziliudi.ui.activity

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetWithdrawSettingBean
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.MyBankCardActivity
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApplyWithDrawActivity : SimpleBaseActivity(), View.OnClickListener {

    override fun getMLayoutResId(): Int
        = R.layout.activity_apply_withdraw

    override fun initViews() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "申请提现"
        // The balance arrives as text and is shown unchanged. The fill-all button reads the same
        // extra again.
        val balance = intent.getStringExtra("balance")
        val tv_balance = findViewById<TextView>(R.id.tv_balance)
        tv_balance.text = "可提现余额 ${balance}元"
        // Both requests only enqueue here. Their replies update the screen later in their
        // callbacks, after the listeners below are set.
        getRecentRecord()
        getWithdrawSetting()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<Button>(R.id.btnComplete).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_apply_all_money).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_apply_bank).setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        // v is compared by equality with each freshly looked-up view, so a branch matches only the
        // view with its id. A click from any other view falls through and does nothing.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> finish()
            findViewById<Button>(R.id.btnComplete) -> withDraw()
            findViewById<TextView>(R.id.tvAdd) -> {
                // The add link and the bank row both open the same picker with request code 102,
                // which onActivityResult checks for.
                startActivityForResult(Intent(this, MyBankCardActivity::class.java), 102)
            }
            findViewById<TextView>(R.id.tv_apply_all_money) -> {
                val balance = intent.getStringExtra("balance")
                // The balance text is copied into the amount field as it is, without parsing.
                findViewById<EditText>(R.id.etPrice).setText(balance)
            }
            findViewById<RelativeLayout>(R.id.rl_apply_bank) -> {
                startActivityForResult(Intent(this, MyBankCardActivity::class.java), 102)
            }
        }
    }

    /**
     * These hold the card returned by the picker, and withDraw sends them with the amount.
     */
    var bankName = ""
    var bankCardNumber = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reply to any other request, or a picker closed without RESULT_OK, leaves the chosen
        // card unchanged.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // If an extra is absent, toString() turns the null into the text "null".
            bankName = data?.getStringExtra("bankName").toString()
            bankCardNumber = data?.getStringExtra("bankCardNumber").toString()

            findViewById<TextView>(R.id.tv_apply_bank_name).text = bankName
            // The card number is masked to its last four characters, so it must have at least
            // four. For example, 12345678 shows as ****5678.
            findViewById<TextView>(R.id.tv_apply_bank_number).text = "****" + bankCardNumber.substring(bankCardNumber.length - 4)
            // Once a card is chosen, the bank row replaces the choose-card row.
            findViewById<RelativeLayout>(R.id.rl_apply_choose_bank).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_apply_bank).visibility = View.VISIBLE
        }
    }

    override fun handleTokenExpired() {

    }


    /***
     * 获取最近提现记录
     */
    private fun getRecentRecord() {
        MyVersionService.getInstance().getRecentRecord().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                showToast(this@ApplyWithDrawActivity, t?.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                // The body can be read only once. This reply is only logged. If there is no body,
                // the log falls back to the HTTP message and then to empty text.
                val string = response?.body()?.string()

                Log.d("string", string ?: response?.message() ?: "")
            }

        })
    }

    /***
     * 提现设置接口,获取服务费率百分比
     */
    private fun getWithdrawSetting() {
        MyVersionService.getInstance().getWithdrawSetting().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                showToast(this@ApplyWithDrawActivity, t?.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val string = response?.body()?.string()
                // Gson returns null for a null string, so a missing body gives a null bean and
                // takes the else branch.
                val getWithdrawSettingBean = Gson().fromJson(string, GetWithdrawSettingBean::class.java)
                if (getWithdrawSettingBean?.errorCode == "0000") {
                    findViewById<TextView>(R.id.withdrawal_service_charge).text = "服务费率百分比:${getWithdrawSettingBean.data.withdrawalServiceCharge}"
                } else {
                    // If there is no parsed error message, the HTTP status message is shown
                    // instead.
                    showToast(this@ApplyWithDrawActivity, getWithdrawSettingBean?.errorMsg ?: response?.message())
                }
            }

        })
    }

    /***
     * 提现申请
     */
    private fun withDraw() {
        // The loading indicator is dismissed in both callbacks, so every path that starts it also
        // ends it.
        showLoading("提现申请中...")
        val etPrice = findViewById<EditText>(R.id.etPrice)
        // The amount is sent as the raw field text and is neither parsed nor checked against the
        // balance.
        val amount = etPrice.text.toString()
        MyVersionService.getInstance().withdraw(amount, bankName, bankCardNumber, "3")
            .enqueue(object : Callback<BasicResponse> {
                override fun onFailure(call: Call<BasicResponse>?, t: Throwable?) {
                    showToast(this@ApplyWithDrawActivity, t?.message)
                    dismissLoading()
                }

                // Any server reply, success or not, shows its errorMsg (the HTTP message when there
                // is no body) and closes the screen. Only a transport failure keeps the form open.
                override fun onResponse(call: Call<BasicResponse>?, response: Response<BasicResponse>?) {
                    showToast(this@ApplyWithDrawActivity, response?.body()?.errorMsg ?: response?.message())
                    dismissLoading()
                    finish()
                }

            })
    }
}
