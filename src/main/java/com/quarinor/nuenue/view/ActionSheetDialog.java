/*
 * Builds a bottom sheet of option rows entirely in code. builder() creates the dialog, the white
 * item column and a separate cancel row. addSheetItem() only records entries, and show() turns the
 * recorded entries into rows just before displaying them. builder() must run before setCancelable,
 * setCanceledOnTouchOutside and show, because each of them uses the dialog or the item column that
 * builder() creates.
 */
package com.quarinor.nuenue.view;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从底部弹出的选项列表（仿 iOS ActionSheet），界面在代码里搭建：
 * 白色的选项区，下面一个"取消"。点选项先关闭再回调。
 * 用法：new ActionSheetDialog(ctx).builder().addSheetItem(...).show();
 */
public class ActionSheetDialog {

	/**
	 * Each constant holds a hex color string that is parsed with Color.parseColor when a row is
	 * made; Blue also colors the cancel row.
	 */
	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public interface OnSheetItemClickListener {
		/**
		 * @param which 选项的序号，从 1 开始
		 */
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout content;
	/**
	 * Pixels per dp, read once in the constructor so dp() can convert sizes.
	 */
	private float density;
	/**
	 * Items accumulate across addSheetItem calls and are never removed, so a second show()
	 * rebuilds every item added so far.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	public ActionSheetDialog builder() {
		// 8 dp of padding around the whole sheet, reused as the gap above the cancel row.
		int pad = dp(8);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		root.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = makeItemView("取消", Color.parseColor(SheetItemColor.Blue.getName()));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only dismisses; no item listener is told about it.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		cancelParams.topMargin = pad;
		root.addView(cancel, cancelParams);

		// The dialog is made after the views so its window can be set up. The transparent
		// background lets the root's padding show as a margin around the white blocks, and
		// LEFT|BOTTOM with a MATCH_PARENT width pins the sheet across the bottom edge.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Clearing first keeps a repeated show() from stacking duplicate rows and dividers.
		content.removeAllViews();
		for (int i = 0; i < sheetItemList.size(); i++) {
			// Positions given to listeners start at 1, so the third added item reports 3.
			final int index = i + 1;
			final SheetItem item = sheetItemList.get(i);
			// A 1-pixel grey divider goes between rows, never before the first row.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(0xFFDDDDDD);
				content.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = makeItemView(item.name, Color.parseColor(item.color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The listener is called without a null check, so every item needs a non-null
					// listener.
					item.listener.onClick(index);
				}
			});
			content.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		}
		dialog.show();
	}

	private TextView makeItemView(String text, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(18);
		textView.setTextColor(color);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.WHITE);
		return textView;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. At density 1.33, 48 dp gives 63.84 + 0.5 = 64.34, truncated
		// to 64.
		return (int) (value * density + 0.5f);
	}
}
