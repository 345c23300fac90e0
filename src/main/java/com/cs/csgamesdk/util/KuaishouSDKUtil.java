package com.cs.csgamesdk.util;

import android.util.Log;

/**
 * Stand-in for the Kuaishou attribution SDK wrapper (ad SDK, not rebuilt): records each event in
 * the log.
 */
public class KuaishouSDKUtil {

    private static final String TAG = "KuaishouSDKUtil";

    public static void logCreateRole(String roleName) {
        Log.i(TAG, "createRole " + roleName);
    }

    public static void logLevelUp(int level) {
        Log.i(TAG, "levelUp " + level);
    }
}
