package com.belmenex.ziliudi.mimc.common;

import com.belmenex.ziliudi.data.net.MimcMsgModel;
import com.belmenex.ziliudi.data.net.ServicesKt;
import com.belmenex.ziliudi.mimc.bean.ChatMsg;
import com.belmenex.ziliudi.mimc.bean.Msg;
import com.google.gson.Gson;
import com.xiaomi.mimc.MIMCCloud;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.cipher.Base64;
import com.xiaomi.mimc.common.MIMCConstant;

import java.nio.charset.StandardCharsets;

/**
 * Holds the one MIMC user of this app (account = the user id) and passes its events to the
 * listener of the open chat screen. A message travels as the JSON of a MimcMsgModel whose payload
 * is the Base64 of the content, the form the chat repositories read back from the history; a
 * message sent is also handed to the listener, so the screen shows it.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private final Gson gson = new Gson();
    private MIMCUser user;
    private String account;
    private OnHandleMIMCMsgListener listener;

    public static UserManager getInstance() {
        return instance;
    }

    public String getAccount() {
        return account;
    }

    public MIMCUser getUser() {
        return user;
    }

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the user of appAccount (the same one while the account stays), null for no account.
     * It logs in with the app's token.
     */
    public MIMCUser newUser(String appAccount) {
        if (appAccount == null || appAccount.isEmpty()) return null;
        if (appAccount.equals(account)) return user;
        logout();
        account = appAccount;
        user = MIMCUser.newInstance(appAccount);
        user.registerTokenFetcher(ServicesKt::getUserToken);
        user.registerOnlineStatusListener(status -> {
            if (listener != null) listener.onHandleStatusChanged(status);
        });
        user.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(MIMCMessage message) {
                if (listener != null) listener.onHandleMessage(received(message, 0));
            }

            @Override
            public void handleGroupMessage(MIMCGroupMessage message) {
                if (listener != null) listener.onHandleGroupMessage(received(message, message.getTopicId()));
            }

            @Override
            public void handleServerAck(MIMCServerAck serverAck) {
                if (listener != null) listener.onHandleServerAck(serverAck);
            }
        });
        return user;
    }

    public void logout() {
        if (user != null) user.logout();
    }

    /**
     * nickName and headUrl travel with the message; the two strings after them are left empty by
     * every caller and carry nothing.
     */
    public void sendMsg(String toAccount, byte[] payload, String bizType, String nickName, String headUrl,
                        String unused1, String unused2, String audioTime) {
        Msg msg = new Msg(bizType, payload, System.currentTimeMillis(), headUrl, nickName, audioTime);
        String packetId = user == null ? null : user.sendMessage(toAccount, toJson(msg), bizType);
        if (packetId != null && listener != null) listener.onHandleMessage(new ChatMsg(account, packetId, msg, 0));
    }

    /**
     * The cloud here has one kind of group, so isUnlimitedGroup changes nothing.
     */
    public void sendGroupMsg(long topicId, byte[] payload, String bizType, boolean isUnlimitedGroup,
                             String nickName, String headUrl, String audioTime) {
        if (payload == null) return;
        Msg msg = new Msg(bizType, payload, System.currentTimeMillis(), headUrl, nickName, audioTime);
        String packetId = user == null ? null : user.sendGroupMessage(topicId, toJson(msg), bizType);
        if (packetId != null && listener != null) listener.onHandleGroupMessage(new ChatMsg(account, packetId, msg, topicId));
    }

    /**
     * Marks the messages from fromAccount to toAccount up to sequence as read.
     */
    public void readSingleMsg(String fromAccount, String toAccount, String sequence) {
        MIMCCloud.markRead(fromAccount, toAccount, Long.parseLong(sequence));
    }

    private byte[] toJson(Msg msg) {
        MimcMsgModel model = new MimcMsgModel();
        model.setMsgId(MsgHelper.nextID());
        model.setMsgType(msg.getMsgType());
        model.setPayload(Base64.encode(msg.getPayload()));
        model.setTimestamp(msg.getTimestamp());
        model.setHeadUrl(msg.getHeadUrl());
        model.setNickName(msg.getNickName());
        model.setAudioTime(msg.getAudioTime());
        return gson.toJson(model).getBytes(StandardCharsets.UTF_8);
    }

    private ChatMsg received(MIMCMessage message, long topicId) {
        MimcMsgModel model = gson.fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), MimcMsgModel.class);
        String audioTime = model.getAudioTime() == null ? "" : model.getAudioTime();
        Msg msg = new Msg(model.getMsgType(), Base64.decode(model.getPayload()), model.getTimestamp(),
                model.getHeadUrl(), model.getNickName(), audioTime);
        return new ChatMsg(message.getFromAccount(), String.valueOf(message.getSequence()), msg, topicId);
    }

    public interface OnHandleMIMCMsgListener {
        void onHandleMessage(ChatMsg chatMsg);

        void onHandleGroupMessage(ChatMsg chatMsg);

        void onHandleServerAck(MIMCServerAck serverAck);

        void onHandleStatusChanged(MIMCConstant.OnlineStatus status);

        void onHandleSendMessageTimeout(MIMCMessage message);

        void onHandleSendGroupMessageTimeout(MIMCGroupMessage groupMessage);

        void onHandlePullP2PHistory(String json, boolean isSuccess);

        void onHandlePullP2THistory(String json, boolean isSuccess);

        void onHandleJoinUnlimitedGroup(long topicId, int code, String errMsg);

        void onHandleQuitUnlimitedGroup(long topicId, int code, String errMsg);

        void onHandleQueryUnlimitedGroups(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroupMembers(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroupOnlineUsers(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroup(String json, boolean isSuccess);

        void onHandleCreateGroup(String json, boolean isSuccess);

        void onHandleQueryGroupsOfAccount(String json, boolean isSuccess);

        void onHandleQueryGroupInfo(String json, boolean isSuccess);

        void onHandleJoinGroup(String json, boolean isSuccess);

        void onHandleQuitGroup(String json, boolean isSuccess);

        void onHandleDismissGroup(String json, boolean isSuccess);

        void onHandleUpdateGroup(String json, boolean isSuccess);

        void onHandleKickGroup(String json, boolean isSuccess);

        void onHandleDismissUnlimitedGroup(String json, boolean isSuccess);
    }
}
