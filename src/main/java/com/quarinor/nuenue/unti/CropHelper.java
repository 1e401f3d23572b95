/*
 * Routes an activity result with request code 127 to a CropHandler. Also decodes a content Uri to
 * a bitmap, resolves a gallery Uri to a file path, and deletes a cached crop file.
 */
package com.quarinor.nuenue.unti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 裁剪结果处理和裁剪文件的读取、清理。
 */
public final class CropHelper {

	/** 本类自己的请求码，其他请求码一律不处理 */
	private static final int REQUEST_CROP = 127;

	public static void handleResult(CropHandler handler, int requestCode,
			int resultCode, Intent data) {
		// Because results with other request codes are ignored, a caller can pass every
		// onActivityResult through here.
		if (handler == null || requestCode != REQUEST_CROP) {
			return;
		}
		// Success reports the output uri taken from the handler's CropParams, not from the Intent
		// data. RESULT_OK with null params falls through to onCropFailed, as does any other result
		// code.
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else if (resultCode == Activity.RESULT_OK
				&& handler.getCropParams() != null) {
			handler.onPhotoCropped(handler.getCropParams().uri);
		} else {
			handler.onCropFailed("裁剪失败");
		}
	}

	/** 读取 uri 指向的图片，失败返回 null */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream is = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 相册返回的 Uri 转成文件路径，查不到返回 null */
	public static String galleryPath(Context context, Uri uri) {
		if (TextUtils.isEmpty(uri.getAuthority())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		// An empty cursor leaves path null, and the cursor is closed either way.
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		}
		cursor.close();
		return path;
	}

	/** 删除 uri 指向的缓存文件 */
	public static void clearCachedCropFile(Uri uri) {
		// A null uri, or one without a path, is a no-op. Otherwise the path is treated as a local
		// file and deleted only if it exists.
		if (uri == null || uri.getPath() == null) {
			return;
		}
		File file = new File(uri.getPath());
		if (file.exists()) {
			file.delete();
		}
	}
}
