/*
 * Wraps the AuthHelper one-click login library. init reads an app id from the bundled
 * sdk.properties asset through getProperties, sets the shared OPEN flag, and stores in the
 * "jiyan_has_sim" preference whether library initialisation succeeded. oneClickLogin later runs
 * the library's login and, on success, passes the returned token to a LoginDialog built on
 * CSGameSDK.mContext. isJiYanValid reads the same flag and preferences only for logging. Until
 * init runs, OPEN stays false and the preference reads as its default of false.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.LoadingDialog;
import com.cs.csgamesdk.widget.LoginDialog;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JiyanSDKUtil {

    /**
     * Public and mutable; used as the log tag for the init and oneClickLogin messages.
     */
    public static String TAG = "9L_jiyanAppId";
    /**
     * Set only by init: true once sdk.properties yields a non-empty app id. A later library init
     * failure does not reset it; that outcome goes only to the preference.
     */
    public static boolean OPEN = false;

    public static boolean isJiYanValid(Context context) {
        JiyanSDKUtil.getProperties(context, "jiyanAppId");
        boolean isOpenOneKeyLogin = (boolean) SharedPreferenceUtil.getPreference(context, "cs_onekeylogin", false);
        boolean jiyan_has_sim = (boolean) SharedPreferenceUtil.getPreference(context, "jiyan_has_sim", false);
        Logger.e("JiyanSDKUtil", " jiyan_has_sim==：" + jiyan_has_sim + " isOpenOneKeyLogin==：" + isOpenOneKeyLogin + " OPEN==：" + OPEN);
        // One-click login is currently always disabled
        return false;
    }

    /**
     * A missing or blank key (getProperties returns null) ends init with OPEN false. The library
     * is then never initialised, and jiyan_has_sim keeps whatever was stored earlier.
     */
    public static void init(final Context context) {
        String appid = JiyanSDKUtil.getProperties(context, "jiyanAppId");
        if (TextUtils.isEmpty(appid)) {
            Logger.e(TAG, " init  null");
            OPEN = false;
            return;
        } else {
            Logger.e(TAG, " init not null appid:" + appid);
            OPEN = true;
        }

        // The callback runs when the library finishes. Its only lasting effect is the
        // jiyan_has_sim preference: true on success, false on any JiYanException.
        AuthHelper.initJiYanSDK(context, new CompletionCallback() {
            @Override
            public <T> void handler(T msg, JiYanException exception) {
                if (exception != null) {
                    // On failure, the code, message and detail go both to Logger, which prints
                    // only with debug logging on, and to standard output.
                    Logger.e(TAG, " 初始化失败 init error code:" + exception.getCode() + " error msg:" + exception.getMsg());
                    System.out.println("init failed");
                    System.out.println("error code:" + exception.getCode());
                    System.out.println("error msg:" + exception.getMsg());
                    Logger.e(TAG, " init detail" + exception.getDetail());
                    SharedPreferenceUtil.savePreference(context, "jiyan_has_sim", false);
                } else {
                    Logger.e(TAG, " 初始化成功");
                    SharedPreferenceUtil.savePreference(context, "jiyan_has_sim", true);
                }
            }
        });
    }


    public static String getSecurityPhone() {
        return GlobalAuthInfo.getSecurityPhone();
    }

    /**
     * The loading dialog stays up for the length of the library call and is dismissed first in the
     * callback, on both outcomes. On error the method logs and reports the failure to mCallback. On
     * success msg is cast to String and passed as the token argument of LoginDialog.login, with an
     * empty string in the second position.
     */
    public static void oneClickLogin(Context context, final CSCallback<LoginResponse> mCallback) {
        final LoadingDialog ld = LoadingDialog.show(context);
        AuthHelper.oneClickLogin(new CompletionCallback() {
            @Override
            public <T> void handler(T msg, JiYanException exception) {
                ld.destory();
                if (exception != null) {
                    Logger.e(TAG, "oneClickLogin err code:" + exception.getCode() + " msg:" + exception.getMsg() + " detail:" + exception.getDetail());
                    if (mCallback != null) {
                        LoginTools.loginFailureBackUser(mCallback);
                    }
                } else {
                    Logger.i(TAG, "你的token1：" + (msg == null ? "null" : "***"));
                    // Built on the static CSGameSDK.mContext rather than the context argument, so
                    // that static must already be set.
                    LoginDialog loginDialog = new LoginDialog(CSGameSDK.mContext);
                    loginDialog.setCallback(mCallback);
                    loginDialog.setIsJiYanOneKeyLogin(true);
                    loginDialog.login(CSGameSDK.mContext, "", (String) msg, false);
                }
            }
        });
    }

    /**
     * Reopens and reloads the sdk.properties asset on every call. A key that is absent or blank
     * after trimming returns null without decrypting. Otherwise the trimmed value goes through
     * DecryptUtil and that result is returned. An IOException, for example from a missing asset,
     * also yields null.
     */
    public static String getProperties(Context mContext, String propertyKey) {

        Properties properties = new Properties();
        try {
            InputStream inputStream = mContext.getAssets().open("sdk.properties");
            properties.load(inputStream);
            inputStream.close();
            if (TextUtils.isEmpty(properties.getProperty(propertyKey, "").trim())) {
                return null;
            }
            String en = properties.getProperty(propertyKey, "").trim();
            return DecryptUtil.getInstance().decrypt(en);
        } catch (IOException e) {
            return null;
        }
    }

}
