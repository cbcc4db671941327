/*
 * Generates message ids of the form prefix-counter: a random 5-character prefix is chosen once
 * when the class loads, and the counter starts at 0, so ids look like "k3Z9a-0", "k3Z9a-1".
 */
package com.belmenex.ziliudi.mimc.common;

import java.util.Random;

public class MsgHelper {
    private static String sIDPrefix;
    private static long id;
    static
    {
        sIDPrefix = randomString(5) + "-";
        id = 0L;
    }

    /**
     * Synchronized so that concurrent callers each get a distinct counter value.
     */
    public static synchronized String nextID()
    {
        return sIDPrefix + Long.toString(id++);
    }

    public static String randomString(int length)
    {
        if (length < 1) {
            return null;
        }

        Random randGen = new Random();
        StringBuffer randBuffer = new StringBuffer();
        String charArr =
                "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < length; i++) {
            // Each digit appears twice in the 72-character alphabet, so a digit is twice as likely
            // as any one letter. A length below 1 returns null.
            randBuffer.append(charArr.charAt(randGen.nextInt(charArr.length())));
        }
        return randBuffer.toString();
    }
}
