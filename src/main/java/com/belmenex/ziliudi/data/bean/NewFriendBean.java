package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of friendRecord/getPagedList: one page of friend requests, total of them in pages of size.
 */
public class NewFriendBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public int total;
        public int size;

        public static class RecordsBean {
            public String userId;
            public String nickName;
            public String headUrl;
        }
    }
}
