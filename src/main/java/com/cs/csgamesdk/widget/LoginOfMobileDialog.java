/*
 * Shows a dialog for logging in with a phone number and an SMS code, and also runs the
 * carrier-token login (isLocalMobileLogin) and the saved-token auto login. processLogic fills the
 * phone field from the last saved account and loads a marquee notice. onClick routes taps to these
 * actions: requesting a code (after an emulator check and an optional captcha dialog), logging in,
 * or switching to another dialog. login(Context, ...) builds the request map, encrypts it into one
 * data field and posts it. On success it stores session data, fetches anti-addiction settings and
 * hands control to LoginTools through loginSuccess.
 */
package com.cs.csgamesdk.widget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.bean.ResponseRootBeanT;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.MarqueeResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.Base64;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.JiyanSDKUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;
import com.lib.csmaster.sdk.CsGameSoRefl;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: setListener registers this instance for every tappable view, and
 * onClick tells the views apart by resource name.
 */
public class LoginOfMobileDialog extends BaseDialog {

    private String TAG = LoginOfMobileDialog.class.getSimpleName();
    /**
     * 用户名输入框
     */
    private EditText mEtUserName;
    /**
     * 手机验证码输入框
     */
    private EditText mEtPhoneCode;
    /**
     * 验证码Button
     */
    private Button btn_mobilefindpwd_validatecode;
    /**
     * 登录按钮
     */
    private Button mBtnLogin;
    /**
     * 返回登陆
     */
    private TextView mTxtBackLogin;
    /**
     * 快速注册
     */
    private TextView mTxtRegister;
    /**
     * 联系客服
     */
    private TextView mTxtService;
    /**
     * 切换账号下拉
     */
    private ImageView mImgLoginMore;
    /**
     * Row holding the phone field. Its width sizes the account dropdown, and the dropdown hangs
     * below it.
     */
    private RelativeLayout mRlayoutUserName;
    /**
     * 用户协议
     */
    private TextView mTxtJQProtocol;
    private TextView txt_register_jq_private_protocol;
    private TextView tvMarqueeOne;
    /**
     * Must be checked before login sends anything. Every change of its state is saved to SpConfig
     * by the listener set in setListener.
     */
    private CheckBox mCbxJQProtocol;
    /**
     * Filled from CSGameSDK.mGameParams in processLogic, and again in login if still null. It
     * supplies the referer and game id for the requests.
     */
    private GameParams mGameParams;

    private CSCallback<LoginResponse> mCallback;
    /**
     * When true together with haveLastTimesPhoneToken, login uses the stored jwt_token instead of
     * an SMS code. It is cleared after a failed response that reaches the end of the response
     * handling.
     */
    private boolean mIsAutoLogin;
    private boolean isRegister = false;//是否注册成功

    //是否是秒验流程
    private boolean isLocalMobileLogin;

    //是否走的后台自定义的手机一键登录流程(获取不到手机号，用token换取手机号)
    private boolean isMobileTokenLogin;

    private ImageView iv_return;
    private Account mLastLoginAccount;

    /**
     * Phone token that initAccount found for the last account, with empty meaning none. The show
     * listener turns a non-empty value into haveLastTimesPhoneToken.
     */
    private String lastTimePhoneLoginToken = "";
    /**
     * Set only in the show listener and cleared after a failed response. Together with
     * mIsAutoLogin it selects the token_login endpoint and do=login.
     */
    private boolean haveLastTimesPhoneToken;

    /**
     * Non-null exactly while registered: onStart creates and registers it, and onStop unregisters
     * and clears it.
     */
    private ModifyPasswordReceiver modifyPasswordReceiver;

    private MathDialog mathDialog;
    private WordCaptchaDialog wordCaptchaDialog;
    private BlockPuzzleDialog blockPuzzleDialog;
    /**
     * Created once in processLogic for the code button, and started only after a send-code
     * response with code 1.
     */
    private AuthCodeTimer timer;
    private String password;
    /**
     * Constructor context, kept for messages, requests and starting activities. Some paths use
     * getContext() instead.
     */
    private Context mContext;

    public LoginOfMobileDialog(Context context) {
        super(context, 0.9F);
        mContext = context;
    }

    /**
     * 登录回调
     *
     * @param callback
     */
    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    /**
     * 是否自动登陆
     *
     * @param isAutoLogin
     */
    public void setIsAutoLogin(boolean isAutoLogin) {
        Log.e(TAG, "手机+验证码自动登录 " + isAutoLogin);
        mIsAutoLogin = isAutoLogin;
    }

    /**
     * 是否注册成功
     */
    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * 是否秒验登录
     */
    public void setIsLocalMobileLogin(boolean isLocalMobileLogin) {
        this.isLocalMobileLogin = isLocalMobileLogin;
    }

    /**
     * 是否走的后台自定义的手机一键登录流程(获取不到手机号，用token换取手机号)
     */
    public void setMobileTokenLogin(boolean isMobileTokenLogin) {
        this.isMobileTokenLogin = isMobileTokenLogin;
    }

    /**
     * Password sent with an SMS login request and saved with the account when the server reports a
     * new registration. It stays empty until an SMS login request is built.
     */
    private String userNewPW = "";

