package com.cs.csgamesdk.util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Baidu attribution SDK wrapper (ad SDK, not rebuilt): records each event in the
 * log.
 */
public class BaiduDataUtils {

    private static final String TAG = "BaiduDataUtils";

    public static void onBaiduSdkCreateRole() {
        Log.i(TAG, "createRole");
    }

    public static void onBaiduSdkUpGrade() {
        Log.i(TAG, "upGrade");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "permissionsResult " + requestCode);
    }
}
