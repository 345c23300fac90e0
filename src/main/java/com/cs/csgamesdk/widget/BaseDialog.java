/*
 * Subclasses pass a width ratio, and optionally a height ratio, to the constructor. They build
 * their views by resource name through the string overloads of setContentView and findViewById.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 对话框基类：onCreate 中依次调用 loadLayout → findViewById → processLogic → setListener，
 * 宽（高）按屏幕比例设置；布局中有 iv_close 时点击关闭对话框。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private final float mWidthRatio;
    private final float mHeightRatio;

    public BaseDialog(Context context, float widthRatio) {
        // A height ratio of 0 makes the window height wrap its content.
        this(context, widthRatio, 0);
    }

    public BaseDialog(Context context, float widthRatio, float heightRatio) {
        super(context);
        mWidthRatio = widthRatio;
        mHeightRatio = heightRatio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the layout is set, because requestWindowFeature is rejected once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadLayout();
        findViewById();
        processLogic();
        setListener();
        // This runs after setListener, so this dismiss handler replaces any click listener a
        // subclass set on iv_close.
        View close = findViewById("iv_close");
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a 1080-pixel-wide screen with ratio 0.8 gives an 864-pixel-wide window; the
        // cast drops any fraction.
        lp.width = (int) (dm.widthPixels * mWidthRatio);
        lp.height = mHeightRatio > 0 ? (int) (dm.heightPixels * mHeightRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    protected void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    protected View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(getContext(), idName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();
}
