/*
 * Wraps one friend's profile in data: id, remark, avatar and grade image URLs, phone, address,
 * department and post, plus int status fields and a red packet count.
 */
package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.io.Serializable;

/**
 * Reply of user/getByFriendId: a friend's profile, passed on to FriendInfoMoreActivity as an extra.
 */
public class GetByFriendIdBean extends BaseResponse {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String id;
        public String remark;
        public String headUrl;
        public String gradeImgUrl;
        public String telephone;
        public String address;
        public String department;
        public String post;
        public int personalAuditStatus;
        public int personalStatus;
        /**
         * A plain int, so it holds 0 when the reply leaves it unset.
         */
        public int redPacketCount;
    }
}
