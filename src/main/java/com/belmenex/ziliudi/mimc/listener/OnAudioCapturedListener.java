/*
 * Callback that receives one buffer of captured audio bytes.
 */
package com.belmenex.ziliudi.mimc.listener;

public interface OnAudioCapturedListener {
    void onAudioCaptured(byte[] audioData);
}
