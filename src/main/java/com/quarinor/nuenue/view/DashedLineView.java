/*
 * Draws one grey dashed line through the middle of the view and picks vertical or horizontal from
 * the view's current shape on each draw; stroke and dash sizes are fixed in the constructor from
 * screen density.
 */
package com.quarinor.nuenue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线（信纸上的横线）。高大于宽时画竖线，否则在垂直中间画一条横线。
 */
public class DashedLineView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFBBBBBB);
		// The stroke is at least 1 px. Dashes are 4 dp on and 3 dp off, so at density 2 they are 8
		// px and 6 px.
		paint.setStrokeWidth(Math.max(1, density));
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The single Path is reused, so it is reset before each draw; a square view gets a
		// horizontal line.
		path.reset();
		if (h > w) {
			path.moveTo(w / 2f, 0);
			path.lineTo(w / 2f, h);
		} else {
			path.moveTo(0, h / 2f);
			path.lineTo(w, h / 2f);
		}
		canvas.drawPath(path, paint);
	}
}
