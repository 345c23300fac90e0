/*
 * Result callback: onSuccess carries the value, onFailed an error.
 */
package com.cs.master.callback;

import com.cs.master.entity.CSMasterErrorInfo;

public interface CSMasterCallBack<T> {
    void onSuccess(T t);

    void onFailed(CSMasterErrorInfo errorInfo);
}
