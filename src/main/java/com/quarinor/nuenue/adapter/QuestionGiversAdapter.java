/*
 * Shows the givers of a question as round avatars sized to the screen width, with a drawable or a
 * remote image picked from each giver's avatar status. Tapping an avatar opens
 * OthersMessageActivity with that giver's user id. Sizes are scaled by fitX and fitY from a 1080
 * by 1920 reference, using the dimensions passed to the constructor.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.OthersMessageActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.bean.GiversBean;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.RoundImageView;

import java.util.ArrayList;

public class QuestionGiversAdapter extends LBBaseAdapter implements View.OnClickListener {
	/**
	 * Shared across rows. viewSet reads it, so it must be assigned in getView before viewSet is
	 * called.
	 */
	ViewHolder holder;
	int screenWidth;
	int screenHeight;

	public QuestionGiversAdapter(Context context, ArrayList<?> datas,
			int screenWidth, int screenHeight) {
		super(context, datas);
		this.context = context;
		this.screenHeight=screenHeight;
		this.screenWidth=screenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.qustion_givers_item,
					null);
			holder.rootlayout = (RelativeLayout) convertView
					.findViewById(R.id.rootlayout);
			holder.photo = (RoundImageView) convertView.findViewById(R.id.photo2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs after holder is set and resizes the avatar to 148 reference pixels on every bind.
		viewSet();
		final GiversBean giver=(GiversBean)datas.get(position);
		// Status -1 and 1 use bundled heads; status 0 loads the avatar path appended to
		// Content.PICURLBASE.
		if(giver.getAvatar_status()==-1){
			holder.photo.setImageResource(R.drawable.default_head);
		}else if(giver.getAvatar_status()==0){
			displayImage(holder.photo, Content.PICURLBASE+giver.getAvatar());
		}else if(giver.getAvatar_status()==1){
			holder.photo.setImageResource(R.drawable.orangutan_head);
		}
		// The tag is read back at click time, so a recycled row opens the giver it currently
		// shows.
		holder.photo.setTag(giver.getUser_id());
		holder.photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OthersMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("user_id", (Integer) v.getTag());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void viewSet() {

		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) holder.photo
				.getLayoutParams();
		relaParams.height = fitX(148);
		relaParams.width = fitX(148);
		holder.photo.setLayoutParams(relaParams);
	}

	/**
	 * Scales n from a 1080-wide reference to the real width and truncates the result. For n 148 on
	 * a 720-wide screen, 148 / 1080 × 720 = 98.67, returned as 98.
	 */
	public int fitX(int n) {
		double x = 1080;
		int a = (int) (n / x * screenWidth);
		return a;
	}

	/**
	 * Applies the same scaling against a 1920-tall reference; with a height of 1280, 148 becomes
	 * 98.
	 */
	public int fitY(int n) {
		double y = 1920;
		int a = (int) (n / y * screenHeight);
		return a;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Caches the round avatar and the root layout of an inflated row.
	 */
	private class ViewHolder {
		RoundImageView photo;
		RelativeLayout rootlayout;
	}
}
