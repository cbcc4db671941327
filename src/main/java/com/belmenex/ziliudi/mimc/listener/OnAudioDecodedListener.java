/*
 * Callback that receives one buffer of decoded audio bytes.
 */
package com.belmenex.ziliudi.mimc.listener;

public interface OnAudioDecodedListener {
    void onAudioDecoded(byte[] audioData);
}
