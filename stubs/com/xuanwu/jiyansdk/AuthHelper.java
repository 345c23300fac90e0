/*
 * Stand-in for the JiYan one-click carrier login library (sign-in service, not rebuilt). The
 * stand-in device has one SIM state: a China Mobile card with the number DEVICE_PHONE, whose
 * masked form GlobalAuthInfo holds from the start. initJiYanSDK reports success. oneClickLogin
 * answers with the carrier token of that card, which is its phone number: the stand-in server's
 * one-click login (LoginRoutes) takes such a token as that number.
 */
package com.xuanwu.jiyansdk;

import android.content.Context;

import com.xuanwu.jiyansdk.utils.CompletionCallback;

public class AuthHelper {

    public static final String DEVICE_PHONE = "13800138000";

    public static void initJiYanSDK(Context context, CompletionCallback callback) {
        callback.handler(null, null);
    }

    public static void oneClickLogin(CompletionCallback callback) {
        callback.handler(DEVICE_PHONE, null);
    }
}
