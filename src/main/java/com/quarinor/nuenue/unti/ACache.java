/*
 * Keeps one ACache per subdirectory of the app cache directory, keyed by absolute path, so the
 * same name returns the same instance within the process. The constructor only creates the
 * directory. get is synchronized because the map is shared.
 */
package com.quarinor.nuenue.unti;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * 文件缓存：每个名字对应缓存目录下的一个子目录，同名共用一个实例。
 */
public class ACache {

	private static final HashMap<String, ACache> instances = new HashMap<String, ACache>();
	private ACache(File cacheDir) {
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}
}
