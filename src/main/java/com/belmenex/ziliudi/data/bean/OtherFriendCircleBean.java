/*
 * Joins two parts of one reply in data: the friend's published red packets, each with id, title
 * and time added, and the friend's info, of which only the avatar URL is carried.
 */
package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of friendcircle/getFriendCircleByFriendId: a friend's red packets and avatar.
 */
public class OtherFriendCircleBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<RedPacketListBean> redPacketList;
        public FriendInfoBean friendInfo;

        public static class RedPacketListBean {
            public String id;
            public String title;
            public String addTime;
        }

        public static class FriendInfoBean {
            public String headUrl;
        }
    }
}
