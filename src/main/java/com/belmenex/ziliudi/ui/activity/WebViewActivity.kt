/*
 * Shows an article in a web view, fetched by the category named in the launching intent's "name"
 * extra, which also sets the toolbar title. The request is made once from initData and parsed with
 * Gson in the Retrofit callback. Only a successful result code fills the web view; failures show a
 * toast. The back icon closes the screen.
 */
package com.belmenex.ziliudi.ui.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.draleria.common.view.MyWebView
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetSingleByCateGoryNameBean
import com.belmenex.ziliudi.data.net.MyVersionService
import okhttp3.ResponseBody

class WebViewActivity : SimpleBaseActivity(), View.OnClickListener {
    override fun initData() {
        loadArticle()
    }

    override fun initViews() {
        mTvToolbarTitle?.text = intent.getStringExtra("name")
        iv_back?.setOnClickListener(this)
    }

    private fun loadArticle() {

        // The same "name" extra that titles the toolbar is sent as the category name; a missing
        // extra becomes an empty string rather than null.
        val cateGoryName = intent.getStringExtra("name") ?: ""
        MyVersionService.getInstance().getSingleByCateGoryName(cateGoryName).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                    showToast(this@WebViewActivity, t.message)
            }

            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                var json = response.body()?.string()
                var contentBean = Gson().fromJson(json, GetSingleByCateGoryNameBean::class.java)
               // Only errorCode "0000" loads the returned content into the web view. Any other
               // code shows the server's errorMsg, falling back to the HTTP status message when no
               // bean was parsed.
               if(contentBean?.errorCode == "0000"){
                   var content = contentBean.data.content
                    findViewById<MyWebView>(R.id.mwv_content).displayHtml(content?:"")
               }else{
                   ToastUtils.showShort(contentBean?.errorMsg ?: response.message())
               }
            }

        })
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> {
                finish()
            }
        }
    }

    override fun getMLayoutResId(): Int
        = R.layout.activity_privacy

    override fun handleTokenExpired() {}
}
