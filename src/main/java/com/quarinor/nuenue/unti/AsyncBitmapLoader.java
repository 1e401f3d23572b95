/*
 * Adds a disk layer to BaseBitmapLoader by overriding fetch on its background thread. A bitmap is
 * read from the local file when it decodes; otherwise it is downloaded and saved as PNG.
 */
package com.quarinor.nuenue.unti;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网络图片加载：内存里有就直接返回；否则在后台先找本地文件（/sdcard/nuenue/[目录]/），
 * 没有再下载并存一份，完成后在主线程回调。内存缓存和线程与 BaseBitmapLoader 共用。
 */
public class AsyncBitmapLoader extends BaseBitmapLoader {

	private File cacheDir;

	public AsyncBitmapLoader() {
		this("");
	}

	/** @param dir 本地缓存的子目录 */
	public AsyncBitmapLoader(String dir) {
		cacheDir = new File(Environment.getExternalStorageDirectory()
				+ "/nuenue/", dir);
	}

	@Override
	protected Bitmap fetch(String imageURL) {
		// The file name is the 32-character hex MD5 of the URL, so any URL gives a valid file name
		// and the same URL always hits the same file.
		File file = new File(cacheDir, Content.getMd5Value(imageURL));
		Bitmap bitmap = null;
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		// A file that exists but fails to decode also leads to a fresh download, which overwrites
		// it.
		if (bitmap == null) {
			bitmap = super.fetch(imageURL);
			if (bitmap != null) {
				saveFile(bitmap, file);
			}
		}
		return bitmap;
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
}
