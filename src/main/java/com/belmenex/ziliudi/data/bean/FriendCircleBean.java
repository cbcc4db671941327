package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of friendcircle/getAll: the posts shown in my friend circle.
 */
public class FriendCircleBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String headUrl;
        public String remark;
        public String addTime;
        public String title;
    }
}
