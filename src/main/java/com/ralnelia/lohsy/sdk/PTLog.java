/*
 * Every call reads the controller singleton's flag first, so turning logging on or off takes
 * effect from the next line. When it is off, the format string is never even built.
 */
package com.ralnelia.lohsy.sdk;

import android.util.Log;

/**
 * SDK log lines under the tag "MOSDK". With format arguments the message is a String.format
 * pattern, e.g. info("RP>%s", params). Lines are written only while the config's mosdk_log_enable
 * names this app's version (PTController.isSdkLogEnable).
 */
public final class PTLog {
	private static final String TAG = "MOSDK";

	public static void info(String msg) {
		if (PTController.instance().isSdkLogEnable) {
			Log.i(TAG, msg);
		}
	}

	public static void info(String format, Object... args) {
		if (PTController.instance().isSdkLogEnable) {
			// String.format throws on a pattern that does not fit its arguments, e.g. %d given a
			// String.
			Log.i(TAG, String.format(format, args));
		}
	}

	public static void error(String msg) {
		if (PTController.instance().isSdkLogEnable) {
			Log.e(TAG, msg);
		}
	}

	public static void error(String format, Object... args) {
		if (PTController.instance().isSdkLogEnable) {
			Log.e(TAG, String.format(format, args));
		}
	}
}
