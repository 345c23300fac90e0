/*
 * Account security screen of the float menu: set the security question, bind a phone, or
 * register the real name. Back returns to the float menu.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;

/**
 * BaseFloatDialog's onCreate calls loadLayout, then findViewById, then setListener. The view
 * fields below are therefore null until the dialog is created, and setListener depends on
 * findViewById having run first.
 */
public class CSAccountSecurity extends BaseFloatDialog {

    /**
     * Kept so the next screen opened from here uses the same context after this dialog closes.
     */
    private Context mContext;
    private View cs_imageview_close, relativeLayout_titlebar_back, cs_security_question, cs_security_mobile, cs_security_realname;

    public CSAccountSecurity(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        // The layout is resolved by name at run time, so renaming the resource means changing this
        // string and the id names below.
        setContentView("cs_account_security");
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = findViewById("relativeLayout_titlebar_back");
        cs_security_question = findViewById("cs_security_question");
        cs_security_mobile = findViewById("cs_security_mobile");
        cs_security_realname = findViewById("cs_security_realname");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike dismiss, fires BaseFloatDialog's cancel listener, which clears
                // isCSFloatDialogShowing and shows the floating ball again.
                cancel();
            }
        });
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss skips the cancel listener, so the ball stays hidden while the float menu
                // reopens in its place.
                dismiss();
                CSFloatViewManage.showFloatDialog(mContext);
            }
        });
        cs_security_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes this screen with dismiss before opening the next, so only one
                // float screen is open and the ball stays hidden.
                dismiss();
                new CSSetQuestionDialog(mContext).show();
            }
        });
        cs_security_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new CSBindMobileDialog(mContext, "").show();
            }
        });
        cs_security_realname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new CSRealNameDialog(mContext).show();
            }
        });
    }
}
