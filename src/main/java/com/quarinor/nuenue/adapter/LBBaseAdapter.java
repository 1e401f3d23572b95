/*
 * Shared base for list adapters: it holds the context, a raw ArrayList of items and the screen
 * width, and answers count, item and id from that list. Static helpers show images through the
 * shared ImageLoader, choose avatar drawables by status and open the top dialog. showView and
 * hideView change the visibility of several views at once.
 */
package com.quarinor.nuenue.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.TopDialog;

/**
 * 各列表 Adapter 的基类：保存 context、数据和屏幕宽度，并提供图片加载和提示框。
 */
public abstract class LBBaseAdapter extends BaseAdapter {

	protected Context context;
	/**
	 * A raw list, so subclasses cast the items themselves. It may be null, which getCount treats
	 * as empty.
	 */
	protected ArrayList datas;
	/**
	 * 屏幕宽度（像素），构造时从 display metrics 取得。
	 */
	protected int screenWidth;

	public LBBaseAdapter(Context context, ArrayList datas) {
		this.context = context;
		this.datas = datas;
		// Read once here, so a later change of screen width is not seen.
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, there is no null check here: datas must be set and position must be
		// below getCount.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * 子类可覆盖的设置钩子，这里什么也不做。
	 */
	public void viewSet() {
	}

	/**
	 * 和 BaseActivity.displayImage 一样，加载器的异常被吞掉，图片保持原样。
	 */
	public static void displayImage(ImageView imageView, String uri) {
		try {
			ImageLoader.getInstance().displayImage(uri, imageView);
		} catch (Exception e) {
		}
	}

	/**
	 * 头像：1 显示固定头像，0 加载 uri（空则默认头像），-1 显示默认头像，其他值不动。gender 不影响显示。
	 */
	public static void displayImage(ImageView imageView, String uri,
			int avatar_status, int gender) {
		if (avatar_status == 1) {
			imageView.setImageResource(R.drawable.avatar_orangutan);
		} else if (avatar_status == 0) {
			if (uri != null && uri.equals("") == false) {
				displayImage(imageView, uri);
			} else {
				imageView.setImageResource(R.drawable.avatar_default);
			}
		} else if (avatar_status == -1) {
			imageView.setImageResource(R.drawable.avatar_default);
		}
	}

	/**
	 * 顶部提示框（TopDialog），同 BaseActivity.budStart：mode 放进 "type"，text 放进 "text"。
	 */
	public static void startDialog(Context context, int mode, String text) {
		Intent intents = new Intent(context, TopDialog.class);
		intents.putExtra("type", mode);
		intents.putExtra("text", text);
		context.startActivity(intents);
	}

	public void showView(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideView(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				// GONE rather than INVISIBLE, so hidden views also give up their layout space.
				// Null entries are skipped.
				view.setVisibility(View.GONE);
			}
		}
	}
}
