/*
 * Static gate over android.util.Log. Every method writes only when isDebugLog is true and silently
 * drops a null message, using either the fixed "cs_log" tag or one the caller supplies.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

import java.io.IOException;

public class Logger {

	private static final String TAG = "cs_log";

	/**
	 * False by default, so all output is suppressed until a caller sets it to true.
	 */
	public static boolean isDebugLog = false;

	/**
	 * Throws, so the class is used only through its static methods.
	 */
	private Logger() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void i(String msg) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.i(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.e(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.v(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.e(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.v(tag, msg);
		}
	}

	/**
	 * Unlike the other methods, appends e.toString() after a space. When logging is on, e must
	 * therefore be non-null.
	 */
	public static void w(String logTag, String msg, IOException e) {
		if (isDebugLog) {
			if (msg == null) {
				return;
			}
			Log.w(logTag, msg + " " + e.toString());
		}

	}
}
