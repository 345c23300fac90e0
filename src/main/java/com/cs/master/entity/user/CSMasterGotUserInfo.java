/*
 * User record parsed from the data object of a successful Master server answer; after construction
 * only userName can be changed.
 */
package com.cs.master.entity.user;

import org.json.JSONObject;

/**
 * Master 服务器校验登录后返回的用户信息
 */
public class CSMasterGotUserInfo {
    private String userName;
    private String token;
    private String timestamp;
    private int age;
    private String extra;
    private boolean register;

    /** data: Master 服务器应答中的 data 对象 */
    public CSMasterGotUserInfo(JSONObject data) {
        // The opt getters never throw for missing keys: an absent string becomes "", age 0 and
        // register false. data must be non-null.
        userName = data.optString("username");
        token = data.optString("token");
        timestamp = data.optString("timestamp");
        age = data.optInt("age");
        extra = data.optString("extra");
        register = data.optBoolean("register");
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getAge() {
        return age;
    }

    public String getExtra() {
        return extra;
    }

    public boolean getRegister() {
        return register;
    }
}
