/*
 * Account and password login against the Master server, answered through the same parsing as the
 * channel login check.
 */
package com.lib.csmaster.utils;

import android.content.Context;

import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 用账号密码在 Master 服务器登录 (模拟切换账号时使用)
 */
public class LoginUtil {
    /**
     * Context passed to every POST this helper makes.
     */
    private Context context;

    public LoginUtil(Context context) {
        this.context = context;
    }

    public void login2AppGame(String account, String pwd, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        // Unlike onGotUserInfo, null values are not filtered out before sending.
        params.put("username", account);
        params.put("password", pwd);
        CSMasterAsyTask.newInstance().doPost(context, CSMasterHttp.URL_LOGIN, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                // Same parsing as the channel check: code 1 gives onSuccess, anything else
                // onFailed.
                CSMasterHttp.onUserInfoResponse(result, callBack);
            }

            @Override
            public void onCancel() {
                // A cancelled request is reported as ERROR_NET.
                callBack.onFailed(new CSMasterErrorInfo(CSMasterHttp.ERROR_NET, "网络异常"));
            }
        });
    }
}
