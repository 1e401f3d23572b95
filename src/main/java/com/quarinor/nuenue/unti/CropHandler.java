/*
 * The callbacks that CropHelper.handleResult chooses among, plus the params and activity it reads
 * from.
 */
package com.quarinor.nuenue.unti;

import android.app.Activity;
import android.net.Uri;

/**
 * 接收 CropHelper 的裁剪结果。
 */
public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	Activity getContext();
}
