package com.quarinor.nuenue.unti;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 网络图片加载：内存里有就直接返回；否则在后台先找本地文件（/sdcard/nuenue/[目录]/），
 * 没有再下载并存一份，完成后在主线程回调。
 */
public class AsyncBitmapLoader {

	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private File cacheDir;

	public AsyncBitmapLoader() {
		this("");
	}

	/** @param dir 本地缓存的子目录 */
	public AsyncBitmapLoader(String dir) {
		cacheDir = new File(Environment.getExternalStorageDirectory()
				+ "/nuenue/", dir);
	}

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
				File file = new File(cacheDir, Content.getMd5Value(imageURL));
				Bitmap bitmap = null;
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				}
				if (bitmap == null) {
					bitmap = CreatBitmap.returnBitMap(imageURL);
					if (bitmap == null) {
						return;
					}
					saveFile(bitmap, file);
				}
				synchronized (imageCache) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallBack.imageLoad(imageView, result);
					}
				});
			}
		}.start();
		return null;
	}

	private void saveFile(Bitmap bitmap, File file) {
		try {
			cacheDir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// 存不了（没有存储卡等）就只放在内存里
		}
	}

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
