package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of index/getById: a post or red packet in full.
 */
public class HomeDetailBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String title;
        public String content;
        public String pictures;
        public String money;
        public String linkUrl;
        public String qrUrl;
    }
}
