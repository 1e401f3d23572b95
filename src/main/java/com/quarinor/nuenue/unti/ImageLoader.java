/*
 * Downloads a bitmap on a new thread through CreatBitmap.returnBitMap and sets it on the ImageView
 * on the main looper. Unlike BaseBitmapLoader it caches nothing, so each call downloads again.
 */
package com.quarinor.nuenue.unti;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 简单的网络图片加载（不是 UIL 的 ImageLoader）。
 */
public class ImageLoader {

	private Handler handler = new Handler(Looper.getMainLooper());

	/** 下载图片（阻塞，在子线程里调用），失败返回 null */
	public static Bitmap getbBitmapForURL(String url) {
		return CreatBitmap.returnBitMap(url);
	}

	/** 在子线程下载，完成后在主线程设给 imageView */
	public void showByTheard(final ImageView imageView, final String url) {
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = getbBitmapForURL(url);
				// On failure the view keeps whatever image it already had.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
