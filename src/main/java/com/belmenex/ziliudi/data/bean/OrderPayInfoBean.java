package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.io.Serializable;

/**
 * Reply of redpacket/saveRedPacket: the order to pay, passed on to PayDialogFragment.
 */
public class OrderPayInfoBean extends BaseResponse {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String orderId;
    }
}
