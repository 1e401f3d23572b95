/*
 * Thin wrappers over android.util.Log at info, debug and error levels. The forms without a tag use
 * nuenue; the others take the caller's tag.
 */
package com.quarinor.nuenue.unti;

import android.util.Log;

/**
 * 日志。
 */
public final class Trace {

	private static final String TAG = "nuenue";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
