/*
 * Thin wrappers over android.util.Log for info and error messages.
 */
package net.dalravo.mobile.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogHelper {

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
