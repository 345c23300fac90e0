package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * The user's agreement to the service and privacy terms: one stored state, whichever dialog set it.
 */
public class SpConfig {

    private static final String PROTOCOL = "cs_agree_protocol";

    public static boolean getLoginProtocolState(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, PROTOCOL, false);
    }

    public static void storeLoginProtocolState(Context context, boolean agreed) {
        SharedPreferenceUtil.savePreference(context, PROTOCOL, agreed);
    }

    public static boolean getProtocolState(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, PROTOCOL, false);
    }
}
