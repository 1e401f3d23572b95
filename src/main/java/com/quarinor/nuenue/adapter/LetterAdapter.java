/*
 * Builds cells for GetUsers entries held in LBBaseAdapter's datas, each showing an avatar, a
 * nickname and an unread marker. Each getView reuses the cached holder and rescales margins and
 * sizes from a 1080x1920 design through fitX and fitY. It then binds the user's fields. Only the
 * four-argument constructor stores the screen size; with the two-argument one both fields keep
 * their default 0, so every fitted size is 0.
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
import com.quarinor.nuenue.bean.GetUsers;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.RoundImageView;

import java.util.ArrayList;

public class LetterAdapter extends LBBaseAdapter implements View.OnClickListener {
	/**
	 * These initializers run after the superclass constructor returns and before the constructor
	 * body, so they read context as the superclass left it, not the later assignment.
	 */
	AssetManager mgr = context.getAssets();
	Typeface tf = Typeface.createFromAsset(mgr, "fonts/COLLEGED.TTF");
	Typeface tf1 = Typeface.createFromAsset(mgr,
			"fonts/FZLanTingHeiS-R-GB.ttf");
	int screenHeight;
	int screenWidth;

	public LetterAdapter(Context context, ArrayList<?> datas) {
		super(context, datas);
	}

	public LetterAdapter(Context context, ArrayList<?> datas, int screenWidth,
			int screenHeight) {
		super(context, datas);
		this.context = context;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.letter_list_item, null);
			holder.finallayout = (RelativeLayout) convertView
					.findViewById(R.id.finallayout);
			holder.author_avatar = (RoundImageView) convertView
					.findViewById(R.id.author_avatar);
			holder.author_nickname = (TextView) convertView
					.findViewById(R.id.author_nickname);
			holder.letter_unread = (ImageView) convertView
					.findViewById(R.id.letter_unread);
			holder.line_right = convertView.findViewById(R.id.line_right);
			holder.line_bottom = convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default avatar goes in first so a recycled cell does not keep the previous user's
		// picture before displayImage sets the new one.
		holder.author_avatar.setImageResource(R.drawable.avatar_default);

		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) holder.letter_unread
				.getLayoutParams();
		// The top margin scales with screen height and the right margin with width; on a 1080x1920
		// screen both stay 28.
		relaParams.topMargin = fitY(28);
		relaParams.rightMargin = fitX(28);
		holder.letter_unread.setLayoutParams(relaParams);

		relaParams = (RelativeLayout.LayoutParams) holder.author_avatar.getLayoutParams();
		// Width and height scale separately, so the avatar is square only at a 9:16 ratio; on
		// 720x1440 it becomes 181 wide and 204 high.
		relaParams.height = fitY(272);
		relaParams.width = fitX(272);
		holder.author_avatar.setLayoutParams(relaParams);

		relaParams = (RelativeLayout.LayoutParams) holder.author_nickname.getLayoutParams();
		relaParams.topMargin = fitY(50);
		holder.author_nickname.setLayoutParams(relaParams);

		relaParams = (RelativeLayout.LayoutParams) holder.finallayout.getLayoutParams();
		// The cell is half the screen width tall, for example 540 on a 1080-px screen.
		relaParams.height = screenWidth / 2;
		holder.finallayout.setLayoutParams(relaParams);

		// Assumes every element of datas is a GetUsers; any other type throws ClassCastException
		// here.
		GetUsers user = (GetUsers) datas.get(position);
		displayImage(
				holder.author_avatar,
				Content.PICURLBASE
						+ user.getAvatar(),
				user.getAvatar_status(), 0);
		holder.author_nickname.setText(user.getNickname());

		// The marker shows only when Boolean.valueOf reads getUnread() as true. Both branches set
		// visibility because a recycled cell keeps whatever state it had last.
		if (!(Boolean.valueOf(user.getUnread()))) {

			holder.letter_unread.setVisibility(View.INVISIBLE);
		} else {
			holder.letter_unread.setVisibility(View.VISIBLE);
		}

		// Only tf1 is applied to the nickname.
		holder.author_nickname.setTypeface(tf1);

		// Even positions show the right divider and odd ones hide it; it is set both ways for the
		// same recycling reason.
		if (position % 2 == 0) {

			holder.line_right.setVisibility(View.VISIBLE);
		} else {
			holder.line_right.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public void viewSet() {

	}

	/**
	 * Scales a 1080-wide design value to screenWidth and truncates: 28 on a 720-px screen is
	 * 18.67, so 18.
	 */
	public int fitX(int n) {

		return (int) (n / 1080.0 * screenWidth);
	}

	/**
	 * Scales a 1920-high design value to screenHeight and truncates: 50 on a 1280-px screen is
	 * 33.33, so 33.
	 */
	public int fitY(int n) {

		return (int) (n / 1920.0 * screenHeight);
	}

	private class ViewHolder {
		RelativeLayout item_layout;
		RoundImageView author_avatar;
		TextView author_nickname;
		ImageView letter_unread;
		RelativeLayout finallayout;
		View line_right;
		View line_bottom;
	}

	@Override
	public void onClick(View v) {

	}
}
