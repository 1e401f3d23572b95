/*
 * Feeds a Gallery an endless strip of images cycled from an int array by position modulo its
 * length, drawing the selected cell larger than the rest.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ChooseGalleryAdapter extends BaseAdapter {
	int n;

	public int getN() {
		return n;
	}

	public void setN(int n) {
		this.n = n;
	}

	private int selectItem;
	private int[] drawable1;

	Context mContext;
	int screenWidth;
	
	Bitmap bitmap;
	
	public ChooseGalleryAdapter(Context mContext, int screenWidth, int[] mDrawable,Bitmap bitmap) {

		this.drawable1 = mDrawable;
		this.mContext = mContext;
		this.screenWidth = screenWidth;
		this.bitmap = bitmap;
	}

	@Override
	public int getCount() {
		
		// Reports Integer.MAX_VALUE items so the strip scrolls almost without end; each position
		// maps back into drawable1 by modulo, so length 3 and position 7 give index 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	public void setSelectItem(int selectItem) {
		// Refreshes only when the selection changes, so repeated calls with the same index redraw
		// nothing.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	public int getImageId(int position) {

		return drawable1[position%(drawable1.length)];

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView imageView = new ImageView(mContext);
		// Entries from 0 to 255 are drawn as the shared bitmap; any other value is used as a
		// drawable resource id.
		if(drawable1[position % drawable1.length] < 256 && drawable1[position % drawable1.length]>=0){
		
			imageView.setImageBitmap(bitmap);	
		}else{
			imageView.setImageResource(drawable1[position % drawable1.length]);
		}
		
		// The selected cell is 119/1080 of the screen width and the rest 85/1080, which is 79 and
		// 56 pixels on a 720-wide screen.
		if (selectItem == position) {
			imageView.setLayoutParams(new Gallery.LayoutParams(
					fitX(119), fitX(119)));
		} else {
			imageView.setLayoutParams(new Gallery.LayoutParams(
					fitX(85), fitX(85)));
		}
		return imageView;
	}

	public int fitX(int x) {
		return (int) ((x / 1080.0) * screenWidth);
	}
}
