/*
 * Drives one pick at a time. pickPhoto makes a fresh name and paths, the dialog starts the camera
 * or the gallery, and onActivityResult turns either result into a file path and starts
 * CropImageActivity; the path that returns goes to cropped. Subclasses supply photoDir, cropSize,
 * cropped and uploaded, and call upload themselves. photoName and filename are shared between
 * pickPhoto and onActivityResult, so each new pick replaces them.
 */
package com.quarinor.nuenue;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.cn.bw.information.CropImageActivity;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CropHelper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 选图的一套：拍照或相册(CameraDialog) -> CropImageActivity 裁切 -> 经 OSS 上传，PostActivity 和
 * SelfMessageActivity 共用。子类在 onCreate 里给 photoDir，给出裁切宽高，收下裁好的图和上传结果。
 */
public abstract class PhotoBaseActivity extends BaseActivity {
	/**
	 * Request codes that tell the gallery, camera and crop results apart.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	String photoDir;// 拍照和裁切文件的目录
	private String photoName = "";// 拍照文件名
	private String filename = "";// 裁切后的文件
	private Handler handler = new Handler();

	/** 裁切的宽、高 */
	abstract int[] cropSize();

	/** 裁好的图 */
	abstract void cropped(String path);

	/** 上传完(在主线程)：key 为对象名，失败时为 null */
	abstract void uploaded(int slot, String key);

	/** 拍照或相册，之后裁切 */
	void pickPhoto() {
		String name = Content.getUUID();
		photoName = name + ".jpg";
		// photoDir is joined here by plain concatenation, so it must end with a separator; for
		// example, photoDir /x/ and name abc give the camera file /x/abc.jpg and the crop output
		// /x/abc-1.jpg.
		filename = photoDir + name + "-1.jpg";
		CameraDialog cameraDialog = new CameraDialog(this,
				R.style.bottomDialogTheme, screenWidth, screenHeight,
				new CameraDialog.OnCustomDialogListener() {
					@Override
					public void back(String name) {
						if ("camera".equals(name)) {
							// Without mounted external storage, the camera choice does nothing.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								try {
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									cameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
									// The camera writes to this file, so the result branch reads
									// photoDir/photoName rather than the returned intent.
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(photoDir, photoName)));
									startActivityForResult(cameraIntent, FLAG_CHOOSE_PHONE);
								} catch (ActivityNotFoundException e) {
									t("很抱歉，照片设置失败,请使用相册或carema360等第三方拍照软件");
								}
							}
						} else if ("photo".equals(name)) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, FLAG_CHOOSE_IMG);
						}
					}
				});
		cameraDialog.getWindow().setWindowAnimations(R.style.imagedialogstyle);
		cameraDialog.getWindow().setGravity(Gravity.BOTTOM);
		HideNavigationBar.hideSystemUI(cameraDialog.getWindow().getDecorView());
		cameraDialog.show();
		// Width is set after show, stretching the dialog to the screen width.
		WindowManager.LayoutParams p = cameraDialog.getWindow().getAttributes();
		p.width = screenWidth;
		cameraDialog.getWindow().setAttributes(p);
		// Dismissing the dialog restores immersive mode on the activity's own window.
		cameraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				HideNavigationBar.hideSystemUI(getWindow().getDecorView());
			}
		});
	}

	private void crop(String path) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("path", path);
		// cropSize must give at least two values: width first, then height.
		intent.putExtra("with", cropSize()[0]);
		intent.putExtra("hight", cropSize()[1]);
		intent.putExtra("filename", filename);
		startActivityForResult(intent, FLAG_MODIFY_FINISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled step at any stage ends the chain without a message.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == FLAG_CHOOSE_IMG && data != null && data.getData() != null) {
			// A gallery Uri is turned into a file path; a null path stops the chain silently.
			String path = CropHelper.galleryPath(this, data.getData());
			if (path != null) {
				crop(path);
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE) {
			crop(new File(photoDir, photoName).getAbsolutePath());
		} else if (requestCode == FLAG_MODIFY_FINISH && data != null) {
			String path = data.getStringExtra("path");
			// Decoding checks that the file holds a readable image; a null path or an undecodable
			// file shows the message instead.
			if (path != null && BitmapFactory.decodeFile(path) != null) {
				cropped(path);
			} else {
				t("很抱歉，照片设置失败,请使用相册或carema360等第三方拍照软件");
			}
		}
	}

	/** 经 OSS 上传图片，对象名为文件名；上传时显示 loading，成功后 image 显示这张图 */
	void upload(final int slot, final String path, final View loading, final ImageView image) {
		// The object key is the text after the last slash, so /x/abc-1.jpg uploads as abc-1.jpg.
		final String key = path.substring(path.lastIndexOf("/") + 1);
		loading.setVisibility(View.VISIBLE);
		OSSBucket bucket = MyApplication.ossService.getOssBucket("nuenue-upload");
		OSSFile ossFile = MyApplication.ossService.getOssFile(bucket, key);
		try {
			ossFile.setUploadFilePath(path, "image/jpg");
			ossFile.ResumableUploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					// Both outcomes are posted through handler so the views and uploaded are
					// touched on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							loading.setVisibility(View.GONE);
							// On success, image shows the uploaded file itself.
							image.setImageBitmap(BitmapFactory.decodeFile(path));
							uploaded(slot, key);
						}
					});
				}

				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					ossException.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							loading.setVisibility(View.GONE);
							uploaded(slot, null);
							budStart(PhotoBaseActivity.this, TopDialog.class, 0, "图片上传失败");
						}
					});
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A file that cannot be opened is reported as null at once, without the failure
			// dialog.
			loading.setVisibility(View.GONE);
			uploaded(slot, null);
		}
	}
}
