/*
 * Singleton that keeps the logged-in user and shows the float menu through FloatMenuManager.
 */
package com.cs.master.widget;

import android.app.Activity;

import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.master.entity.user.CSMasterGotUserInfo;

/**
 * 登录成功后显示 SDK 的悬浮球 (FloatMenuManager 持有的 CSFloatBallView)
 */
public class CSFloatViewManager {
    private static CSFloatViewManager instance;
    private CSMasterGotUserInfo gotUserInfo;

    /**
     * Created lazily on first call; synchronized on the class so two threads cannot create two
     * instances.
     */
    public static synchronized CSFloatViewManager getInstance() {
        if (instance == null) {
            instance = new CSFloatViewManager();
        }
        return instance;
    }

    public void setCSMasterGotUserInfo(CSMasterGotUserInfo gotUserInfo) {
        this.gotUserInfo = gotUserInfo;
    }

    /**
     * Passes the given activity to the FloatMenuManager singleton.
     */
    public void showFloatView(Activity activity) {
        FloatMenuManager.getInstance().showFloatMenu(activity);
    }
}
