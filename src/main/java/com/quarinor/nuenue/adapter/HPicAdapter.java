/*
 * Fills grid cells that each show one remote picture, built by appending a path string from the
 * list to Content.PICURLBASE. getView reuses a recycled cell through the ViewHolder stored as its
 * tag. It sizes the image to a square scaled from a 1080-px-wide design to
 * BaseActivity.screenWidth, then hands the loading to LBBaseAdapter.displayImage.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.BaseActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.unti.Content;

import java.util.List;

public class HPicAdapter extends BaseAdapter {
	private List<String> piclList;
	private Context context;

	public HPicAdapter(List<String> piclList, Context context) {
		this.piclList = piclList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return piclList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return piclList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is simply the position.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup parent) {
		ViewHolder holder = null;
		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = View.inflate(context, R.layout.hpic_grdview_item, null);
			holder.pic_img = (ImageView) arg1.findViewById(R.id.hpic_imview);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.pic_img
				.getLayoutParams();

		// Both sides use 314 design px, so the image stays square; on a 720-px-wide screen
		// getRealPx gives (int)(314 / 1080 * 720) = 209.
		linearParams.height = getRealPx(314);
		linearParams.width = getRealPx(314);

		holder.pic_img.setLayoutParams(linearParams);

		LBBaseAdapter.displayImage(
				holder.pic_img,
				Content.PICURLBASE + piclList.get(arg0).toString()
		);

		return arg1;
	}

	private class ViewHolder {
		private ImageView pic_img;
	}

	/**
	 * Converts a width measured on a 1080-px-wide layout to this screen, and the cast truncates: x
	 * = 100 on a 1440-px screen gives 133.33, so 133.
	 */
	public int getRealPx(int x) {
		int i = (int) (x / 1080.00 * BaseActivity.screenWidth);
		return i;
	}
}
