package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of redpacket/getMyRedPacketRecord: the red packets I received.
 */
public class MyRedPacketBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public String title;
        public String money;
        public String addTime;
    }
}
