/*
 * onResponse gets the body text. CSGameSDKMasterAsyTask also calls onCancel when no attempt
 * succeeded.
 */
package com.cs.csgamesdk.http.utils;

/**
 * 网络请求结果的回调
 */
public interface CSMasterHttpCallBack {

    void onResponse(String result);

    void onCancel();
}
