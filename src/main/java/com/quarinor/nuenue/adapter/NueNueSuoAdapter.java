/*
 * Binds a list of PropsBean items into tiles whose height is half the screen width, each showing
 * the item's drawable, a price label and two overlay images. The overlays, a bottom colour strip
 * and a lock icon, are chosen from the bean's type, can_buy and lock strings. Child views are
 * looked up once per inflated tile and reused through a ViewHolder kept in the view's tag.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Constants;

import java.util.ArrayList;

public class NueNueSuoAdapter extends LBBaseAdapter {
	private int cposition;

	public NueNueSuoAdapter(Context context, ArrayList<?> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled tile is available, so one is inflated and its child
		// views are cached in a new holder; otherwise the holder stored by setTag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.propslist_suo_item, null);
			holder.suo_item_rel = (RelativeLayout) convertView
					.findViewById(R.id.suo_rel);
			
			holder.suo_price = (TextView) convertView
					.findViewById(R.id.suo_price);
			
			holder.propslist_number = (TextView) convertView
					.findViewById(R.id.propslist_number);
			
			holder.suo_itemview = (ImageView) convertView
					.findViewById(R.id.suo_itemview);
			
			holder.bottom_color = (ImageView) convertView
					.findViewById(R.id.bottom_color);
			holder.suo = (ImageView) convertView
					.findViewById(R.id.suo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams btnLps = (RelativeLayout.LayoutParams) holder.suo_item_rel
				.getLayoutParams();
		// screenWidth is not declared in this class, so it comes from LBBaseAdapter; with a width
		// of 1080 the tile is 540 pixels tall.
		btnLps.height = screenWidth / 2;
		holder.suo_item_rel.setLayoutParams(btnLps);
		PropsBean bean = (PropsBean) getItem(position);
		int drawable = bean.getDrawable();
		holder.suo_itemview.setImageResource(drawable);
		int price = bean.getPrice();
		holder.suo_price.setTypeface(MyApplication.getApp().getTypeface());
		// A price of 0 hides the label entirely (GONE, so it takes no space); a price of 30 shows
		// Constants.bigN followed by "30".
		if (price != 0) {
			holder.suo_price.setVisibility(View.VISIBLE);
			holder.suo_price.setText(Constants.bigN
					+ price);
		} else {
			holder.suo_price.setVisibility(View.GONE);
		}
		String can_buy = bean.getCan_buy();
		String type = bean.getType();
		String lock = bean.getLock();
		// For type "1", buyable items show neither overlay, and unbuyable ones show the bottom
		// strip plus the lock icon only when lock is "true". Type "2" hides both.
		if (type.equals("1")) {
			if (can_buy.equals("true")) {
				hideView(holder.bottom_color,holder.suo);
			} else {
				if (!lock.equals("true")) {
					showView(holder.bottom_color);
					hideView(holder.suo);
				} else {
					showView(holder.bottom_color);
					showView(holder.suo);
				}
			}
		} else if (type.equals("2")) {
			hideView(holder.bottom_color,holder.suo);
		}
		return convertView;
	}

	/**
	 * Holds a tile's child views so findViewById runs only when the tile is first inflated.
	 */
	private class ViewHolder {
		public RelativeLayout suo_item_rel;
		public TextView propslist_number;
		public TextView suo_price;
		public ImageView bottom_color;
		public ImageView suo_itemview;
		public ImageView suo;
	}
}
