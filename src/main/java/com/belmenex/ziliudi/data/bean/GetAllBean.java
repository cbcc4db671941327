package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of redpacket/getAll: my published red packets, stock of totalCount still open.
 */
public class GetAllBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public String title;
        public String pictures;
        public String addTime;
        public int stock;
        public int totalCount;
    }
}
