/*
 * Keeps one static CSFloatDialog, created from the context passed and reused while later calls pass
 * that same context; a call from another context (a new game activity) creates it anew. Showing it
 * hides the float menu, sets CSGameSDK.isCSFloatDialogShowing and refreshes the dialog through
 * processLogic, even when it is already visible. The first opening clears the ball's red dot
 * (cs_frist_time_open_setting). Closing clears that flag and dismisses the dialog.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;

/**
 * 悬浮球视图控制
 */
public class CSFloatViewManage {

    /**
     * Dismissing does not clear this field, so later calls reuse the same dialog.
     */
    private static CSFloatDialog csFloatDialog;


    /**
     * 显示悬浮menu
     */
    public static void showFloatDialog(Context context) {

        //隐藏悬浮球
        FloatMenuManager.getInstance().hideFloatMenu();
        CSGameSDK.isCSFloatDialogShowing = true;
        SharedPreferenceUtil.savePreference(context, "cs_frist_time_open_setting", false);
        // Made anew when called from another context: the activity it was made on may be destroyed.
        if (csFloatDialog == null || ((ContextWrapper) csFloatDialog.getContext()).getBaseContext() != context){

            csFloatDialog = new CSFloatDialog(context);
        }

        if(!csFloatDialog.isShowing()) {
            csFloatDialog.show();
        }
        csFloatDialog.processLogic();

    }

    /**
     * 关闭悬浮窗
     */
    public static void closeFloatDialog() {
        Log.e("CSFloatDialog","----------closeFloatDialog");
        CSGameSDK.isCSFloatDialogShowing = false;
        FloatMenuManager.getInstance().hideFloatMenu();
        if(csFloatDialog != null){
            Log.e("CSFloatDialog","----------closeFloatDialog != null");

            csFloatDialog.dismiss();
        }
    }




}
