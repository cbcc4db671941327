package com.xiaomi.mimc.common;

/**
 * Stands in for the Xiaomi MIMC SDK's constants: the online status of a user.
 */
public class MIMCConstant {
    public enum OnlineStatus {
        ONLINE, OFFLINE
    }
}
