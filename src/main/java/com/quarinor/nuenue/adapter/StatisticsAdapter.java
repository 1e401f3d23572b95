/*
 * Fills tiles of the user's statistics from StatisticsBean items, each showing a name and a count.
 * getView reuses rows through a ViewHolder kept in the row's tag and makes each tile half the
 * screen width high. It scales the name's margins from a 1080-wide design, colors the count by
 * matching the exact name text and shows a right divider only on even positions. The fonts are
 * loaded in field initializers that run after the super constructor has returned.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.bean.StatisticsBean;

import java.util.ArrayList;

public class StatisticsAdapter extends LBBaseAdapter implements View.OnClickListener {

	int screenWidth;
	int screenHeight;
	/**
	 * getView applies tf1 to both the name and the count.
	 */
	AssetManager mgr = context.getAssets();
	Typeface tf = Typeface.createFromAsset(mgr, "fonts/COLLEGED.TTF");
	Typeface tf1 = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");



	public StatisticsAdapter(Context context, ArrayList<?> datas) {
		super(context, datas);
	}
	/**
	 * Only this constructor sets the screen size; with the other one both stay 0, so fitX returns
	 * 0 and tiles get a height of 0.
	 */
	public StatisticsAdapter(Context context,ArrayList<?> datas, int width,int heigth) {
		super(context, datas);
		this.context = context;
		this.screenHeight = heigth;
		this.screenWidth = width;
	}



	private class ViewHolder {
		RelativeLayout item_layout;
		RelativeLayout finallayout;
		TextView statistics_name_num;
		TextView statistics_name;

		View line_right;
		View line_bottom;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.statistics_list_item, null);
			holder.finallayout  = (RelativeLayout) convertView.findViewById(R.id.finallayout);
			holder.line_right  = (View) convertView.findViewById(R.id.line_right);
			holder.line_bottom = (View) convertView.findViewById(R.id.line_bottom);
			holder.statistics_name_num = (TextView)convertView.findViewById(R.id.statistics_name_num);
			holder.statistics_name =  (TextView)convertView.findViewById(R.id.statistics_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		RelativeLayout.LayoutParams relaParams3 = (RelativeLayout.LayoutParams) holder.finallayout
				.getLayoutParams();
		
		// Tile height is half the screen width, for example 540 at 1080 wide.
		relaParams3.height = screenWidth/2;
		holder.finallayout.setLayoutParams(relaParams3);
		RelativeLayout.LayoutParams relaParams4 = (RelativeLayout.LayoutParams) holder.statistics_name
				.getLayoutParams();
		relaParams4.leftMargin = fitX(42);
		relaParams4.topMargin = fitX(42);
		holder.statistics_name.setLayoutParams(relaParams4);


		StatisticsBean  statisticsBean = (StatisticsBean) datas.get(position);

		holder.statistics_name.setText(statisticsBean.getStatistics_name());
		holder.statistics_name_num.setText(statisticsBean.getStatistics_name_num()+"");
		
		// Each known name gets its own count color. The completion-rate entry also sets the count
		// text again with a "%" suffix, replacing the plain number set just above. A name that
		// matches none of these keeps whatever count color the reused view last had.
		if (statisticsBean.getStatistics_name().equals("发布分享")) {
			holder.statistics_name_num.setTextColor(0xff35b272);
			
		}else if (statisticsBean.getStatistics_name().equals("获得他人分享")) {
			holder.statistics_name_num.setTextColor(0xff8b659e);
			
		}else if (statisticsBean.getStatistics_name().equals("成功完成他人分享")) {
			holder.statistics_name_num.setText(statisticsBean.getStatistics_name_num()+"%");
			holder.statistics_name_num.setTextColor(0xff3aafc2);
			
		}else if (statisticsBean.getStatistics_name().equals("收到的鲜花")) {
			holder.statistics_name_num.setTextColor(0xffe34842);
			
		}else if (statisticsBean.getStatistics_name().equals("收到的骷髅头")) {
			holder.statistics_name_num.setTextColor(0xff6daf5b);
			
		}else if (statisticsBean.getStatistics_name().equals("收到的大猩猩")) {
			holder.statistics_name_num.setTextColor(0xffd55692);
			
		}
		

		// Even positions (0, 2, 4, …) show the right divider; odd ones use INVISIBLE, which,
		// unlike GONE, keeps the line's space in the layout.
		if (position%2==0) {
			holder.line_right.setVisibility(View.VISIBLE);
		}else {
			holder.line_right.setVisibility(View.INVISIBLE);
		}
		
		holder.statistics_name.setTypeface(tf1);
		holder.statistics_name_num.setTypeface(tf1);

		return convertView;
	}








	@Override
	public void viewSet() {

	}

	/**
	 * Scales a length from a 1080-wide design to screenWidth: fitX(42) at 720 wide is 28.
	 */
	public int fitX(int n) {
		return (int) ((n / 1080.0) * screenWidth);
	}

	/**
	 * The height counterpart, scaled against a 1920-high design and screenHeight.
	 */
	public int fitY(int n) {
		return (int) ((n / 1920.0) * screenHeight);
	}

	@Override
	public void onClick(View arg0) {

	}
}
