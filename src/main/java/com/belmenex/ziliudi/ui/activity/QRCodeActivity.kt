/*
 * Shows a QR code image. When the launching intent carries a non-empty "codeUrl" extra, Glide
 * loads that address straight away. Otherwise the activity asks the server to create a code and
 * loads the data field of a successful reply into the same ImageView. Both paths use the shared
 * banner Glide options.
 */
package com.belmenex.ziliudi.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.QRCodeBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QRCodeActivity:SimpleBaseActivity(){
    var codeUrl = ""

    override fun initData() {
        // The extra decides the path below: empty means the image must first be requested from the
        // server.
        codeUrl = intent.getStringExtra("codeUrl")
        if (TextUtils.isEmpty(codeUrl)){
            // The request runs asynchronously, so the image stays empty until the reply arrives. A
            // network failure only shows the throwable's message.
            MyVersionService.getInstance().createQrCode().enqueue(object :Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    showToast(this@QRCodeActivity,t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val string = response.body()?.string()
                    var qrCodeBean = Gson().fromJson(string, QRCodeBean::class.java)
                    // A non-"0000" reply, or one without a body, leaves the image blank and shows no
                    // message.
                    if (qrCodeBean?.errorCode == "0000"){
                        // Whatever data holds is passed to Glide as the load source, with the same
                        // options as the direct path.
                        Glide.with(this@QRCodeActivity).load(qrCodeBean.data).apply(GLIDE_OPTIONS_BANNER).into(findViewById<ImageView>(R.id.iv_qr_code))
                    }
                }
            })
        }else{
            Glide.with(this).load(codeUrl).apply(GLIDE_OPTIONS_BANNER).into(findViewById<ImageView>(R.id.iv_qr_code))
        }

    }

    override fun initViews() {
        // The back icon only closes the screen and sets no result.
        findViewById<ImageView>(R.id.iv_code_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun handleTokenExpired() {
    }

    override fun getMLayoutResId(): Int = R.layout.activty_qr_code
}
