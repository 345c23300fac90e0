/*
 * Stand-in for the JiYan one-click carrier login library (sign-in service, not rebuilt): what the
 * last one-click login left, the masked phone number and the carrier's auth code.
 */
package com.xuanwu.jiyansdk;

public class GlobalAuthInfo {

    static String securityPhone = "";
    static String authCode = "";

    public static String getSecurityPhone() {
        return securityPhone;
    }

    public static String getAuthCode() {
        return authCode;
    }
}
