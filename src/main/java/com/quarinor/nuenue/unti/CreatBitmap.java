/*
 * Bitmap helpers: decode a resource, scale with filtering, download over HTTP with timeouts, and
 * insert into the system gallery.
 */
package com.quarinor.nuenue.unti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：读资源、缩放、下载、存相册。
 */
public final class CreatBitmap {

	/** 读取 drawable 资源 */
	public static Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 缩放到 newWidth x newHeight */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/** 下载图片（阻塞，不能在主线程调用），失败返回 null */
	public static Bitmap returnBitMap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s for each read, so a stalled server cannot hold the calling
			// thread without limit.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, such as 404 or 304, returns null without reading the
			// body; the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image, so null covers both network
			// and decode failures.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 保存到系统相册，返回图片的 Uri */
	public static String saveImageToGallery(Context context, Bitmap bmp) {
		// The current milliseconds become both the title and the description of the gallery entry.
		String name = "nuenue_" + System.currentTimeMillis();
		return MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
				name, name);
	}
}
