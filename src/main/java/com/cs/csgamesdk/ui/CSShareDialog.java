/*
 * Shares a gift's text to WeChat or QQ through ShareUtils.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.ShareUtils;

public class CSShareDialog extends BaseFloatDialog {

    private String mText;
    private View cs_imageview_close, btn_share_wechat, btn_share_qq;

    public CSShareDialog(Context context, String giftId, String from) {
        super(context);
        mText = context.getString(context.getResources().getIdentifier("cs_share_gift_text", "string", context.getPackageName()));
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_share_dialog");
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = findViewById("cs_imageview_close");
        btn_share_wechat = findViewById("btn_share_wechat");
        btn_share_qq = findViewById("btn_share_qq");
    }

    @Override
    protected void processLogic() {
        ((TextView) findViewById("cs_tv_share_text")).setText(mText);
    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btn_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("wechat");
            }
        });
        btn_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("qq");
            }
        });
    }

    private void share(String channel) {
        ShareUtils.shareText(getContext(), channel, mText);
        cancel();
    }
}
