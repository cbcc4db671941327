/*
 * Callback that receives each encoded audio buffer together with a long value.
 */
package com.belmenex.ziliudi.mimc.listener;

public interface OnAudioEncodedListener {
    void onAudioEncoded(byte[] audioData, long tempdTime);
}
