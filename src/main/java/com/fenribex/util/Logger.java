/*
 * Forwards info and error messages unchanged to android.util.Log under the given tag.
 */
package com.fenribex.util;

import android.util.Log;

public class Logger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
