/*
 * Builds each row of a leaderboard list from RankingBean items, scaling every child view's size
 * and margins from a 1080×1920 design to the screen size given to the constructor. getView reuses
 * rows through a ViewHolder kept in the row's tag. It then picks a round badge for the top three
 * positions or a plain number for the rest, highlights the row of MyApplication's current user,
 * spreads the gold count over five digit views and loads the avatar. Tapping an avatar opens
 * OthersMessageActivity for the user id stored on that avatar. Two fonts loaded from assets when
 * the adapter is built are applied on every bind.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.OthersMessageActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.RankingBean;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;

public class RankingAdapter extends LBBaseAdapter implements View.OnClickListener {

	/**
	 * Screen size in pixels, set only by the four-argument constructor; fitX and fitY scale
	 * against it, so with the two-argument constructor both stay 0 and every fitX result is 0.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Field initializers run after LBBaseAdapter's constructor returns, so they read the inherited
	 * context field as that constructor left it; tf is applied to the five gold digits and tf1 to
	 * the rank number and nickname.
	 */
	AssetManager mgr = context.getAssets();
	Typeface tf = Typeface.createFromAsset(mgr, "fonts/COLLEGED.TTF");
	Typeface tf1 = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");


	public RankingAdapter(Context context, ArrayList<?> datas) {
		super(context, datas);
	}

	public RankingAdapter(Context context, ArrayList<?> datas, int width,
			int heigth) {
		super(context, datas);
		this.context = context;
		this.screenHeight = heigth;
		this.screenWidth = width;
	}

	/**
	 * Caches the row's child views in the row's tag so a reused row skips findViewById; textView1
	 * to textView5 each hold one digit of the gold count.
	 */
	private class ViewHolder {
		RelativeLayout ranking_number_layout;
		RelativeLayout ranking_item_gold_layout;
		RelativeLayout ranking_item_layout;
		RelativeLayout gold_layout;
		RelativeLayout tv_layout1;
		RelativeLayout tv_layout2;
		RelativeLayout tv_layout3;
		RelativeLayout tv_layout4;
		RelativeLayout tv_layout5;

		TextView tv_ranking_item_name;
		TextView tv_ranking_item_number;
		TextView tv_ranking_item_number1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
		ImageView ranking_item_avatar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ranking_list_item,
					null);
			holder.ranking_number_layout = (RelativeLayout) convertView
					.findViewById(R.id.ranking_number_layout);
			holder.ranking_item_gold_layout = (RelativeLayout) convertView
					.findViewById(R.id.ranking_item_gold_layout);
			holder.ranking_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.ranking_item_layout);
			holder.tv_layout1 = (RelativeLayout) convertView
					.findViewById(R.id.tv_layout1);
			holder.tv_layout2 = (RelativeLayout) convertView
					.findViewById(R.id.tv_layout2);
			holder.tv_layout3 = (RelativeLayout) convertView
					.findViewById(R.id.tv_layout3);
			holder.tv_layout4 = (RelativeLayout) convertView
					.findViewById(R.id.tv_layout4);
			holder.tv_layout5 = (RelativeLayout) convertView
					.findViewById(R.id.tv_layout5);
			holder.gold_layout = (RelativeLayout) convertView
					.findViewById(R.id.gold_layout);
			holder.tv_ranking_item_number = (TextView) convertView
					.findViewById(R.id.tv_ranking_item_number);
			holder.tv_ranking_item_number1 = (TextView) convertView
					.findViewById(R.id.tv_ranking_item_number1);
			holder.tv_ranking_item_name = (TextView) convertView
					.findViewById(R.id.tv_ranking_item_name);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			holder.ranking_item_avatar = (ImageView) convertView
					.findViewById(R.id.ranking_item_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All sizes are design pixels on a 1080-wide layout passed through fitX and are set again
		// on every bind, since a reused row keeps its earlier params; at 720 wide the 54 badge
		// becomes 36.
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) holder.ranking_number_layout
				.getLayoutParams();
		relaParams.leftMargin = fitX(30);
		relaParams.width = fitX(54);
		relaParams.height = fitX(54);
		holder.ranking_number_layout.setLayoutParams(relaParams);

		RelativeLayout.LayoutParams relaParams2 = (RelativeLayout.LayoutParams) holder.ranking_item_gold_layout
				.getLayoutParams();
		
			relaParams2.width = fitX(176);
			relaParams2.height = fitX(42);
		relaParams2.rightMargin = fitX(32);
		holder.ranking_item_gold_layout.setLayoutParams(relaParams2);
		

		RelativeLayout.LayoutParams relaParams3 = (RelativeLayout.LayoutParams) holder.tv_ranking_item_name
				.getLayoutParams();
		relaParams3.leftMargin = fitX(300);
		holder.tv_ranking_item_name.setLayoutParams(relaParams3);

		RelativeLayout.LayoutParams relaParams4 = (RelativeLayout.LayoutParams) holder.ranking_item_avatar
				.getLayoutParams();

		relaParams4.width = fitX(92);
		relaParams4.height = fitX(92);
		relaParams4.leftMargin = fitX(178);

		holder.ranking_item_avatar.setLayoutParams(relaParams4);

		RelativeLayout.LayoutParams relaParams5 = (RelativeLayout.LayoutParams) holder.ranking_item_layout
				.getLayoutParams();
		// Row spans the screen minus 72 design pixels: 1008 at 1080 wide, 720 - 48 = 672 at 720
		// wide.
		relaParams5.width = screenWidth - fitX(72);
		relaParams5.height = fitX(132);
		relaParams5.bottomMargin = fitX(12);
		holder.ranking_item_layout.setLayoutParams(relaParams5);

		// Each digit cell is 28 design pixels wide; only the first one also gets a left margin.
		RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams) holder.tv_layout1
				.getLayoutParams();
		reParams9.width = fitX(28);
		reParams9.leftMargin = fitX(2);
		holder.tv_layout1.setLayoutParams(reParams9);

		RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams) holder.tv_layout2
				.getLayoutParams();
		reParams10.width = fitX(28);
		holder.tv_layout2.setLayoutParams(reParams10);

		RelativeLayout.LayoutParams reParams11 = (RelativeLayout.LayoutParams) holder.tv_layout3
				.getLayoutParams();
		reParams11.width = fitX(28);
		holder.tv_layout3.setLayoutParams(reParams11);

		RelativeLayout.LayoutParams reParams12 = (RelativeLayout.LayoutParams) holder.tv_layout4
				.getLayoutParams();
		reParams12.width = fitX(28);
		holder.tv_layout4.setLayoutParams(reParams12);

		RelativeLayout.LayoutParams reParams13 = (RelativeLayout.LayoutParams) holder.tv_layout5
				.getLayoutParams();
		reParams13.width = fitX(28);
		holder.tv_layout5.setLayoutParams(reParams13);
		RelativeLayout.LayoutParams relaParams14 = (RelativeLayout.LayoutParams) holder.gold_layout
				.getLayoutParams();
		relaParams14.width = fitX(176);
		relaParams14.height = fitX(42);
		relaParams14.rightMargin = fitX(32);
		holder.gold_layout.setLayoutParams(relaParams14);
	
		// The cast requires datas to hold RankingBean objects.
		final RankingBean rankingBean = (RankingBean) datas.get(position);

		// Positions 0, 1 and 2 each get their own round badge drawable and hide the plain number
		// text; every later position falls through to the else branch.
		if (position == 0) {

			RelativeLayout.LayoutParams relaParams15 = (RelativeLayout.LayoutParams) holder.ranking_number_layout
					.getLayoutParams();
			relaParams15.leftMargin = fitX(30);
			relaParams15.width = fitX(54);
			relaParams15.height = fitX(54);
			holder.ranking_number_layout.setLayoutParams(relaParams15);
			// A recycled row may have hidden the badge
			holder.ranking_number_layout.setVisibility(View.VISIBLE);
			// tv_ranking_item_number1 is the badge-less number shown from the fourth row on, so it
			// is hidden here or a reused row would show both numbers.
			holder.tv_ranking_item_number1.setVisibility(View.GONE);
			holder.ranking_number_layout
					.setBackgroundResource(R.drawable.ranking_round_bg);
		} else if (position == 1) {
			RelativeLayout.LayoutParams relaParams15 = (RelativeLayout.LayoutParams) holder.ranking_number_layout
					.getLayoutParams();
			relaParams15.leftMargin = fitX(30);
			relaParams15.width = fitX(54);
			relaParams15.height = fitX(54);
			holder.ranking_number_layout.setLayoutParams(relaParams15);
			holder.ranking_number_layout.setVisibility(View.VISIBLE);
			
			holder.tv_ranking_item_number1.setVisibility(View.GONE);
			holder.ranking_number_layout
					.setBackgroundResource(R.drawable.ranking_round_bg1);
		} else if (position == 2) {
			RelativeLayout.LayoutParams relaParams15 = (RelativeLayout.LayoutParams) holder.ranking_number_layout
					.getLayoutParams();
			relaParams15.leftMargin = fitX(30);
			relaParams15.width = fitX(54);
			relaParams15.height = fitX(54);
			holder.ranking_number_layout.setLayoutParams(relaParams15);
			holder.ranking_number_layout.setVisibility(View.VISIBLE);
			holder.tv_ranking_item_number1.setVisibility(View.GONE);
			holder.ranking_number_layout
					.setBackgroundResource(R.drawable.ranking_round_bg2);
		} else {
			// From the fourth row on, the badge layout is hidden with GONE and the plain number
			// view is made visible instead.
			RelativeLayout.LayoutParams relaParams15 = (RelativeLayout.LayoutParams) holder.ranking_number_layout
					.getLayoutParams();
			relaParams15.leftMargin = fitX(30);
			relaParams15.width = fitX(54);
			relaParams15.height = fitX(54);
			holder.tv_ranking_item_number.setTextColor(0xff828080);
			holder.ranking_number_layout.setLayoutParams(relaParams15);
			holder.ranking_number_layout.setVisibility(View.GONE);
			
			// Two-digit ranks get a smaller left margin: at 1080 wide a rank of 10 gets margin 30,
			// a rank of 7 gets 45.
			if (rankingBean.getNumber()>9) {
				RelativeLayout.LayoutParams relaParams16 = (RelativeLayout.LayoutParams) holder.tv_ranking_item_number1.getLayoutParams();
				relaParams16.leftMargin =fitX(30);	
				holder.tv_ranking_item_number1.setLayoutParams(relaParams16);
			}else {
				RelativeLayout.LayoutParams relaParams16 = (RelativeLayout.LayoutParams) holder.tv_ranking_item_number1.getLayoutParams();
				relaParams16.leftMargin =fitX(45);
				holder.tv_ranking_item_number1.setLayoutParams(relaParams16);
			}
			holder.tv_ranking_item_number1.setVisibility(View.VISIBLE);
			holder.ranking_number_layout
					.setBackgroundResource(R.drawable.ranking_round_bg3);
			
		}

		// Moves the badge number down by 4 design pixels, which is 4 px at 1080 wide and 2 px at
		// 720.
		RelativeLayout.LayoutParams relaParams16 = (RelativeLayout.LayoutParams) holder.tv_ranking_item_number.getLayoutParams();
		relaParams16.topMargin =fitX(4);
		holder.tv_ranking_item_number.setLayoutParams(relaParams16);
		
		// The avatar's tag carries this row's user id; the click listener reads it back from the
		// clicked view, so a reused row opens the user it currently shows.
		holder.ranking_item_avatar.setTag(rankingBean.getUser_id());
		TextView[] tv_gold_list1 = { holder.textView1, holder.textView2,
				holder.textView3, holder.textView4, holder.textView5 };

		
		// Past the top three, the current user's rank is orange and everyone else's grey; within
		// the top three the badge number is set to white.
		if(position>2){
			if (rankingBean.getUser_id() == MyApplication.getApp().user.getUser_id()) {
				holder.tv_ranking_item_number.setTextColor(0xffff9a27);
				holder.tv_ranking_item_number1.setTextColor(0xffff9a27);
				
			

			}else {
				
				holder.tv_ranking_item_number.setTextColor(0xff828080);
				holder.tv_ranking_item_number1.setTextColor(0xff828080);
			
			

			}
		}else {
			holder.tv_ranking_item_number.setTextColor(0xffffffff);
		
		}
		
		// Whatever the position, the current user's row gets a white background and every other
		// row light grey, and both branches set a color, so a reused row drops any earlier
		// highlight.
		if (rankingBean.getUser_id() == MyApplication.user.getUser_id()) {
			holder.ranking_item_layout.setBackgroundColor(0xffffffff);
			
		

		}else {
			
			holder.ranking_item_layout.setBackgroundColor(0xfff1f1f1);

		}

		String goldCount = "";
		int gold = rankingBean.getGold();

		// Gold is capped at 99999 and zero-padded to five characters, one per digit view: 42
		// becomes "00042", 123456 becomes "99999".
		if (gold > 99999) {
			goldCount = "99999";
		} else {
			goldCount = String.format("%05d", gold);
		}

		// The loop follows the string's length, so it relies on goldCount having at most five
		// characters to stay inside tv_gold_list1.
		for (int i = 0; i < goldCount.length(); i++) {
			tv_gold_list1[i].setText(goldCount.charAt(i) + "");
		}
		
		holder.tv_ranking_item_number.setText(rankingBean.getNumber()+ "");
		holder.tv_ranking_item_number1.setText(rankingBean.getNumber()+ "");
		// Appending "" means a null nickname shows as the text "null".
		holder.tv_ranking_item_name.setText(rankingBean.getNickname() + "");
		// The bean's avatar path is appended to Content.PICURLBASE and handed to the inherited
		// displayImage.
		displayImage(holder.ranking_item_avatar,Content.PICURLBASE + rankingBean.getAvatar());
		
		holder.tv_ranking_item_number.setTypeface(tf1);
		holder.tv_ranking_item_name.setTypeface(tf1);
		
		holder.textView1.setTypeface(tf);
		holder.textView2.setTypeface(tf);
		holder.textView3.setTypeface(tf);
		holder.textView4.setTypeface(tf);
		holder.textView5.setTypeface(tf);
		
		// A new listener is attached on each bind; the cast to Integer matches the boxed user id
		// stored as the avatar's tag above.
		holder.ranking_item_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						OthersMessageActivity.class);
				Bundle bundle = new Bundle();
				// The id travels under the key "user_id" in the intent extras.
				bundle.putInt("user_id", (Integer) view.getTag());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	@Override
	public void viewSet() {

	}

	/**
	 * Scales a length from a 1080-pixel-wide design to screenWidth, truncating toward zero:
	 * fitX(176) at 720 wide is 117.
	 */
	public int fitX(int n) {
		return (int) ((n / 1080.0) * screenWidth);
	}

	/**
	 * Same scaling against a 1920-pixel-high design and screenHeight; fitY(1920) returns
	 * screenHeight.
	 */
	public int fitY(int n) {
		return (int) ((n / 1920.0) * screenHeight);
	}

	@Override
	public void onClick(View arg0) {

	}
}
