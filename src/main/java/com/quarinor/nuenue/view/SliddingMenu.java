/*
 * Turns a HorizontalScrollView into a two-panel slider whose state is the scroll offset: 0 shows
 * the menu and mMenuWidth shows only the content. onMeasure sets both panel widths once and
 * onLayout jumps to the offset that matches isOpen. onScrollChanged shifts the menu with the
 * scroll so it moves like a drawer. Touch release and toggle both smooth-scroll to one end, and
 * openMenu closes instead when the user set has a stamp_property_id of 0.
 */
package com.quarinor.nuenue.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.bean.GetUsers;

/**
 * 写信页的横向滑动菜单。唯一的子 View 是横向 LinearLayout：第一个孩子是菜单（和这个用户的最后一封信，
 * read_letter_layout），第二个是内容（写信的信纸，edit_letter_layout）。
 * 菜单宽度为屏幕宽度减 rightPadding，内容宽度为屏幕宽度。菜单关闭时滚到菜单宽度处，只看见内容；
 * 打开时滚到 0，菜单在左边，内容露出 rightPadding 那么宽。松手时按滑过的距离打开或关闭。
 */
public class SliddingMenu extends HorizontalScrollView {

	private int mScreenWidth;
	private int mMenuRightPadding;
	private int mMenuWidth;
	/**
	 * Guards the one-time width setup; later measures keep the widths already written into the
	 * panels' LayoutParams.
	 */
	private boolean once = false;
	private boolean isOpen = false;
	/**
	 * Null skips the check, so openMenu then always opens.
	 */
	private GetUsers user;

	public SliddingMenu(Context context, AttributeSet attrs) {
		// defStyleAttr 0, not HorizontalScrollView's default style
		super(context, attrs, 0);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliddingMenu);
		// 默认留 50dp，菜单打开时信纸露出一截，点它（edit_letter_layout）就回到信纸
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SliddingMenu_rightPadding,
				(int) (50 * context.getResources().getDisplayMetrics().density));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * 信的对方。没有和他通过信（stamp_property_id 为 0）时菜单里没有信，toggle 不打开菜单。
	 */
	public void setUser(GetUsers user) {
		this.user = user;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Widths are written before super.onMeasure so this first measure already uses them. With
		// a 1080 px screen and a 150 px padding, the menu is 930 wide and the content 1080, so the
		// scroll range is 930.
		if (!once && getChildCount() > 0) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			if (wrapper.getChildCount() > 1) {
				View menu = wrapper.getChildAt(0);
				View content = wrapper.getChildAt(1);
				// If the wrapper has fewer than two children, mMenuWidth stays 0 and once is still
				// set, so the setup is not retried.
				mMenuWidth = mScreenWidth - mMenuRightPadding;
				menu.getLayoutParams().width = mMenuWidth;
				content.getLayoutParams().width = mScreenWidth;
			}
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 第一次布局（或尺寸变化）后按当前状态定位，不带动画
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
			// Calling onScrollChanged directly applies the menu translation for the new offset at
			// once.
			onScrollChanged(getScrollX(), 0, 0, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 菜单随滚动位置平移（抽屉式）：打开时在 0 处整个露出，关闭时藏在内容下面
		((ViewGroup) getChildAt(0)).getChildAt(0).setTranslationX(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Only release and cancel are taken over; down and move events go to the scroll view, so
		// dragging works normally and then snaps.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 菜单露出超过一半就打开，否则关闭
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// Release is consumed here and not passed to the scroll view.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 打开或关闭菜单。
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	/**
	 * 滑到内容（写信的信纸），即关闭菜单。
	 */
	public void moveContent() {
		closeMenu();
	}

	private void openMenu() {
		// A user with no previous letter cannot open the menu, so the slider settles back on the
		// content.
		if (user != null && user.getStamp_property_id() == 0) {
			// 没有最后一封信可看
			closeMenu();
			return;
		}
		smoothScrollTo(0, 0);
		// isOpen changes at once, before the smooth scroll ends, so a toggle during the animation
		// reverses it.
		isOpen = true;
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}
}
