/*
 * Binds each PropsBean to a grid cell with an image, a price in one of two labels, a count, and a
 * mask shown or hidden by the bean's can_buy string. The image comes from the author avatar when
 * one is present, else from a fixed drawable. All three labels use the application's shared
 * typeface. Views are cached in a private ViewHolder stored as the cell's tag.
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

	public class NueNUeNetAdapter extends LBBaseAdapter {

		public NueNUeNetAdapter(Context context, ArrayList<?> datas) {
		super(context, datas);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.propsnet_item, null);
			viewHolder.propslist_item_rel = (RelativeLayout) convertView.findViewById(R.id.propsnet_item_rel);
			viewHolder.propslist_price = (TextView) convertView.findViewById(R.id.propsnet_price);
			viewHolder.propslist_number = (TextView) convertView.findViewById(R.id.propsnet_number);
			viewHolder.propslist_itemview = (ImageView) convertView.findViewById(R.id.propsnet_itemview);
			viewHolder.propsnet_color = (ImageView) convertView.findViewById(R.id.propsnet_color);
			viewHolder.propsent_left_price = (TextView) convertView.findViewById(R.id.propsent_left_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		RelativeLayout.LayoutParams btnLps = ((RelativeLayout.LayoutParams) viewHolder.propslist_item_rel.getLayoutParams());  
		// Cell height is half of the base adapter's screenWidth, reset on every bind.
		btnLps.height = screenWidth / 2;
		viewHolder.propslist_item_rel.setLayoutParams(btnLps);
		
		PropsBean bean = (PropsBean) getItem(position);
		
		// An avatar that is null or empty falls back to the grid_color drawable, which also
		// replaces any image left on a recycled cell.
		if(bean.getAuthor_avatar() != null && !bean.getAuthor_avatar().equals("")) {
			displayImage(viewHolder.propslist_itemview, bean.getAuthor_avatar());
		}else{
			viewHolder.propslist_itemview.setImageResource(R.drawable.grid_color);
		}
		int price = bean.getPrice();
		int left_type = bean.getLeft_type();
		viewHolder.propslist_price.setTypeface(MyApplication.getApp().getTypeface());			
		viewHolder.propsent_left_price.setTypeface(MyApplication.getApp().getTypeface());
		viewHolder.propslist_number.setTypeface(MyApplication.getApp().getTypeface());
		if (price != 0) {
			viewHolder.propslist_price.setVisibility(View.VISIBLE);
			// With left_type 1 the left label gets the price followed by Constants.smallN and the
			// main label stays visible but empty; any other left_type writes Constants.bigN
			// followed by the price to the main label and empties the left one.
			if(left_type == 1) {
				viewHolder.propsent_left_price.setText(price + Constants.smallN);
				viewHolder.propslist_price.setText("");
			} else {
			viewHolder.propslist_price.setText(Constants.bigN + price +"");
			viewHolder.propsent_left_price.setText("");
		}
		
		}else {
			// A zero price hides the main price label and empties the left one.
			viewHolder.propslist_price.setVisibility(View.GONE);
			viewHolder.propsent_left_price.setText("");
		}
		
		int content = bean.getContent();
		// Any nonzero content, negative included, shows the count; zero hides it with GONE.
		if (content != 0) {
			viewHolder.propslist_number.setVisibility(View.VISIBLE);
			viewHolder.propslist_number.setText(content + "");
		} else {
			viewHolder.propslist_number.setVisibility(View.GONE);
		}
		
		// can_buy is compared as a string: "false" shows the mask and "true" hides it; any other
		// value leaves the mask as the recycled cell had it.
		if(bean.getCan_buy().equals("false")) {
			showView(viewHolder.propsnet_color);
		} else if(bean.getCan_buy().equals("true")) {
			hideView(viewHolder.propsnet_color);
		}
		
		
		return convertView;
	}
	
	private class ViewHolder {
		//View 属性行父view
		public RelativeLayout propslist_item_rel;
		// 道具图片View 
		public ImageView propslist_itemview;
		// 道具价格
		public TextView propslist_price;
		// 道具数量
		public TextView propslist_number;
		//缩略图上的 蒙版
		public ImageView propsnet_color;
		// 用户发布的道具小N币价格
		public TextView propsent_left_price;
	}
}
