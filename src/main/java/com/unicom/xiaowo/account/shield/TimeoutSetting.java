/*
 * Keeps one shared static timeout in milliseconds, 5000 until setTimeout replaces it for every
 * caller.
 */
package com.unicom.xiaowo.account.shield;

public class TimeoutSetting {
    private static int timeout = 5000;

    public static void setTimeout(int ms) {
        timeout = ms;
    }

    public static int getTimeout() {
        return timeout;
    }
}
