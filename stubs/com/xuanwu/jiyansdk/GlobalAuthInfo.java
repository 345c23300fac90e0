/*
 * Stand-in for the JiYan one-click carrier login library (sign-in service, not rebuilt): the
 * masked phone number of the stand-in device's SIM card (AuthHelper.DEVICE_PHONE), set from the
 * start, and the carrier's auth code (none for China Mobile).
 */
package com.xuanwu.jiyansdk;

public class GlobalAuthInfo {

    static String securityPhone = AuthHelper.DEVICE_PHONE.substring(0, 3) + "****" + AuthHelper.DEVICE_PHONE.substring(7);
    static String authCode = "";

    public static String getSecurityPhone() {
        return securityPhone;
    }

    public static String getAuthCode() {
        return authCode;
    }
}
