package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of pay/orderPay for WeChat: the fields of the PayReq.
 */
public class WechatBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
