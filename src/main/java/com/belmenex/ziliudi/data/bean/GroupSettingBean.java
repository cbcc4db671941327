/*
 * Wraps the group member list as data.records, each member reduced to a nickname and an avatar
 * URL; nothing else about members is carried.
 */
package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of family/getUsers: the members of a group.
 */
public class GroupSettingBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String headUrl;
            public String nickName;
        }
    }
}
