/*
 * Holds the Master server endpoint URLs and turns a user-info answer into a callback call. Both
 * onGotUserInfo and LoginUtil route their responses through onUserInfoResponse, so both share its
 * success and error rules.
 */
package com.cs.master.http;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Master 服务器的地址 (设置 cs.host 时指向它) 和应答的解析
 */
public class CSMasterHttp {
    /**
     * Read once when the class loads; every URL below is built from it then, so setting cs.host
     * later has no effect.
     */
    private static final String HOST = System.getProperty("cs.host", "https://api-master.sdk.example");

    /** 登录校验: 渠道的 username / session_id / token 换取用户信息 */
    public static final String URL_USER_INFO = HOST + "/api/master/v1/user_info.php";
    /** 账号密码登录 */
    public static final String URL_LOGIN = HOST + "/api/master/v1/login.php";
    /** H5 支付页 */
    public static final String URL_OFFICIAL = HOST + "/api/master/v1/h5pay.php?";

    /** 网络不通或应答无法解析 */
    public static final int ERROR_NET = -100102;

    /**
     * 应答 {"code":1,"data":{...}} 交给 onSuccess, 其余交给 onFailed
     */
    public static void onUserInfoResponse(String result, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        try {
            JSONObject json = new JSONObject(result);
            // optInt gives 0 when code is missing or not a number, so such answers go to onFailed.
            if (json.optInt("code") == 1) {
                // getJSONObject throws when data is missing or not an object; the catch below then
                // reports ERROR_NET.
                callBack.onSuccess(new CSMasterGotUserInfo(json.getJSONObject("data")));
            } else {
                // Example: {"code":0,"msg":"x"} gives onFailed with 0 and "x"; a missing msg
                // becomes "".
                callBack.onFailed(new CSMasterErrorInfo(json.optInt("code"), json.optString("msg")));
            }
        } catch (JSONException e) {
            // Text that is not valid JSON also lands here, with ERROR_NET.
            callBack.onFailed(new CSMasterErrorInfo(ERROR_NET, "数据异常"));
        }
    }
}
