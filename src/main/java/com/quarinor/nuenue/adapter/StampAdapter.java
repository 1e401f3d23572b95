/*
 * Fills stamp rows from GetMyStamps items, loading each stamp image from a URL built from its
 * property id. The last position instead always shows the shop drawable. getView stores the
 * current row's ViewHolder in the holder field before calling viewSet, which sizes that row's
 * views through it, so viewSet must only run after holder has been set for the row. All sizes are
 * scaled from a 1080-wide design by fitX.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.bean.GetMyStamps;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;

public class StampAdapter extends LBBaseAdapter {
	/**
	 * Shared with viewSet; points at the holder of the row bound most recently.
	 */
	ViewHolder holder;
	int screenWidth;
	int screenHeight;
	AssetManager mgr;
	Typeface tf;
	
	public StampAdapter(Context context, ArrayList<?> datas, int width,int heigth) {
		super(context,datas);
		this.context = context;
		this.screenWidth = width;
		this.screenHeight = heigth;
		mgr=context.getAssets();
		tf =Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.stamp_list_item, null);
			holder.stamp_layout = (RelativeLayout) convertView.findViewById(R.id.stamp_layout);
			holder.stamp_select_bg = (ImageView) convertView.findViewById(R.id.stamp_select_bg);
			holder.stamp_image = (ImageView) convertView.findViewById(R.id.stamp_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		viewSet();
		GetMyStamps myStamp = (GetMyStamps) datas.get(position);
		// The final position is a shop entry: its bean is still cast, but its image is the
		// stamp_shop drawable instead of a loaded stamp.
		if (position == (datas.size()-1)) {
			holder.stamp_image.setImageResource(R.drawable.stamp_shop);
		} else {
			displayImage(holder.stamp_image,Content.STAMPCARD + myStamp.getStamp_property_id());
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout stamp_layout;
		ImageView stamp_select_bg;
		ImageView stamp_image;
	}

	@Override
	public void viewSet() {
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) holder.stamp_layout.getLayoutParams();
		// The frame is 269 design pixels per side, 179 at 720 wide; the inner image at 231 becomes
		// 154, smaller than the 269 select background.
		relaParams.width = fitX(269);
		relaParams.height = fitX(269);
		relaParams.topMargin = fitX(16);
		relaParams.bottomMargin = fitX(16);	
		relaParams.rightMargin = fitX(8);

		holder.stamp_layout.setLayoutParams(relaParams);
		
		
		RelativeLayout.LayoutParams relaParams1 = (RelativeLayout.LayoutParams) holder.stamp_select_bg.getLayoutParams();
		relaParams1.width = fitX(269);
		relaParams1.height = fitX(269);

		holder.stamp_select_bg.setLayoutParams(relaParams1);
		
		RelativeLayout.LayoutParams relaParams2 = (RelativeLayout.LayoutParams) holder.stamp_image.getLayoutParams();
		relaParams2.width = fitX(231);
		relaParams2.height = fitX(231);
		holder.stamp_image.setLayoutParams(relaParams2);
		
	}
	public int fitX(int n){
		return (int) ((n/1080.0) * screenWidth);
	}
	public int fitY(int n){
		return (int) ((n/1920.0) * screenHeight);
	}
	
	
}
