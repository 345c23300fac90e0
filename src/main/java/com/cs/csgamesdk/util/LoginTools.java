/*
 * Runs the chain of dialogs that follows a login, then reports the login to the stored callback.
 * Each step is an asynchronous request whose callback starts the next step: showRedBagInvite, then
 * showLaunchNotice, showBindMoble, showRealName, and finally loginSuccessCallBackUser plus
 * showLoginNotice. The pop-up rule JSON fetched in showLaunchNotice travels as a string through
 * the later steps, and each step re-parses it. Most failure branches skip ahead to the next step,
 * so the chain still reaches the success callback. The callback lives in a static field set
 * through setCallback.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.RedbagConfigResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSBindMobileNoticeDialog;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CSInviteCodeDialog;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.NotificationWindowManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTools {

    private static LoginTools instance;

    /**
     * Creates the shared instance on first use. The instance carries no state of its own; the
     * callback is static.
     */
    public static LoginTools getInstance() {
        if (instance == null) {
            synchronized (LoginTools.class) {
                instance = new LoginTools();
            }
        }
        return instance;
    }

    /**
     * Static, so it is shared by every instance and by the static loginSuccessCallBackUser. It is
     * written by setCallback and read only at the end of the chain.
     */
    private static CSCallback<LoginResponse> mCallback;

    /**
     * Entry point of the chain. With the red-bag feature on, it makes three requests in sequence:
     * the RedBag config, a user-create POST, and a user-detail GET that stores the player's own
     * invite code. Whether the invite dialog appears depends on the config's code switch and an
     * empty referee_code. Every other outcome moves on to showLaunchNotice.
     */
    public void showRedBagInvite(String username, String bind_cellphone, String id_card, LoginResponse loginResponse) {
        //sdk_red_bag_open开关关掉 邀请码代码不走了
        if (CSGameSDK.mGameParams.isSdk_red_bag_open()) {
            // The config request authenticates with the login response's token and adds the shared
            // device fields from DevicesUtil.
            Map<String, Object> params = new HashMap<>();
            params.put("m", "RedBag");
            params.put("c", "Config");
            params.put("token", loginResponse.getToken());
            params.put("a", "index");
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            params.putAll(DevicesUtil.getpublicData(getContext()));
            CSGameSDKMasterAsyTask.newInstance().doGet(getContext(), "api.php", params, null, false, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RedbagConfigResponse redbagConfigResponse = JSON.parseObject(response, RedbagConfigResponse.class);
                        // Status "0" means success for the RedBag endpoints, while the notice and
                        // rule endpoints below use "1".
                        if (redbagConfigResponse.getStatus().equals("0")) {
                            // The invite flow continues only if the data block exists and either
                            // the red-bag switch or the share switch is "1". Otherwise the chain
                            // goes straight to the launch notice.
                            if (redbagConfigResponse.getData() != null && ("1".equals(redbagConfigResponse.getData().getRedbagSwitch()) || "1".equals(redbagConfigResponse.getData().getShareSwitch()))) {
                                // Captured as final so that the detail callback, two requests
                                // later, can decide whether to show the invite-code dialog.
                                final String codeSwitch = redbagConfigResponse.getData().getCodeSwitch();
                                Map<String, Object> params = new HashMap<>();
                                params.put("game_id", CSGameSDK.mGameParams.getGameId());
                                // Role details come from preferences written elsewhere and default
                                // to empty strings when absent.
                                params.put("server_id", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs__server_id", ""));
                                params.put("role_name", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_name", ""));
                                params.put("role_level", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_level", ""));
                                // When no IMEI is available, the id from UniqueIDUtil is sent as
                                // bind_imei instead.
                                String device_imei = DeviceManager.getInstance().getImei(getContext());
                                if (TextUtils.isEmpty(device_imei)) {
                                    device_imei = UniqueIDUtil.getUniqueId(getContext());
                                }
                                params.put("bind_imei", device_imei);
                                params.put("bind_oaid", OaIdUtils.getOAID());
                                params.put("username", CSGameSDK.userName);
                                // The create call's response body is ignored. Whatever the call
                                // returns, its response callback goes on to fetch the user detail.
                                CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api.php?m=redBag&c=user&a=create", params, null, false, new CSMasterHttpCallBack() {
                                    @Override
                                    public void onResponse(String response) {
                                        //获取自己的红包红包邀请码
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("m", "redBag");
                                        params.put("c", "user");
                                        params.put("a", "detail");
                                        params.put("game_id", CSGameSDK.mGameParams.getGameId());
                                        // This request identifies the user by the stored
                                        // session_id instead of the login token used for the
                                        // config call.
                                        params.put("session_id", SharedPreferenceUtil.getPreference(getContext(), "session_id", ""));
                                        params.put("username", CSGameSDK.userName);
                                        CSGameSDKMasterAsyTask.newInstance().doGet(getContext(), "api.php", params, null, false, new CSMasterHttpCallBack() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    if ("0".equals(jsonObject.getString("status"))) {
                                                        // The player's own invite code is cached under
                                                        // cs_red_bag_invite_code before any dialog decision
                                                        // is made. A missing code makes getString throw,
                                                        // which skips to the catch below.
                                                        SharedPreferenceUtil.savePreference(getContext(), "cs_red_bag_invite_code", jsonObject.getJSONObject("data").getString("code"));
                                                        //已经填写过邀请码不再填写  不在弹提示框
                                                        if (TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("referee_code"))) {
                                                            // With no referee_code on file, the dialog appears
                                                            // only when codeSwitch is "1". The launch notice
                                                            // then waits for the dialog's dismissal instead of
                                                            // opening alongside it.
                                                            if ("1".equals(codeSwitch)) {
                                                                CSInviteCodeDialog csInviteCodeDialog = new CSInviteCodeDialog(getContext());
                                                                csInviteCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                    @Override
                                                                    public void onDismiss(DialogInterface dialogInterface) {
                                                                        showLaunchNotice(username, bind_cellphone, id_card, loginResponse);
                                                                    }
                                                                });
                                                                csInviteCodeDialog.show();
                                                            } else {
                                                                showLaunchNotice(username, bind_cellphone, id_card, loginResponse);
                                                            }
                                                        } else {
                                                            showLaunchNotice(username, bind_cellphone, id_card, loginResponse);

                                                        }
                                                    } else {
                                                        showLaunchNotice(username, bind_cellphone, id_card, loginResponse);

                                                    }
                                                } catch (Exception e) {
                                                    // A parse error or missing field in the detail
                                                    // response still continues to the launch notice, so
                                                    // this step cannot hold up the login.
                                                    e.printStackTrace();
                                                    showLaunchNotice(username, bind_cellphone, id_card, loginResponse);
                                                }
                                            }

                                            // A cancelled request runs nothing further. The same
                                            // holds for every onCancel in this class, so the chain
                                            // stops there without reaching the login callback.
                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                showLaunchNotice(username, bind_cellphone, id_card, loginResponse);
                            }
                        } else {
                            showLaunchNotice(username, bind_cellphone, id_card, loginResponse);

                        }
                    } catch (JSONException e) {
                        // When the config response cannot be parsed, or a field read from it
                        // throws (no status), the stack trace is printed and the chain goes on to
                        // the launch notice.
                        e.printStackTrace();
                        showLaunchNotice(username, bind_cellphone, id_card, loginResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLaunchNotice(username, bind_cellphone, id_card, loginResponse);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            showLaunchNotice(username, bind_cellphone, id_card, loginResponse);

        }


    }

    /**
     * 公告
     */
    public void showLaunchNotice(String username, String bind_cellphone, String id_card, LoginResponse loginResponse) {
        // Fetches the pop-up rules from dialog_pop_rule.php. The raw response string,
        // dialog_response, is passed unchanged to showBindMoble and showRealName, which read its
        // bindPhone and realname sections.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", CSGameSDK.mGameParams.getGameId());
        params.put("username", username);
        params.putAll(DevicesUtil.getpublicData(getContext()));
        CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/dialog_pop_rule.php", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(final String dialog_response) {
                try {
                    final JSONObject jsonObject = new JSONObject(dialog_response);
                    if ("1".equals(jsonObject.getString("status"))) {
                        // A missing launchNotice section makes org.json's getJSONObject throw. The
                        // outer catch then moves on to showBindMoble.
                        if (jsonObject.getJSONObject("data").getJSONObject("launchNotice") != null) {
                            if ("1".equals(jsonObject.getJSONObject("data").getJSONObject("launchNotice").optString("is_on"))) {
                                // The stored show count lives in preferences on this device and is
                                // compared against the server's show_times.
                                final int launch_show_num = (int) SharedPreferenceUtil.getPreference(getContext(), "launchNotice_show_num", 0);
                                int show_times = jsonObject.getJSONObject("data").getJSONObject("launchNotice").getInt("show_times");
                                // show_times of -1 means no limit. Otherwise the notice may show
                                // while the stored count is below show_times. With show_times 2,
                                // counts 0 and 1 pass, so the notice appears twice before a count
                                // of 2 blocks it.
                                if (show_times == -1 || show_times > launch_show_num) {

                                    final HashMap<String, Object> params = new HashMap<>();
                                    params.put("game_id", CSGameSDK.mGameParams.getGameId());
                                    params.put("username", username);
                                    params.put("type", "launch");
                                    params.putAll(DevicesUtil.getpublicData(getContext()));
                                    // The bulletin content comes from a second request, to
                                    // notice.php with type "launch".
                                    CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/notice.php", params, null, false, new CSMasterHttpCallBack() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject noticeJson = new JSONObject(response);
                                                if ("1".equals(noticeJson.getString("status"))) {
                                                    // The counter advances only when this notice request
                                                    // succeeds. It writes the value read before the
                                                    // request plus one.
                                                    SharedPreferenceUtil.savePreference(getContext(), "launchNotice_show_num", launch_show_num + 1);
                                                    // Tying the close listener to showBindMoble keeps
                                                    // the next dialog from opening until the bulletin is
                                                    // closed.
                                                    CSBulletinDialog bulletin = new CSBulletinDialog(getContext(), noticeJson.getJSONObject("data").toString(), new LoginDialog.OnWindowCloseListener() {
                                                        @Override
                                                        public void onWindowClose() {
                                                            showBindMoble(dialog_response, bind_cellphone, id_card, username, loginResponse);
                                                        }
                                                    });
                                                    bulletin.show();
                                                } else {
                                                    showBindMoble(dialog_response, bind_cellphone, id_card, username, loginResponse);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showBindMoble(dialog_response, bind_cellphone, id_card, username, loginResponse);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                                } else {
                                    showBindMoble(dialog_response, bind_cellphone, id_card, username, loginResponse);
                                }
                            } else {
                                showBindMoble(dialog_response, bind_cellphone, id_card, username, loginResponse);
                            }
                        } else {
                            showBindMoble(dialog_response, bind_cellphone, id_card, username, loginResponse);
                        }
                    } else {
                        showBindMoble(dialog_response, bind_cellphone, id_card, username, loginResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showBindMoble(dialog_response, bind_cellphone, id_card, username, loginResponse);
                }
            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * 绑定手机公告
     */
    private void showBindMoble(String dialog_response, String bind_cellphone, String id_card, String username, LoginResponse loginResponse) {
        // When bind_cellphone is "1", the reminder logic and its counter are skipped and the chain
        // goes straight to showRealName.
        if ("1".equals(bind_cellphone)) {
            showRealName(dialog_response, bind_cellphone, id_card, username, loginResponse);
        } else {
            // Defaults to true, so the reminder is considered unless false has been stored under
            // this key.
            boolean is_show_bind_mobile_notice = (boolean) SharedPreferenceUtil.getPreference(getContext(), "is_show_bind_mobile_notice", true);
            if (is_show_bind_mobile_notice) {
                try {
                    final JSONObject jsonObject = new JSONObject(dialog_response);
                    if ("1".equals(jsonObject.getString("status"))) {
                        if (jsonObject.getJSONObject("data").getJSONObject("bindPhone") != null) {
                            if ("1".equals(jsonObject.getJSONObject("data").getJSONObject("bindPhone").optString("is_on"))) {
                                int bindPhone_show_num = (int) SharedPreferenceUtil.getPreference(getContext(), "bindPhone_show_num", 0);
                                //-1 不限制
                                int show_times = jsonObject.getJSONObject("data").getJSONObject("bindPhone").getInt("show_times");
                                // Uses the same count rule as the launch notice, but the counter
                                // is incremented right before the dialog shows, with no request in
                                // between. With show_times 1, count 0 passes, and the second
                                // login sees 1 and skips the reminder.
                                if (show_times == -1 || show_times > bindPhone_show_num) {
                                    SharedPreferenceUtil.savePreference(getContext(), "bindPhone_show_num", bindPhone_show_num + 1);
                                    // Real-name handling starts only once this dialog reports its
                                    // window closed.
                                    CSBindMobileNoticeDialog csBindMobileNoticeDialog = new CSBindMobileNoticeDialog(getContext(), new LoginDialog.OnWindowCloseListener() {
                                        @Override
                                        public void onWindowClose() {
                                            showRealName(dialog_response, bind_cellphone, id_card, username, loginResponse);

                                        }
                                    });
                                    csBindMobileNoticeDialog.show();

                                } else {
                                    showRealName(dialog_response, bind_cellphone, id_card, username, loginResponse);
                                }
                            } else {
                                showRealName(dialog_response, bind_cellphone, id_card, username, loginResponse);
                            }
                        } else {
                            showRealName(dialog_response, bind_cellphone, id_card, username, loginResponse);
                        }
                    } else {
                        showRealName(dialog_response, bind_cellphone, id_card, username, loginResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showRealName(dialog_response, bind_cellphone, id_card, username, loginResponse);
                }
            } else {
                showRealName(dialog_response, bind_cellphone, id_card, username, loginResponse);
            }
        }
    }

    /**
     * Writes the static field, so the most recent caller's callback receives the result of every
     * chain that finishes afterwards.
     */
    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    /**
     * Final step before reporting success. A non-empty id_card skips the rules entirely. Otherwise
     * the realname section of dialog_response decides whether a CertificationDialog appears first.
     * On every path, if mCallback is set, the username is copied into loginResponse before the
     * callback fires. The login hint request follows whether or not a callback was set.
     */
    public void showRealName(String dialog_response, String bind_cellphone, String id_card, String username, LoginResponse loginResponse) {
        if (!TextUtils.isEmpty(id_card)) {
            if (mCallback != null) {
                loginResponse.setUsername(username);
                loginSuccessCallBackUser(loginResponse);
            } //显示登录公告

            showLoginNotice();
            return;
        }

        try {
            final JSONObject jsonObject = new JSONObject(dialog_response);
            if ("1".equals(jsonObject.getString("status"))) {
                if (jsonObject.getJSONObject("data").getJSONObject("realname") != null) {
                    if ("1".equals(jsonObject.getJSONObject("data").getJSONObject("realname").optString("is_on"))) {
                        // optInt yields 0 when is_force_open is missing. The value is handed to
                        // setParams unchanged.
                        int is_force_open = jsonObject.getJSONObject("data").getJSONObject("realname").optInt("is_force_open");
                        CertificationDialog certf = new CertificationDialog(getContext(), 1.0F);
                        certf.setParams(false, is_force_open);
                        // Success is reported on dismissal, so the game receives the login only
                        // after the certification dialog closes, however it was closed.
                        certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mCallback != null) {
                                    loginResponse.setUsername(username);
                                    loginSuccessCallBackUser(loginResponse);
                                }
                                showLoginNotice();
                            }
                        });
                        certf.show();
                    } else {
                        if (mCallback != null) {
                            loginResponse.setUsername(username);
                            loginSuccessCallBackUser(loginResponse);
                        }
                        showLoginNotice();
                    }
                } else {
                    if (mCallback != null) {
                        loginResponse.setUsername(username);
                        loginSuccessCallBackUser(loginResponse);
                    }
                    showLoginNotice();
                }

            } else {
                if (mCallback != null) {
                    loginResponse.setUsername(username);
                    loginSuccessCallBackUser(loginResponse);
                }
                showLoginNotice();
            }
        } catch (Exception e) {
            // Any parse failure of the rules still reports success and requests the login hint, so
            // a bad rules response never withholds the login.
            if (mCallback != null) {
                loginResponse.setUsername(username);
                loginSuccessCallBackUser(loginResponse);
            }
            e.printStackTrace();
            showLoginNotice();
        }
    }

    /**
     * Calls onSuccess with code 200, then starts the heartbeat with the response's username and
     * jwt token. mCallback must be non-null; the instance callers check this before calling.
     * CSGameSDK.mContext must be an Activity for the cast to succeed.
     */
    public static void loginSuccessCallBackUser(LoginResponse loginResponse) {
        mCallback.onSuccess(200, loginResponse);
        // 保持心跳
        CSHeartBeat.startHeartBeat((Activity) CSGameSDK.mContext, loginResponse.getUsername(), loginResponse.getJwt_token());
    }

    /**
     * Uses the callback passed in rather than the stored one. After reporting failure it stops the
     * heartbeat and clears all HTTP cookies.
     */
    public static void loginFailureBackUser(CSCallback<LoginResponse> mCallback) {
        mCallback.onFailure();
        CSHeartBeat.removeCallbacks();
        HttpUtil.removeAllCookies();
    }


    /**
     * Requests the loginHint marquee. A notification window appears only for status "1" and a data
     * object holding at least one of message, link or id; a missing one of the three is passed on
     * as an empty string.
     */
    private void showLoginNotice() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("show_position", "loginHint");
        // Identifies the user by CSGameSDK.userName, not by the username passed along the chain.
        params.put("username", CSGameSDK.userName);
        CSGameSDKMasterAsyTask.newInstance().doGet(getContext(), "api/sdk/v1/login_marquee.php", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.getString("status"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("message") || data.has("link") || data.has("id")) {
                            Logger.e("LoginDialog", "data != null  has message");
                            new NotificationWindowManager(getContext()).show(jsonObject.getJSONObject("data").optString("message"), jsonObject.getJSONObject("data").optString("link"), jsonObject.getJSONObject("data").optString("id"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Every dialog and request in this class uses this SDK-wide context, so it must be set before
     * the chain starts.
     */
    private Context getContext() {
        return CSGameSDK.mContext;
    }
}
