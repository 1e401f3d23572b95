/*
 * Draws the current drawable as a circle by filling a circle with a bitmap shader whose matrix
 * scales and centres the bitmap, instead of letting ImageView draw it. onDraw gets a bitmap
 * through toBitmap and builds a new shader on every draw. Nothing is drawn when there is no
 * drawable or no room inside the padding.
 */
package com.quarinor.nuenue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片按 centerCrop 缩放后裁成 View 内切圆显示（用于头像）。
 */
public class RoundImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null) {
			return;
		}
		// The circle uses the shorter padded side, and scale takes the larger ratio so the bitmap
		// covers the circle both ways. For a 100x60 area and a 200x100 bitmap, the diameter is 60
		// and scale is max(0.3, 0.6) = 0.6, which gives a 120x60 image.
		int diameter = Math.min(w, h);
		float scale = Math.max((float) diameter / bitmap.getWidth(),
				(float) diameter / bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		matrix.setScale(scale, scale);
		// This translation puts the scaled bitmap's centre on the circle's centre, so the overflow
		// is cut evenly from both sides.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, diameter / 2f, paint);
	}

	/**
	 * BitmapDrawable 直接取位图；其他 Drawable 画到一张新位图上（无固有尺寸时用 View 的尺寸）。
	 */
	private Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size is drawn at the view's padded size. A non-bitmap
		// drawable is rendered into a new bitmap on every draw.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
