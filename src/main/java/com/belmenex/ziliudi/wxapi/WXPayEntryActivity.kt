package com.belmenex.ziliudi.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat opens this screen with the result of a payment that PayDialogFragment started. The result
 * goes out as the local broadcast PublishPacketActivity listens for, and the screen closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app id PayDialogFragment registers with.
        val api = WXAPIFactory.createWXAPI(this, "wx_app_id_placeholder")
        // An intent that carries no WeChat result has nothing to report.
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val action = if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                "com.belmenex.ziliudi.ON_WXPAY_SUCCESS"
            } else {
                "com.belmenex.ziliudi.ON_WXPAY_FAILED"
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action))
        }
        finish()
    }
}
