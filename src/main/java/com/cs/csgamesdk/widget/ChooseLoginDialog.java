/*
 * Offers three ways to log in and passes the caller's login callback to whichever login dialog the
 * user picks, closing itself before that dialog shows. The one-click entry is hidden unless
 * JiyanSDKUtil reports it usable. Pressing back reports a failed login through LoginTools, then
 * the key goes on to the normal handling.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.JiyanSDKUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * 选择登录方式：手机号登录、账号登录，本机号码一键登录仅在 JiyanSDKUtil.isJiYanValid 时显示。
 */
public class ChooseLoginDialog extends BaseDialog {

    private CSCallback<LoginResponse> mCallback;
    private View mBtnPhone, mBtnAccount, mBtnOneClick;

    public ChooseLoginDialog(Context context) {
        super(context, 0.9f);
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_choose_login");
    }

    @Override
    protected void findViewById() {
        mBtnPhone = findViewById("btn_choose_phone_login");
        mBtnAccount = findViewById("btn_choose_account_login");
        mBtnOneClick = findViewById("btn_choose_oneclick_login");
    }

    @Override
    protected void processLogic() {
        mBtnOneClick.setVisibility(JiyanSDKUtil.isJiYanValid(getContext()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        mBtnPhone.setOnClickListener(this);
        mBtnAccount.setOnClickListener(this);
        mBtnOneClick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Dialog next;
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_choose_phone_login")) {
            // Auto login below needs a stored login_type of mobile and a stored LogoutTag of
            // false. The default of true keeps it off when nothing is stored.
            LoginOfMobileDialog dialog = new LoginOfMobileDialog(getContext());
            dialog.setCallback(mCallback);
            // 上次为手机号登录且未退出时，用保存的 token 自动登录
            dialog.setIsAutoLogin("mobile".equals(SharedPreferenceUtil.getPreference(getContext(), "login_type", ""))
                    && !(Boolean) SharedPreferenceUtil.getPreference(getContext(), "LogoutTag", true));
            next = dialog;
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_choose_account_login")) {
            LoginDialog dialog = new LoginDialog(getContext());
            dialog.setCallback(mCallback);
            next = dialog;
        } else {
            OneClickLoginDialog dialog = new OneClickLoginDialog(getContext());
            dialog.setCallback(mCallback);
            next = dialog;
        }
        // The old dialog goes first so that only the next one is on screen. The callback travels
        // with it, so the final result still reaches the original caller.
        dismiss();
        next.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Failure is reported only when a callback exists, and super.onKeyDown still gets the key
        // either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null) {
            LoginTools.loginFailureBackUser(mCallback);
        }
        return super.onKeyDown(keyCode, event);
    }
}
