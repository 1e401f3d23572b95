/*
 * Binds ProDicBean discussion entries into rows showing an avatar, author and optional
 * reply-target nicknames, an optional title, the content and a formatted timestamp. The avatar is
 * chosen from the bean's status. Remote images load through one BaseBitmapLoader shared by all
 * rows, and a keyed tag on the ImageView lets the load callback skip a row that has been recycled.
 * Either nickname is replaced by "我" when its id matches the current user's. The author's id is
 * also stored as the avatar's plain tag, so a tap can open OthersMessageActivity for that user.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.nuenue.OthersMessageActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.ProDicBean;
import com.quarinor.nuenue.unti.BaseBitmapLoader;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;

import java.util.List;

public class ProDicAdapter extends BaseAdapter {
	private Context context;
	private List<ProDicBean> prlBeans;
	/**
	 * Created once per adapter and used for every row's avatar request.
	 */
	private BaseBitmapLoader loader;

	public ProDicAdapter(Context context, List<ProDicBean> prlBeans) {
		this.context = context;
		this.prlBeans = prlBeans;
		loader=new BaseBitmapLoader();
	}

	@Override
	public int getCount() {

		return prlBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return prlBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up only when a row is inflated; recycled rows reuse the holder
		// kept in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.prodiscussionslist_item,
							null);
			holder.nick_portraits = (ImageView) convertView
					.findViewById(R.id.nick_portrait);
			holder.reply_nicknames = (TextView) convertView
					.findViewById(R.id.reply_nickname);
			holder.huifus = (TextView) convertView
					.findViewById(R.id.huifu);
			holder.nicknames  = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.contents = (TextView) convertView
					.findViewById(R.id.content);
			holder.times = (TextView) convertView
					.findViewById(R.id.time);
			holder.titel=(TextView)convertView.findViewById(R.id.titel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fonts are set on every bind, using the application's shared Typeface.
		holder.reply_nicknames.setTypeface(MyApplication.getApp().getTypeface());
		holder.huifus.setTypeface(MyApplication.getApp().getTypeface());
		holder.nicknames.setTypeface(MyApplication.getApp().getTypeface());
		holder.contents.setTypeface(MyApplication.getApp().getTypeface());
		holder.times.setTypeface(MyApplication.getApp().getTypeface());
		// Status 0 loads the uploaded avatar, 1 and -1 use bundled drawables, and any other value
		// leaves the default avatar.
		holder.nick_portraits.setImageResource(R.drawable.avatar_default);
		// Clearing the keyed tag first means a callback still pending from this view's previous
		// row finds a mismatch and is dropped, even when this row ends up with no remote avatar.
		holder.nick_portraits.setTag(R.id.nick_portrait, null);
		if (prlBeans.get(position).getAvatars_status() == 0) {
			// A null or empty avatar path skips loading and keeps the default drawable.
			if (prlBeans.get(position).getAvatars() != null
					&& !prlBeans.get(position).getAvatars().equals("")) {
				// The image is set in two places. A non-null return is shown at once, and the
				// callback sets the image only while the row still shows that avatar.
				final String avatarUrl = Content.PICURLBASE
						+ prlBeans.get(position).getAvatars();
				holder.nick_portraits.setTag(R.id.nick_portrait, avatarUrl);
				Bitmap bm=loader.loadBitmap(holder.nick_portraits, avatarUrl,
						new BaseBitmapLoader.ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								if (avatarUrl.equals(imageView.getTag(R.id.nick_portrait))) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
				
				if(bm!=null){
					holder.nick_portraits.setImageBitmap(bm);
				}
			}
		} else if (prlBeans.get(position).getAvatars_status() == 1) {
			holder.nick_portraits
					.setImageResource(R.drawable.avatar_orangutan);
		} else if (prlBeans.get(position).getAvatars_status() == -1) {
			holder.nick_portraits.setImageResource(R.drawable.avatar_default);
		}
		String nickname;
		// When the author id equals the id of MyApplication's current user, "我" ("me") is shown
		// instead of the nickname; the same rule is applied to the reply target below.
		if (prlBeans.get(position).getUsers_id() == MyApplication.getApp().user
				.getUser_id()) {
			nickname = "我";
		} else {
			nickname = prlBeans.get(position).getNicknames();
		}
		String reply_nickname;
		if (prlBeans.get(position).getReply_user_ids() == MyApplication.getApp().user
				.getUser_id()) {
			reply_nickname = "我";
		} else {
			reply_nickname = prlBeans.get(position).getReply_nicknames();
		}
		// setTag(Object) uses a separate slot from setTag(R.id.nick_portrait, ...), so storing the
		// user id here leaves the avatar URL check intact.
		holder.nick_portraits.setTag(prlBeans.get(position).getUsers_id());
		holder.nick_portraits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty token the tap does nothing. Otherwise the id is read back from the
				// view tag at click time, so a recycled row opens the user it currently shows.
				if (!MyApplication.getApp().getToken().equals("")) {
					Intent intent = new Intent(context, OthersMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("user_id", (Integer) v.getTag());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			}
		});
		
		// A null or empty title hides the title view, so rows without a title give up its space.
		if(prlBeans.get(position).getTitle()==null||prlBeans.get(position).getTitle().equals("")){
			hideView(holder.titel);
			
		}else{
			showView(holder.titel);
			holder.titel.setText(prlBeans.get(position).getTitle());
		}
		// A reply target id above 0 shows both nicknames and the huifu label, and prefixes the
		// content with a space. An id of 0 or below hides the reply parts and shows the content as
		// is.
		if (prlBeans.get(position).getReply_user_ids() > 0) {
			showView(holder.reply_nicknames,holder.huifus,holder.nicknames);
			holder.nicknames.setText(nickname);
			holder.reply_nicknames.setText(reply_nickname);
			
			holder.contents.setText(" "+prlBeans.get(position).getContents());
		} else {
			showView(holder.nicknames);
			hideView(holder.huifus,holder.reply_nicknames);
			holder.nicknames.setText(nickname);
			holder.contents.setText(prlBeans.get(position).getContents());
		}

		// Times are in seconds. Multiplying by 1000L does the math in long: 1500000000 seconds is
		// 1500000000000 milliseconds, far past the int limit of 2147483647.
		long Time = prlBeans.get(position).getTimes() * 1000L;
		holder.times.setText(DateUtil.formatGMTUnixTime(Time,
				"yyyy.MM.dd HH:mm:ss"));
		return convertView;
	}

	public class ViewHolder {
		private ImageView nick_portraits;
		private TextView reply_nicknames;
		private TextView huifus;
		private TextView nicknames;
		private TextView contents;
		private TextView times;
		private TextView titel;
	}
	/**
	 * Sets every non-null argument to VISIBLE; null entries are skipped.
	 */
	public void showView(View ...views){
		for (int i = 0; i < views.length; i++) {
			View v=views[i];
			if(v!=null){
				v.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Uses GONE rather than INVISIBLE, so hidden views also give up their layout space; null
	 * entries are skipped.
	 */
	public void hideView(View ...views){ 
		for (int i = 0; i < views.length; i++) {
			View v=views[i];
			if(v!=null){
				v.setVisibility(View.GONE);
			}
		}
	}
}
