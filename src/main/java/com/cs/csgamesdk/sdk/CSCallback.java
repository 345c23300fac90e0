/*
 * Result callback: onSuccess carries a code and typed data, and onFailure carries nothing.
 */
package com.cs.csgamesdk.sdk;

/**
 * SDK结果回调
 */
public interface CSCallback<T> {

    void onSuccess(int code, T data);

    void onFailure();
}
