/*
 * Reports the connection type and shows a short toast when there is none. checkNetworkTip relies
 * on getNetworkType returning "none" for a missing service, no active network, or a network not
 * yet connected.
 */
package com.cs.csgamesdk.http.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /**
     * @return "wifi", "mobile" or "none"
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than TYPE_WIFI, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static void checkNetworkTip(Activity activity) {
        if ("none".equals(getNetworkType(activity))) {
            Toast.makeText(activity, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
