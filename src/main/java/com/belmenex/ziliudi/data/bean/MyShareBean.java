package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of certification/getRecommendRecord: the users I recommended, counted for the month and
 * in total.
 */
public class MyShareBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<UserListBean> userList;
        public int monthCount;
        public int totalCount;

        public static class UserListBean {
            public String realName;
            public String nickName;
            public String telephone;
        }
    }
}
