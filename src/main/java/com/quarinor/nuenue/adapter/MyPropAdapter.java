/*
 * Binds each PropertyBean to a grid cell showing its drawable and, when the count is positive, the
 * count in a font loaded from assets. Cells are recycled through a private ViewHolder kept as the
 * view's tag. Each bind resets the cell height and the right divider.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.bean.PropertyBean;

import java.util.ArrayList;

public class MyPropAdapter extends LBBaseAdapter{

	AssetManager mgr;
	Typeface tf;// 字体类 加载字体文件
	
	public MyPropAdapter(Context context, ArrayList<?> datas) {

		super(context, datas);
		mgr=context.getAssets();
		// The font is loaded from assets once per adapter instance.
		tf=Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.myproplist_item, null);
			viewHolder.prop_rel = (RelativeLayout) convertView.findViewById(R.id.prop_rel);
			viewHolder.prop_itemview = (ImageView) convertView.findViewById(R.id.prop_itemview);
			viewHolder.prop_number = (TextView) convertView.findViewById(R.id.prop_number);
			viewHolder.line_right = convertView.findViewById(R.id.line_right);
			viewHolder.line_bottom = convertView.findViewById(R.id.line_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.prop_number.setTypeface(tf);
		RelativeLayout.LayoutParams btnLps = ((RelativeLayout.LayoutParams) viewHolder.prop_rel.getLayoutParams());  
		// Cell height is half of screenWidth, a field taken from the base adapter.
		btnLps.height = screenWidth / 2;
		viewHolder.prop_rel.setLayoutParams(btnLps);
		
		PropertyBean bean = (PropertyBean) getItem(position);
		int drawable = bean.getDrawable();
		viewHolder.prop_itemview.setImageResource(drawable);
		
		int content = bean.getCount();
		// A zero or negative count hides the label with GONE, so it takes no space.
		if (content > 0) {
			viewHolder.prop_number.setVisibility(View.VISIBLE);
			viewHolder.prop_number.setText(content + "");
		} else {
			viewHolder.prop_number.setVisibility(View.GONE);
		}
		
		// Only even positions show the right divider, with INVISIBLE on odd ones: positions 0 and
		// 2 show it, 1 and 3 do not.
		if (position % 2 == 0) {
			viewHolder.line_right.setVisibility(View.VISIBLE);
		} else {
			viewHolder.line_right.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		//View 属性行父view
		public RelativeLayout prop_rel;
		// 道具图片View 
		public ImageView prop_itemview;
		// 道具数量
		public TextView prop_number;
		public View line_right;
		public View line_bottom;
	}

}
