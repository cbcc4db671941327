package com.xiaomi.mimc;

/**
 * Stands in for the Xiaomi MIMC SDK's one-to-one message: a message of MIMCCloud as a user
 * receives it.
 */
public class MIMCMessage {
    private final MIMCCloud.Stored message;

    MIMCMessage(MIMCCloud.Stored message) {
        this.message = message;
    }

    public long getSequence() {
        return message.sequence;
    }

    public long getTimestamp() {
        return message.timestamp;
    }

    public String getFromAccount() {
        return message.fromAccount;
    }

    public byte[] getPayload() {
        return message.payload;
    }
}
