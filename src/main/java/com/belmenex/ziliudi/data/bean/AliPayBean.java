package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of pay/orderPay for Alipay: body is the order string handed to PayTask.
 */
public class AliPayBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String body;
    }
}
