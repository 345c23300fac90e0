/*
 * Entry point a game uses for login, payment, role reports, quitting and the float menu. Session
 * state lives in public static fields that other classes read and write: StatisticsManager reads
 * mGameParams, and BaseFloatDialog clears isCSFloatDialogShowing. init must run before any report,
 * because post takes game_id from mGameParams and sends "" until it is set. Every report goes
 * through the private post, which adds the common fields and sends them with
 * CSGameSDKMasterNoChangeDomainAsyTask. Login, pay and quit open a dialog or an activity and
 * answer through a CSCallback.
 */
package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.util.CSHeartBeat;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.CSShowTipsDialog;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.PayActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道SDK入口
 */
public class CSGameSDK {

    private static final String TAG = "CSGameSDK";
    private static CSGameSDK instance;

    /**
     * Overwritten by initApplication, by init, and by login when given an Activity.
     * showFloatDialog uses whichever was set last.
     */
    public static Context mContext;
    public static GameParams mGameParams;
    public static String userName;
    public static String UserToken;
    /**
     * logout sets this false. onResume shows the float menu only while it is true.
     */
    public static boolean isLogined;
    /**
     * While true, onResume does not bring back the float menu. BaseFloatDialog's cancel listener
     * sets it back to false.
     */
    public static boolean isCSFloatDialogShowing;
    public static boolean showRedPoint;
    /**
     * An Intent carries only parcelable extras, so the payment callback is held here. Each doPay
     * replaces the previous one.
     */
    public static CSCallback<String> payCallback;
    /**
     * Set by setOnLogoutListener. logout below notifies the listener passed to it, not this field.
     */
    public static LogoutListener listener;
    /**
     * 主线程的定时检测,退出账号时停止
     */
    public static Handler mainThreadCheckHandler;
    public static Runnable checkTimeRunnable;

    public interface LogoutListener {
        void onLogout();
    }

    /**
     * Lazily created under the class lock. All state is static, so every caller shares the same
     * fields through this one object.
     */
    public static synchronized CSGameSDK defaultSDK() {
        if (instance == null) {
            instance = new CSGameSDK();
        }
        return instance;
    }

    /**
     * Application启动时调用,游戏Activity到来前以Application为上下文
     */
    public void initApplication(Application application) {
        // The Application stands in as mContext until init or login supplies an Activity.
        mContext = application;
    }

    public void init(Activity activity, GameParams params) {
        mContext = activity;
        mGameParams = params;
        // mGameParams is assigned first because getGame's request reads it for game_id.
        getGame(activity);
    }

