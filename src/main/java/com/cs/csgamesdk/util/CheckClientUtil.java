/*
 * Checks whether an app is installed by asking PackageManager for its package info; a
 * NameNotFoundException means it is not installed. isWxInstall applies this check to the WeChat
 * package name.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a client app is installed.
 */
public class CheckClientUtil {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isWxInstall(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
