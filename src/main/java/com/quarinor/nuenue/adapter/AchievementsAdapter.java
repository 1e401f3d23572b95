/*
 * Binds achievement records into grid cells, each an image a square half the screen wide with a
 * round progress bar laid over it. getView reuses a cached ViewHolder and resizes the cell parts
 * from the screen size. It then picks an image URL and the bar's visibility from the record's
 * status. fitX and fitY scale sizes drawn for a 1080 by 1920 reference screen to the real one.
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
import com.quarinor.nuenue.bean.AchievementsBean;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.RoundProgressBar;

import java.util.ArrayList;

public class AchievementsAdapter extends LBBaseAdapter implements
		View.OnClickListener {
	int screenWidth, screenHeight;

	/**
	 * Field initializers run after super(context, datas) returns, so these read the context field
	 * as the superclass constructor left it, before any assignment in the constructor body.
	 */
	AssetManager mgr = context.getAssets();// 得到AssetManager
	Typeface tf = Typeface.createFromAsset(mgr, "fonts/COLLEGED.TTF");
	Typeface tf1 = Typeface
			.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");

	public AchievementsAdapter(Context context, ArrayList<?> datas) {
		super(context, datas);
	}

	/**
	 * Only this constructor sets the screen size; with the two-argument one both stay 0, so every
	 * size from fitX, fitY and screenWidth / 2 is 0.
	 */
	public AchievementsAdapter(Context context, ArrayList<?> datas,
			int screenWidth, int screenHeight) {
		super(context, datas);
		this.context = context;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
	}

	private class ViewHolder {
		RelativeLayout finallayout;
		RelativeLayout achievements_progress_layout;

		View line_bottom;
		ImageView achievements_image;
		RoundProgressBar achievements_progress;
		View line_right;
		RelativeLayout item_layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.achievements_list_item,
					null);
			holder.finallayout = (RelativeLayout) convertView
					.findViewById(R.id.finallayout);
			holder.achievements_progress_layout = (RelativeLayout) convertView
					.findViewById(R.id.achievements_progress_layout);
			holder.achievements_image = (ImageView) convertView
					.findViewById(R.id.achievements_image);
			holder.achievements_progress = (RoundProgressBar) convertView
					.findViewById(R.id.achievements_progress);
			holder.line_right = convertView.findViewById(R.id.line_right);
			holder.line_bottom = convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RelativeLayout.LayoutParams relaParams1 = (RelativeLayout.LayoutParams) holder.achievements_image
				.getLayoutParams();
		relaParams1.height = screenWidth / 2;
		relaParams1.width = screenWidth / 2;
		holder.achievements_image.setLayoutParams(relaParams1);

		RelativeLayout.LayoutParams relaParams2 = (RelativeLayout.LayoutParams) holder.achievements_progress_layout
				.getLayoutParams();
		// Pulls the progress group up from the image's bottom edge: on a 720 by 1280 screen, 360 -
		// fitY(143) = 360 - 95 gives a top margin of 265 pixels.
		relaParams2.topMargin = screenWidth / 2 - fitY(143);
		relaParams2.width = fitX(88);
		relaParams2.height = fitY(88);
		holder.achievements_progress_layout.setLayoutParams(relaParams2);

		RelativeLayout.LayoutParams relaParams3 = (RelativeLayout.LayoutParams) holder.finallayout
				.getLayoutParams();
		relaParams3.height = screenWidth/2;
		holder.finallayout.setLayoutParams(relaParams3);

		RelativeLayout.LayoutParams relaParams5 = (RelativeLayout.LayoutParams) holder.achievements_progress
				.getLayoutParams();
		// Both sides use fitX so the ring stays square even when the screen ratio differs from
		// 1080 by 1920.
		relaParams5.width = fitX(88);
		relaParams5.height = fitX(88);
		holder.achievements_progress.setLayoutParams(relaParams5);

		final AchievementsBean achi = (AchievementsBean) datas.get(position);

		holder.achievements_progress.setProgress(achi.getProgress());
		// Status 1, 3 and 0 show the in-progress image with the ring visible; 2 shows the success
		// image and -1 the new image, both with the ring hidden. The id is appended to the path,
		// so id 12 with status 2 loads PICURLBASE + /achievement/success/12.
		if (achi.getStatus() == 1 || achi.getStatus() == 3) {
			holder.achievements_progress.setVisibility(View.VISIBLE);
			displayImage(holder.achievements_image, Content.PICURLBASE
					+ "/achievement/process/" + achi.getId());
		} else if (achi.getStatus() == 2) {
			holder.achievements_progress.setVisibility(View.INVISIBLE);
			displayImage(holder.achievements_image, Content.PICURLBASE
					+ "/achievement/success/" + achi.getId());
		} else if (achi.getStatus() == -1) {
			displayImage(holder.achievements_image, Content.PICURLBASE
					+ "/achievement/new/" + achi.getId());
			holder.achievements_progress.setVisibility(View.INVISIBLE);
		} else if (achi.getStatus() == 0) {
			displayImage(holder.achievements_image, Content.PICURLBASE
					+ "/achievement/process/" + achi.getId());
			holder.achievements_progress.setVisibility(View.VISIBLE);
		}

		// Even positions show the right divider and odd ones hide it, so position 4 gets a line
		// and position 5 does not.
		if(position%2 == 0)holder.line_right.setVisibility(View.VISIBLE);
		else holder.line_right.setVisibility(View.INVISIBLE);

		return convertView;
	}

	public void viewSet() {

	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Scales a width from the 1080-pixel reference: fitX(88) on a 720-pixel-wide screen is (88 /
	 * 1080) * 720 = 58.7, truncated to 58.
	 */
	public int fitX(int x) {
		return (int) ((x / 1080.0) * screenWidth);
	}

	/**
	 * Same scaling against a 1920-pixel height: fitY(143) at 1280 high gives 95.3, truncated to
	 * 95.
	 */
	public int fitY(int x) {
		return (int) ((x / 1920.0) * screenHeight);
	}

}
