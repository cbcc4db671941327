package com.xiaomi.mimc.data;

/**
 * Stands in for the Xiaomi MIMC SDK's real-time stream data type, which the code names only as a
 * parameter type (mimc/listener/OnCallStateListener); no call uses a value of it.
 */
public enum RtsDataType {
}
