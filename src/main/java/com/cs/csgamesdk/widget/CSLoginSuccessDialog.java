/*
 * Shows a welcome dialog with no buttons, listeners or click handling; the greeting is built from
 * the name given to the constructor once the views are found.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 登录成功欢迎框
 */
public class CSLoginSuccessDialog extends BaseDialog {

    private final String mUserName;

    public CSLoginSuccessDialog(Context context, String username) {
        super(context, 0.6f);
        mUserName = username;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login_success");
    }

    /**
     * The text is set in this hook, so the name must already be set in the constructor.
     */
    @Override
    protected void findViewById() {
        ((TextView) findViewById("tv_login_success_name")).setText("欢迎回来，" + mUserName);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
