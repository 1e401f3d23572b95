/*
 * Lists ClockRecordBean entries. Each row shows the clock-in date, the time of day and the gold
 * change with a leading "+", all in a font loaded from the app's assets. Clock times are in
 * seconds and are multiplied by 1000L before formatting.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.bean.ClockRecordBean;
import com.quarinor.nuenue.unti.DateUtil;

import java.util.ArrayList;

public class PunchAdapter extends LBBaseAdapter {
	/**
	 * A single holder field shared by all rows; it is reassigned on each getView and is only
	 * meaningful during that call.
	 */
	ViewHolder holder;
	public PunchAdapter(Context context, ArrayList<?> datas) {
		super(context, datas);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Typeface is created from fonts/LCD2.TTF on every call and applied to the three texts
		// after they are filled.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/LCD2.TTF");
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.punch_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.gold_change = (TextView) convertView.findViewById(R.id.gold_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClockRecordBean clockRecordBean = (ClockRecordBean) datas.get(position);
		// The same timestamp is formatted twice: once as a date (yyyy.MM.dd) and once as hour and
		// minute (HH:mm).
		holder.tv_date.setText(DateUtil.formatGMTUnixTime(clockRecordBean.getClock_time() * 1000L, "yyyy.MM.dd"));
		holder.tv_time.setText(DateUtil.formatGMTUnixTime(clockRecordBean.getClock_time() * 1000L, "HH:mm"));
		// A gold change of 5 shows as "+5".
		holder.gold_change.setText("+" + clockRecordBean.getGold_change());
		holder.tv_date.setTypeface(tf);
		holder.tv_time.setTypeface(tf);
		holder.gold_change.setTypeface(tf);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_date, tv_time ,gold_change;
	}

}
