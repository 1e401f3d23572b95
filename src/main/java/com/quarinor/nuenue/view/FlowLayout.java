/*
 * Lays children out in wrapping rows. onMeasure walks the children once, decides each child's row
 * and stores its top-left corner in that child's own LayoutParams; onLayout then only places each
 * child at the stored corner. Because positions are written while measuring, onLayout depends on a
 * measure pass having run with the current children. GONE children are skipped in both passes and
 * take no space.
 */
package com.quarinor.nuenue.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.nuenue.R;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换行。
 * 属性：horizontalSpacing / verticalSpacing（或 horizontal_spacing / vertical_spacing）为子 View 间距；
 * 子 View 的 layout_newLine 为 true 时从新的一行开始。
 */
public class FlowLayout extends ViewGroup {

	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		// The camelCase attribute wins and the underscore one is the fallback; if neither is set
		// the spacing is 0.
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing,
				a.getDimensionPixelSize(R.styleable.FlowLayout_horizontal_spacing, 0));
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing,
				a.getDimensionPixelSize(R.styleable.FlowLayout_vertical_spacing, 0));
		a.recycle();
	}

	/**
	 * 测量时顺便算好每个子 View 的位置（存在它的 LayoutParams 里），onLayout 直接使用。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit every child stays on one row unless it sets newLine.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0; // 当前行已用宽度
		int lineHeight = 0; // 当前行最高的子 View
		int lineTop = 0; // 当前行的顶部（不含 padding）
		int widest = 0;
		// Tracks whether the current row holds a child yet, so a row never breaks before its first
		// child and spacing is added only between children.
		boolean lineEmpty = true;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// No used width or height is passed, so each child is measured as if it had the whole
			// parent to itself.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// Example with maxLineWidth 300 and spacing 10: a row already 250 wide and a 60 wide
			// child give 250 + 10 + 60 = 320 > 300, so the child starts a new row. A child wider
			// than the whole width still goes on an empty row and overflows it.
			if (!lineEmpty && (lp.newLine
					|| lineWidth + horizontalSpacing + childWidth > maxLineWidth)) {
				// 换行
				widest = Math.max(widest, lineWidth);
				// The next row starts below the tallest child of this row plus the vertical gap.
				lineTop += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
				lineEmpty = true;
			}
			if (!lineEmpty) {
				lineWidth += horizontalSpacing;
			}
			// Stored positions already include padding and the child's left and top margins, so
			// onLayout uses them unchanged.
			lp.x = getPaddingLeft() + lineWidth + lp.leftMargin;
			lp.y = getPaddingTop() + lineTop + lp.topMargin;
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineEmpty = false;
		}
		widest = Math.max(widest, lineWidth);
		// If no child was placed, lineTop is still 0 and the content height is 0; otherwise the
		// last row's height is added.
		int contentHeight = lineEmpty ? lineTop : lineTop + lineHeight;

		int width = widest + getPaddingLeft() + getPaddingRight();
		int height = contentHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an EXACTLY spec replace the content size and an AT_MOST spec cap it.
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Right and bottom edges come from the measured size alone, because margins are
			// already in x and y.
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams pass, since onMeasure and onLayout cast to it and use
		// newLine, x and y.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Margins are kept when converting from MarginLayoutParams.
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/**
	 * Margin params plus the newLine flag read from XML; params built in code keep newLine false.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		/** 为 true 时这个子 View 从新的一行开始 */
		boolean newLine = false;
		/** onMeasure 算出的位置 */
		int x;
		int y;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