    /**
     * View ids are looked up by resource name at click time and compared in turn. The first
     * matching branch handles the click.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_login")) {
            //登录
            login();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_register")) {
            //快速注册
            accessRegister();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_more")) {
            // 多账号选择
            multiAccountShow();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_back_login")) {
            // 返回登录
            backLogin(false, false, null);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_service")) {
            // 联系客服
            String device_imei = DeviceManager.getInstance().getImei(getContext());
            if (TextUtils.isEmpty(device_imei)) {
                UniqueIDUtil.getUniqueId(getContext());
            }
            Map<String, Object> params = new HashMap<>();
            params.put("login_account", CSGameSDK.userName);
            params.put("referer", CSGameSDK.mGameParams.getReferer());
            params.put("platform", "3");
            params.put("sdk_position", "1");
            params.put("kefu_type", "1");
            params.putAll(DevicesUtil.getpublicData(getContext()));
            // The report is sent without waiting: both callbacks are empty, and the service
            // activity opens right away whatever the result.
            CSGameSDKMasterAsyTask.newInstance()
                    .doPost(mContext, "api/sdk/v1/kefu_report.php", params, null, false, new CSMasterHttpCallBack() {

                        @Override
                        public void onResponse(String result) {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            Intent intent = new Intent(mContext, CSServerActivity.class);
            intent.putExtra("type", "kefu");
            mContext.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_protocol")) {
            //用户协议
            showNoticeDialog("yhxy");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_private_protocol")) {
            showNoticeDialog("ysxy");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "iv_return")) {
            // The return arrow closes this dialog and opens ChooseLoginDialog with the same
            // callback, so the game's login callback follows the user to the next dialog.
            dismiss();
            ChooseLoginDialog chooseLoginDialog = new ChooseLoginDialog(getContext());
            chooseLoginDialog.setCallback(mCallback);
            chooseLoginDialog.show();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_mobilefindpwd_validatecode")) {
            final String phoneNumber =
                    mEtUserName.getText().toString();
            // The number is checked before any report or captcha, so an invalid number only
            // produces the message and stops.
            if (!CommonUtil.isPhoneNumber(phoneNumber)) {
                CommonUtil.showMessage(getContext(), "手机号码格式不正确");
                return;
            }
            //上报获取验证码
            ReportCenterManager.getInstance()
                    .reportEvent(new EventItem(192, "mobile_login_code",
                                    0, "", "获取验证码", true),
                            null);
            // Which captcha is shown depends only on getRegCaptcha_type, read after the detector
            // calls back.
            EmulatorDetector.isLoginLimited(mContext,new EmulatorDetector.DetectCallback() {
                @Override
                public void hasLimited(boolean isEmulator) {
                    final int capchaType = EmulatorDetector.getRegCaptcha_type();
                    // Type 0 sends the request at once with empty captcha data, 2 uses the word
                    // dialog and 3 the math dialog. Every other value, including 1, falls to the
                    // slider puzzle, and each dialog passes its result string on to
                    // reqValidateCode.
                    if(capchaType == 0 ){
                        reqValidateCode(phoneNumber, "");
                    }else if(capchaType == 2){
                        wordCaptchaDialog = new WordCaptchaDialog(mContext);
                        wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String captchaData) {
                                reqValidateCode(phoneNumber, captchaData);
                            }
                        });
                        wordCaptchaDialog.show();
                    }else if(capchaType == 3){
                        mathDialog = new MathDialog(mContext);
                        mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String captchaData) {
                                reqValidateCode(phoneNumber, captchaData);
                            }
                        });
                        mathDialog.show();
                    }else{
                        //滑块验证
                        blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String captchaData) {
                                reqValidateCode(phoneNumber, captchaData);
                            }
                        });
                        blockPuzzleDialog.show();
                    }
                }
            });

        }
    }

    /**
     * Posts the send-code request, with the phone number used as both username and mobile. The
     * saved server id, the referer and the shared DevicesUtil fields are sent with it.
     */
    private void reqValidateCode(String phoneNumber,String captchaData){
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", phoneNumber);
        params.put("mobile", phoneNumber);
        params.put("send_type", "1");
        params.put("type", "1");
        params.put("server", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext,
                "cs__server_id", ""));
        params.put("referer", mGameParams.getReferer());
        // Captcha data is URL-encoded before it goes into the map. If encoding throws, the key is
        // left out, and when no captcha was shown an empty value is sent.
        if(!TextUtils.isEmpty(captchaData)){
            try {
                params.put("captcha_data", URLEncoder.encode(captchaData,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            params.put("captcha_data", "");
        }

        params.putAll(DevicesUtil.getpublicData(getContext()));
        CSGameSDKMasterNoChangeDomainAsyTask.newInstance()
                .doPost(mContext, "/v2/user/send_captcha", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                // resultTag 0 means sent and 1 means refused or unreadable, and it becomes the
                // value of event 193. Only on failure does the description append the reason, e.g.
                // number plus ':' plus the server msg, or the raw body when the JSON fails to
                // parse.
                int resultTag = -1;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 1) {
                        resultTag = 0;
                        CommonUtil.showMessage(mContext, "短信验证码已发送到您的手机");
                        // The countdown starts only on code 1. Refusals, parse errors and network
                        // failures do not start it.
                        timer.start();
                    } else {
                        resultTag = 1;
                        msg = jsonObject.optString("msg");
                        CommonUtil.showMessage(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    resultTag = 1;
                    msg = result;
                    e.printStackTrace();
                }
                ReportCenterManager.getInstance()
                        .reportEvent(new EventItem(193, "mobile_login_code_result",
                                resultTag, "", resultTag == 0 ? phoneNumber :
                                        (phoneNumber + ":" + msg), true),
                                null);
            }

            // A cancelled request counts as a failed send: a message is shown and event 193 is
            // reported with value 1.
            @Override
            public void onCancel() {
                CommonUtil.showMessage(getContext(), "下发验证码失败");
                Logger.e("下发验证码失败");
                ReportCenterManager.getInstance()
                        .reportEvent(new EventItem(193, "mobile_login_code_result",
                                        1, "", phoneNumber + ":下发验证码失败", true),
                                null);
            }
        });
    }
    /**
     * Closes this dialog and hands the same callback to a new LoginDialog. The back-to-login click
     * passes false, false and null.
     */
    private void backLogin(boolean isRegister, boolean isAutoLogin, Account lastLoginAccount) {
        dismiss();
        LoginDialog loginDialog =
                new LoginDialog(getContext());
        loginDialog.setIsAutoLogin(isAutoLogin);
        loginDialog.setCallback(mCallback);
        loginDialog.setIsRegister(isRegister);
        loginDialog.setLastLoginAccount(lastLoginAccount);
        loginDialog.show();
    }

    /**
     * 展示隐私等协议
     */
    private void showNoticeDialog(String type) {
        // Opens the Agreement activity with the given type key. The two protocol links each pass
        // their own key.
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    /**
     * 多账号展示
     */
    private void multiAccountShow() {

        // The arrow shows its up image while the dropdown is open, and the dismiss listener below
        // restores the down image.
        mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(),
                "cs_login_moreup"));

