package com.cs.csgamesdk.util;

public class Constant {

    /**
     * Login request paths: their answer cookies replace all earlier ones (HttpUtil.saveLastCookie).
     */
    public static final String[] NEW_LOGIN_TYPE_LIST = {
            "/user/encrypt/login",
            "/user/encrypt/captcha_login",
            "/user/encrypt/token_login",
            "/user/encrypt_register"
    };
}
