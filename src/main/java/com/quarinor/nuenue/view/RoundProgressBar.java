/*
 * Draws a ring with an arc or pie over it on the canvas, using styled attributes read once in the
 * constructor. setProgress clamps the value and schedules a redraw. onDraw recomputes the geometry
 * from the current size each time and draws the background ring, then the progress, then the
 * optional percentage. One shared Paint is reconfigured between those steps.
 */
package com.quarinor.nuenue.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quarinor.nuenue.R;

/**
 * 圆环进度条：底环用 roundColor，进度弧用 roundProgressColor，从 12 点方向顺时针画。
 * style 为 FILL 时进度画成实心扇形；textIsDisplayable 为 true 时在中间显示百分比。
 */
public class RoundProgressBar extends View {

	/**
	 * Values accepted by the style attribute.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;

	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		// Attribute defaults apply when the XML leaves them out: a 3 dp ring, 12 dp text and a max
		// of 100.
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFF9900);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF333333);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	/**
	 * 设置进度（0..max，超出范围的值被截到边界），并重画。
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		// postInvalidate only schedules the redraw and may be called from a non-UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is pulled in by half the stroke so the ring's outer edge touches the shorter
		// side. A 100x80 view with a 3 px stroke gives 40 - 1.5 = 38.5.
		float radius = Math.min(cx, cy) - roundWidth / 2f;
		if (radius <= 0) {
			return;
		}

		// 底环
		paint.setShader(null);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度
		float sweep = max > 0 ? 360f * progress / max : 0;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				// -90 degrees is the 12 o'clock position, and useCenter true closes the arc into a
				// pie slice; progress 0 draws no slice.
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			// In stroke style the arc keeps the ring's stroke width and is drawn on top of the
			// ring.
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// The value is truncated, so progress 2 of 3 shows 66%, not 67%.
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			String text = percent + "%";
			// The stroke width is reset to 0 so the text is not drawn with the ring's thick
			// outline.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			// x centres the measured text width. Adding half the text size to cy puts the baseline
			// below the centre, which roughly centres the text vertically.
			canvas.drawText(text, cx - textWidth / 2f, cy + textSize / 2f, paint);
		}
	}
}
