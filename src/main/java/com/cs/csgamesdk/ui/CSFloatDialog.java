/*
 * The float menu opened from the floating ball: gifts, customer service, feedback, account
 * security and the VIP service page. Each entry closes the menu and opens its screen; closing the
 * menu (close button or Back) brings the ball back, as BaseFloatDialog does for every float screen.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;

public class CSFloatDialog extends BaseFloatDialog {

    private Context mContext;
    private TextView cs_float_username;
    private View cs_imageview_close, cs_float_gift, cs_float_kefu, cs_float_feedback, cs_float_account, cs_float_vip;

    public CSFloatDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_float_dialog");
    }

    @Override
    protected void findViewById() {
        cs_float_username = (TextView) findViewById("cs_float_username");
        cs_imageview_close = findViewById("cs_imageview_close");
        cs_float_gift = findViewById("cs_float_gift");
        cs_float_kefu = findViewById("cs_float_kefu");
        cs_float_feedback = findViewById("cs_float_feedback");
        cs_float_account = findViewById("cs_float_account");
        cs_float_vip = findViewById("cs_float_vip");
    }

    @Override
    protected void processLogic() {
        cs_float_username.setText("当前账号：" + CSGameSDK.userName);
    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        cs_float_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new CSGiftListDialog(mContext));
            }
        });
        cs_float_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new CSKefuDialog(mContext));
            }
        });
        cs_float_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new CSFeedbackDialog(mContext));
            }
        });
        cs_float_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new CSAccountSecurity(mContext));
            }
        });
        cs_float_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HttpUtil.getNewDoMainHostUrl("/h5/vip_kefu.php?game_id=" + CSGameSDK.mGameParams.getGameId()
                        + "&username=" + CSGameSDK.userName);
                open(new CSVIPPrettyKeFuWebview(mContext, url, "VIP美女客服", "other"));
            }
        });
    }

    /** The menu steps aside for one of its screens; the ball stays hidden meanwhile. */
    private void open(BaseFloatDialog screen) {
        dismiss();
        screen.show();
    }
}
