/*
 * Parses the notice JSON when the dialog is created, showing the title as plain text and the
 * content as HTML. Back presses and outside touches don't close it, and every dismissal calls the
 * listener so that login can go on.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 登录公告弹窗：显示 notice.php 返回的 data（title、content），关闭时通知 LoginTools 继续下一步
 */
public class CSBulletinDialog extends BaseDialog {

    private final String mData;
    private TextView mTvTitle, mTvContent, mBtnClose;

    public CSBulletinDialog(Context context, String dataJson, final LoginDialog.OnWindowCloseListener listener) {
        super(context, 0.8f);
        mData = dataJson;
        setCancelable(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The callback is tied to dismiss rather than to the button, so the next login
                // step runs however the dialog is closed.
                listener.onWindowClose();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_bulletin");
    }

    @Override
    protected void findViewById() {
        mTvTitle = (TextView) findViewById("tv_bulletin_title");
        mTvContent = (TextView) findViewById("tv_bulletin_content");
        mBtnClose = (TextView) findViewById("btn_bulletin_close");
    }

    @Override
    protected void processLogic() {
        JSONObject data;
        try {
            data = new JSONObject(mData);
        } catch (Exception e) {
            // Data that can't be parsed falls back to an empty object. optString then gives "" for
            // both fields, so the dialog shows empty text instead of failing.
            data = new JSONObject();
        }
        mTvTitle.setText(data.optString("title"));
        mTvContent.setText(Html.fromHtml(data.optString("content")));
    }

    @Override
    protected void setListener() {
        mBtnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
