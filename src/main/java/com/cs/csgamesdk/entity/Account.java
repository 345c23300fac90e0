/*
 * Holds one saved login: user name, password and an optional phone token, plus display data such
 * as icon path, game name, game id and last login time. It implements Serializable, so instances
 * can be written with Java serialization, and toString prints every field.
 */
package com.cs.csgamesdk.entity;

import java.io.Serializable;

public class Account implements Serializable {

    /**
     * These are the possible values for type, but the constructors shown here only ever assign
     * JQ_LOGIN.
     */
    public static final String QQ_LOGIN = "qq_login";
    public static final String JQ_LOGIN = "jq_login";

    /**
     * Defaults to an empty string, so constructors without an icon argument leave it empty rather
     * than null.
     */
    private String iconPath = "";
    private String userName;
    private String password;
    /**
     * 游戏名称
     */
    private String gameName;
    /**
     * 时间是最近时间
     */
    private String loginTime;
    /**
     * 账号类型 qq/JQ
     */
    private String type;
    /**
     * 游戏id
     */
    private String gameid;
    /**
     * 手机号码盐，免密登录
     * 加密的手机号码
     */
    private String phoneToekn;


    /**
     * Leaves every field except iconPath null; callers fill the rest through setters.
     */
    public Account() {
    }

    /**
     * type stays null here; only the six- and seven-argument constructors set it to JQ_LOGIN.
     */
    public Account(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Same as the two-argument form plus the phone token, and type still stays null.
     */
    public Account(String userName, String password, String phoneToekn) {
        this.userName = userName;
        this.password = password;
        this.phoneToekn = phoneToekn;
    }

    /**
     * Builds a full record without a phone token, and type is set to JQ_LOGIN whatever account it
     * describes.
     */
    public Account(String iconPath, String userName, String password, String gameName, String loginTime, String gameid) {
        this.iconPath = iconPath;
        this.userName = userName;
        this.password = password;
        this.gameName = gameName;
        this.loginTime = loginTime;
        this.gameid = gameid;
        this.type = JQ_LOGIN;
    }
    /**
     * Same as the six-argument form but also stores phoneToekn, which comes fourth in the argument
     * list, before gameName.
     */
    public Account(String iconPath, String userName, String password, String phoneToekn, String gameName, String loginTime, String gameid) {
        this.iconPath = iconPath;
        this.userName = userName;
        this.password = password;
        this.phoneToekn = phoneToekn;
        this.gameName = gameName;
        this.loginTime = loginTime;
        this.gameid = gameid;
        this.type = JQ_LOGIN;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getType() {
        return type;
    }

    /**
     * Can replace the JQ_LOGIN default with QQ_LOGIN or any other string, since no check is made.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getPhoneToekn() {
        return phoneToekn;
    }

    public void setPhoneToekn(String phoneToekn) {
        this.phoneToekn = phoneToekn;
    }

    @Override
    public String toString() {
        return "Account{" +
                "iconPath='" + iconPath + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", gameName='" + gameName + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", type='" + type + '\'' +
                ", gameid='" + gameid + '\'' +
                ", phoneToekn='" + phoneToekn + '\'' +
                '}';
    }
}
