/*
 * Keeps an activity's content root sized to the part of the window the soft keyboard leaves
 * visible. The private constructor registers a global-layout listener on the first child of
 * android.R.id.content. On each layout pass that reports a changed visible height, the listener
 * rewrites that child's FrameLayout height and requests layout. The instance stays alive only
 * through that listener.
 */
package com.quarinor.nuenue.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏 Activity 中 adjustResize 不起作用：软键盘弹出时输入框会被挡住。
 * assistActivity 在 setContentView 之后调用，按可见区域的高度手动调整内容的高度。
 */
public final class EdtBugView {

	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always counts as a change.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(Activity activity) {
		new EdtBugView(activity);
	}

	private EdtBugView(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		// The same LayoutParams object is kept and edited in place on every resize.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// A gap larger than a quarter of the root height is taken to be the keyboard. With a
			// root of 1920 and a visible height of 1100, the gap is 820 > 480, so the height
			// becomes 1100. A gap of 75, such as a status bar, restores the full 1920.
			if (heightDifference > usableHeightSansKeyboard / 4) {
				// 键盘弹出
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				// 键盘收起
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			// Recording the height means the requestLayout above does not trigger another resize
			// while the visible height stays the same.
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Height of the visible frame, which shrinks when the keyboard covers part of the window.
		return r.bottom - r.top;
	}
}
