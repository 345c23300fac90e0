/*
 * Holds one process-wide timeout in milliseconds, 5000 by default, which callers read and
 * overwrite through the static getter and setter.
 */
package com.cmic.sso.sdk.auth;

public class TimeoutSetting {

	private static int timeout = 5000;

	/**
	 * 设置超时时间
	 *
	 * @param time 时间 毫秒
	 */
	public static void setTimeout(int time) {
		timeout = time;
	}

	/**
	 * 获取超时时间
	 *
	 * @return 超时时间 毫秒
	 */
	public static int getTimeout() {
		return timeout;
	}
}
