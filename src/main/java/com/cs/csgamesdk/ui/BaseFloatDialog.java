/*
 * Base of the float menu screens: a dialog whose layout and views are looked up by resource name.
 * onCreate runs loadLayout, findViewById, processLogic and setListener in that order. Cancelling a
 * float screen (its close button or Back) brings the floating ball back.
 */
package com.cs.csgamesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;

public abstract class BaseFloatDialog extends Dialog {

    public BaseFloatDialog(final Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CSGameSDK.isCSFloatDialogShowing = false;
                FloatMenuManager.getInstance().showFloatMenu(context);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    protected void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    protected View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(getContext(), idName));
    }
}
