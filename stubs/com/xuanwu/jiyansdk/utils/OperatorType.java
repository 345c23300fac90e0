/*
 * Stand-in for the JiYan one-click carrier login library (sign-in service, not rebuilt): the
 * carriers and the names the login request sends for them.
 */
package com.xuanwu.jiyansdk.utils;

public enum OperatorType {
    CMCC, CUCC, CTCC, UNKNOWN;

    public static String getString(OperatorType type) {
        switch (type) {
            case CMCC:
                return "mobile";
            case CUCC:
                return "unicom";
            case CTCC:
                return "telecom";
            default:
                return "unknown";
        }
    }
}
