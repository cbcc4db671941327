package com.xiaomi.mimc.cipher;

/**
 * Stands in for the Xiaomi MIMC SDK's Base64 (standard alphabet); decode skips line breaks.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
