package com.cs.csgamesdk.util;

/**
 * Stand-in for WeChat sign-in (a sign-in service, not rebuilt): it is off, so the web page offers
 * its other way to bind WeChat, and login() only records the call.
 */
public class WechatUtil {

    public static final boolean OPEN = false;

    public static void login() {
        Logger.i("WechatUtil.login: WeChat sign-in is not available");
    }
}
