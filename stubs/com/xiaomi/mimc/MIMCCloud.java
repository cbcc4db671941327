package com.xiaomi.mimc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the Xiaomi MIMC cloud, inside this process: it keeps every message sent, oldest
 * first, and delivers each on the main thread to the online users it is addressed to (for a group
 * topic: its members other than the sender). The backend stand-in answers the MIMC REST history
 * and the chat lists from messages().
 */
public final class MIMCCloud {

    public static final class Stored {
        public final long sequence;
        public final long timestamp;
        public final String fromAccount;
        /** null for a group message */
        public final String toAccount;
        /** 0 for a one-to-one message */
        public final long topicId;
        public final byte[] payload;
        public final String bizType;
        public boolean read;

        Stored(long sequence, String fromAccount, String toAccount, long topicId, byte[] payload, String bizType) {
            this.sequence = sequence;
            this.timestamp = System.currentTimeMillis();
            this.fromAccount = fromAccount;
            this.toAccount = toAccount;
            this.topicId = topicId;
            this.payload = payload;
            this.bizType = bizType;
        }
    }

    private static final List<Stored> stored = new ArrayList<>();
    private static final Map<Long, Set<String>> members = new HashMap<>();
    private static final List<MIMCUser> online = new ArrayList<>();
    private static long lastSequence;

    private MIMCCloud() {
    }

    /** A copy, oldest first. */
    public static synchronized List<Stored> messages() {
        return new ArrayList<>(stored);
    }

    public static synchronized Stored store(String fromAccount, String toAccount, long topicId, byte[] payload, String bizType) {
        Stored message = new Stored(++lastSequence, fromAccount, toAccount, topicId, payload, bizType);
        stored.add(message);
        Set<String> group = members.get(topicId);
        for (MIMCUser user : online) {
            String account = user.getAppAccount();
            boolean addressed = topicId == 0 ? account.equals(toAccount)
                    : group != null && group.contains(account) && !account.equals(fromAccount);
            if (addressed) post(() -> user.receive(message));
        }
        return message;
    }

    /** Marks as read every one-to-one message from fromAccount to toAccount up to and including sequence. */
    public static synchronized void markRead(String fromAccount, String toAccount, long sequence) {
        for (Stored message : stored) {
            if (message.topicId == 0 && message.sequence <= sequence
                    && fromAccount.equals(message.fromAccount) && toAccount.equals(message.toAccount)) {
                message.read = true;
            }
        }
    }

    public static synchronized void joinGroup(long topicId, String account) {
        members.computeIfAbsent(topicId, id -> new HashSet<>()).add(account);
    }

    public static synchronized void leaveGroup(long topicId, String account) {
        Set<String> group = members.get(topicId);
        if (group != null) group.remove(account);
    }

    static synchronized void setOnline(MIMCUser user, boolean isOnline) {
        online.remove(user);
        if (isOnline) online.add(user);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
