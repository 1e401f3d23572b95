/*
 * Sets immersive sticky flags on the given view so the status and navigation bars hide and the
 * layout extends behind them; callers pass a window's decor view.
 */
package com.quarinor.nuenue;

import android.view.View;

/**
 * 隐藏虚拟按键和状态栏（沉浸模式）。
 */
public final class HideNavigationBar {

	public static void hideSystemUI(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
