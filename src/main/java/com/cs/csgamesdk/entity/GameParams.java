/*
 * Holds game and device parameters along with three boolean feature switches. The switches default
 * to false until their setters are called. The constructor fills the identity fields, but
 * referer_param and _server stay null until set through their setters. getReferer writes the value
 * to the error log on every call.
 */
package com.cs.csgamesdk.entity;

import android.util.Log;

public class GameParams {

    private boolean sdk_pay_report_open;

    public boolean isSdk_pay_report_open() {
        return sdk_pay_report_open;
    }

    public void setSdk_pay_report_open(boolean sdk_pay_report_open) {
        this.sdk_pay_report_open = sdk_pay_report_open;
    }

    /**
     * 今日红包开关
     */
    private boolean sdk_red_bag_open;

    public boolean isSdk_red_bag_open() {
        return sdk_red_bag_open;
    }

    public void setSdk_red_bag_open(boolean sdk_red_bag_open) {
        this.sdk_red_bag_open = sdk_red_bag_open;
    }

    /**
     * 招商支付开关
     */
    private boolean sdk_zhaoshang_alipay_open;

    public boolean isSdk_zhaoshang_alipay_open() {
        return sdk_zhaoshang_alipay_open;
    }

    public void setSdk_zhaoshang_alipay_open(boolean sdk_zhaoshang_alipay_open) {
        this.sdk_zhaoshang_alipay_open = sdk_zhaoshang_alipay_open;
    }

    /**
     * Log tag for getReferer, taken from the class's simple name.
     */
    private static final String TAG = GameParams.class
            .getSimpleName();
    private String gameId;//游戏ID， 必须参数
    private String referer; //联运平台ID
    private String server;  //游戏所传id
    private String developerServer;  //游戏所传区服
    /**
     * The field note gives 1 for Android and 2 for iOS, but no check enforces these values.
     */
    private int platform;  //手机系统 1安卓 2Ios
    private String device_imei;   //设备的imei号
    private String game; //游戏名称
    private String _server;//服务器下载号

    private String referer_param;//下载参数  jq_jdy_
    private String ad_param;//下载参数  jq_jdy_
    private String union;//渠道号

    public GameParams() {
    }

    /**
     * platform is stored through setPlatform and game through setGame, so a subclass overriding
     * those setters changes what the constructor stores.
     */
    public GameParams(String gameId, String referer, String server, String developerServer, String Platform,
                      int platform, String device_imei, String game, String ad_param, String union) {
        this.gameId = gameId;
        this.referer = referer;
        this.server = server;
        this.developerServer = developerServer;
        setPlatform(platform);
        this.device_imei = device_imei;
        setGame(game);
        this.ad_param = ad_param;
        this.union = union;
    }

    /**
     * The JQServer accessors read and write the server field, the id the game passes in; there is
     * no getServer or setServer pair.
     */
    public String getJQServer() {
        return server;
    }

    public void setJQServer(String server) {
        this.server = server;
    }

    public String getDeveloperServer() {
        return developerServer;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Logs through Log.e on every read, so frequent calls repeat the referer in the error log.
     */
    public String getReferer() {
        Log.e(TAG, "referer:" + referer);
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    /**
     * _server is separate from server: the constructor never sets it, so it stays null until
     * set_server is called.
     */
    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public String getReferer_param() {
        return referer_param;
    }

    public void setReferer_param(String referer_param) {
        this.referer_param = referer_param;
    }

    public String getAd_param() {
        return ad_param;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }
}
