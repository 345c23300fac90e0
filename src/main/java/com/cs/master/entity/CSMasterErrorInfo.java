/*
 * Error code and message pair given to CSMasterCallBack.onFailed.
 */
package com.cs.master.entity;

public class CSMasterErrorInfo {
    private int errorCode;
    private String errorMsg;

    public CSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Joins code and message with one space, e.g. ERROR_NET gives "-100102 网络异常".
        return errorCode + " " + errorMsg;
    }
}
