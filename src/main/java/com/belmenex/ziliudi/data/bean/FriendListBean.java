/*
 * Holds the friend list reply: data wraps records, each a friend's id, remark and avatar URL, kept
 * private and open only through read-only getters.
 */
package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of friend/getFriendList. ContactAdapter reads the records through their getters.
 */
public class FriendListBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            /**
             * A boxed Long, so a record without an id gives null from getFriendId rather than
             * zero.
             */
            private Long friendId;
            private String remark;
            private String headUrl;

            public Long getFriendId() {
                return friendId;
            }

            public String getRemark() {
                return remark;
            }

            public String getHeadUrl() {
                return headUrl;
            }
        }
    }
}
