/*
 * Stores and reads strings in the private preferences file nuenue.
 */
package com.quarinor.nuenue.unti;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单的字符串（文件名 nuenue）。
 */
public class SharedPreferencesHelper {

	private static final String NAME = "nuenue";
	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// commit blocks until the value is written to disk.
		sp.edit().putString(key, value).commit();
	}

	/** 没有时返回 null */
	public String getString(String key) {
		return sp.getString(key, null);
	}
}
