/*
 * Callback for call events: an incoming launch with its app content, an answer or refusal, a
 * close, and typed data arriving for a call id.
 */
package com.belmenex.ziliudi.mimc.listener;

import com.xiaomi.mimc.data.RtsDataType;

public interface OnCallStateListener {
    void onLaunched(String fromAccount, String fromResource, long callId, byte[] appContent);

    void onAnswered(long callId, boolean accepted, String desc);

    void onClosed(long callId, String desc);

    void handleData(long callId, RtsDataType dataType, byte[] data);
}
