package com.quarinor.nuenue.unti;

import android.net.Uri;

import java.io.File;

/**
 * 裁剪参数：uri 指向 dirPath 下的 fileName。
 * 宽高由调用方自己交给 CropImageActivity，这里不保存。
 */
public class CropParams {

	public Uri uri;

	public CropParams(int outputX, int outputY, String fileName, String dirPath) {
		uri = Uri.fromFile(new File(dirPath, fileName));
	}
}
