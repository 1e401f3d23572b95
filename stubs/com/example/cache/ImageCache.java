// Stand-in for the BitmapFun-style sample image loader (com.example, com.example.cache), written from this app's calls.
package com.example.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Memory cache of decoded bitmaps by URL, sized in bytes by ImageCacheParams.memCacheSize. */
public class ImageCache {

	public static class ImageCacheParams {
		/** Decoded size wanted (px); the image is sub-sampled down towards it. 0 = full size. */
		public int reqWidth;
		public int reqHeight;
		/** Shown while loading (0 = none). */
		public int loadingResId;
		/** Memory cache size in bytes. */
		public int memCacheSize = 4 * 1024 * 1024;
	}

	private final ImageCacheParams params;
	private final LruCache<String, Bitmap> memCache;

	public ImageCache(ImageCacheParams params) {
		this.params = params;
		memCache = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public ImageCacheParams getParams() {
		return params;
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		memCache.put(url, bitmap);
	}
}