        // The dropdown is as wide as the username row. The third argument is passed as given.
        MultiAccountPopupWindow pop =
                new MultiAccountPopupWindow(getContext(), mRlayoutUserName.getWidth(), 2);
        pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {

            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    // Only phone-number accounts fill the field, since this dialog logs in by
                    // phone. Picking any other account leaves the field unchanged.
                    if (CommonUtil.isPhoneNumber(account.getUserName())) {
                        mEtUserName.setText(account.getUserName());
                    }
                    Logger.e("tag", "选中的历史手机号码：" + mEtUserName.getText().toString());
                }
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Logger.e("tag", "密码：" + password);
                mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(),
                        "cs_login_moredown"));
            }
        });
        pop.showAsDropDown(mRlayoutUserName);
    }

    public void setLastLoginAccount(Account LastLoginAccount) {
        this.mLastLoginAccount = LastLoginAccount;
    }

    /**
     * 快速注册
     */
    private void accessRegister() {
        // Registration is offered only when the config does not close the username-register UI. A
        // detected emulator gets a message and this dialog stays open; otherwise this dialog is
        // replaced by RegisterDialog with the same callback.
        if (!CommonUtil.getCloseUserNameRegisrUI(mContext)) {
            EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
                @Override
                public void hasLimited(boolean isEmulator) {
                    if (isEmulator) {
                        Toast.makeText(getContext(), "暂不支持模拟器注册，请前往手机端注册", Toast.LENGTH_SHORT).show();
                    } else {
                        dismiss();
                        RegisterDialog registerDialog =
                                new RegisterDialog(getContext());
                        registerDialog.setCallback(mCallback);
                        registerDialog.show();
                    }
                }
            });

        }
    }

    /**
     * Builds one of three requests: carrier token (isLocalMobileLogin, where sms_code carries the
     * token), saved-token auto login (token_login with the stored jwt_token), or SMS login
     * (checked phone, code and generated password). is_verify true adds force_login=1, and only
     * the retry after code -100 passes true.
     */
    public void login(final Context context, final String userName, final String sms_code, boolean is_verify) {
        Logger.e("sclogin phoneLogin", "userName==" + userName);
        Logger.e("sclogin phoneLogin", "isLocalMobileLogin==" + isLocalMobileLogin
                + " mIsAutoLogin==" + mIsAutoLogin
                + " haveLastTimesPhoneToken==" + haveLastTimesPhoneToken);
        String reqUrl = "/user/encrypt/captcha_login";
        // The floating menu is hidden as soon as an attempt starts. loginSuccess shows it again.
        FloatMenuManager.getInstance().hideFloatMenu();
        if (context == null) {
            Logger.e("sclogin phoneLogin", "context == null");
        } else {
            Logger.e("sclogin phoneLogin", "context != null");
        }
        // Auto login ticks the protocol box itself, so the check below cannot stop it.
        if (mIsAutoLogin) {
            Logger.e("sclogin phoneLogin", "mIsAutoLogin ==true");
            mCbxJQProtocol.setChecked(true);
        }
        if (mCbxJQProtocol == null) {
            Logger.e("sclogin phoneLogin", "mCbxJQProtocol == null");
        } else {
            // Without an accepted protocol the method shows a message and returns before any
            // request is built.
            if (!mCbxJQProtocol.isChecked()) {

                Logger.e("sclogin phoneLogin", "mIsAutoLogin ==请选择Example用户协议");
                CommonUtil.showMessage(getContext(), "请选择Example用户协议");
                return;
            }
        }
        Logger.e("sclogin phoneLogin", "mIsAutoLogin ==已经同意Example用户协议 或者是自动登录");


        String device_imei = DeviceManager.getInstance().getImei(context);
        if (TextUtils.isEmpty(device_imei)) {
            UniqueIDUtil.getUniqueId(context);
        }
        String model = android.os.Build.MODEL;
        StringBuilder versionInfo =
                new StringBuilder();
        versionInfo.append("Android ").append(Build.VERSION.RELEASE);
        String osVersion = versionInfo.toString();
        String network = NetWorkUtil.getNetworkType(context);

        String referer_ex = StatisticsManager.getReferer(context);
        String ad_param = StatisticsManager.getAdParam(context);
        String app_id = AppUtil.getMetaValue(context, "app_id");
        Map<String, Object> map = new HashMap<String, Object>();
        // Carrier-token mode sends the operator name, and for CTCC only also the auth code from
        // GlobalAuthInfo. This mode does no phone-number check.
        if (isLocalMobileLogin) {
            map.put("token", sms_code);
            map.put("carrier", OperatorType.getString(NetworkInfo.getOperatorType()));
            if (NetworkInfo.getOperatorType() == OperatorType.CTCC) {
                map.put("authCode", GlobalAuthInfo.getAuthCode());
            }
        } else {
            // Token mode needs both flags. The username still comes from the caller, and the code
            // argument is not sent.
            if (haveLastTimesPhoneToken && mIsAutoLogin) {
                reqUrl = "/user/encrypt/token_login";
                map.put("access_token", SharedPreferenceUtil.getPreference(context, "jwt_token", ""));
            } else {
                if (!CommonUtil.isPhoneNumber(userName)) {
                    CommonUtil.showMessage(context, "手机号码格式错误");
                    return;
                }
                map.put("captcha", sms_code);
                // The password is a random prefix from generateRandomString(2) followed by the
                // code. For example, code 482913 gives that prefix plus 482913. It is kept in
                // userNewPW so the success thread can save it for a newly registered account.
                userNewPW = CommonUtil.generateRandomString(2) + sms_code;

                //注册密码一点安全策略
                map.put("password", userNewPW);
            }
        }

        // Only the -100 retry sets this, asking the server to proceed past the deactivation
        // notice.
        if (is_verify) {
            map.put("force_login", 1);
        }
        // 按配置附加包校验参数
        if (((String) SharedPreferenceUtil.getPreference(context,
                "login_verify", "0")).equals("1")) {
            // This block runs only when the saved login_verify preference is "1"; otherwise pkgmd5
            // is "nullData". Any exception while collecting or encoding the values sets pkgmd5 to
            // "error".
            try {
                String gameid = "";
                if (!TextUtils.isEmpty(CSGameSDK.mGameParams.getGameId())) {
                    gameid = CSGameSDK.mGameParams.getGameId();
                }

                final String jniInfo =
                        CsGameSoRefl.getInstance()
                            .rqParams(context, gameid);
                // The native string is split at its first '&': "abc&def" gives pkgmd5 abc and cat
                // def, and "a&b&c" gives a and b&c. Without '&' the whole string becomes pkgmd5
                // and cat is not sent.
                if (jniInfo.contains("&")) {
                    String pkgMd5Part = jniInfo.substring(0,
                            jniInfo.indexOf("&"));
                    String catPart =
                            jniInfo.substring(jniInfo.indexOf("&") + 1,
                                    jniInfo.length());
                    Logger.e("substring", "\njniInfo:" + jniInfo + "\njieguo:" + pkgMd5Part
                            + "\njieguo2:" + catPart);

                    map.put("pkgmd5", URLEncoder.encode(pkgMd5Part, "UTF-8"));
                    map.put("cat", URLEncoder.encode(catPart, "UTF-8"));
                } else {
                    map.put("pkgmd5", URLEncoder.encode(jniInfo, "UTF-8"));
                }
            } catch (Exception e) {
                map.put("pkgmd5", "error");
                e.printStackTrace();
            }
        } else {
            map.put("pkgmd5", "nullData");
        }

        // Matches the endpoint choice above: token auto login sends do=login, and every other
        // path, SMS or carrier token, sends do=register with sms_notice=1.
        if (haveLastTimesPhoneToken && mIsAutoLogin) {
            map.put("do", "login");
        } else {
            map.put("do", "register");
            map.put("sms_notice", "1");
        }
        map.put("cellphone", '1');
        map.put("username", userName);
        map.put("return_json", "1");
        map.put("platform", 3);
        map.put("referer_ex", referer_ex);
        map.put("ad_param", ad_param);
        map.put("app_id", app_id);
        map.put("app_versionName", DevicesUtil.getVersionName(context));
        map.put("app_versionCode", DevicesUtil.getVersionCode(context));
        map.put("gid", CSGameSDK.mGameParams.getGameId());
        map.put("packageName", context.getPackageName());
        map.put("timestamp", "" + System.currentTimeMillis());
        map.putAll(DevicesUtil.getpublicData(context));
        Logger.e("sclogin phoneLogin", "登录参数：" + map.keySet());

        // Falls back to the SDK's global params if mGameParams is still null. The referer and gid
        // set here replace the gid put above, using "" when a value is empty.
        if (mGameParams == null) {
            mGameParams = CSGameSDK.mGameParams;
        }
        if (mGameParams != null) {
            String ref = mGameParams.getReferer();
            String gid = mGameParams.getGameId();
            map.put("referer", TextUtils.isEmpty(ref) ? "" : mGameParams.getReferer());
            map.put("gid", TextUtils.isEmpty(gid) ? "" : mGameParams.getGameId());
        }
        Log.e(TAG, "phone登录请求参数 referer：" + mGameParams.getReferer() + " , map:" + map.get("referer"));
        Map<String, Object> paramsMap = new HashMap<>();
        // All login fields are joined by HttpUtil.prepareParam and encrypted with RsaTool into the
        // single data field. Only method and the shared device fields are added outside the
        // encrypted string.
        String dataStr = HttpUtil.prepareParam(map);
        Logger.e("csGameSDKLogin", "参数data keys:" + map.keySet());
        paramsMap.put("data", RsaTool.encrypt(dataStr));

        paramsMap.put("method", "POST");
        paramsMap.putAll(DevicesUtil.getpublicData(getContext()));
        // Posts to the reqUrl chosen above and passes a progress message for the request.
        CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), reqUrl, paramsMap, "正在手机号登录...", false, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String result) {
                String actionName = "mobile_login_login_result";
                int actionValue = 0;
                int actionId = 195;
                try {
                    Logger.e("sclogin phoneLogin", "登录结果:" + result);
                    // An empty body shows a network error and returns without any report event.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                        return;
                    }
                    TypeReference<ResponseRootBeanT<LoginResponse>> typeRef =
                            new TypeReference<ResponseRootBeanT<LoginResponse>>() {
                            };
                    // The TypeReference keeps the generic type at runtime, so fastjson can build
                    // ResponseRootBeanT holding a LoginResponse.
                    final ResponseRootBeanT<LoginResponse> dataBean =
                            JSON.parseObject(result, typeRef.getType());

                    // Success needs both code 1 and a data object. Every other outcome goes to the
                    // else branches below.
                    if (Integer.valueOf(dataBean.getCode()) == 1 && dataBean.getData() != null) {
                        final LoginResponse data = dataBean.getData();
                        CSGameSDK.userName = data.getUsername();
                        SharedPreferenceUtil.savePreference(mContext, "userName", data.getUsername());
                        final String referer = data.getReferer();
                        System.out.println("data:" + data.getUsername());
                        //判断是否是新注册的用户
                        final int is_register = data.getIs_register();

                        final int is_newer = data.getIs_newer();

                        // New-user reporting runs when the caller marked this as a registration or
                        // the server flags is_register or is_newer. The media registration uses
                        // the typed userName, while the calls after it use the server's username.
                        Log.e("sclogin phoneLogin", "LogoutTag =false= is_register=" + is_register + " is_newer=" + is_newer);
                        SharedPreferenceUtil.savePreference(mContext, "LogoutTag", false);
                        //是新注册的用户会走if 否则走else
                        if (isRegister || is_register == 1 || is_newer == 1) {
                            Log.e("sclogin phoneLogin", "快速注册用户");
                            ReportCenterManager.getInstance()
                                    .reportEvent(new EventItem(179, "registration_register_result",
                                                    0, CSGameSDK.defaultSDK().getChannel(mContext),
                                                    "userName:" + data.getUsername(), true),
                                            null);
                            CSMediaUtil.getInstance().regist(mContext, userName, "mobile", null);
                        }

                        CSMediaUtil.getInstance().login(context, data.getUsername(), "mobile", null);
                        CSMediaUtil.getInstance().setUserId(context, data.getUsername(), null);

                        Logger.e("sclogin phoneLogin", "saveLoginAccount===");
                        SharedPreferenceUtil.savePreference(mContext, "login_type", "mobile");
                        //登录埋点:11
                        CommonUtil.getCurrentTime(11);
                        // The dialog is closed before loginSuccess shows the next step. isLogined
                        // is set right after.
                        dismiss();
                        CSGameSDK.isLogined = true;
                        // Account and session storage run on a background thread while the UI
                        // thread goes on to loginSuccess. Only is_register == 1 saves userNewPW;
                        // otherwise an empty password goes to both cslogin and csloginhistory.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (is_register == 1) {
                                    //登录埋点:1102
                                    CommonUtil.getCurrentTime(1102);
                                    CommonUtil.saveLoginAccount(mContext, data.getUsername(),
                                            userNewPW, data.getSessionId(), "cslogin");
                                    //登录埋点:1103
                                    CommonUtil.getCurrentTime(1103);
                                    CommonUtil.saveLoginAccount(mContext, data.getUsername(),
                                            userNewPW, data.getSessionId(), "csloginhistory");
                                    //登录埋点:1104
                                    CommonUtil.getCurrentTime(1104);
                                } else {
                                    //登录埋点:1107
                                    CommonUtil.getCurrentTime(1107);
                                    CommonUtil.saveLoginAccount(mContext, data.getUsername(),
                                            "", data.getSessionId(), "cslogin");
                                    //登录埋点:1108
                                    CommonUtil.getCurrentTime(1108);
                                    CommonUtil.saveLoginAccount(mContext, data.getUsername(),
                                            "", data.getSessionId(), "csloginhistory");
                                    //登录埋点:1109
                                    CommonUtil.getCurrentTime(1109);
                                }

                                // After a caller-marked registration finishes, the registered
                                // preference is reset to false.
                                if (isRegister) {
                                    SharedPreferenceUtil.savePreference(mContext, "registered", false);
                                }

                                SharedPreferenceUtil.savePreference(mContext, "referer", data.getReferer());
                                SharedPreferenceUtil.savePreference(mContext, "session_id", data.getSessionId());
                                SharedPreferenceUtil.savePreference(mContext, "jwt_token", data.getJwt_token());
                                int user_age = data.getAge();
                                // The age is stored only when an id card is present. Otherwise 0
                                // is saved, whatever age the server sent.
                                if (!TextUtils.isEmpty(data.getId_card())) {
                                    SharedPreferenceUtil.savePreference(mContext, "cs_user_age", data.getAge());
                                } else {
                                    SharedPreferenceUtil.savePreference(mContext, "cs_user_age", 0);
                                }
                            }
                        }).start();
                        // Anti-addiction settings are fetched with the game id and this response's
                        // jwt_token, which the thread above may not have saved yet. When status is
                        // "1", four values from data are saved; failures are only printed.
                        Map<String, Object> parmas = new HashMap<>();
                        parmas.put("game_id", CSGameSDK.mGameParams.getGameId());
                        parmas.put("access_token", data.getJwt_token());
                        parmas.putAll(DevicesUtil.getpublicData(mContext));
                        CSGameSDKMasterAsyTask.newInstance()
                                .doPost(mContext, "api.php?m=Sdk&c=User&a=antiAddictionConfig", parmas,
                                        null, false, new CSMasterHttpCallBack() {
                                            @Override
                                            public void onResponse(String result) {
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    if ("1".equals(object.optString("status"))) {
                                                        int game_time = object.optJSONObject("data").optInt("game_time");
                                                        SharedPreferenceUtil.savePreference(mContext, "cs_game_time", game_time);
                                                        String antiAddictionOpen = object.optJSONObject("data").optString("antiAddictionOpen");
                                                        SharedPreferenceUtil.savePreference(mContext, "antiAddictionOpen", antiAddictionOpen);
                                                        String antiAddictionFakeOpen = object.optJSONObject("data").optString("antiAddictionFakeOpen");
                                                        SharedPreferenceUtil.savePreference(mContext, "antiAddictionFakeOpen", antiAddictionFakeOpen);
                                                        String antiAddictionPayFakeOpen = object.optJSONObject("data").optString("antiAddictionPayFakeOpen");
                                                        SharedPreferenceUtil.savePreference(mContext, "antiAddictionPayFakeOpen", antiAddictionPayFakeOpen);
                                                    }
                                                } catch (com.alibaba.fastjson.JSONException e) {
                                                    e.printStackTrace();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                        // UserToken is set from the response before loginSuccess takes over the UI
                        // flow. The shake listener is installed after it.
                        CSGameSDK.UserToken = data.getToken();
                        loginSuccess(data.getUsername(), data.getBind_cellphone(), data.getId_card(), data);
                        SensorManagerHelper sensorHelper = SensorManagerHelper.getInstance(mContext);
                        // A shake toggles the floating menu only when the is_open_float_menu
                        // preference is false and no float dialog is showing. The default of true
                        // means an unset preference gives no toggle.
                        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {

                            @Override
                            public void onShake() {
                                System.out.println("shake");
                                System.out.println("shake is_open_float_menu:" + SharedPreferenceUtil.getPreference(LoginOfMobileDialog.this.getContext(), "is_open_float_menu", true));
                                System.out.println("shake isCSFloatDialogShowing:" + !CSGameSDK.isCSFloatDialogShowing);
                                if ((Boolean) SharedPreferenceUtil.getPreference(LoginOfMobileDialog.this.getContext(), "is_open_float_menu", true)
                                        || CSGameSDK.isCSFloatDialogShowing) {
                                    return;
                                } else {
                                    System.out.println("shake---switchFloatMenu");
                                    FloatMenuManager.getInstance().switchFloatMenu(mContext);
                                }
                            }
                        });
                        reportEvent(actionId, actionName, actionValue, userName, dataBean.getMsg(), referer);
                    } else {
                        // Code -13 shows an account-deactivation notice whose buttons do nothing
                        // more. It reports the failure and returns, so the flags below are not
                        // reset.
                        if (Integer.valueOf(dataBean.getCode()) == -13) {
                            actionValue = 1;
                            Logger.e("sclogin phoneLogin", dataBean.getCode() + " " + dataBean.getMsg());
                            final CSShowTipsDialog csShowTipsDialog = new CSShowTipsDialog(mContext);
                            csShowTipsDialog.initData("账号注销提醒", dataBean.getMsg() + "", "取消", "我知道了", 2, new CSShowTipsDialog.OnClickListenerCallBack() {
                                @Override
                                public void onClickListener(Boolean isConfig) {

                                }
                            });
                            csShowTipsDialog.show();
                            reportEvent(actionId, actionName, actionValue, userName, dataBean.getCode() + ":" + dataBean.getMsg(), "");
                            return;
                        } else if (Integer.valueOf(dataBean.getCode()) == -100) {
                            actionValue = 1;
                            Logger.e("sclogin phoneLogin", dataBean.getCode() + " " + dataBean.getMsg());
                            final CSShowTipsDialog csShowTipsDialog = new CSShowTipsDialog(mContext);
                            csShowTipsDialog.initData("账号注销提醒", dataBean.getMsg() + "", "取消", "继续登录", 1, new CSShowTipsDialog.OnClickListenerCallBack() {
                                @Override
                                public void onClickListener(Boolean isConfig) {
                                    Logger.e("TAG", "isConfig:" + isConfig);
                                    if (isConfig) {
                                        login(mContext, userName, sms_code, true);
                                    }
                                }
                            });
                            csShowTipsDialog.show();
                            reportEvent(actionId, actionName, actionValue, userName, dataBean.getCode() + ":" + dataBean.getMsg(), "");
                            return;
                        } else if (Integer.valueOf(dataBean.getCode()) == -400208) {
                            actionValue = 1;
                            Logger.e("sclogin phoneLogin", dataBean.getCode() + " " + dataBean.getMsg());
                            final CSShowTipsDialog csShowTipsDialog = new CSShowTipsDialog(mContext);
                            csShowTipsDialog.initData("温馨提醒", dataBean.getMsg() + "", "退出游戏", "退出游戏", 3, new CSShowTipsDialog.OnClickListenerCallBack() {
                                @Override
                                public void onClickListener(Boolean isConfig) {
                                    Logger.e("TAG", "isConfig:" + isConfig);
                                    if (isConfig) {
                                        System.exit(1);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        killAllProcess();
                                    }
                                }
                            });
                            csShowTipsDialog.show();
                            reportEvent(actionId, actionName, actionValue, userName, dataBean.getCode() + ":" + dataBean.getMsg(), "");
                            return;
                        } else {
                            // Any other code tells the game callback that login failed, unless
                            // this was an auto login. It then reports and falls through to the
                            // reset below.
                            if (!mIsAutoLogin) {
                                if (mCallback != null) {
                                    LoginTools.loginFailureBackUser(mCallback);
                                }
                            }
                            actionValue = 1;
                            reportEvent(actionId, actionName, actionValue, userName, dataBean.getCode() + ":" + dataBean.getMsg(), "");
                        }
                    }
                    // Only the last else branch reaches here, since the earlier ones return.
                    // Clearing both flags makes the next press take the SMS path, and the server
                    // msg is shown.
                    if (Integer.valueOf(dataBean.getCode()) != 1) {
                        haveLastTimesPhoneToken = false;
                        mIsAutoLogin = false;
                        CommonUtil.showMessage(mContext, dataBean.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception while parsing or handling the response is reported as a failed
                    // event 195, with the raw response as the message.
                    e.printStackTrace();
                    actionValue = 1;
                    reportEvent(actionId, actionName, actionValue, userName, result, "");
                }
            }

            // On cancel the game callback gets a failure. Event 195 is reported with value 0, so
            // reportEvent uses the username alone as the description.
            @Override
            public void onCancel() {
                //登录埋点:-1
                CommonUtil.getCurrentTime(-1);
                Logger.e("CSGameSDK", "登录失败");
                if (mCallback != null) {
                    LoginTools.loginFailureBackUser(mCallback);
                }
                String actionName = "mobile_login_login_result";
                int actionValue = 0;
                int actionId = 195;
                String referer = "";
                reportEvent(actionId, actionName, actionValue, userName, "登录失败", referer);
            }
        });
    }

    /**
     * ext is a TreeMap, so its keys come out sorted, and username is left out when empty. Value 0
     * uses the username as the description; anything else appends ':' and msg, so user u1 with msg
     * -13:closed gives u1:-13:closed. isMobileLogin is always "false" here.
     */
    private void reportEvent(int actionId, String actionName, int actionValue, String userName, String msg, String referer) {
        Map<String, Object> ext = new TreeMap<>();
        if (!TextUtils.isEmpty(userName)) {
            ext.put("username", userName);
        }
        ext.put("isMobileLogin", "false");
        ext.put("isMobileLoginbyToken", isMobileTokenLogin + "");
        ReportCenterManager.getInstance()
                .reportEvent(new EventItem(actionId, actionName, actionValue, referer,
                                (actionValue == 0) ? userName : (userName + ":" + msg), true),
                        ext);
    }

    /**
     * For a caller-marked registration it goes straight to the float menu and the red-bag invite.
     * Otherwise it first shows a non-cancelable success dialog.
     */
    private void loginSuccess(final String username, final String bind_cellphone, final String id_card, final LoginResponse data) {
        if (isRegister) {
            FloatMenuManager.getInstance().showFloatMenu(mContext);
            LoginTools.getInstance().setCallback(mCallback);
            LoginTools.getInstance().showRedBagInvite(username, bind_cellphone, id_card, data);
        } else {
            final CSLoginSuccessDialog csLoginSuccessDialog = new CSLoginSuccessDialog(mContext, username);
            csLoginSuccessDialog.setCancelable(false);
            csLoginSuccessDialog.show();
            // CountDownTimer with 1500 ms total and a 1500 ms interval calls onFinish after 1.5 s.
            // The follow-up runs only if the success dialog is still showing; if it was closed
            // earlier, the float menu and invite are not shown from here.
            new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (csLoginSuccessDialog.isShowing()) {
                        csLoginSuccessDialog.dismiss();
                        FloatMenuManager.getInstance().showFloatMenu(mContext);
                        LoginTools.getInstance().setCallback(mCallback);
                        LoginTools.getInstance().showRedBagInvite(username, bind_cellphone, id_card, data);
                    }
                }
            }.start();
        }
    }

    /**
     * Fills the phone field and the remembered token from lastLoginAccount. When that is null, one
     * recursive call uses the last cslogin account instead. It then counts the saved phone
     * accounts for this game, and that count runs in both the recursive and the outer call.
     */
    private void initAccount(Account lastLoginAccount) {
        List<Account> phoneAccounts = new ArrayList<>();
        if (lastLoginAccount != null) {
            String userName = lastLoginAccount.getUserName();
            String psw = lastLoginAccount.getPassword();
            Logger.e("sclogin phoneLogin", "initAccount userName:" + userName);
            if (!TextUtils.isEmpty(lastLoginAccount.getPhoneToekn())) {
                lastTimePhoneLoginToken = lastLoginAccount.getPhoneToekn();
            }

            // When the account has no token, the first saved cslogin entry lends its token only if
            // login time, username, game id and type all match. A token is never taken from a
            // different account.
            if (TextUtils.isEmpty(lastLoginAccount.getPhoneToekn())) {
                Account SharedPreAccount = getSharedPreferenceSaveData();
                if (SharedPreAccount != null) {
                    Logger.e("sclogin phoneLogin", "initAccount lastLoginAccount:" + lastLoginAccount.toString());
                    Logger.e("sclogin phoneLogin", "initAccount SharedPreAccount:" + SharedPreAccount.toString());

                    if (SharedPreAccount.getLoginTime().equals(lastLoginAccount.getLoginTime())
                            && SharedPreAccount.getUserName().equals(lastLoginAccount.getUserName())
                            && SharedPreAccount.getGameid().equals(lastLoginAccount.getGameid())
                            && SharedPreAccount.getType().equals(lastLoginAccount.getType())) {

                        lastTimePhoneLoginToken = SharedPreAccount.getPhoneToekn();
                        lastLoginAccount.setPhoneToekn(SharedPreAccount.getPhoneToekn());
                    }
                }
            }
            // Usernames that are not phone numbers do not go into the phone field.
            if (CommonUtil.isPhoneNumber(userName)) {
                mEtUserName.setText(userName);
            }
            Logger.e("sclogin phoneLogin", "lastLogin info userName:" + userName + " hasPhoneToekn:" + !TextUtils.isEmpty(lastTimePhoneLoginToken));
        } else {
            Logger.e("sclogin phoneLogin", "initAccount userName == null");
            Account LastLoginAccount = CommonUtil.getLastAccountFormGameid("cslogin");
            // The recursion stops after one level because it receives a non-null account.
            if (LastLoginAccount != null && !TextUtils.isEmpty(LastLoginAccount.getUserName())) {
                initAccount(LastLoginAccount);
            }
        }
        List<Account> allAccount = CommonUtil.getAllAccount("cslogin");
        if (allAccount != null) {
            for (Account account :
                    allAccount) {
                String gameid = account.getGameid();

                if (!TextUtils.isEmpty(gameid) && CSGameSDK.mGameParams != null && gameid.equals(CSGameSDK.mGameParams.getGameId())) {
                    if (CommonUtil.isPhoneNumber(account.getUserName())) {
                        phoneAccounts.add(account);
                    }
                }
            }
            // The dropdown arrow is made visible only when two or more phone accounts belong to
            // this game.
            if (phoneAccounts.size() > 1)
                mImgLoginMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the tap with the typed phone, then picks the path. Token auto login passes an empty
     * code; otherwise the code field must pass CommonUtil.checkAuthCode before login is called.
     */
    private void login() {
        String userName = mEtUserName.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        params.put("nickname", userName);
        params.put("login_type", "手机登录");
        params.put("phone", userName);
        ReportCenterManager.getInstance()
                .reportEvent(new EventItem(423, "login_click",
                                0, "", "手机登录" + userName, true),
                        params);
        //使用token登录,不需要验证码
        if (mIsAutoLogin && haveLastTimesPhoneToken) {
            login(getContext(), userName, "", false);
        } else {
            //正常登录需要验证码
            String sms_code = mEtPhoneCode.getText().toString().trim();
            if (!CommonUtil.checkAuthCode(mContext, sms_code)) {
                return;
            }
            login(getContext(), userName, sms_code, false);
        }
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_login_username");
        mEtPhoneCode = (EditText) findViewById("et_login_code");
        mBtnLogin = (Button) findViewById("btn_login_login");
        btn_mobilefindpwd_validatecode = (Button) findViewById("btn_mobilefindpwd_validatecode");
        mTxtBackLogin = (TextView) findViewById("txt_register_back_login");
        mTxtRegister = (TextView) findViewById("txt_login_register");
        mImgLoginMore = (ImageView) findViewById("img_login_more");
        mTxtService = (TextView) findViewById("txt_login_service");
        mRlayoutUserName = (RelativeLayout) findViewById("login_rlayout_username");
        iv_return = (ImageView) findViewById("iv_return");
        iv_return.setVisibility(View.GONE);
        if (!JiyanSDKUtil.isJiYanValid(getContext())) {
            iv_return.setVisibility(View.GONE);
        }
        tvMarqueeOne = (TextView) findViewById("tvMarqueeOne");
        //用户协议
        mTxtJQProtocol = (TextView) findViewById("txt_register_jq_protocol");
        txt_register_jq_private_protocol = (TextView) findViewById("txt_register_jq_private_protocol");
        mCbxJQProtocol = (CheckBox) findViewById("cbx_register_jq_procotol");
        //判断是否显示用户注册界面
        if (CommonUtil.getCloseUserNameRegisrUI(mContext)) {
            // Hides the register link under the same config check that accessRegister uses, so the
            // link and the action agree.
            mTxtRegister.setVisibility(View.GONE);
        } else {
            mTxtRegister.setVisibility(View.VISIBLE);
            mTxtRegister.setText("快速注册");
        }
        //上报打开页面
        ReportCenterManager.getInstance()
                .reportEvent(new EventItem(422, "login_popup",
                                0, "", "手机登录", true),
                        null);

    }

    @Override
    protected void processLogic() {
        Logger.e("sclogin phoneLogin", "processLogic");
        // Reads the global params before the marquee request, which uses the game id.
        mGameParams = CSGameSDK.mGameParams;

        // The timer is created once and reused if the dialog is shown again.
        if (timer == null) {
            timer = new AuthCodeTimer(60000, 1000, btn_mobilefindpwd_validatecode);
        }

        // initAccount runs here so lastTimePhoneLoginToken is ready when the show listener checks
        // it.
        initAccount(mLastLoginAccount);
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", mGameParams.getGameId());
        params.put("show_position", "loginBox");
        params.putAll(DevicesUtil.getpublicData(getContext()));
        CSGameSDKMasterAsyTask.newInstance()
                .doGet(getContext(), "api/sdk/v1/login_marquee.php", params, null, false, new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            // The marquee text is set only for status "1" with a non-empty
                            // message. -1 makes it scroll without limit, and "red" sets a fixed
                            // red color. Parse errors are printed and leave the view unchanged.
                            MarqueeResponse marqueeResponse = JSON.parseObject(result, MarqueeResponse.class);
                            if ("1".equals(marqueeResponse.getStatus())) {
                                if (!TextUtils.isEmpty(marqueeResponse.getData().getMessage())) {
                                    tvMarqueeOne.setText(marqueeResponse.getData().getMessage());
                                    tvMarqueeOne.setMarqueeRepeatLimit(-1);
                                    if ("red".equals(marqueeResponse.getData().getFontColor())) {
                                        tvMarqueeOne.setTextColor(Color.parseColor("#ec414d"));
                                    }
                                }
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // The second call decides the final state, so the box ends up matching
        // SpConfig.getProtocolState.
        mCbxJQProtocol.setChecked(SpConfig.getLoginProtocolState(mContext));
        mCbxJQProtocol.setChecked(SpConfig.getProtocolState(mContext));
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        btn_mobilefindpwd_validatecode.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mTxtBackLogin.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        mTxtService.setOnClickListener(this);
        // On show, a non-empty remembered token sets haveLastTimesPhoneToken. If auto login is
        // also on, login() runs at once without a tap.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.e(TAG, "手机登录界面自动点击---hasLastTimePhoneLoginToken:" + !TextUtils.isEmpty(lastTimePhoneLoginToken));
                if (!TextUtils.isEmpty(lastTimePhoneLoginToken))
                    haveLastTimesPhoneToken = true;
                if (mIsAutoLogin && haveLastTimesPhoneToken) {
                    login();
                }
            }
        });
        mTxtJQProtocol.setOnClickListener(this);
        txt_register_jq_private_protocol.setOnClickListener(this);
        mCbxJQProtocol
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Every change of the box is saved as the login protocol state, which
                        // processLogic reads on the next show.
                        SpConfig.storeLoginProtocolState(mContext, isChecked);
                    }
                });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_phone_login");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the receiver is live only while the
        // dialog is started.
        registerModifyPasswordReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterModifyPasswordReceiver();
        // A repeat limit of 0 stops the marquee from repeating once the dialog stops. processLogic
        // set it to -1.
        if (!TextUtils.isEmpty(tvMarqueeOne.getText().toString())) {
            tvMarqueeOne.setMarqueeRepeatLimit(0);
        }
    }

    /**
     * Handles only the modify-password action. It reads the username and password extras from the
     * broadcast and compares the username with the phone field.
     */
    class ModifyPasswordReceiver extends BroadcastReceiver {
        public static final String TAG = "BindPhoneReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.cs.csgamesdk.modifypasswordreceiver")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String modifyUserName = bundle.getString("userName");
                        bundle.getString("password");
                        String curUserName = mEtUserName.getText().toString().trim();
                        curUserName.equals(modifyUserName);
                    }
                }
            }
        }
    }

    private void registerModifyPasswordReceiver() {
        // The null check keeps a second onStart from registering the receiver twice.
        if (modifyPasswordReceiver == null) {
            modifyPasswordReceiver = new ModifyPasswordReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cs.csgamesdk.modifypasswordreceiver");
            getContext().registerReceiver(modifyPasswordReceiver, filter);
        }
    }

    private void unregisterModifyPasswordReceiver() {
        // Clearing the field after unregistering lets the next onStart register a fresh receiver,
        // and keeps a second onStop from unregistering again.
        if (modifyPasswordReceiver != null) {
            getContext().unregisterReceiver(modifyPasswordReceiver);
            modifyPasswordReceiver = null;
        }
    }

    /**
     * Goes through getRunningAppProcesses and kills every listed process except its own, then
     * kills its own process last.
     */
    private void killAllProcess() {
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            Logger.e("tag", "AppProcess name==" + runningAppProcessInfo.processName);
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public interface OnWindowCloseListener {
        /**
         * 完成
         */
        void onWindowClose();
    }

    // 读取最后一次登录的账号
    public static Account getLastLoginAccount() {
        // Static, so it works without a dialog instance. It reads cslogin through
        // CSGameSDK.mContext as a JSON array and returns the first entry. It returns null when the
        // value is empty, is "[]" or fails to parse.
        Account loginAccount = null;
        String content = (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext,
                "cslogin", "");
        if (!TextUtils.isEmpty(content) && !content.equals("[]")) {
            try {
                List<Account> loginAccounts = JSON.parseArray(content, Account.class);
                if (loginAccounts.size() > 0) {
                    loginAccount = loginAccounts.get(0);
                    Log.e("saveLoginAccount 1", "getLastLoginAccount:" + loginAccount.toString());
                }
            } catch (Exception e) {
                Logger.e("tag", e.toString());
            }
        }
        Log.e("saveLoginAccount 2", "getLastLoginAccount");
        return loginAccount;
    }

    /**
     * Accepts two stored forms of cslogin. Text containing "userName" is read as a JSON array and
     * its first entry is returned. Anything else is read as Base64 of a Java-serialized Account
     * through ObjectInputStream. Any failure returns null.
     */
    private Account getSharedPreferenceSaveData() {
        Account loginAccount = null;
        try {
            String content = (String) SharedPreferenceUtil.getPreference(mContext,
                    "cslogin", "");
            Log.e("readSharedPreData ", "content isEmpty==" + TextUtils.isEmpty(content));
            if (!TextUtils.isEmpty(content) && !content.equals("[]")) {
                if (content.contains("userName")) {
                    try {
                        List<Account> loginAccounts =
                                JSON.parseArray(content, Account.class);
                        if (loginAccounts.size() > 0) {
                            loginAccount = loginAccounts.get(0);
                            Log
                                    .e("readSharedPreData", "json getLastLoginAccount:"
                                            + loginAccount.toString());
                        }
                    } catch (Exception e) {
                        Logger.e("readSharedPreData", e.toString());
                    }
                } else {
                    byte[] mobileBytes = Base64.decode(content);
                    ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    loginAccount = (Account) ois.readObject();
                    Log.e("readSharedPreData", "Base64.decode getLastLoginAccount==" + loginAccount.toString());
                }
            }

        } catch (Exception e) {
            Logger.e("readSharedPreData", e.toString());
        }

        return loginAccount;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back tells the game callback that login failed. Every key is then reported as event 423
        // and passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallback != null) {
                LoginTools.loginFailureBackUser(mCallback);
            }
        }
        ReportCenterManager.getInstance()
                .reportEvent(new EventItem(423, "onKeyDown",
                                0, "", "账号登录页keyCode:" + keyCode, true),
                        null);
        return super.onKeyDown(keyCode, event);
    }

}
