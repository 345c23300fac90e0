/*
 * Shows a spinner that cannot be cancelled: callers get it from show(Context) and close it with
 * destory, which dismisses only while it is showing.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static LoadingDialog show(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        return dialog;
    }

    public void destory() {
        if (isShowing()) {
            dismiss();
        }
    }
}
