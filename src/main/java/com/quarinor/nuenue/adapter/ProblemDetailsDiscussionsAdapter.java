/*
 * Binds DiscussionsBean entries into discussion rows showing an avatar chosen by status through
 * LBBaseAdapter.displayImage, author and reply-target nicknames, the content line and a formatted
 * time. Either nickname becomes "我" when its id matches the current user's. The content line
 * repeats the names ahead of the message, built from the label views just filled. Tapping the
 * avatar opens OthersMessageActivity for the user id stored in the avatar's tag, but only when the
 * app token is not empty.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.nuenue.OthersMessageActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.DiscussionsBean;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;

import java.util.ArrayList;

public class ProblemDetailsDiscussionsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DiscussionsBean> list;
	/**
	 * Holds only the item of the most recent getView call; it is overwritten on each bind and is
	 * read nowhere else in this class.
	 */
	private DiscussionsBean bean;

	public ProblemDetailsDiscussionsAdapter(Context context,
			ArrayList<DiscussionsBean> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and view lookups happen only for new rows; recycled rows supply their holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.prodiscussionslist_item,
							null);
			holder.nick_portrait =(ImageView) convertView
					.findViewById(R.id.nick_portrait);
			holder.reply_nickname =(TextView) convertView
					.findViewById(R.id.reply_nickname);
			holder.huifu =(TextView) convertView
					.findViewById(R.id.huifu);
			holder.nickname =(TextView) convertView
					.findViewById(R.id.nickname);
			holder.content =(TextView) convertView
					.findViewById(R.id.content);
			holder.time =(TextView) convertView
					.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = (DiscussionsBean) getItem(position);
		int status = bean.getAvatar_status();
		holder.reply_nickname.setTypeface(MyApplication.getApp().getTypeface());
		holder.huifu.setTypeface(MyApplication.getApp().getTypeface());
		holder.nickname.setTypeface(MyApplication.getApp().getTypeface());
		holder.content.setTypeface(MyApplication.getApp().getTypeface());
		holder.time.setTypeface(MyApplication.getApp().getTypeface());
		// The full URL is the base plus the bean's avatar path; the status and the 0 are passed
		// through for displayImage to act on.
		LBBaseAdapter.displayImage(holder.nick_portrait, Content.PICURLBASE
				+ bean.getAvatar(), status, 0);
		String nickname;
		if(bean.getUser_id() == MyApplication.getApp().user
				.getUser_id()){
			nickname = "我";
		}else{
			nickname = bean.getNickname();
		}
		String reply_nickname;
		if (bean.getReply_user_id() == MyApplication.getApp().user
				.getUser_id()) {
			reply_nickname = "我";
		} else {
			reply_nickname = bean.getReply_nickname();
		}
		// The user id is kept in the view's tag and read back at click time, so a recycled row
		// opens the user it currently shows.
		holder.nick_portrait.setTag(bean.getUser_id());
		holder.nick_portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApplication.getApp().getToken().equals("")) {
					Intent intent = new Intent(context, OthersMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("user_id", (Integer) v.getTag());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			}
		});
		// With a reply target (id above 0), the content reads: author, the huifu label's text,
		// target, a space, then the message. For example, author "A", label text "H", target "B"
		// and message "hi" give "AHB hi". Otherwise the reply views are hidden and the content is
		// the author, a space and the message.
		if (bean.getReply_user_id()>0) {
			showView(holder.reply_nickname,holder.huifu,holder.nickname);
			holder.nickname.setText(nickname);
			holder.reply_nickname.setText(reply_nickname);
			holder.content.setText(nickname+holder.huifu.getText().toString()+reply_nickname+" "+bean.getContent());
		} else {
			showView(holder.nickname);
			hideView(holder.huifu,holder.reply_nickname);
			holder.nickname.setText(nickname);
			// holder.nickname was set one line earlier, so its text here equals nickname.
			holder.content.setText(holder.nickname.getText().toString()+" "+bean.getContent());
		}
		
		// Seconds are turned into milliseconds in long arithmetic, which avoids int overflow for
		// current timestamps.
		long Time = bean.getTime()* 1000L;
		holder.time.setText(DateUtil.formatGMTUnixTime(Time,
				"yyyy.MM.dd HH:mm:ss"));
		return convertView;
	}
	public class ViewHolder{
		private ImageView nick_portrait;
        private TextView reply_nickname;
        private TextView huifu;
        private TextView nickname;
        private TextView content;
        private TextView time;
	}
	/**
	 * Both helpers skip null arguments; hideView uses GONE, so hidden views release their layout
	 * space.
	 */
	public void showView(View ...views){
		for (int i = 0; i < views.length; i++) {
			View v=views[i];
			if(v!=null){
				v.setVisibility(View.VISIBLE);
			}
		}
	}
	public void hideView(View ...views){ 
		for (int i = 0; i < views.length; i++) {
			View v=views[i];
			if(v!=null){
				v.setVisibility(View.GONE);
			}
		}
	}
	
}
