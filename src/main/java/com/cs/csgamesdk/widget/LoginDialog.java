/*
 * Account and password login. The fields are filled from the given account or the last saved
 * cslogin account; with auto login on, login runs as soon as the dialog shows. login(Context, ...)
 * builds the request like LoginOfMobileDialog, encrypts it into one data field and posts it to
 * /user/encrypt/login, or, after setIsJiYanOneKeyLogin(true), posts the one-click carrier token to
 * /user/encrypt/captcha_login. On success the session is stored and LoginTools takes over.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.bean.ResponseRootBeanT;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDialog extends BaseDialog {

    /**
     * Declares no members of its own, so it carries exactly the contract of
     * LoginOfMobileDialog.OnWindowCloseListener.
     */
    public interface OnWindowCloseListener extends LoginOfMobileDialog.OnWindowCloseListener {
    }

    /**
     * Held from the constructor and used for messages, the tips dialogs, saved preferences and the
     * welcome dialog.
     */
    private Context mContext;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private ImageView mImgLoginMore;
    private View mRlayoutUserName, mBtnLogin, mTxtRegister, mTxtPhoneLogin, mTxtFindPassword;
    private CSCallback<LoginResponse> mCallback;
    /**
     * Read by the show listener: when true, login starts with the prefilled fields as soon as the
     * dialog is showing.
     */
    private boolean mIsAutoLogin;
    /**
     * When true, a successful login stores firstRegistered, skips the welcome dialog and hands on
     * at once.
     */
    private boolean isRegister;
    /**
     * Switches login to one-click mode: the carrier token goes to captcha_login, the saved
     * password is blank and login_type is stored as mobile.
     */
    private boolean isJiYanOneKeyLogin;
    /**
     * When set, it fills the fields in place of the last saved cslogin account.
     */
    private Account mLastLoginAccount;

    public LoginDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        mIsAutoLogin = isAutoLogin;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setLastLoginAccount(Account lastLoginAccount) {
        mLastLoginAccount = lastLoginAccount;
    }

    public void setIsJiYanOneKeyLogin(boolean isJiYanOneKeyLogin) {
        this.isJiYanOneKeyLogin = isJiYanOneKeyLogin;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login");
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_login_username");
        mEtPassword = (EditText) findViewById("et_login_password");
        mImgLoginMore = (ImageView) findViewById("img_login_more");
        mRlayoutUserName = findViewById("login_rlayout_username");
        mBtnLogin = findViewById("btn_login_login");
        mTxtRegister = findViewById("txt_login_register");
        mTxtPhoneLogin = findViewById("txt_login_phone");
        mTxtFindPassword = findViewById("txt_login_find_password");
    }

    @Override
    protected void processLogic() {
        // Example: with no account passed and none saved, both fields stay empty. The more arrow
        // shows only when cslogin holds at least one account.
        Account account = mLastLoginAccount != null ? mLastLoginAccount : CommonUtil.getLastAccountFormGameid("cslogin");
        if (account != null) {
            mEtUserName.setText(account.getUserName());
            mEtPassword.setText(account.getPassword());
        }
        List<Account> all = CommonUtil.getAllAccount("cslogin");
        mImgLoginMore.setVisibility(all != null && !all.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mTxtPhoneLogin.setOnClickListener(this);
        mTxtFindPassword.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        // Auto login runs from the show listener, not processLogic, so the request starts only
        // once this dialog is on screen.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mIsAutoLogin) {
                    login();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Login, the account arrow and three text links share this handler. The last else covers
        // register, phone login and find password.
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_login")) {
            login();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_more")) {
            // The arrow shows its up image while the list is open. The dismiss listener restores
            // it however the list closes, whether by a pick or an outside touch.
            mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moreup"));
            // The width matches the username row so the list lines up under it. Mode 1 lists every
            // cslogin account, phone numbers or not.
            MultiAccountPopupWindow pop = new MultiAccountPopupWindow(getContext(), mRlayoutUserName.getWidth(), 1);
            pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(Account account) {
                    // A pick only fills both fields; the user still has to press login.
                    mEtUserName.setText(account.getUserName());
                    mEtPassword.setText(account.getPassword());
                }
            });
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moredown"));
                }
            });
            pop.showAsDropDown(mRlayoutUserName);
        } else {
            // Find password opens over this dialog, so closing it returns here.
            if (v.getId() != ResourceUtil.getId(getContext(), "txt_login_find_password")) {
                dismiss();
            }
            if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_register")) {
                RegisterDialog dialog = new RegisterDialog(getContext());
                // Each next dialog gets the same callback, so whichever one completes reports to
                // the original caller.
                dialog.setCallback(mCallback);
                dialog.show();
            } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_phone")) {
                LoginOfMobileDialog dialog = new LoginOfMobileDialog(getContext());
                dialog.setCallback(mCallback);
                dialog.show();
            } else {
                FindPasswordDialog dialog = new FindPasswordDialog(getContext());
                dialog.setCallback(mCallback);
                dialog.show();
            }
        }
    }

    private void login() {
        // Both values are trimmed, so spaces at either end of the password are never sent.
        String userName = mEtUserName.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            CommonUtil.showMessage(mContext, "请输入账号和密码");
            return;
        }
        // A manual login never sets force_login; only the -100 retry passes true.
        login(mContext, userName, password, false);
    }

    /**
     * Posts the login. isVerify adds force_login=1 (the retry after code -100). With one-click
     * login on, tokenOrPwd is the carrier token and userName is not used.
     */
    public void login(final Context context, final String userName, final String tokenOrPwd, boolean isVerify) {
        // The float ball is hidden at the start of every attempt, and handOn shows it again only
        // after success.
        FloatMenuManager.getInstance().hideFloatMenu();
        GameParams gameParams = CSGameSDK.mGameParams;
        String reqUrl = "/user/encrypt/login";
        Map<String, Object> map = new HashMap<>();
        // In one-click mode the token and the carrier name replace username and password. CTCC
        // also sends the auth code, and do becomes register instead of login.
        if (isJiYanOneKeyLogin) {
            reqUrl = "/user/encrypt/captcha_login";
            map.put("token", tokenOrPwd);
            map.put("carrier", OperatorType.getString(NetworkInfo.getOperatorType()));
            if (NetworkInfo.getOperatorType() == OperatorType.CTCC) {
                map.put("authCode", GlobalAuthInfo.getAuthCode());
            }
            map.put("do", "register");
        } else {
            map.put("username", userName);
            map.put("password", tokenOrPwd);
            map.put("do", "login");
        }
        if (isVerify) {
            map.put("force_login", 1);
        }
        map.put("return_json", "1");
        map.put("platform", 3);
        map.put("referer_ex", StatisticsManager.getReferer(context));
        map.put("ad_param", StatisticsManager.getAdParam(context));
        map.put("app_id", AppUtil.getMetaValue(context, "app_id"));
        map.put("packageName", context.getPackageName());
        // The time is taken in milliseconds when the request is built and sent as a string.
        map.put("timestamp", "" + System.currentTimeMillis());
        map.putAll(DevicesUtil.getpublicData(context));
        // Without game params the map has no referer or gid at all. With them, empty values are
        // sent as empty strings.
        if (gameParams != null) {
            map.put("referer", TextUtils.isEmpty(gameParams.getReferer()) ? "" : gameParams.getReferer());
            map.put("gid", TextUtils.isEmpty(gameParams.getGameId()) ? "" : gameParams.getGameId());
        }
        // The whole map is serialized by HttpUtil.prepareParam and encrypted by RsaTool into data.
        // Only method and the public device fields are sent beside it as they are.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("data", RsaTool.encrypt(HttpUtil.prepareParam(map)));
        paramsMap.put("method", "POST");
        paramsMap.putAll(DevicesUtil.getpublicData(context));
        CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(context, reqUrl, paramsMap, "正在登录...", false, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    final ResponseRootBeanT<LoginResponse> dataBean = JSON.parseObject(result,
                            new TypeReference<ResponseRootBeanT<LoginResponse>>() {
                            }.getType());
                    // A missing or non-numeric code throws here and lands in the catch, which
                    // shows the generic network error.
                    int code = Integer.valueOf(dataBean.getCode());
                    if (code == 1 && dataBean.getData() != null) {
                        // One-click logins pass an empty password, so the saved account entries
                        // then hold a blank password.
                        loginSuccess(dataBean.getData(), isJiYanOneKeyLogin ? "" : tokenOrPwd);
                    } else if (code == -13) {
                        CSShowTipsDialog tips = new CSShowTipsDialog(mContext);
                        tips.initData("账号注销提醒", dataBean.getMsg() + "", "取消", "我知道了", 2, new CSShowTipsDialog.OnClickListenerCallBack() {
                            @Override
                            public void onClickListener(Boolean isConfig) {
                            }
                        });
                        tips.show();
                    } else if (code == -100) {
                        CSShowTipsDialog tips = new CSShowTipsDialog(mContext);
                        tips.initData("账号注销提醒", dataBean.getMsg() + "", "取消", "继续登录", 1, new CSShowTipsDialog.OnClickListenerCallBack() {
                            @Override
                            public void onClickListener(Boolean isConfig) {
                                if (isConfig) {
                                    login(mContext, userName, tokenOrPwd, true);
                                }
                            }
                        });
                        tips.show();
                    } else {
                        // Any other code shows the server message as it is.
                        CommonUtil.showMessage(mContext, dataBean.getMsg());
                        // A one-click or auto login that fails leaves the user on this dialog.
                        if (!isShowing()) {
                            show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showMessage(mContext, "网络出错请稍后重试");
                }
            }

            // When the request is cancelled, the caller gets a failed login through LoginTools, if
            // a callback was set.
            @Override
            public void onCancel() {
                if (mCallback != null) {
                    LoginTools.loginFailureBackUser(mCallback);
                }
            }
        });
    }

    /**
     * Stores the session like LoginOfMobileDialog, then shows the welcome dialog for 1.5 s (skipped
     * right after a registration) and hands on to LoginTools.
     */
    private void loginSuccess(final LoginResponse data, String password) {
        final String username = data.getUsername();
        CSGameSDK.userName = username;
        CSGameSDK.isLogined = true;
        CSGameSDK.UserToken = data.getToken();
        // LogoutTag false, together with login_type, is what ChooseLoginDialog checks before
        // turning on mobile auto login.
        SharedPreferenceUtil.savePreference(mContext, "userName", username);
        SharedPreferenceUtil.savePreference(mContext, "LogoutTag", false);
        SharedPreferenceUtil.savePreference(mContext, "login_type", isJiYanOneKeyLogin ? "mobile" : "username");
        SharedPreferenceUtil.savePreference(mContext, "referer", data.getReferer());
        SharedPreferenceUtil.savePreference(mContext, "session_id", data.getSessionId());
        SharedPreferenceUtil.savePreference(mContext, "jwt_token", data.getJwt_token());
        // Age is stored as 0 whenever the reply has no ID card, whatever its age field says.
        // CertificationDialog overwrites it after a successful certification.
        SharedPreferenceUtil.savePreference(mContext, "cs_user_age", TextUtils.isEmpty(data.getId_card()) ? 0 : data.getAge());
        // The account goes to cslogin, which feeds the prefill and the account list, and also to
        // csloginhistory.
        CommonUtil.saveLoginAccount(mContext, username, password, data.getSessionId(), "cslogin");
        CommonUtil.saveLoginAccount(mContext, username, password, data.getSessionId(), "csloginhistory");
        CSMediaUtil.getInstance().login(mContext, username, isJiYanOneKeyLogin ? "mobile" : "username", null);
        CSMediaUtil.getInstance().setUserId(mContext, username, null);
        // This dialog closes before the welcome dialog or handOn, so the next step appears on its
        // own.
        dismiss();
        if (isRegister) {
            SharedPreferenceUtil.savePreference(mContext, "firstRegistered", true);
            handOn(data);
            return;
        }
        final CSLoginSuccessDialog successDialog = new CSLoginSuccessDialog(mContext, username);
        successDialog.setCancelable(false);
        successDialog.show();
        // The interval equals the total, so the timer acts as a single 1.5 s delay; onTick has
        // nothing to do.
        new CountDownTimer(1500, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // handOn runs only if the welcome dialog is still showing when the timer ends.
                if (successDialog.isShowing()) {
                    successDialog.dismiss();
                    handOn(data);
                }
            }
        }.start();
    }

    /**
     * Shows the float ball again, gives LoginTools the caller's callback, and passes it the user
     * name, the bound phone, the ID card and the whole reply so it can carry the flow on.
     */
    private void handOn(LoginResponse data) {
        FloatMenuManager.getInstance().showFloatMenu(mContext);
        LoginTools.getInstance().setCallback(mCallback);
        LoginTools.getInstance().showRedBagInvite(data.getUsername(), data.getBind_cellphone(), data.getId_card(), data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a failed login to the caller before the normal key handling, as in
        // ChooseLoginDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null) {
            LoginTools.loginFailureBackUser(mCallback);
        }
        return super.onKeyDown(keyCode, event);
    }
}
