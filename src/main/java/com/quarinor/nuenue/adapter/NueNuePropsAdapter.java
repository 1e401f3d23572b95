/*
 * Binds each PropsBean to a grid cell showing its drawable resource, a price prefixed with
 * Constants.bigN, and a count, hiding the price or count label when that value is zero. Views come
 * from a private ViewHolder kept as the cell's tag, and the labels use the application's shared
 * typeface.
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

public class NueNuePropsAdapter extends LBBaseAdapter{

	public NueNuePropsAdapter(Context context, ArrayList<?> datas) { 
		super(context, datas);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.propslist_item, null);
			viewHolder.propslist_item_rel = (RelativeLayout) convertView.findViewById(R.id.propslist_item_rel);
			viewHolder.propslist_price = (TextView) convertView.findViewById(R.id.propslist_price);
			viewHolder.propslist_number = (TextView) convertView.findViewById(R.id.propslist_number);
			viewHolder.propslist_itemview = (ImageView) convertView.findViewById(R.id.propslist_itemview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		RelativeLayout.LayoutParams btnLps = ((RelativeLayout.LayoutParams) viewHolder.propslist_item_rel.getLayoutParams());  
		// Cell height is half of the base adapter's screenWidth, reset on every bind.
		btnLps.height = screenWidth / 2;
		viewHolder.propslist_item_rel.setLayoutParams(btnLps);
		
		PropsBean bean = (PropsBean) getItem(position);
		int drawable = bean.getDrawable();
		viewHolder.propslist_itemview.setImageResource(drawable);
		
		int price = bean.getPrice();
		viewHolder.propslist_price.setTypeface(MyApplication.getApp().getTypeface());
		viewHolder.propslist_number.setTypeface(MyApplication.getApp().getTypeface());
		// A zero price hides the label with GONE; any other price, such as 30, shows
		// Constants.bigN followed by "30".
		if (price != 0) {
			viewHolder.propslist_price.setVisibility(View.VISIBLE);
			viewHolder.propslist_price.setText(Constants.bigN + price +"");
		}else {
			viewHolder.propslist_price.setVisibility(View.GONE);
			
		}
		
		int content = bean.getContent();
		// Nonzero content, negative included, is shown as text; zero hides the label.
		if (content != 0) {
			viewHolder.propslist_number.setVisibility(View.VISIBLE);
			viewHolder.propslist_number.setText(content + "");
		} else {
			viewHolder.propslist_number.setVisibility(View.GONE);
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
	}

}
