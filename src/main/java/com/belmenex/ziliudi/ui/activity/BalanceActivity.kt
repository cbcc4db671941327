/*
 * Shows the user's balance above a refreshable list of cash records, and decides whether the
 * withdraw entry opens the form or a minimum-amount dialog. The balance is fetched in
 * initExtraView and again in every onResume, while the minimum withdrawal is fetched once. Both
 * values are kept as text in fields that the withdraw click compares, and the balance is then
 * passed to ApplyWithDrawActivity as an extra. The list is loaded through the base class's
 * searchForMore hook, and load-more is switched off.
 */
package com.belmenex.ziliudi.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draleria.common.activity.RefreshPagingBaseActivity
import com.draleria.common.dialog.MyDialog
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetWithdrawSettingBean
import com.belmenex.ziliudi.data.bean.MyRedPacketBean
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.MyBankCardActivity
import com.belmenex.ziliudi.ui.adapter.BalanceAdapter
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BalanceActivity : RefreshPagingBaseActivity<MyRedPacketBean.DataBean, BalanceAdapter>(), View.OnClickListener {

    override fun getMLayoutResId(): Int
        = R.layout.activity_balance

    /**
     * Holds the last fetched balance as text. It stays empty until the first balance reply
     * arrives.
     */
    var balance: String = ""

    /**
     * Stays empty until the setting reply succeeds, and is never reset after that.
     */
    var minWithdrawal: String = "" //最小提现额

    override fun initExtraView() {
        findViewById<LinearLayout>(R.id.linBankCard).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linWithDraw).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        getMyBalance()
        getWithdrawSetting()
    }

    override fun initData() {
    }

    override fun searchForMore() {
        // Each call fetches the whole record list, because the request takes no page argument.
        getMyRedPacketRecord()
    }

    override fun setLayoutManagerAndAdapter() {
        // The adapter is built over the base class's mList, so it shows whatever that list holds.
        mAdapter = BalanceAdapter(mList)
        mRecyclerView1.layoutManager = LinearLayoutManager(this)
        mRecyclerView1.adapter = mAdapter
        showDivider(true)
        // Load-more is switched off, so only a refresh calls searchForMore.
        mSrl1.setEnableLoadMore(false)
    }

    override fun onResume() {
        super.onResume()
        // Refetching here means that returning from the withdrawal form or the card screen shows
        // the current balance.
        getMyBalance()
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> finish()
            findViewById<LinearLayout>(R.id.linBankCard) -> {
                startActivity(Intent(this, MyBankCardActivity::class.java))
            }
            findViewById<LinearLayout>(R.id.linWithDraw) -> {
                // Both values are parsed from text. For example, a balance of "8.50" against a
                // minimum of "10" shows the dialog instead of opening the form. Text that is not yet
                // (or not) a number counts as 0.
                if ((balance.toDoubleOrNull() ?: 0.0) < (minWithdrawal.toDoubleOrNull() ?: 0.0)) {
                    val dialog = MyDialog(this).builder().setWidth(0.7).setMsg("提现金额最低为${minWithdrawal}元")
                    // The positive button's listener is empty, so the dialog only informs and does
                    // not open the form.
                    dialog.setPositiveButton("确定", R.color.color_5969A1, View.OnClickListener {

                    })
                    dialog.show()
                } else {
                    val i = Intent(this, ApplyWithDrawActivity::class.java)
                    // The balance is passed on as the same text shown here. ApplyWithDrawActivity
                    // displays it and uses it for its fill-all button.
                    i.putExtra("balance", balance)
                    startActivity(i)
                }
            }
        }
    }

    override fun handleTokenExpired() {

    }

    /***
     * 提现设置接口,获取最低提现额
     */
    private fun getWithdrawSetting() {
        MyVersionService.getInstance().getWithdrawSetting().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                showToast(this@BalanceActivity, t?.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val string = response?.body()?.string()
                val getWithdrawSettingBean = Gson().fromJson(string, GetWithdrawSettingBean::class.java)
                if (getWithdrawSettingBean?.errorCode == "0000") {
                    // The minimum is stored only. It is not shown on screen and is read only by
                    // the withdraw click.
                    minWithdrawal = getWithdrawSettingBean.data.minWithdrawal
                } else {
                    showToast(this@BalanceActivity, getWithdrawSettingBean?.errorMsg ?: response?.message())
                }
            }

        })

    }

    /***
     * 获取我的余额
     */
    private fun getMyBalance() {
        MyVersionService.getInstance().getMyBalance().enqueue(object : Callback<BasicResponse> {
            override fun onFailure(call: Call<BasicResponse>?, t: Throwable?) {
                showToast(this@BalanceActivity, t?.message)
            }

            override fun onResponse(call: Call<BasicResponse>?, response: Response<BasicResponse>?) {
                // With no body or no data, toString() gives the text "null". That text does not
                // parse, so the withdraw check treats the balance as 0.
                balance = response?.body()?.data.toString()
                findViewById<TextView>(R.id.tvBalance).text = balance
            }

        })

    }

    /***
     * 查看现金记录列表
     */
    private fun getMyRedPacketRecord() {
        MyVersionService.getInstance().getMyRedPacketRecord().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                showToast(this@BalanceActivity, t?.message)
                stopRefreshing(false)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val string = response?.body()?.string()
                val myRedPacketBean = Gson().fromJson(string, MyRedPacketBean::class.java)
                // "0000" is treated as success, and data must then be non-null because of the !!
                // assertion.
                if (myRedPacketBean?.errorCode == "0000") {
                    loadData(myRedPacketBean.data!!)
                    // Every path ends with stopRefreshing. It passes true only after the records
                    // have been handed to loadData.
                    stopRefreshing(true)
                } else {
                    stopRefreshing(false)
                    showToast(this@BalanceActivity, myRedPacketBean?.errorMsg ?: response?.message())
                }
            }

        })
    }
}
