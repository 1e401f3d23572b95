/*
 * Shows one image full-screen, loaded from the base picture URL plus "/hd" plus the path in the
 * img extra, and lets the user save what is shown to the gallery. When loadBitmap returns a bitmap
 * at once, it is scaled to fit the screen and its size and scale are kept in static fields. A
 * bitmap that arrives later through the callback is set without that scaling. A tap on the image
 * or on its container closes the activity.
 */
package com.quarinor.nuenue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.unti.AsyncBitmapLoader;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CreatBitmap;

public class BigPicActivity extends BaseActivity {

	private AsyncBitmapLoader asyncBitmapLoader;
	private ImageView big_pic, big_save;
	private String img;
	private RelativeLayout big_rel;
	Matrix matrix = new Matrix();
	PointF mid = new PointF();
	/**
	 * Static, so the size and scale of the last image shown here stay readable by other code after
	 * this activity ends.
	 */
	public static int bithight;
	public static int bitwith;
	public static float picscle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigpic);
		big_pic = (ImageView) findViewById(R.id.big_pic);
		big_save = (ImageView) findViewById(R.id.big_save);
		img = this.getIntent().getExtras().getString("img");
		big_rel = (RelativeLayout) findViewById(R.id.big_rel);
		asyncBitmapLoader = new AsyncBitmapLoader();
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(big_pic,
				Content.PICURLBASE + "/hd" + img,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
		if (bitmap != null) {
			bitwith = bitmap.getWidth();
			bithight = bitmap.getHeight();
			// fit the image to the screen side that limits it
			if ((float) bitwith / bithight > (float) screenWidth / screenHeight) {
				// Example: a 2000x1000 bitmap on a 1080x1920 screen has aspect 2.0, above 0.5625,
				// so width limits it and the scale is 1080/2000 = 0.54.
				picscle = (float) screenWidth / bitwith;
				matrix.setScale(picscle, picscle);
				big_pic.setImageMatrix(matrix);
			} else {
				picscle = (float) screenHeight / bithight;
				matrix.setScale(picscle, picscle);
				big_pic.setImageMatrix(matrix);
			}
			big_pic.setImageBitmap(bitmap);
		}
		big_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// 启用图片缓存
		big_pic.setDrawingCacheEnabled(true);
		// Saves the view's drawing cache, meaning what the view shows with its scaling, rather
		// than the downloaded bitmap itself.
		big_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CreatBitmap.saveImageToGallery(BigPicActivity.this,
						big_pic.getDrawingCache());

				t("已存入相册");
			}
		});
		big_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
