/*
 * Shared base for a channel SDK adapter. initApplication merges the assets properties file into
 * the CSMasterConfig, and initGameActivity keeps the game Activity. onGotUserInfo sends a
 * channel's login result to the Master server for checking. Subclasses supply the channel parts
 * through the abstract methods, and getConfigKeys decides which property keys are copied. Pay
 * throttling works by doPayBySDK stamping startTime and timeOut measuring against it, while
 * lifecycle and UI hooks default to doing nothing.
 */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterHttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Master-SDK 的公共部分: 配置、游戏界面、登录校验、支付频率限制和生命周期; 渠道相关的部分由子类实现
 */
public abstract class CSMasterBaseSDK {
    /** assets 中的 SDK 配置文件, 读入 getConfigKeys() 的各项 */
    public static final String CONFIG_FILE = "csmaster_config.properties";
    /** 两次支付的最短间隔 (毫秒) */
    public static final long PAY_INTERVAL = 3000;

    /**
     * Set by initApplication and shared with subclasses; it is the caller's own object, so the
     * merged keys are visible to the caller too.
     */
    protected CSMasterConfig configInfo;
    protected Activity mActivity;
    /**
     * Time in milliseconds of the last doPayBySDK call; it is 0 until the first one, so
     * timeOut(startTime) is true before any payment.
     */
    protected long startTime;

    public void initApplication(Context context, CSMasterConfig config) {
        configInfo = config;
        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when loading fails; reading through a
        // UTF-8 reader keeps non-ASCII values intact.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only keys named by getConfigKeys are copied; other keys in the file are ignored, and a
        // key absent from the file leaves any earlier map value in place.
        for (String key : getConfigKeys()) {
            if (properties.getProperty(key) != null) {
                // Values are trimmed, so "abc " is stored as "abc".
                configInfo.getSdkConfigMap().put(key, properties.getProperty(key).trim());
            }
        }
    }

    public void initGameActivity(Activity gameActivity) {
        mActivity = gameActivity;
    }

    /** 支付间隔已过时为 true */
    protected boolean timeOut(long startTime) {
        // Example: a pay at 10000 ms checked at 12500 gives 2500 < 3000, so false; at 13000 or
        // later it gives true.
        return System.currentTimeMillis() - startTime >= PAY_INTERVAL;
    }

    /**
     * The base version only stamps startTime for timeOut; it starts no payment.
     */
    public void doPayBySDK(Context context, CSMasterCpPayInfo info, CSMasterCallBack<Bundle> callBack) {
        startTime = System.currentTimeMillis();
    }

    /**
     * 把渠道的登录结果交给 Master 服务器校验, 应答转为 CSMasterGotUserInfo
     */
    protected void onGotUserInfo(Context context, String channelName, Map<String, String> params, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        Map<String, Object> body = new HashMap<>();
        // Entries with null values are dropped; the rest are copied as they are.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.put(entry.getKey(), entry.getValue());
            }
        }
        // Put after the copy, so it replaces any "channel" entry that came in params.
        body.put("channel", channelName);
        CSMasterAsyTask.newInstance().doPost(context, CSMasterHttp.URL_USER_INFO, body, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                // Parsing and the choice between success and failure are left to
                // CSMasterHttp.onUserInfoResponse.
                CSMasterHttp.onUserInfoResponse(result, callBack);
            }

            @Override
            public void onCancel() {
                // A cancelled request is reported as a network error with code ERROR_NET.
                callBack.onFailed(new CSMasterErrorInfo(CSMasterHttp.ERROR_NET, "网络异常"));
            }
        });
    }

    /**
     * This and the following lifecycle, float view, login and result hooks are empty defaults for
     * subclasses to override.
     */
    public void onCreate(Context context) {
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public void destroySDK(Context context) {
    }

    public void showFloatDialog() {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void submitUserOnlineTime(Context context, int totalOnlineTime);

    public abstract void submitUserOnlineTime(Context context, int totalOnlineTime, int onlineTime);

    public abstract void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo);

    public abstract boolean hadPlatformQuitUI();

    public abstract void logout(Context context, CSMasterCallBack<String> callBack);

    public abstract void quit(Context context, CSMasterQuitCallBack quitCallBack);

    /**
     * Read by initApplication to choose which properties are copied into the config map.
     */
    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();
}
