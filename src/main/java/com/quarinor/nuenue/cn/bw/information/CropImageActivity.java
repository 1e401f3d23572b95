/*
 * Loads a picture at reduced size, crops its centre to the requested aspect ratio and scales the
 * crop to the exact target size. onCreate reads the path, size and output file from the Intent,
 * decodes the picture and shows the first crop; each rotation turns the kept source and crops
 * again. source and cropped are the two live bitmaps, and each step recycles the bitmap it
 * replaces unless the two are the same object. Save writes cropped to filename and returns its
 * path; cancel, the back key and a failed load return RESULT_CANCELED.
 */
package com.quarinor.nuenue.cn.bw.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.quarinor.nuenue.BaseActivity;
import com.quarinor.nuenue.HideNavigationBar;
import com.quarinor.nuenue.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at "path" to "with" x "hight" (centre of the picture), lets it be turned left
 * or right, saves it to "filename" and answers RESULT_OK with "path" = the saved file.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	ImageView image;
	View rotate_left, rotate_right, cancel, save;
	Bitmap source;// 原图(已旋转)
	Bitmap cropped;// 裁切结果
	String filename;
	int with, hight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		// A missing extra and a value of zero or less both fall back to 320.
		with = intent.getIntExtra("with", 320);
		hight = intent.getIntExtra("hight", 320);
		filename = intent.getStringExtra("filename");
		if (with <= 0) {
			with = 320;
		}
		if (hight <= 0) {
			hight = 320;
		}
		image = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		rotate_left = findViewById(R.id.gl_modify_avatar_rotate_left);
		rotate_right = findViewById(R.id.gl_modify_avatar_rotate_right);
		cancel = findViewById(R.id.gl_modify_avatar_cancel);
		save = findViewById(R.id.gl_modify_avatar_save);
		rotate_left.setOnClickListener(this);
		rotate_right.setOnClickListener(this);
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);

		source = decode(path);
		// A missing file or a picture that cannot be decoded ends the activity at once with
		// RESULT_CANCELED.
		if (source == null) {
			t("图片读取失败。");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		showCrop();
	}

	/** 按比例缩小读取，长边不超过 2048 */
	private Bitmap decode(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubling keeps inSampleSize a power of two. For example, 5000 x 3000 gives 5000, 2500,
		// then 1250, so sample is 4. An unreadable file reports a width of -1, the loop does not
		// run, and the second decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 2048) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 取图片中间与目标同比例的一块，缩放到 with x hight */
	private void showCrop() {
		int w = source.getWidth();
		int h = source.getHeight();
		int cw = w;
		// long arithmetic keeps w * hight from overflowing. Example: a 1000 x 600 source with a
		// 320 x 320 target wants ch = 1000, which exceeds 600, so the crop becomes 600 x 600
		// starting at x 200, y 0.
		int ch = (int) ((long) w * hight / with);
		if (ch > h) {
			ch = h;
			cw = (int) ((long) h * with / hight);
		}
		// createBitmap rejects zero sizes, and extreme aspect ratios could round down to zero.
		if (cw < 1) {
			cw = 1;
		}
		if (ch < 1) {
			ch = 1;
		}
		Bitmap part = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
		Bitmap old = cropped;
		cropped = Bitmap.createScaledBitmap(part, with, hight, true);
		// The view takes the new bitmap before the old ones are recycled, so it never draws a
		// recycled bitmap.
		image.setImageBitmap(cropped);
		// createBitmap and createScaledBitmap may return their input unchanged, hence the identity
		// checks before recycling.
		if (part != source && part != cropped) {
			Recycle(part);
		}
		if (old != null && old != cropped && old != source) {
			Recycle(old);
		}
	}

	private void rotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
		if (turned != source) {
			// source may be the very bitmap on screen when no crop or scaling was needed, so it is
			// recycled only when it is not cropped.
			if (source != cropped) {
				Recycle(source);
			}
			source = turned;
		}
		// A 90-degree turn swaps width and height, so the crop is worked out again.
		showCrop();
	}

	private boolean saveTo(String name) {
		FileOutputStream out = null;
		try {
			File file = new File(name);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			boolean ok;
			// A name ending in .png, in any letter case, gets lossless PNG; any other name gets
			// JPEG at quality 90.
			if (name.toLowerCase().endsWith(".png")) {
				ok = cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				ok = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
			// Returns compress's own result; an exception while writing also yields false.
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					// Closed in finally so the file handle is released even on failure; errors
					// from close are ignored.
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		case R.id.gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.gl_modify_avatar_save:
			// A null filename counts as a failed save, and the page stays open so the user can try
			// again.
			if (filename != null && saveTo(filename)) {
				Intent data = new Intent();
				data.putExtra("path", filename);
				setResult(RESULT_OK, data);
				finish();
			} else {
				t("图片保存失败。");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports the same cancel as the cancel button.
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
