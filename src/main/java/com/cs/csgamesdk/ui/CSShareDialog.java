/*
 * Shares a gift's text to WeChat or QQ through ShareUtils, then claims that gift with the request
 * the gift list uses (get_gift.php) and copies its code.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.GetGiftResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each share button calls share() with its channel name; every tap shares, posts the claim and
 * closes the dialog.
 */
public class CSShareDialog extends BaseFloatDialog {

    private String mText;
    private String mGiftId;
    private View cs_imageview_close, btn_share_wechat, btn_share_qq;

    public CSShareDialog(Context context, String giftId, String from) {
        super(context);
        mGiftId = giftId;
        // The share text is the string resource cs_share_gift_text looked up by name; if it is
        // missing, getIdentifier returns 0 and getString throws.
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
        // No result of the share call is checked, so the claim below is posted whatever happens in
        // the share.
        ShareUtils.shareText(getContext(), channel, mText);
        // Captured before cancel() at the end, because the callback runs after the dialog has
        // closed.
        final Context context = getContext();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("username", CSGameSDK.userName);
        params.put("gift_id", mGiftId);
        CSGameSDKMasterAsyTask.newInstance().doPost(context, "api/sdk/v1/get_gift.php", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String json) {
                try {
                    GetGiftResponse response = JSON.parseObject(json, GetGiftResponse.class);
                    // fastjson fills GetGiftResponse from the reply; status is compared as a
                    // string.
                    if ("1".equals(response.getStatus())) {
                        // On success the gift code is put on the clipboard; a missing data object
                        // would throw here and end in the catch below.
                        DevicesUtil.copyTextToClipboard(context, response.getData().getGift_number());
                        CommonUtil.showMessage(context, "领取成功，礼包码已复制！");
                    } else {
                        CommonUtil.showMessage(context, response.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        // The dialog closes right after the request is sent, without waiting for the reply; the
        // reply's toast uses the captured context.
        cancel();
    }
}
