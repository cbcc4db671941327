package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;
import com.belmenex.ziliudi.data.net.MessageModel;
import com.belmenex.ziliudi.data.net.UserModel;

import java.util.List;

/**
 * Reply of xiaoMiMsg/getToChatWithList: the conversations, in the shape of data.net's
 * XiaomiGetToChatWithListResponse / ChatModel, whose user and message models it reuses.
 */
public class GetToChatWithListBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public UserModel user;
        public MessageModel lastMessage;
        public String timestamp;
    }
}
