// Stand-in for the BitmapFun-style sample image loader (com.example, com.example.cache), written from this app's calls.
package com.example;

import android.app.ActivityManager;
import android.content.Context;

public class Utils {

	/** The app's heap limit in MB (ActivityManager.getMemoryClass). */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
	}
}