    /**
     * 游戏配置: 客服电话, QQ群, 公众号图片, 摇一摇开关, 验证码类型
     */
    private void getGame(final Context context) {
        // Saves the settings from the reply's "data" object into preferences. optString gives ""
        // for missing keys, is_open_float_menu defaults to true, and reg_captcha_type defaults to
        // 1. A body without a "data" object throws, saves nothing, and is logged. A failed request
        // does nothing, so earlier saved values remain.
        post(context, "/v2/sdk/getGame", new HashMap<String, Object>(), new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    SharedPreferenceUtil.savePreference(context, "hotLine_phone_number", data.optString("hotline"));
                    SharedPreferenceUtil.savePreference(context, "cs_qq_group_key", data.optString("qq_group_key"));
                    SharedPreferenceUtil.savePreference(context, "wechat_public_image_url", data.optString("wechat_public_image_url"));
                    SharedPreferenceUtil.savePreference(context, "is_open_float_menu", data.optBoolean("is_open_float_menu", true));
                    EmulatorDetector.setRegCaptcha_type(data.optInt("reg_captcha_type", 1));
                } catch (Exception e) {
                    Logger.e(TAG, "/v2/sdk/getGame : " + result);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 激活上报
     */
    public void dataActive(Activity activity) {
        // Sends only the common fields that post adds, because the map starts empty.
        post(activity, "/v2/sdk/active", new HashMap<String, Object>());
    }

    /**
     * 渠道号, 读取清单meta-data "csgame_channel"
     */
    public String getChannel(Context context) {
        // Returns "" when the key is missing or the lookup fails. Every report calls this through
        // post, so each report does a package manager lookup.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("csgame_channel") != null) {
                return String.valueOf(info.metaData.get("csgame_channel"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setOnLogoutListener(LogoutListener logoutListener) {
        listener = logoutListener;
    }

    public void login(Context context, CSCallback<LoginResponse> callback) {
        // Only an Activity replaces mContext, so a non-Activity context does not overwrite the
        // stored one.
        if (context instanceof Activity) {
            mContext = context;
        }
        ChooseLoginDialog dialog = new ChooseLoginDialog(context);
        dialog.setCallback(callback);
        dialog.show();
    }

    public void checkLogin() {
        Logger.e(TAG, "checkLogin isLogined:" + isLogined + " userName:" + userName);
    }

    public void doPay(Activity activity, CSGamePayInfo payInfo, CSCallback<String> callback) {
        // Stored before the activity starts. The pay details travel as string-keyed extras copied
        // from payInfo.
        payCallback = callback;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("body", payInfo.getBody());
        intent.putExtra("total_fee", payInfo.getTotal_fee());
        intent.putExtra("userName", payInfo.getUserName());
        intent.putExtra("server", payInfo.getServer());
        intent.putExtra("game", payInfo.getGame());
        intent.putExtra("extra_info", payInfo.getExtra_info());
        intent.putExtra("gameID", payInfo.getGameID());
        activity.startActivity(intent);
    }

    /**
     * 角色上报: createrole / entergame / roleupgrade
     */
    public void reportRole(Activity activity, String reportType, Entrydata data) {
        // roleParams returns a new map, so the four report keys added here do not leak into
        // enterdata's request.
        Map<String, Object> params = roleParams(data);
        params.put("report_type", reportType);
        params.put("cp_sign", data.getCp_sign());
        params.put("cp_timestamp", data.getCp_timestamp());
        params.put("cp_sign_mode", data.getCp_sign_mode());
        post(activity, "/api.php?m=game&c=ReportRole&a=push", params);
    }

    /**
     * 进入游戏上报,并保存角色信息
     */
    public void enterdata(Activity activity, Entrydata data) {
        // Role details are saved locally before the report is sent, so they are stored even if the
        // request fails.
        SharedPreferenceUtil.savePreference(activity, "cs_role_id", data.getRole_id());
        SharedPreferenceUtil.savePreference(activity, "cs_role_name", data.getRole_name());
        SharedPreferenceUtil.savePreference(activity, "cs_role_level", data.getRole_level());
        SharedPreferenceUtil.savePreference(activity, "cs_role_vip", data.getRole_vip());
        SharedPreferenceUtil.savePreference(activity, "cs_role_power", data.getRole_power());
        SharedPreferenceUtil.savePreference(activity, "cs__server_id", data.getServiceId());
        SharedPreferenceUtil.savePreference(activity, "cs_server_name", data.getServer_name());
        SharedPreferenceUtil.savePreference(activity, "cs_create_role_time", data.getCreate_role_time());
        SharedPreferenceUtil.savePreference(activity, "cs_role_first_money", data.getRole_first_money());
        SharedPreferenceUtil.savePreference(activity, "cs_role_total_money", data.getRole_total_money());
        post(activity, "/v2/sdk/enterdata", roleParams(data));
    }

    /**
     * 在线状态上报
     */
    public void gameOnline(Context context, boolean online) {
        Map<String, Object> params = new HashMap<>();
        // The flag is sent as "1" for online and "0" for offline.
        params.put("online", online ? "1" : "0");
        post(context, "/v2/sdk/online", params);
    }

    /**
     * Local only, with no server call. It stops the heartbeat, clears cookies, hides the float
     * menu, marks the session logged out and saves LogoutTag, then notifies the given listener
     * last.
     */
    public void logout(Context context, AccountManagerFragment.AccountManagerListener logoutListener) {
        CSHeartBeat.removeCallbacks();
        HttpUtil.removeAllCookies();
        FloatMenuManager.getInstance().hideFloatMenu();
        isLogined = false;
        SharedPreferenceUtil.savePreference(context, "LogoutTag", true);
        if (logoutListener != null) {
            logoutListener.onLogoutListener();
        }
    }

    /**
     * Confirming gives onSuccess(1, "quit") and cancelling gives onFailure. callback is used
     * without a null check, so it must be non-null.
     */
    public void quit(Context context, final CSCallback<String> callback) {
        CSShowTipsDialog dialog = new CSShowTipsDialog(context);
        dialog.initData("温馨提示", "确定退出游戏吗？", "取消", "确定", 1, new CSShowTipsDialog.OnClickListenerCallBack() {
            @Override
            public void onClickListener(Boolean isConfig) {
                if (isConfig) {
                    callback.onSuccess(1, "quit");
                } else {
                    callback.onFailure();
                }
            }
        });
        dialog.show();
    }

    public void onResume(Context context) {
        // The float menu comes back only when logged in with no float screen open. onPause hides
        // it unconditionally.
        if (isLogined && !isCSFloatDialogShowing) {
            FloatMenuManager.getInstance().showFloatMenu(context);
        }
    }

    public void onPause(Context context) {
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    public void onDestroy(Context context) {
        // Stops the heartbeat and hides the menu, but leaves isLogined and the other static state
        // as they are.
        CSHeartBeat.removeCallbacks();
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    public void showFloatDialog() {
        CSFloatViewManage.showFloatDialog(mContext);
    }

    /**
     * A fresh map with the ten role fields shared by enterdata and reportRole. server_id comes
     * from getServiceId.
     */
    private Map<String, Object> roleParams(Entrydata data) {
        Map<String, Object> params = new HashMap<>();
        params.put("role_id", data.getRole_id());
        params.put("role_name", data.getRole_name());
        params.put("role_level", data.getRole_level());
        params.put("role_vip", data.getRole_vip());
        params.put("role_power", data.getRole_power());
        params.put("server_id", data.getServiceId());
        params.put("server_name", data.getServer_name());
        params.put("create_role_time", data.getCreate_role_time());
        params.put("role_first_money", data.getRole_first_money());
        params.put("role_total_money", data.getRole_total_money());
        return params;
    }

    /**
     * 上报接口公共参数: game_id, username, channel, access_token, 设备信息
     */
    private void post(Context context, final String path, Map<String, Object> params) {
        // Fire-and-forget: both outcomes are only logged, tagged with the path.
        post(context, path, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Logger.e(TAG, path + " : " + result);
            }

            @Override
            public void onCancel() {
                Logger.e(TAG, path + " : cancel");
            }
        });
    }

    /**
     * Adds fields to the caller's map, so that map must be mutable. game_id, username, channel and
     * access_token go in first, and device data from DevicesUtil.getpublicData last, so any key it
     * shares replaces the earlier one. For example, reportRole's 14 keys grow to 18 plus the
     * device fields. With info null, no spinner is shown.
     */
    private void post(Context context, String path, Map<String, Object> params, CSMasterHttpCallBack callback) {
        params.put("game_id", mGameParams == null ? "" : mGameParams.getGameId());
        params.put("username", userName == null ? "" : userName);
        params.put("channel", getChannel(context));
        // The stored "jwt_token" preference is sent, or "" when none was saved.
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "jwt_token", ""));
        params.putAll(DevicesUtil.getpublicData(context));
        CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(context, path, params, null, false, callback);
    }
}
