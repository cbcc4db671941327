/*
 * Shows one item fetched by the "id" extra: its title, picture, content and an optional QR-code
 * icon. getById fills title, money, linkUrl and qrUrl, which the click handlers and dialogs read
 * later, so they stay empty strings until the fetch succeeds. Taps on the buttons open the link in
 * a web screen or the QR code in its own screen. A red packet button sends a logged-in user
 * through three steps: a password dialog, an envelope dialog, then snatchRedPacket, which asks the
 * server and shows the amount.
 */
package com.belmenex.ziliudi.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.draleria.common.activity.BaseActivity
import com.draleria.common.dialog.MyDialog
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.HomeDetailBean
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.activity.QRCodeActivity
import com.belmenex.ziliudi.ui.activity.WebDetailActivity
import com.belmenex.ziliudi.util.goToLogin
import com.belmenex.ziliudi.view.CustomDialog
import kotlinx.android.synthetic.main.activity_home_details.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 资料详情
 */
class HomeDetailsActivity : BaseActivity(), View.OnClickListener , View.OnLongClickListener{

    companion object {
        /**
         * No extras are passed here, so id and type are empty: getById asks for an empty id and
         * the red packet button stays visible.
         */
        fun show(context: Context){
            context.startActivity(Intent(context,HomeDetailsActivity::class.java))
        }
    }

    /**
     * Read from the intent once, then used for both the detail request and the red packet request.
     */
    var id = ""
    /**
     * Only "0" hides the red packet button; any other value, empty included, leaves it shown.
     */
    var type = ""
    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title = ""
    /**
     * Holds data.money as text, shown with a ￥ prefix after a successful snatch.
     */
    var money = ""
    var linkUrl = ""
    /**
     * A null qrUrl from the server is stored as empty, and the QR icon is only made visible when
     * this is non-empty.
     */
    var qrUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_details)
        id = intent.getStringExtra("id") ?: ""
        type = intent.getStringExtra("type") ?:""
        ivBack.setOnClickListener(this)
        tvRedpacket.setOnClickListener(this)
        tvLook.setOnClickListener(this)
        ivQrcode.setOnClickListener(this)
        tv_home_detail_title.setOnLongClickListener(this)
        if(type =="0"){
            tvRedpacket.visibility = View.GONE
        }
        getById()
    }

    private fun getById() {
        // The response is taken as a raw ResponseBody and parsed by hand with Gson, not by a
        // converter.
        MyVersionService.instance.getDetailsById(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@HomeDetailsActivity, t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A null body gives a null string, and Gson returns null for null input, hence the
                // null-safe checks below.
                val body = response.body()?.string()
                var homeData = Gson().fromJson(body,HomeDetailBean::class.java)
                // "0000" is the success code; otherwise the server's errorMsg is shown, falling
                // back to the HTTP status message when parsing gave null.
                if(homeData?.errorCode=="0000"){
                    val data = homeData.data
                    title = data.title
                    money = data.money.toString()
                    linkUrl = data.linkUrl
                    qrUrl = data.qrUrl ?: ""

                    tv_home_detail_title.text = title
                    Glide.with(this@HomeDetailsActivity).load(data.pictures).apply(GLIDE_OPTIONS_BANNER).into(iv_home_detail_pic)
                    tv_home_detail_content.text = data.content
                    if(!TextUtils.isEmpty(qrUrl)){
                        ivQrcode.visibility = View.VISIBLE
                    }
                }else{
                    showToast(this@HomeDetailsActivity, homeData?.errorMsg ?: response.message())
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> finish()
            R.id.tvLook -> {
                var intent = Intent(this, WebDetailActivity::class.java)
                intent.putExtra("url",linkUrl)
                startActivity(intent)
            }
            R.id.tvRedpacket -> {
             // The stored login flag defaults to false, so a user with no saved state is sent to
             // login, not to the password dialog.
             if (ConfigKeep.getBoolean(ConfigKeep.KEY_LOGIN, false)) {
                    dialogRedPsd()
                } else {
                    goToLogin(this, false)
                }
            }
            R.id.ivQrcode -> {
                var intent = Intent(this, QRCodeActivity::class.java)
                intent.putExtra("codeUrl",qrUrl)
                startActivity(intent)
            }
        }

    }
    /**
     * Copies the trimmed title, which is the hint given by the wrong-password toast. Returning
     * false leaves the long press unconsumed.
     */
    override fun onLongClick(v: View?): Boolean {
        val clipboard = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = tv_home_detail_title.text.toString().trim()
        showToast(this,"复制成功")
        return false
    }


    /**
     * Touches outside do not close this dialog, so only the close icon or a correct password
     * dismisses it.
     */
    fun dialogRedPsd(){
        var dialog = CustomDialog(this,R.layout.dialog_redpacket_password)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        var btnCommit = dialog.findViewById<Button>(R.id.btnCommit)
        var etIdcard = dialog.findViewById<TextView>(R.id.etIdcard)
            btnCommit.setOnClickListener {
                var password = etIdcard.text.toString()
                // The entry must match the title exactly, case included, with no trimming of the
                // typed text.
                if(password == title){
                    dialog.dismiss()
                    dialogRed()
                }else{
                    showToast(this@HomeDetailsActivity,"密码错误（可长按标题进行复制）")
                }
            }
        var tvClose = dialog.findViewById<ImageView>(R.id.tvClose)
        tvClose.setOnClickListener {
            dialog.dismiss()
        }

    }
    /**
     * Unlike the password dialog, this envelope dialog closes on an outside touch. Tapping the
     * envelope closes it and starts the server request.
     */
    fun dialogRed(){
        var dialog = CustomDialog(this,R.layout.dialog_redpacket)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        var ivHongbao = dialog.findViewById<ImageView>(R.id.iv_hongbao)
        ivHongbao.setOnClickListener {
            dialog.dismiss()
            dialogOpen()
        }
    }
    fun dialogOpen(){
        snatchRedPacket()
    }
    /**
     * On "0000" it opens the result dialog and toasts the server message. On any other code, or a
     * null body, it shows a modal message dialog instead.
     */
    private fun snatchRedPacket() {
      MyVersionService.instance.snatchRedPacket(id).enqueue(object : Callback<BasicResponse> {
                override fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                    showToast(this@HomeDetailsActivity, t.message)
                }

                override fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
                    if(response.body()?.errorCode == "0000"){
                        var dialog = CustomDialog(this@HomeDetailsActivity,R.layout.dialog_redpacket_open)
                        var tvMoney = dialog.findViewById<TextView>(R.id.tv_price)
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.show()
                        // The amount shown is the money from the detail fetch, not a value from
                        // this response.
                        tvMoney.text = "￥"+money
                        var ivButton = dialog.findViewById<ImageView>(R.id.ivButton)
                        ivButton.setOnClickListener {
                            dialog.dismiss()
                        }
                        showToast(this@HomeDetailsActivity,response.body()?.errorMsg)
                    }else{
                        // The dialog cannot be cancelled, and the button's own listener does
                        // nothing.
                        MyDialog(this@HomeDetailsActivity).builder()
                                .setMsg(response.body()?.errorMsg)
                                .setWidth(0.6)
                                .setCancelable(false)
                                .setPositiveButton("知道了",R.color.color_5969A1, View.OnClickListener {
                                })
                                .show()
                    }
                }
            })
    }

    override fun handleTokenExpired() {

    }
}
