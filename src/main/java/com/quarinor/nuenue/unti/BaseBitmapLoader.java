/*
 * When the static soft-reference map holds a live, unrecycled bitmap, it is returned at once.
 * Otherwise the method returns null and starts a thread that calls fetch, caches the result and
 * posts imageCallBack on the main looper. Subclasses override fetch to change where bitmaps come
 * from.
 */
package com.quarinor.nuenue.unti;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 网络图片加载：内存里有就直接返回，否则后台下载，下载完在主线程回调。
 */
public class BaseBitmapLoader {

	/**
	 * Static, so all loader instances share one cache. SoftReference lets the GC reclaim bitmaps
	 * under memory pressure, which is why a hit still checks for null.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageURL);
			if (ref != null) {
				Bitmap bitmap = ref.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				}
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(imageURL);
				// On failure the callback is never called, so the caller sees only the earlier
				// null return.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	/** 在后台线程取图，取不到返回 null */
	protected Bitmap fetch(String imageURL) {
		return CreatBitmap.returnBitMap(imageURL);
	}

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
