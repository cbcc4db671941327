package com.xiaomi.mimc;

/**
 * Stands in for the Xiaomi MIMC SDK's message handler of a MIMCUser; called on the main thread.
 */
public interface MIMCMessageHandler {
    void handleMessage(MIMCMessage message);

    void handleGroupMessage(MIMCGroupMessage message);

    void handleServerAck(MIMCServerAck serverAck);
}
