/*
 * Stand-in for the JiYan one-click carrier login library (sign-in service, not rebuilt): the error
 * its callbacks report.
 */
package com.xuanwu.jiyansdk.utils;

public class JiYanException extends Exception {

    private final int code;
    private final String msg;
    private final String detail;

    public JiYanException(int code, String msg, String detail) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetail() {
        return detail;
    }
}
