package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * The advertising id (OAID). With no OAID provider on the device it stays empty.
 */
public class OaIdUtils {

    private static String oaid = "";

    public static void initApplication(Context context) {
        Logger.i("OaIdUtils init, oaid: " + oaid);
    }

    public static String getOAID() {
        return oaid;
    }
}
