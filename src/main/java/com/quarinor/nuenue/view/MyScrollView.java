/*
 * A ScrollView subclass that adds no behaviour; its constructor only passes the context and XML
 * attributes on.
 */
package com.quarinor.nuenue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 问题详情页的滚动区（pro_scoll）。调用者只用 ScrollView 自身的方法。
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
