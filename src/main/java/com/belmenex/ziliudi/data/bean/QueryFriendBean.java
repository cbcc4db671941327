/*
 * Holds one page of user search results in data.records, each with id, name and avatar URL; pages
 * arrives as a String, not a number.
 */
package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of friend/queryFriend: one page of the users found.
 */
public class QueryFriendBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public String pages;

        public static class RecordsBean {
            public String id;
            public String name;
            public String headUrl;
        }
    }
}
