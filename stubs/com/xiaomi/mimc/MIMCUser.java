package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

/**
 * Stands in for the Xiaomi MIMC SDK's user of one account: it logs in with the token its fetcher
 * gives, sends through MIMCCloud (the server ack follows on the main thread) and hands what
 * MIMCCloud delivers to its message handler while online.
 */
public class MIMCUser {
    private final String appAccount;
    private MIMCTokenFetcher tokenFetcher;
    private MIMCOnlineStatusListener onlineStatusListener;
    private MIMCMessageHandler messageHandler;
    private String token;
    private boolean online;

    private MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(String appAccount) {
        return new MIMCUser(appAccount);
    }

    public String getAppAccount() {
        return appAccount;
    }

    public String getToken() {
        return token;
    }

    public boolean isOnline() {
        return online;
    }

    public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
        tokenFetcher = fetcher;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        onlineStatusListener = listener;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        messageHandler = handler;
    }

    /** Goes online when the fetcher gives a token; without one the user stays offline. */
    public void login() {
        token = tokenFetcher == null ? null : tokenFetcher.fetchToken();
        setOnline(token != null && !token.isEmpty());
    }

    public void logout() {
        setOnline(false);
    }

    /** Returns the packet id (the sequence the cloud gave the message), or null when offline. */
    public String sendMessage(String toAccount, byte[] payload, String bizType) {
        return online ? ack(MIMCCloud.store(appAccount, toAccount, 0, payload, bizType)) : null;
    }

    /** As sendMessage, to the members of the topic. */
    public String sendGroupMessage(long topicId, byte[] payload, String bizType) {
        return online ? ack(MIMCCloud.store(appAccount, null, topicId, payload, bizType)) : null;
    }

    private String ack(MIMCCloud.Stored message) {
        String packetId = String.valueOf(message.sequence);
        MIMCCloud.post(() -> {
            if (messageHandler != null) {
                messageHandler.handleServerAck(new MIMCServerAck(packetId, message.sequence, message.timestamp));
            }
        });
        return packetId;
    }

    private void setOnline(boolean isOnline) {
        online = isOnline;
        MIMCCloud.setOnline(this, isOnline);
        if (onlineStatusListener != null) {
            onlineStatusListener.statusChange(isOnline ? MIMCConstant.OnlineStatus.ONLINE : MIMCConstant.OnlineStatus.OFFLINE);
        }
    }

    void receive(MIMCCloud.Stored message) {
        if (!online || messageHandler == null) return;
        if (message.topicId == 0) messageHandler.handleMessage(new MIMCMessage(message));
        else messageHandler.handleGroupMessage(new MIMCGroupMessage(message));
    }
}
