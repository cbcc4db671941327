package com.xiaomi.mimc;

/**
 * Stands in for the Xiaomi MIMC SDK's group message: a message of MIMCCloud to a group topic.
 */
public class MIMCGroupMessage extends MIMCMessage {
    private final long topicId;

    MIMCGroupMessage(MIMCCloud.Stored message) {
        super(message);
        topicId = message.topicId;
    }

    public long getTopicId() {
        return topicId;
    }
}
