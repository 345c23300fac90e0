/*
 * Copies the texts and type given to initData onto the views found in findViewById, so initData
 * must be called before processLogic runs. Both buttons share one click handler. It dismisses the
 * dialog and then tells the callback which button fired by comparing the view id with
 * btn_tips_right.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 提示框：标题、内容和按钮。type 1 显示左右两个按钮；type 2 只显示右侧按钮；
 * type 3 只显示右侧按钮且不可取消。右侧按钮回调 true，左侧回调 false。
 */
public class CSShowTipsDialog extends BaseDialog {

    public interface OnClickListenerCallBack {
        void onClickListener(Boolean isConfig);
    }

    private String mTitle, mContent, mLeftBtn, mRightBtn;
    private int mType;
    private OnClickListenerCallBack mCallBack;
    private TextView tvTitle, tvContent;
    private Button btnLeft, btnRight;

    public CSShowTipsDialog(Context context) {
        super(context, 0.8f);
    }

    public void initData(String title, String content, String leftBtn, String rightBtn, int type, OnClickListenerCallBack callBack) {
        mTitle = title;
        mContent = content;
        mLeftBtn = leftBtn;
        mRightBtn = rightBtn;
        mType = type;
        mCallBack = callBack;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_show_tips");
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_tips_title");
        tvContent = (TextView) findViewById("tv_tips_content");
        btnLeft = (Button) findViewById("btn_tips_left");
        btnRight = (Button) findViewById("btn_tips_right");
    }

    @Override
    protected void processLogic() {
        tvTitle.setText(mTitle);
        tvContent.setText(mContent);
        btnLeft.setText(mLeftBtn);
        btnRight.setText(mRightBtn);
        btnLeft.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        // Only type 3 blocks cancelling. Any other value, including 0 when initData was never
        // called, leaves the dialog cancelable by back or an outside touch.
        setCancelable(mType != 3);
    }

    @Override
    protected void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback lets it open new UI, such as LoginDialog's retry, with
        // this dialog already gone.
        dismiss();
        // With no callback, a click only closes the dialog.
        if (mCallBack != null) {
            mCallBack.onClickListener(v.getId() == ResourceUtil.getId(getContext(), "btn_tips_right"));
        }
    }
}
