package com.cs.csgamesdk.util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Toutiao (Ocean Engine) attribution SDK wrapper (ad SDK, not rebuilt): records
 * each event in the log.
 */
public class ToutiaoSDKUtil {

    private static final String TAG = "ToutiaoSDKUtil";
    private static boolean open = true;

    public static void initToutiao(Activity activity, String channel) {
        open = true;
        Log.i(TAG, "init channel " + channel);
    }

    public static void openTTSwitch(boolean isOpen) {
        open = isOpen;
        Log.i(TAG, "switch " + isOpen);
    }

    public static void createRole(String roleId) {
        if (open) {
            Log.i(TAG, "createRole " + roleId);
        }
    }

    public static void roleUpdate(int level) {
        if (open) {
            Log.i(TAG, "roleUpdate " + level);
        }
    }
}
