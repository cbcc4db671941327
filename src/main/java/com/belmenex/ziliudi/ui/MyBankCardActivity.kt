/*
 * Shows the user's bank cards in a pull-to-refresh list with load-more turned off, and acts as the
 * entry point for adding a card. Each onResume fetches the card list and the profile. A tap on the
 * list footer calls getDetailInfo. Its result sets canGoPersonal, which decides between opening
 * AddbankCardActivity and showing a dialog that closes this screen and opens MainActivity.
 * getMyInfo keeps its parsed reply in data, and on a network failure it clears the login flag in
 * ConfigKeep.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.draleria.common.activity.RefreshPagingBaseActivity
import com.draleria.common.dialog.MyDialog
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetByIdBean
import com.belmenex.ziliudi.data.bean.GetMyBankCardsBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.activity.AddbankCardActivity

import kotlinx.android.synthetic.main.activity_refresh_recycleview.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 我的银行卡
 */
class MyBankCardActivity : RefreshPagingBaseActivity<GetMyBankCardsBean.DataBean, BankCardAdapter>() {

    override fun getMLayoutResId(): Int = R.layout.activity_refresh_recycleview

    /**
     * Set by each getDetailInfo reply: true only when errorCode is "0000", false on any other code
     * or on a network failure.
     */
    private var canGoPersonal = false
    /**
     * Overwritten by each getMyInfo reply, whatever its errorCode; becomes null when the body is
     * absent or empty, since Gson returns null for those.
     */
    private var data: GetByIdBean? = GetByIdBean()

    override fun initExtraView() {
        tvTitle.text = "我的银行卡"

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    override fun setLayoutManagerAndAdapter() {

        mRecyclerView1.layoutManager = LinearLayoutManager(this)

        mAdapter = BankCardAdapter(mList, this@MyBankCardActivity)
        mRecyclerView1.adapter = mAdapter


        // getMyBankCards takes no page arguments, so the whole list comes in one request and there
        // is nothing more to load.
        mSrl1.setEnableLoadMore(false) //关闭上拉加载

        // Inflated against the RecyclerView for its layout params but not attached, because
        // addFooterView adds it as the list's last row.
        val foot_view = layoutInflater.inflate(R.layout.bank_card_item_foot, mRecyclerView1, false)
        mAdapter.addFooterView(foot_view)
        foot_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap does not open the add-card screen directly; it first asks the server
                // whether the profile allows it.
                getDetailInfo()
            }
        });
    }

    override fun initData() {

    }

    override fun searchForMore() {
        getMyBankCard()
    }

    override fun handleTokenExpired() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so a card added in AddbankCardActivity appears
        // without a manual refresh.
        getMyBankCard()
        getMyInfo()
    }

    internal fun toMyInfo() {
        this.startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * 获取我的所有银行卡
     */
    private fun getMyBankCard() {
        MyVersionService.getInstance().getMyBankCards()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        showToast(context = this@MyBankCardActivity, msg = t.message)
                        stopRefreshing(false)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // For a non-2xx reply Retrofit gives a null body, so string is null, Gson
                        // returns a null bean, and the else branch shows response.message().
                        val string = response.body()?.string()
                        val bean = Gson().fromJson(string, GetMyBankCardsBean::class.java)

                        // "0000" is the only code treated as success; any other code, or a null
                        // bean, ends the refresh as failed.
                        if (bean?.errorCode == "0000") {
                            loadData(bean.data)
                            mLoadingLayout1.showContent()
                            stopRefreshing(true)
                        } else {
                            stopRefreshing(false)
                            showToast(context = this@MyBankCardActivity, msg = bean?.errorMsg ?: response.message())
                            // Shown in both branches so the loading layout leaves its loading
                            // state even when the request returns an error code.
                            mLoadingLayout1.showContent()

                        }
                    }

                })
    }

    /**
     * 获取个人详细信息
     *
     */
    private fun getDetailInfo() {
        MyVersionService.getInstance().getDetailsInfo()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val string = response.body()?.string()
                        // Only errorCode and errorMsg of this bean are read below, so the
                        // card-list type is enough to parse the details reply.
                        val bean = Gson().fromJson(string, GetMyBankCardsBean::class.java)

                        if (bean?.errorCode == "0000") {
                            canGoPersonal = true
                        } else {
                            canGoPersonal = false
                        }

                        if (canGoPersonal) {
                            this@MyBankCardActivity.startActivity(Intent(this@MyBankCardActivity, AddbankCardActivity::class.java))


                        } else {
                            // Dialog at 0.7 of the width with the server's message, or the HTTP
                            // status message when the bean is null.
                            MyDialog(this@MyBankCardActivity).builder()
                                    .setWidth(0.7)
                                    .setMsg(bean?.errorMsg ?: response.message())
                                    .setPositiveButton("确定", R.color.color_5969A1, object : View.OnClickListener {
                                        override fun onClick(v: View?) {

                                            // Confirming leaves this screen and starts
                                            // MainActivity, so the user cannot stay here while the
                                            // profile check fails.
                                            finish()
                                            toMyInfo()
                                        }
                                    })
                                    .show()
                        }

                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // No toast or dialog here, so a footer tap that hits a network error has
                        // no visible effect.
                        canGoPersonal = false
                    }

                })
    }

    private fun getMyInfo() {
        MyVersionService.getInstance().getById()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        showToast(context = this@MyBankCardActivity, msg = t.message)
                        // A network failure is treated as a lost login and clears KEY_LOGIN.
                        ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, false)

                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val string = response.body()?.string()
                        data = Gson().fromJson(string, GetByIdBean::class.java)

                    }

                })
    }
}
