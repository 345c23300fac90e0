/*
 * Stand-in for the JiYan one-click carrier login library (sign-in service, not rebuilt): the
 * carrier of the stand-in device's SIM (China Mobile).
 */
package com.xuanwu.jiyansdk.utils;

public class NetworkInfo {

    public static OperatorType getOperatorType() {
        return OperatorType.CMCC;
    }
}
