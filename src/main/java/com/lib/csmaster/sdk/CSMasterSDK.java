/*
 * Adapts the CSMasterBaseSDK interface to CSGameSDK and several reporting utilities, through one
 * instance from getInstance. onCreate reads the channel and the switchpay flag. initGameActivity
 * stores the game activity and starts CSGameSDK. login then stores userName, which both payment
 * paths and the analytics in submitUserInfo need. So the usual order is onCreate,
 * initGameActivity, login, then payments and role reports. The static TTInited flag is shared by
 * login, logout, submitUserInfo and initToutiao, and decides when ToutiaoSDKUtil is initialised
 * and when level-ups are sent to it. Lifecycle, permission, quit and float-dialog calls go to the
 * base class first and then to CSGameSDK.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.BaiduDataUtils;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.master.widget.CSFloatViewManager;
import com.cs.master.widget.CSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterSDK extends CSMasterBaseSDK {
    /**
     * Created lazily by getInstance; stays null until the first call.
     */
    private static CSMasterSDK masterSDk;
    /**
     * True once initToutiao has run, or after ENTER_SERVER with no "grade" configured. Reset to
     * false on logout, on every login result, and when a level is below grade. While true,
     * initToutiao does nothing and LEVEL_UP sends roleUpdate.
     */
    private static boolean TTInited = false;
    private final String CHANNEL_NAME = "9377";
    /**
     * Set in onCreate from the "switchpay" config value. Boolean.valueOf gives true only for
     * "true" in any case, so null, "1" or "yes" all leave payments on channelPay.
     */
    private static boolean swichpay = false;
    /**
     * Set on login success, possibly replaced by oldUsername from the login extra. It is empty
     * before login, and submitUserInfo skips its analytics while it is empty.
     */
    private String userName;
    private static String channel;
    private Activity sdkActivity;
    /**
     * Told of a CSGameSDK logout through onFailed; null until setFloatViewSwitchAccountListener is
     * called, in which case the logout is not reported to anyone.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
    private boolean isRegester = false;

    /**
     * The second null check, made under the class lock, keeps two threads that both saw null from
     * each building an instance.
     */
    public static CSMasterSDK getInstance() {
        if (masterSDk == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDk == null) {
                    masterSDk = new CSMasterSDK();
                }
            }
        }
        return masterSDk;

    }

    public CSMasterSDK() {
    }

    /**
     * Must run before login and payment, because those use sdkActivity. Each of the three optional
     * switches is turned on only when its config value is exactly "1"; any other value leaves the
     * GameParams default. CSGameSDK is initialised before dataActive and before the logout
     * listener is set.
     */
    @Override
    public void initGameActivity(Activity gameActivity) {
        super.initGameActivity(gameActivity);
        sdkActivity = gameActivity;
        GameParams params = new GameParams();
        params.setGameId(configInfo.getSdkConfigMap().get("gameId"));
        params.setGame(configInfo.getSdkConfigMap().get("gameName"));
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        params.setReferer("");
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdkPayReportOpen")) && "1".equals(configInfo.getSdkConfigMap().get("sdkPayReportOpen"))) {
            params.setSdk_pay_report_open(true);
        }
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdk_zhaoshang_alipay_open")) && "1".equals(configInfo.getSdkConfigMap().get("sdk_zhaoshang_alipay_open"))) {
            params.setSdk_zhaoshang_alipay_open(true);
        }

        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdk_red_bag_open")) && "1".equals(configInfo.getSdkConfigMap().get("sdk_red_bag_open"))) {
            params.setSdk_red_bag_open(true);
        }
        CSGameSDK.defaultSDK().init(gameActivity, params);
        CSGameSDK.defaultSDK().dataActive(gameActivity);
        // A logout raised inside CSGameSDK clears the reporting state, turns the ToutiaoSDKUtil
        // switch off, and reports to the game as a failure on the switch-account callback.
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                if (switchCallBack != null) {
                    switchCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
                    Log.e("tag", "退出账号");
                }
            }
        });
    }

    /**
     * channel is read with mActivity from the base class, so super.onCreate comes first. Any
     * exception while reading "switchpay" falls back to channel payment. The unique id is stored
     * under "CSUNIQUEID" on every start.
     */
    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        channel = CSGameSDK.defaultSDK().getChannel(mActivity);
        try {
            String switchPay = configInfo.getSdkConfigMap().get("switchpay");
            swichpay = Boolean.valueOf(switchPay);
        } catch (Exception e) {
            swichpay = false;
        }
        SharedPreferenceUtil.savePreference(context, "CSUNIQUEID", UniqueIDUtil.getUniqueId(context));
    }

    /**
     * The base class still gets the callback; the copy kept here is used only by the logout
     * listener in initGameActivity.
     */
    @Override
    public void setFloatViewSwitchAccountListener(Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        switchCallBack = callBack;
    }

    /**
     * Two steps. CSGameSDK.login gives a token and session. onGotUserInfo then turns these into a
     * CSMasterGotUserInfo, and only that result reaches callBack. Every outcome resets TTInited,
     * so the next ENTER_SERVER or LEVEL_UP decides the ToutiaoSDKUtil state again for the new
     * account.
     */
    @Override
    public void login(Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        CSGameSDK.defaultSDK().login(context, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, LoginResponse data) {
                String token = data.getToken();
                String timestamp = data.getTimestamp();
                // The four login fields are passed as a map together with CHANNEL_NAME.
                Map<String, String> map = new HashMap<>();
                map.put("username", data.getUsername());
                map.put("session_id", data.getSessionId());
                map.put("token", token);
                map.put("timestamp", timestamp);
                onGotUserInfo(sdkActivity, getChannelName(), map, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotUserInfo gotUserInfo) {
                        Log.e("tag", "Get user information success");
                        TTInited = false;
                        userName = gotUserInfo.getUserName();
                        String extra = gotUserInfo.getExtra();
                        isRegester = gotUserInfo.getRegister();
                        // If extra is a JSON object with a non-empty "oldUsername", that name
                        // replaces the new one in userName and in the object given to the game. If
                        // the JSON is malformed, the stack trace is printed and the original name
                        // is kept.
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject jsonObject = new JSONObject(extra);
                                if (jsonObject.has("oldUsername")) {
                                    if (!TextUtils.isEmpty(jsonObject.getString("oldUsername"))) {
                                        userName = jsonObject.getString("oldUsername");
                                        gotUserInfo.setUserName(jsonObject.getString("oldUsername"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // The float view gets the user info before it is shown, and the game
                        // callback runs before checkLogin.
                        CSFloatViewManager.getInstance().setCSMasterGotUserInfo(gotUserInfo);
                        CSFloatViewManager.getInstance().showFloatView(mActivity);
                        callBack.onSuccess(gotUserInfo);
                        CSGameSDK.defaultSDK().checkLogin();
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo error) {
                        Log.e("tag", "Get user information faile");
                        TTInited = false;
                        callBack.onFailed(error);
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e("tag", "login cancel");
                TTInited = false;
                callBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
            }
        });
    }


    /**
     * timeOut(startTime) from the base class throttles repeated requests. A rejected request is
     * only logged, and neither callback is called. The h5pay branch takes no callback, so
     * masterPayCallBack is never called on that path.
     */
    @Override
    public void doPayBySDK(Context context, CSMasterCpPayInfo info, final CSMasterCallBack<Bundle> masterPayCallBack) {
        if (!timeOut(startTime)) {
            Log.e("libMaster", "支付操作频繁");
        } else {
            super.doPayBySDK(context, info, masterPayCallBack);
            if (swichpay) {
                //h5支付
                h5pay(info);
            } else {
                //渠道支付
                channelPay(info, masterPayCallBack);
            }

        }
    }

    /**
     * Builds the order from the game's pay info plus gameName and gameId from config, and the role
     * from getCpUserInfo. On success the string CSGameSDK returns is passed back under
     * "key_order_id"; any failure maps to one fixed error.
     */
    private void channelPay(CSMasterCpPayInfo info, final CSMasterCallBack<Bundle> masterPayCallBack) {
        String money = info.getAmount();
        String goodsName = info.getProductName();
        String gameServerId = info.getZoneId();

        String gameName = configInfo.getSdkConfigMap().get("gameName");
        String gameId = configInfo.getSdkConfigMap().get("gameId");
        String extra_info = info.getExtraData();
        Log.e("tag", "  server" + gameServerId + "extra_info:" + extra_info);

        CSGamePayInfo csGamePayInfo = new CSGamePayInfo();
        csGamePayInfo.setTotal_fee(money);
        csGamePayInfo.setBody(goodsName);
        csGamePayInfo.setUserName(userName);
        csGamePayInfo.setServer(gameServerId);
        csGamePayInfo.setGame(gameName);
        csGamePayInfo.setGameID(gameId);
        csGamePayInfo.setServer_name(info.getZoneName());
        csGamePayInfo.setExtra_info(extra_info);
        csGamePayInfo.setRoleName(info.getCpUserInfo().getRoleName());
        csGamePayInfo.setRoleId(info.getCpUserInfo().getRoleId());
        CSGameSDK.defaultSDK().doPay(sdkActivity, csGamePayInfo, new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", data);
                masterPayCallBack.onSuccess(bundle);
            }

            @Override
            public void onFailure() {
                masterPayCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
        });
    }

    /**
     * Opens the web payment page in CSMasterWebviewActivity. The same values go both in the URL
     * query, URL-encoded, and as a JSON "param" extra. A JSONException stops the activity from starting.
     */
    private void h5pay(CSMasterCpPayInfo info) {
        try {
            // Only username, _server and extra_info go through CommonUtil.encodeValue. The amount
            // is added as given, and gid is the "APPGAME_APPID" meta-data read as an int.
            String url = CSMasterHttp.URL_OFFICIAL
                    + "username=" + CommonUtil.encodeValue(userName)
                    + "&amount=" + info.getAmount()
                    + "&gid=" + AppUtil.getMetaValueInt(sdkActivity, "APPGAME_APPID")
                    + "&_server=" + CommonUtil.encodeValue(info.getZoneId())
                    + "&union=1"
                    + "&extra_info=" + CommonUtil.encodeValue(info.getExtraData())
                    + "&cp=yyb";
            Log.e("libMaster", "url:" + url);
            Intent intent = new Intent(sdkActivity,
                    CSMasterWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("channel", "yyb");
            JSONObject paramJson = new JSONObject();
            paramJson.put("userName", userName);
            paramJson.put("amount", info.getAmount());
            paramJson.put("zoneId", info.getZoneId());
            paramJson.put("extra_info", info.getExtraData());
            intent.putExtra("param", paramJson.toString());

            sdkActivity.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both online-time overloads accept the call and do nothing.
     */
    @Override
    public void submitUserOnlineTime(Context context, int totalOnlineTime) {

    }

    @Override
    public void submitUserOnlineTime(Context context, int totalOnlineTime, int onlineTime) {

    }

    /**
     * The UI-thread reports run for every call. The analytics after them need a logged-in userName
     * and a zone id. Level checks parse getGameLevel, and grade from config, as integers.
     */
    @Override
    public void submitUserInfo(Context context, final CSMasterGameAction action, final CSMasterPlatformSubUserInfo userInfo) {
        Logger.i("==========submitUserInfo==========" + action);
        // The zone is saved under "cs_zone_id" only when it is non-empty, so an empty zone keeps
        // the last one saved.
        if (!TextUtils.isEmpty(userInfo.getZoneId())) {
            SharedPreferenceUtil.savePreference(context, "cs_zone_id", userInfo.getZoneId());
        }
        // Only these three actions send reportRole. CREATE_ROLE maps to "createrole", LOGIN to
        // "entergame" and LEVEL_UP to "roleupgrade".
        if (action == CSMasterGameAction.CREATE_ROLE ||
                action == CSMasterGameAction.LOGIN ||
                action == CSMasterGameAction.LEVEL_UP) {
            // hashtag为 登陆/升级/创角
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String report_type = "";
                    if (action == CSMasterGameAction.CREATE_ROLE) {
                        report_type = "createrole";
                    } else if (action == CSMasterGameAction.LOGIN) {
                        report_type = "entergame";
                    } else if (action == CSMasterGameAction.LEVEL_UP) {
                        report_type = "roleupgrade";
                    }
                    CSGameSDK.defaultSDK().reportRole(sdkActivity, report_type,
                            new Entrydata(userInfo.getRoleId(), userInfo.getRoleName(), userInfo.getGameLevel()
                                    , userInfo.getVipLevel(), userInfo.getPower() + ""
                                    , userInfo.getFirstRechargeAmount(), userInfo.getTotalRechargeAmount()
                                    , userInfo.getZoneId(), userInfo.getZoneName()
                                    , userInfo.getRoleCTime() + ""
                                    , userInfo.getCpSign(), userInfo.getCpTimestamp() + "", userInfo.getCpSignMode())
                    );
                }
            });
        }
        // ENTER_SERVER is the only action that marks the game online here.
        if (action == CSMasterGameAction.ENTER_SERVER) {
            CSGameSDK.defaultSDK().gameOnline(context, true);
        }
        //hashtag 进入游戏
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // enterdata is sent for every action, including the three above. runOnUiThread
                // runs the task at once when already on the UI thread and otherwise posts it.
                // Either way, reportRole is run or queued before this.
                CSGameSDK.defaultSDK().enterdata(sdkActivity, new Entrydata(userInfo.getRoleId(), userInfo.getRoleName(), userInfo.getGameLevel()
                        , userInfo.getVipLevel(), userInfo.getPower() + ""
                        , userInfo.getFirstRechargeAmount(), userInfo.getTotalRechargeAmount()
                        , userInfo.getZoneId(), userInfo.getZoneName()
                        , userInfo.getRoleCTime() + ""
                        , userInfo.getCpSign(), userInfo.getCpTimestamp() + "", userInfo.getCpSignMode()));
            }
        });


        // Returning here does not undo the UI-thread reports already run or posted above.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userInfo.getZoneId())) {
            Log.e("tag", "统计提交活跃数据失败");
            return;
        }
        // A new role is sent to all four reporting utilities without any grade check.
        if (action == CSMasterGameAction.CREATE_ROLE) {//创建角色
            ToutiaoSDKUtil.createRole(userInfo.getRoleId());
            GismSDKUtil.logCreateRole();
            KuaishouSDKUtil.logCreateRole(userInfo.getRoleName());
            BaiduDataUtils.onBaiduSdkCreateRole();
        } else if (action == CSMasterGameAction.LEVEL_UP) {
            // With grade "10": level 9 clears TTInited and sends nothing more to ToutiaoSDKUtil.
            // Level 10 calls initToutiao, then createRole, then roleUpdate(10). Level 12 calls
            // initToutiao, which does nothing if it already ran, then roleUpdate(12). With no
            // grade, level 1 sends createRole, and roleUpdate follows only if TTInited is already
            // true.
            GismSDKUtil.logLevelUp(Integer.parseInt(userInfo.getGameLevel()));
            KuaishouSDKUtil.logLevelUp(Integer.parseInt(userInfo.getGameLevel()));
            BaiduDataUtils.onBaiduSdkUpGrade();
            Log.e("libMaster", "grade:" + userInfo.getGameLevel());
            String grade = configInfo.getSdkConfigMap().get("grade");
            if (!TextUtils.isEmpty(grade)) {
                if (Integer.valueOf(userInfo.getGameLevel()) >= Integer.valueOf(grade)) {
                    initToutiao();
                    if (Integer.valueOf(userInfo.getGameLevel()).intValue() == Integer.valueOf(grade).intValue()) {
                        ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                    }
                } else {
                    TTInited = false;
                }
            } else {
                if (Integer.valueOf(userInfo.getGameLevel()) == 1) {
                    ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                }
            }
            if (TTInited) {
                ToutiaoSDKUtil.roleUpdate(Integer.valueOf(userInfo.getGameLevel()));
            }
        } else if (action == CSMasterGameAction.ENTER_SERVER) {  //登陆游戏
            // At or above grade, initToutiao runs; below it, the flag is cleared. With no grade,
            // the flag is set directly without calling initToutiao, so later LEVEL_UP calls send
            // roleUpdate.
            String grade = configInfo.getSdkConfigMap().get("grade");
            if (!TextUtils.isEmpty(grade)) {
                if (Integer.valueOf(userInfo.getGameLevel()) >= Integer.valueOf(grade)) {
                    initToutiao();
                } else {
                    TTInited = false;
                }
            } else {
                TTInited = true;
            }
        }
    }


    /**
     * The float menu is hidden and GismSDKUtil is told the app is exiting, after the base
     * teardown.
     */
    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        FloatMenuManager.getInstance().hideFloatMenu();
        GismSDKUtil.onExitApp();
    }

    /**
     * Always true; the quit method below leaves the confirm or cancel choice to CSGameSDK.quit.
     */
    @Override
    public boolean hadPlatformQuitUI() {
        return true;
    }

    /**
     * Clears the same reporting state as the logout listener in initGameActivity, but this path
     * reports success to its own callback.
     */
    @Override
    public void logout(Context context, final CSMasterCallBack<String> callBack) {
        Logger.i("==========logout==========");
        CSGameSDK.defaultSDK().logout(context, new AccountManagerFragment.AccountManagerListener() {
            @Override
            public void onLogoutListener() {
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                callBack.onSuccess("注销成功");
            }
        });
    }

    /**
     * Runs its body only while TTInited is false. It uses the channel read in onCreate, or the
     * literal "csgame_test" when that is empty. Either branch sets the flag, so later calls do
     * nothing until something clears it.
     */
    private void initToutiao() {
        if (!TTInited) {
            if (!TextUtils.isEmpty(channel)) {
                ToutiaoSDKUtil.initToutiao(mActivity, channel);
                TTInited = true;
            } else {
                ToutiaoSDKUtil.initToutiao(mActivity, "csgame_test");
                TTInited = true;
            }
        }
    }


    /**
     * These are the config keys; "appName" is listed but not read in this class.
     */
    @Override
    public String[] getConfigKeys() {
        return new String[]{
                "gameName",
                "appName",
                "gameId",
                "grade",
                "switchpay",
                "sdkPayReportOpen",
                "sdk_zhaoshang_alipay_open",
                "sdk_red_bag_open"
        };
    }


    /**
     * Fixed value, also passed to onGotUserInfo during login.
     */
    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return "v2.1.2";
    }

    /**
     * Each lifecycle method calls the base class before CSGameSDK.
     */
    @Override
    public void onResume(Context context) {
        super.onResume(context);
        CSGameSDK.defaultSDK().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        CSGameSDK.defaultSDK().onPause(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        CSGameSDK.defaultSDK().onDestroy(context);
    }


    /**
     * The game is told to quit only when CSGameSDK reports success; a failure maps to cancel.
     */
    @Override
    public void quit(Context context, final CSMasterQuitCallBack quitCallBack) {
        Logger.i("==========quit==========");
        CSGameSDK.defaultSDK().quit(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                quitCallBack.quit();
            }

            @Override
            public void onFailure() {
                quitCallBack.cancel();
            }
        });
    }

    /**
     * Permission results go to the base class first, then to BaiduDataUtils.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        BaiduDataUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The base float dialog is shown first, then CSGameSDK's.
     */
    @Override
    public void showFloatDialog() {
        super.showFloatDialog();
        CSGameSDK.defaultSDK().showFloatDialog();
    }
}
