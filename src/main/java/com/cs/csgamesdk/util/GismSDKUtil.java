package com.cs.csgamesdk.util;

import android.util.Log;

/**
 * Stand-in for the Gism (UC) attribution SDK wrapper (ad SDK, not rebuilt): records each event in
 * the log.
 */
public class GismSDKUtil {

    private static final String TAG = "GismSDKUtil";

    public static void logCreateRole() {
        Log.i(TAG, "createRole");
    }

    public static void logLevelUp(int level) {
        Log.i(TAG, "levelUp " + level);
    }

    public static void onExitApp() {
        Log.i(TAG, "exitApp");
    }
}
