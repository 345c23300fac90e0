/*
 * Shown after login to suggest binding a phone: both buttons dismiss it and then call the
 * listener's onWindowClose, at once for "later" or after the bind dialog closes for "bind", so the
 * login flow always continues. A checked box stores false under is_show_bind_mobile_notice before
 * either path runs.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.LoginDialog;

/**
 * 登录后提醒绑定手机：立即绑定打开绑定手机弹窗，暂不绑定直接继续；勾选不再提示后不再弹出
 */
public class CSBindMobileNoticeDialog extends BaseDialog {

    private final LoginDialog.OnWindowCloseListener mListener;
    private Button mBtnBind, mBtnLater;
    private CheckBox mCbNever;

    public CSBindMobileNoticeDialog(Context context, LoginDialog.OnWindowCloseListener listener) {
        super(context, 0.8f);
        mListener = listener;
        // Not cancelable, so Back cannot close it; the flow goes on only through onClick and the
        // listener.
        setCancelable(false);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_bind_mobile_notice");
    }

    @Override
    protected void findViewById() {
        mBtnBind = (Button) findViewById("btn_bind_notice_bind");
        mBtnLater = (Button) findViewById("btn_bind_notice_later");
        mCbNever = (CheckBox) findViewById("cb_bind_notice_never");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        mBtnBind.setOnClickListener(this);
        mBtnLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The preference is written only when the box is checked; an unchecked box leaves any
        // earlier value untouched.
        if (mCbNever.isChecked()) {
            SharedPreferenceUtil.savePreference(getContext(), "is_show_bind_mobile_notice", false);
        }
        dismiss();
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_bind_notice_bind")) {
            // An empty "from" is passed, so the bind request carries an empty from parameter.
            CSBindMobileDialog bindDialog = new CSBindMobileDialog(getContext(), "");
            bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on any dismissal of the bind dialog, whether the bind succeeded or the
                    // user closed it.
                    mListener.onWindowClose();
                }
            });
            bindDialog.show();
        } else {
            mListener.onWindowClose();
        }
    }
}
