/*
 * Collects the common device and app fields sent with requests, and reads the app's own package
 * info, answering an empty string or zero when it can't be read. It also writes plain text to the
 * system clipboard.
 */
package com.cs.csgamesdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.cs.csgamesdk.http.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and app facts sent with every SDK request (callers add the game id and referer), and the
 * clipboard.
 */
public class DevicesUtil {

    /**
     * "imei" and "device_id" carry the same value, since DeviceManager.getImei returns
     * UniqueIDUtil.getUniqueId, and the first call may create and store that id. The map is new on
     * each call, so callers can add their own keys to it.
     */
    public static Map<String, String> getpublicData(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("imei", DeviceManager.getInstance().getImei(context));
        map.put("device_id", UniqueIDUtil.getUniqueId(context));
        map.put("oaid", OaIdUtils.getOAID());
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("version_name", getVersionName(context));
        map.put("network", NetWorkUtil.getNetworkType(context));
        return map;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An unreadable package and a missing version name both give "".
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
