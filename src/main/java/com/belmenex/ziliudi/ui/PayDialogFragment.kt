/*
 * A bottom dialog that lets the user pick WeChat or Alipay and pay either an existing order or a
 * certification fee. onCreateDialog reads the arguments. An empty certificationId means the
 * serialized orderInfo is paid through orderPay. Otherwise the id and money are kept, and
 * payCertification first creates a fee order whose returned id goes to certificationPay. Both
 * paths hand the server's JSON to pay, which starts the Alipay SDK on a worker thread or sends a
 * WeChat PayReq. Alipay results return through mHandler.
 */
package com.belmenex.ziliudi.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.AliPayBean
import com.belmenex.ziliudi.data.bean.OrderPayInfoBean
import com.belmenex.ziliudi.data.bean.PayCertificationBean
import com.belmenex.ziliudi.data.bean.WechatBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayDialogFragment : DialogFragment() {

    /**
     * The order paid on the default path. It is replaced from the 'orderInfo' argument only when
     * no certificationId is given.
     */
    var orderInfo: OrderPayInfoBean.DataBean = OrderPayInfoBean.DataBean()
    /**
     * Empty until a payment row is tapped, then 'wechatapp' or 'alipayapp'. Both the server calls
     * and pay read it to pick the channel.
     */
    var choosePayType = ""
    /**
     * 认证ID及金额，非空时走认证支付
     */
    var certificationId: String = ""
    var certificationMoney: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val money = arguments?.getString("money")
        val materialId = arguments?.getString("certificationId")
        // The arguments decide the mode: a missing or empty certificationId selects order payment,
        // and anything else selects certification payment.
        if (TextUtils.isEmpty(materialId)) {
            if (arguments?.getSerializable("orderInfo") != null) {
                orderInfo = arguments?.getSerializable("orderInfo") as OrderPayInfoBean.DataBean
            }
        } else {
            if (materialId != null) {
                certificationId=materialId
            }
            if (money != null) {
                certificationMoney=money
            }
            //标记弹窗已展示
            isFragmentShow=true
        }
        val builder = Dialog(activity, R.style.BugFragmentdialog)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = activity!!.layoutInflater
        val rootView = inflater.inflate(R.layout.dialog_fragment_pay, null)
        val tvPrice = rootView.findViewById<TextView>(R.id.tv_price_dialog)
        val rlPayWx = rootView.findViewById<RelativeLayout>(R.id.rl_pay_wx)
        val rlPayAli = rootView.findViewById<RelativeLayout>(R.id.rl_pay_ali)
        val btnPay = rootView.findViewById<Button>(R.id.btn_pay_dialog)
        val ivPayWx = rootView.findViewById<ImageView>(R.id.iv_pay_wx)
        val ivPayAli = rootView.findViewById<ImageView>(R.id.iv_pay_ali)


        // The shown price comes from the 'money' argument on both paths. If that argument is
        // absent, the text reads '￥null'.
        tvPrice.text = "￥${money}"

        builder.setContentView(rootView)
        builder.setCancelable(true)
        val window = builder.window
        // Anchors the dialog to the bottom edge and stretches it to the full width.
        val wl = window!!.attributes
        wl.gravity = Gravity.BOTTOM
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = wl
        rlPayWx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                choosePayType = "wechatapp"
                ivPayWx.setImageResource(R.drawable.iv_radiobutton_check)
                ivPayAli.setImageResource(R.drawable.iv_radiobutton_normal)
            }
        })
        rlPayAli.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                choosePayType = "alipayapp"
                ivPayWx.setImageResource(R.drawable.iv_radiobutton_normal)
                ivPayAli.setImageResource(R.drawable.iv_radiobutton_check)
            }
        })
        btnPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing is sent until a channel is chosen. The same field later tells pay which
                // SDK to call.
                if (TextUtils.isEmpty(choosePayType)) {
                    showToast(activity!!, "请选择支付方式")
                } else {
                    if (TextUtils.isEmpty(certificationId)) {
                        toPay(choosePayType)
                    } else {
                        payCertification(choosePayType)
                    }

                }
            }

        })
        return builder
    }

    /**
     * 提交认证费用单
     */
    private fun payCertification(choosePayType: String) {
        MyVersionService.getInstance()
                .toPayCertification(certificationId, certificationMoney, certificationMoney)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                        // Retrofit returns a null body for non-success HTTP statuses, so those end
                        // in the '支付失败' toast, just like a missing payload.
                        val json = response?.body()?.string()
                        if (json != null) {
                            val bean = Gson().fromJson(json, PayCertificationBean::class.java)
                            // '0000' is the success code, checked as it is in pay. On success,
                            // data holds the id of the new fee order, which is then paid.
                            if (bean.errorCode == "0000") {
                                toPay(choosePayType, bean.data)
                            } else {
                                showToast(activity!!, bean.errorMsg)
                            }
                        } else {
                            showToast(activity!!, "支付失败")
                        }

                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        showToast(activity!!, t.message)
                    }

                })
    }

    /**
     * 支付认证费用单
     */
    private fun toPay(choosePayType: String, orderId: String) {
        // Certification path: pays the fee order created by payCertification, tagged
        // 'certification', and forwards the raw JSON to pay without parsing it.
        MyVersionService.getInstance()
                .certificationPay(orderId, choosePayType, "certification")
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        showToast(activity!!, t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val json = response?.body()?.string()
                        if (json != null) {
                            pay(choosePayType, json)
                        } else {
                            showToast(activity!!, "支付失败")
                        }

                    }
                })
    }

    /**
     * 支付费用单
     */
    private fun toPay(choosePayType: String) {
        // Default path: pays orderInfo.orderId tagged 'redpacket' and forwards the raw JSON to
        // pay.
        MyVersionService.getInstance()
                .orderPay(orderInfo.orderId, choosePayType, "redpacket")
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                        showToast(activity!!, t.message)

                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val json = response?.body()?.string()
                        if (json != null) {
                            pay(choosePayType, json)
                        } else {
                            showToast(activity!!, "支付失败")
                        }
                    }
                })
    }

    /**
     * 拉起支付
     */
    private fun pay(choosePayType: String, json: String) {
        // Any value other than 'alipayapp' is handled as WeChat. The same JSON is parsed into the
        // bean for whichever channel was chosen.
        if (choosePayType == "alipayapp") {
            val bean = Gson().fromJson(json, AliPayBean::class.java)
            if (bean.errorCode == "0000") {
                val body = bean.data.body
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread and posts
                // only the resultStatus string to mHandler.
                val payRunnable = Runnable {
                    val alipay = PayTask(activity)
                    //调用支付
                    val result = alipay.payV2(body, true)
                    val msg = Message()
                    msg.what = 1
                    // what is set to 1, but handleMessage looks only at obj.
                    msg.obj = result["resultStatus"]
                    mHandler.sendMessage(msg)
                }
                val payThread = Thread(payRunnable)
                payThread.start()
            } else {
                showToast(activity!!, "支付失败")
            }

        } else {
            val bean = Gson().fromJson(json, WechatBean::class.java)
            if (bean.errorCode == "0000") {
                val data = bean.data
                //开始支付
                val req = PayReq()
                req.appId = "wx_app_id_placeholder"
                req.partnerId = data.partnerid
                req.prepayId = data.prepayid
                req.packageValue = "Sign=WXPay"
                req.nonceStr = data.noncestr
                req.timeStamp = data.timestamp
                req.sign = data.sign
                val api = WXAPIFactory.createWXAPI(activity, "wx_app_id_placeholder")
                api.sendReq(req)

            } else {
                showToast(activity!!, "支付失败")
            }
        }
    }


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. The toasts and finish therefore run there instead of on the payment
     * thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            //支付宝返回的是字符串
            if (msg.obj == "9000") {
                showToast(activity!!, "支付成功")
                // The host activity is closed only after an order payment. On the certification
                // path it stays open.
                if(TextUtils.isEmpty(certificationId)){
                    activity?.finish()
                }
            } else {
                showToast(activity!!, "支付失败")
            }
        }
    }
    /**
     * Set to true only in onCreateDialog on the certification path. isShow reports it, and nothing
     * in this class resets it.
     */
    var isFragmentShow=false;
    fun isShow():Boolean{
        return isFragmentShow
    }
}
