/*
 * Shows shopping-mall tiles from a list of HashMaps, each giving a main image under "ItemImage"
 * and a side image under "leftImage". getView reuses rows through a ViewHolder kept in the row's
 * tag, sets each tile's height to half the screen width and fills both images.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingMallAdapter extends LBBaseAdapter {

	public ShoppingMallAdapter(Context context, ArrayList<?> datas) {
		super(context,datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shoppingmall_item, null);
			holder.mall_itemview = (ImageView)convertView.findViewById(R.id.mall_itemview);
			holder.mall_leftview = (ImageView) convertView.findViewById(R.id.mall_leftview);
			holder.mall_number = (TextView)convertView.findViewById(R.id.mall_number);
			holder.item_rel = (RelativeLayout)convertView.findViewById(R.id.item_rel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Item height is half the screen width
		RelativeLayout.LayoutParams btnLps=(RelativeLayout.LayoutParams) holder.item_rel.getLayoutParams();  
		btnLps.height= screenWidth/2;  
		holder.item_rel.setLayoutParams(btnLps);  
		
		// Each image value is used directly when it is a Bitmap, and is otherwise cast to an
		// Integer drawable resource id; a value of any other type fails that cast.
		HashMap<String, Object> map = (HashMap<String, Object>)getItem(position);
		Object obj = map.get("ItemImage");
		if (obj instanceof Bitmap) {
			Bitmap bm = (Bitmap) obj;
			holder.mall_itemview.setImageBitmap(bm);
		} else {
			Integer imageId = (Integer) map.get("ItemImage");
			holder.mall_itemview.setImageResource(imageId);
		}

		Object objs = map.get("leftImage");
		if (objs instanceof Bitmap) {
			Bitmap bm = (Bitmap) objs;
			holder.mall_leftview.setImageBitmap(bm);
		} else {
			Integer imageIds = (Integer) map.get("leftImage");
			holder.mall_leftview.setImageResource(imageIds);
		}
		return convertView;
	}

	private class ViewHolder {
		/**
		 * mall_number is looked up when the row is inflated, but getView sets no text on it.
		 */
		public ImageView mall_itemview,mall_leftview;
		public TextView mall_number;
		public RelativeLayout item_rel;
	}
}
