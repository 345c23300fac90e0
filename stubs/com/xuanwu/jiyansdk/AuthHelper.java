/*
 * Stand-in for the JiYan one-click carrier login library (sign-in service, not rebuilt).
 * initJiYanSDK reports failure, as on a device without a SIM. oneClickLogin answers with the
 * carrier token of the stand-in device, which is its phone number (DEVICE_PHONE): the stand-in
 * server's one-click login (LoginRoutes) takes such a token as that number.
 */
package com.xuanwu.jiyansdk;

import android.content.Context;

import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

public class AuthHelper {

    public static final String DEVICE_PHONE = "13800138000";

    public static void initJiYanSDK(Context context, CompletionCallback callback) {
        callback.handler(null, new JiYanException(-1, "no SIM card", "the device has no SIM card"));
    }

    public static void oneClickLogin(CompletionCallback callback) {
        GlobalAuthInfo.securityPhone = DEVICE_PHONE.substring(0, 3) + "****" + DEVICE_PHONE.substring(7);
        GlobalAuthInfo.authCode = "";
        callback.handler(DEVICE_PHONE, null);
    }
}
