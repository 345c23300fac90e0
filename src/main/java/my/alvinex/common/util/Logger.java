/*
 * Writes to the Android log under one tag; debug and info calls are dropped when debug is false,
 * while errors and exceptions always go out.
 */
package my.alvinex.common.util;

import android.util.Log;

/**
 * 框架日志，debug 为 false 时只输出错误
 */
public final class Logger {

    /**
     * Defaults to true, so verbose output stays on unless it is cleared.
     */
    public static boolean debug = true;

    private static final String TAG = "alvinex";

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
