/*
 * Holds only the listener interface. CSGameSDK.logout calls onLogoutListener as its last step.
 */
package com.cs.csgamesdk.ui;

/**
 * 账号管理: 注销回调
 */
public class AccountManagerFragment {

    public interface AccountManagerListener {
        void onLogoutListener();
    }
}
