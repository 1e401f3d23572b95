/*
 * Binds a list of the user's own questions (MyQuestionsBean items) into rows for
 * MyQuestionActivity, scaling every child view from a 1080×1920 design grid to the real screen
 * size. getView fills each recycled row through a ViewHolder, picks its photo, type logo and
 * status panel, and wires click handlers. Audio playback is tracked across rows with isPlaying,
 * playArr, last_parent and last_click_id, and the activity's getMusicSrc and pauseMusic are called
 * to play or pause. The photo click records the row it came from so changeView can later update
 * that row when the details screen returns.
 */
package com.quarinor.nuenue.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quarinor.nuenue.AcceleratorActivity;
import com.quarinor.nuenue.CommentsActivity;
import com.quarinor.nuenue.MyQuestionActivity;
import com.quarinor.nuenue.QuestionGiversActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.RedesignProblemDetailsActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.MyQuestionsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;
import com.quarinor.nuenue.unti.ImageLoader;

import java.util.ArrayList;

/**
 * Acts both as the list adapter and as the shared click listener for a row's photo, comment,
 * flower, crossbones, orangutan and accelerator views. The holder field always points at the
 * holder of the row most recently bound by getView, so viewSet, showSudoku, hideAllSudoku,
 * getBack, changeMusic and MusicPlay act on that row.
 */
public class QuestionAdapter extends LBBaseAdapter implements OnClickListener {

	/**
	 * Screen size in pixels as passed to the constructor; fitX and fitY scale design units against
	 * these.
	 */
	int screenHeight;
	int screenWidth;
	ViewHolder holder;
	/**
	 * Holds the position of the row whose audio is playing; every add is preceded by clear, so it
	 * has at most one entry.
	 */
	ArrayList<Integer> playArr = new ArrayList<Integer>();
	/**
	 * Positions whose property panel has been expanded; getView checks it to redraw a recycled row
	 * as expanded or collapsed.
	 */
	ArrayList<Integer> statusArr = new ArrayList<Integer>();
	/**
	 * True while a row's audio is playing; checked by getView to restore the spinning disc and by
	 * onClick to pause before opening another screen.
	 */
	public boolean isPlaying;
	boolean flag;
	/**
	 * Static, so the gate is shared by every instance of this adapter; the play button clears it
	 * on entry and sets it back when playback starts or pauses.
	 */
	static boolean isCanClick = true;
	/**
	 * Grandparent of the play button in the playing row; pause and stop find that row's
	 * musiclayout and play_music through it.
	 */
	RelativeLayout last_parent;
	/**
	 * Outermost row layout of the last clicked photo, five parents up; changeView looks up the
	 * status views inside it.
	 */
	RelativeLayout root_final_layout;
	RelativeLayout root_status_layout;
	RelativeLayout root_bottom_layout;
	TextView tv_status1;
	RelativeLayout root_property_layout;
	Typeface tf;
	AssetManager mgr;
	ImageLoader imageLoader;
	/**
	 * Position of the row whose play button started the current audio, compared with click_id to
	 * tell a pause from a switch.
	 */
	int last_click_id;
	/**
	 * Position of the last clicked photo, used by changeView to update the matching bean.
	 */
	int click_position;
	boolean allow;

	/**
	 * screenWidth and screenHeight must be the real pixel size before the first bind, since
	 * viewSet scales every row from them.
	 */
	public QuestionAdapter(Context context, ArrayList<?> datas,
			int screenWidth, int screenHeight) {
		super(context, datas);
		this.context = context;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		imageLoader = new ImageLoader();
		mgr = context.getAssets();
		tf = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
	}

	/**
	 * Binds one row; the branches below set every visibility they touch on each call, because a
	 * recycled convertView still carries the state of the row it showed before.
	 */
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new row inflates the layout and looks up each child once; a recycled row reads the
		// same holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_question_item_1_1,
					null);
			holder.centerlayout = (RelativeLayout) convertView
					.findViewById(R.id.centerlayout);
			holder.bottomlayout = (RelativeLayout) convertView
					.findViewById(R.id.bottomlayout);
			holder.photolayout = (RelativeLayout) convertView
					.findViewById(R.id.photolayout);

			holder.puzzlelayout = (RelativeLayout) convertView
					.findViewById(R.id.puzzlelayout);
			holder.puzzlelayout1 = (RelativeLayout) convertView
					.findViewById(R.id.puzzlelayout1);

			holder.statuslayout = (RelativeLayout) convertView
					.findViewById(R.id.statuslayout);

			holder.musiclayout = (RelativeLayout) convertView
					.findViewById(R.id.musiclayout);
			holder.musiclayout1 = (RelativeLayout) convertView
					.findViewById(R.id.musiclayout1);
			holder.tv_question_layout = (RelativeLayout) convertView
					.findViewById(R.id.tv_question_layout);
			holder.qs_accelerator_layout = (RelativeLayout) convertView
					.findViewById(R.id.qs_accelerator_layout);
			holder.property_layout = (RelativeLayout) convertView
					.findViewById(R.id.property_layout);
			holder.gift_layout = (RelativeLayout) convertView
					.findViewById(R.id.gift_layout);
			holder.sudoku = (LinearLayout) convertView
					.findViewById(R.id.sudoku);

			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.sence = (ImageView) convertView.findViewById(R.id.sence);
			holder.finderror_bg = (ImageView) convertView
					.findViewById(R.id.finderror_bg);
			holder.image_frame = (ImageView) convertView
					.findViewById(R.id.image_frame);
			holder.discution = (ImageView) convertView
					.findViewById(R.id.discution);
			holder.flower = (ImageView) convertView.findViewById(R.id.flower);
			holder.crossbones = (ImageView) convertView
					.findViewById(R.id.crossbones);
			holder.orangutan = (ImageView) convertView
					.findViewById(R.id.orangutan);
			holder.accelerator = (ImageView) convertView
					.findViewById(R.id.accelerator);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.select_music = (ImageView) convertView
					.findViewById(R.id.select_music);
			holder.complete = (ImageView) convertView
					.findViewById(R.id.complete);

			holder.type_logo = (ImageView) convertView
					.findViewById(R.id.type_logo);

			holder.property_status = (ImageView) convertView
					.findViewById(R.id.property_status);
			holder.property_status_half = (ImageView) convertView
					.findViewById(R.id.property_status_half);
			holder.property_status_line = (ImageView) convertView
					.findViewById(R.id.property_status_line);
			holder.play_music = (ImageView) convertView
					.findViewById(R.id.play_music);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_question = (TextView) convertView
					.findViewById(R.id.tv_question);
			holder.tv_question1 = (TextView) convertView
					.findViewById(R.id.tv_question1);
			holder.tv_discution = (TextView) convertView
					.findViewById(R.id.tv_discution);
			holder.tv_flower = (TextView) convertView
					.findViewById(R.id.tv_flower);
			holder.tv_crossbones = (TextView) convertView
					.findViewById(R.id.tv_crossbones);
			holder.tv_orangutan = (TextView) convertView
					.findViewById(R.id.tv_orangutan);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_reject_reason = (TextView) convertView
					.findViewById(R.id.tv_reject_reason);

			holder.bt1 = (Button) convertView.findViewById(R.id.bt1);
			holder.bt2 = (Button) convertView.findViewById(R.id.bt2);
			holder.bt3 = (Button) convertView.findViewById(R.id.bt3);
			holder.bt4 = (Button) convertView.findViewById(R.id.bt4);
			holder.bt5 = (Button) convertView.findViewById(R.id.bt5);
			holder.bt6 = (Button) convertView.findViewById(R.id.bt6);
			holder.bt7 = (Button) convertView.findViewById(R.id.bt7);
			holder.bt8 = (Button) convertView.findViewById(R.id.bt8);
			holder.bt9 = (Button) convertView.findViewById(R.id.bt9);

			convertView.setTag(holder);// 绑定ViewHolder对象

		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}

		// Runs on every bind, so even recycled rows get sizes for the current screen before
		// content is set.
		viewSet();

		// The application-wide typeface is reapplied on each bind to every text view of the row.
		holder.tv_time.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_question.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_discution.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_flower.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_crossbones.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_orangutan.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_status.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_reject_reason.setTypeface(MyApplication.getApp()
				.getTypeface());
		holder.tv_question.setTypeface(MyApplication.getApp().getTypeface());

		// The list is cast per item, so each entry in datas must be a MyQuestionsBean.
		MyQuestionsBean question = (MyQuestionsBean) datas.get(position);
		final int click_id = position;
		
		// The photo and play button carry the row position, while the counter icons below carry
		// the question id; onClick and the play handler read these tags back.
		holder.photo.setTag(position);
		holder.play_music.setTag(position);

		// The 1000L literal makes the product long, so a seconds value such as 1500000000 becomes
		// 1500000000000 ms without overflowing int arithmetic.
		String date = DateUtil.formatGMTUnixTime(
				question.getPost_time() * 1000L, "yyyy.MM.dd HH:mm:ss");
		holder.tv_time.setText("H  " + date);

		final String image = question.getImage1();
		
		Log.i("type", question.getType() + "");

		holder.tv_question.setText(question.getQuestion());
		holder.tv_question1.setText(question.getQuestion());
		// Both question texts start hidden; the branches below show exactly one: tv_question1 over
		// a picture or music disc, tv_question on a plain background.
		holder.tv_question1.setVisibility(ViewGroup.INVISIBLE);
		holder.tv_question.setVisibility(ViewGroup.INVISIBLE);
		// A non-empty image1 selects the picture layout: a 0xff141414 strip at alpha 0.8 over the
		// photo and a light 0xffebebeb center.
		if (image != null && !image.equals("")) {
			holder.tv_question_layout.setBackgroundColor(0xff141414);
			holder.tv_question_layout.setAlpha((float) 0.8);
			holder.centerlayout.setBackgroundColor(0xffebebeb);
			// A loading placeholder is set first so the recycled row never flashes the previous
			// question's photo while displayImage fetches the new one with the Content.PICURLBASE
			// prefix.
			holder.photo.setImageResource(R.drawable.qs_loading);
			holder.tv_question1.setVisibility(ViewGroup.VISIBLE);
			holder.tv_question.setVisibility(ViewGroup.INVISIBLE);
			holder.photolayout.setVisibility(View.VISIBLE);

			final int type = question.getType();
			displayImage(holder.photo, Content.PICURLBASE + question.getImage1());
			Log.i("piiiiii", Content.PICURLBASE + image);
			holder.image_frame.setVisibility(View.INVISIBLE);
			holder.finderror_bg.setVisibility(View.INVISIBLE);
			holder.sudoku.setVisibility(View.INVISIBLE);
			holder.sence.setVisibility(View.INVISIBLE);
			holder.musiclayout1.setVisibility(View.INVISIBLE);
			holder.complete.setVisibility(View.INVISIBLE);

			// Type 301 with a picture also shows the music disc; its disc art comes from getImage2
			// passed as-is, without the base prefix.
			if (type == 301) {
				holder.tv_question1.setVisibility(ViewGroup.VISIBLE);
				holder.tv_question.setVisibility(ViewGroup.INVISIBLE);
				holder.musiclayout1.setVisibility(View.VISIBLE);
				displayImage(holder.select_music, question.getImage2());
			}
		} else {

			// Without image1 the center turns dark 0xff282828; the photo area stays visible to
			// hold either nothing or the music background.
			int type = question.getType();
			holder.centerlayout.setBackgroundColor(0xff282828);
			holder.photolayout.setVisibility(View.VISIBLE);
			holder.image_frame.setVisibility(View.INVISIBLE);
			holder.finderror_bg.setVisibility(View.INVISIBLE);
			holder.sudoku.setVisibility(View.INVISIBLE);
			holder.sence.setVisibility(View.INVISIBLE);
			holder.complete.setVisibility(View.INVISIBLE);
			holder.musiclayout1.setVisibility(View.INVISIBLE);

			// For rows other than type 301 the bitmap is cleared so a recycled row shows no old
			// photo, and the question text is drawn opaque.
			if (type != 301) {
				holder.photo.setImageBitmap(null);
				holder.tv_question1.setVisibility(ViewGroup.INVISIBLE);
				holder.tv_question.setVisibility(ViewGroup.VISIBLE);
				holder.tv_question_layout.setBackgroundColor(0xff282828);
				holder.tv_question_layout
						.setAlpha((float) 1.0);
			} else {
				holder.tv_question1.setVisibility(ViewGroup.VISIBLE);
				holder.tv_question.setVisibility(ViewGroup.INVISIBLE);
				holder.musiclayout1.setVisibility(View.VISIBLE);
				displayImage(holder.select_music, question.getImage2());
				holder.tv_question_layout.setBackgroundColor(0xff141414);
				holder.tv_question_layout
						.setAlpha((float) 0.8);
				holder.photo.setImageResource(R.drawable.share_music_background);
			}
		}

		// Each listed type value picks its own logo drawable; 101 and 102 share one.
		final int type = question.getType();
		if (type == 101 || type == 102) {
			holder.type_logo.setImageResource(R.drawable.selection_logo);
		} else if (type == 103) {
			holder.type_logo.setImageResource(R.drawable.filling_logo);
		} else if (type == 201) {
			holder.type_logo.setImageResource(R.drawable.puzzle_logo);
		} else if (type == 202) {
			holder.type_logo.setImageResource(R.drawable.find_error_logo);
		} else if (type == 203) {
			holder.type_logo.setImageResource(R.drawable.complete_shade_logo);
		} else if (type == 204) {
			holder.type_logo.setImageResource(R.drawable.normal_shade_logo);
		} else if (type == 301) {
			holder.type_logo.setImageResource(R.drawable.music_logo2);
		} else if (type == 104) {
			holder.type_logo.setImageResource(R.drawable.normal_share_logo);
		} else if (type == 205) {
			// For type 205 the parameter string "1", "2" or "3" picks one of three logos; it is
			// read with equals, so it must not be null.
			String sence_type = question.getParameter();
			Log.i("tag1", sence_type + "");
			if (sence_type.equals("1")) {
				holder.type_logo.setImageResource(R.drawable.sence_shade1_logo);
			} else if (sence_type.equals("2")) {
				holder.type_logo.setImageResource(R.drawable.sence_shade2_logo);

			} else if (sence_type.equals("3")) {
				holder.type_logo.setImageResource(R.drawable.sence_shade3_logo);
			}
		}

		// Status -2, -1 and 0 replace the counter bar with the status panel; -2 also fills the
		// reject reason, 0 shows the auditing message, and any other value shows the counters.
		int status = question.getStatus();

		if (status == -2) {
			holder.bottomlayout.setVisibility(View.INVISIBLE);
			holder.statuslayout.setVisibility(View.VISIBLE);
			holder.tv_status.setText("虐虐说");
			holder.status.setImageResource(R.drawable.qs_status);
			holder.tv_reject_reason.setText(question.getReject_reason());
		} else if (status == -1) {
			holder.bottomlayout.setVisibility(View.INVISIBLE);
			holder.statuslayout.setVisibility(View.VISIBLE);
			holder.status.setImageResource(R.drawable.qs_status);
			holder.tv_status.setText("分享已关闭");
		} else if (status == 0) {
			holder.bottomlayout.setVisibility(View.INVISIBLE);
			holder.statuslayout.setVisibility(View.VISIBLE);
			holder.status.setImageResource(R.drawable.auditing);
			holder.tv_status.setText(Constants.QUESTION_STATUS_MESSAGE_AUDITING);
		} else {
			holder.bottomlayout.setVisibility(View.VISIBLE);
			holder.statuslayout.setVisibility(View.INVISIBLE);
		}
		// The counter icons are tagged with the question id, which onClick forwards to the
		// comment, givers and accelerator screens.
		holder.discution.setTag(question.getQuestion_id());
		holder.flower.setTag(question.getQuestion_id());
		holder.crossbones.setTag(question.getQuestion_id());
		holder.orangutan.setTag(question.getQuestion_id());
		holder.accelerator.setTag(question.getQuestion_id());
		

		// All six views share this adapter as listener, so onClick tells them apart by view id.
		holder.photo.setOnClickListener(this);
		holder.discution.setOnClickListener(this);
		holder.flower.setOnClickListener(this);
		holder.crossbones.setOnClickListener(this);
		holder.orangutan.setOnClickListener(this);
		holder.accelerator.setOnClickListener(this);

		// The counts are passed straight to setText, so they must be text or CharSequence values
		// from the bean.
		holder.tv_discution.setText(question.getDiscussion_count());
		holder.tv_flower.setText(question.getFlower_count());
		holder.tv_crossbones.setText(question.getSkull_count());
		holder.tv_orangutan.setText(question.getOrang_count());

		if (question.isDiscussion_light()) {
			holder.discution.setImageResource(R.drawable.qs_question_discution2);
		} else {

			holder.discution.setImageResource(R.drawable.qs_question_discution3);
		}

		if (question.isFlower_light()) {
			holder.flower.setImageResource(R.drawable.qs_question_flower2);

		} else {
			holder.flower.setImageResource(R.drawable.qs_question_flower);
		}
		if (question.isSkull_light()) {
			holder.crossbones
					.setImageResource(R.drawable.qs_question_crossbones2);
		} else {
			holder.crossbones.setImageResource(R.drawable.qs_question_crossbones);
		}
		if (question.isOrang_light()) {
			holder.orangutan
					.setImageResource(R.drawable.qs_question_orangutan2);

		} else {
			holder.orangutan
					.setImageResource(R.drawable.qs_question_orangutan);
		}

		// The property icon uses the plain drawable only when none of flower, skull and orang is
		// lit; any lit one switches it to the question variant.
		if (!question.isFlower_light() && !question.isSkull_light()
				&& !question.isOrang_light()) {
			holder.property_status.setImageResource(R.drawable.property_status);
		} else {
			holder.property_status
					.setImageResource(R.drawable.property_status_question);
		}
		// The property icon's tag is the row position, which its click handler adds to statusArr.
		holder.property_status.setTag(position);
		// Captured so the click handler reaches this row's children by lookup inside it rather
		// than through holder, which may by then belong to another row.
		final RelativeLayout property_layout1 = holder.property_layout;
		// Expanded rows redraw with the line at its end margin fitX(540) and the gift layout
		// shown; collapsed rows reset the margin to 0 so a recycled row does not keep it.
		if (statusArr.contains(position)) {
			holder.property_status.setVisibility(View.INVISIBLE);
			holder.property_status_half.setVisibility(View.VISIBLE);
			holder.property_status_line.setVisibility(View.VISIBLE);
			holder.gift_layout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams relaParams37 = (RelativeLayout.LayoutParams) holder.property_status_line
					.getLayoutParams();
			relaParams37.leftMargin = fitX(540);
			holder.property_status_line.setLayoutParams(relaParams37);

		} else {
			holder.property_status.setVisibility(View.VISIBLE);
			holder.property_status_half.setVisibility(View.INVISIBLE);
			holder.property_status_line.setVisibility(View.INVISIBLE);
			holder.gift_layout.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams relaParams37 = (RelativeLayout.LayoutParams) holder.property_status_line
					.getLayoutParams();
			relaParams37.leftMargin = fitX(0);
			holder.property_status_line.setLayoutParams(relaParams37);
		}

		holder.property_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recording the position here lets getView draw the row expanded after it scrolls
				// away and back; clicking again adds the same position a second time.
				statusArr.add((Integer) v.getTag());
				ImageView property_status1 = (ImageView) property_layout1
						.findViewById(R.id.property_status);
				final RelativeLayout gift_layout1 = (RelativeLayout) property_layout1
						.findViewById(R.id.gift_layout);
				ImageView property_status_half1 = (ImageView) property_layout1
						.findViewById(R.id.property_status_half);
				final ImageView property_status_line1 = (ImageView) property_layout1
						.findViewById(R.id.property_status_line);
				property_status1.setVisibility(View.INVISIBLE);
				property_status_half1.setVisibility(View.VISIBLE);
				property_status_line1.setVisibility(View.VISIBLE);

				// Slides the line from 0 to fitX(540) in 300 ms; on a 1080-pixel-wide screen that
				// is 540 pixels, on 720 it is 360.
				Animation anim = new TranslateAnimation(0, fitX(540), 0, 0);
				anim.setDuration(300);
				// With fillAfter false the drawn offset is dropped when the animation ends, so
				// onAnimationEnd moves the real left margin to the same end point and then shows
				// the gift layout.
				anim.setFillAfter(false);
				property_status_line1.startAnimation(anim);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						RelativeLayout.LayoutParams relaParams37 = (RelativeLayout.LayoutParams) property_status_line1
								.getLayoutParams();
						relaParams37.leftMargin = fitX(540);
						property_status_line1.setLayoutParams(relaParams37);
						gift_layout1.setVisibility(View.VISIBLE);

					}
				});
			}
		});

		// The accelerator is shown only for status 1.
		if (question.getStatus() == 1) {
			holder.qs_accelerator_layout.setVisibility(View.VISIBLE);
		} else {
			holder.qs_accelerator_layout.setVisibility(View.INVISIBLE);
		}
		// Final copies let the play handler below reach this row's disc and button after holder
		// has moved on to other rows.
		final RelativeLayout rotate_music_layout1 = holder.musiclayout;
		final ImageView play_button1 = holder.play_music;
		// Recycled views lose their animation state, so during playback each bind restores it: the
		// playing row spins again, any other row is stopped.
		if (isPlaying) {
			if (playArr.contains(position)) {
				// The playing row may now sit in a different recycled view, so last_parent is
				// refreshed to the grandparent of this row's play button.
				last_parent = (RelativeLayout) play_button1.getParent().getParent();
				Log.i("hhh", "hhh");
				if (type != 301) {
					Log.i("ccc", "mmm");
					rotate_music_layout1.setVisibility(View.GONE);
				} else {
					Log.i("ccc", "mm111m");
					// The music_rotate animation with a linear interpolator spins the disc at
					// constant speed, and the button switches to play_music2.
					Animation anim = AnimationUtils.loadAnimation(context,
							R.anim.music_rotate);
					LinearInterpolator lin = new LinearInterpolator();
					anim.setInterpolator(lin);
					rotate_music_layout1.startAnimation(anim);
					play_button1.setImageResource(R.drawable.play_music2);
				}

			} else {
				// A row that is not playing clears any spin inherited from the recycled view and
				// shows the stop_music2 icon.
				Log.i("ccc", "lll");
				if (type != 301) {
					Log.i("ccc", "rrr");
					holder.musiclayout1.setVisibility(View.GONE);
				}
				holder.musiclayout.clearAnimation();
				play_button1.setImageResource(R.drawable.stop_music2);

			}
		}

		// Starts, pauses or switches audio for this row, using click_id for this row's position
		// and last_click_id for the playing row's.
		holder.play_music.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A click that finds the gate closed is dropped and only reopens it, so the
				// following click is handled.
				if (isCanClick) {
					Log.i("ssss", "ssss");
					isCanClick = false;
					// The button's grandparent is kept as the new last_parent when this row starts
					// playing.
					RelativeLayout root_parent = (RelativeLayout) v.getParent()
							.getParent();
					
					if (isPlaying) {
						Log.i("nnnn", "bbbb");
						// Clicking the playing row pauses: the disc stops, the icon reverts to
						// stop_music2 and the activity pauses the audio.
						if (click_id == last_click_id) {
							rotate_music_layout1.clearAnimation();
							play_button1.setImageResource(R.drawable.stop_music2);
							((MyQuestionActivity) context).pauseMusic();
							isCanClick = true;
							isPlaying = false;
						} else {
							
							// Clicking another row while playing first resets the old row, found
							// through last_parent, before starting this one.
							RelativeLayout rotate_music_layout = (RelativeLayout) last_parent
									.findViewById(R.id.musiclayout);
							ImageView play_button = (ImageView) last_parent
									.findViewById(R.id.play_music);

							
							// The switch runs only when exactly one row is recorded in playArr.
							if (playArr.size()==1) {
								play_button
								.setImageResource(R.drawable.stop_music2);
								
								rotate_music_layout.clearAnimation();
								// A position difference of -1, 0 or +1 counts as the same screen;
								// since 0 was handled above, this means an adjacent row. For
								// example last 4 and clicked 5 gives -1, while clicked 7 gives -3
								// and takes the other branch, which does the same work in another
								// order.
								if (last_click_id - click_id > -2
										&& last_click_id - click_id < 2) {
									Log.d("ssss", "同屏幕点击");
									isCanClick = true;
									((MyQuestionActivity) context).getMusicSrc(((MyQuestionsBean) datas
											.get((Integer) v.getTag()))
											.getAudio1());
									Animation anim = AnimationUtils
											.loadAnimation(context,
													R.anim.music_rotate);
									final LinearInterpolator lin = new LinearInterpolator();
									anim.setInterpolator(lin);
									rotate_music_layout1.startAnimation(anim);
									play_button1
											.setImageResource(R.drawable.play_music2);
								} else {
									Log.d("ssss", "跨平面点击");
									isCanClick = true;
									((MyQuestionActivity) context).getMusicSrc(((MyQuestionsBean) datas
											.get((Integer) v.getTag()))
											.getAudio1());
									play_button1
											.setImageResource(R.drawable.play_music2);
									Animation anim = AnimationUtils
											.loadAnimation(context,
													R.anim.music_rotate);
									final LinearInterpolator lin = new LinearInterpolator();
									anim.setInterpolator(lin);
									rotate_music_layout1.startAnimation(anim);
								}
								// This row becomes the playing one: its position, its layout and a
								// one-entry playArr.
								last_click_id = (Integer) v.getTag();
								last_parent = root_parent;
								isPlaying = true;
								playArr.clear();
								playArr.add(position);
							}
						}
					} else {
						// Nothing is playing, so playArr is reset to this row alone, which makes
						// the size check below hold on every pass.
						Log.i("jjjj", "tttt");
						playArr.clear();
						playArr.add(position);

						// The activity loads this row's audio1 and the disc starts spinning;
						// isPlaying is set last.
						if (playArr.size() == 1) {
							last_parent = root_parent;
							last_click_id = (Integer) v.getTag();
							play_button1
									.setImageResource(R.drawable.play_music2);
							isCanClick = true;
							((MyQuestionActivity) context).getMusicSrc(((MyQuestionsBean) datas
									.get((Integer) v.getTag())).getAudio1());
							Animation anim = AnimationUtils.loadAnimation(
									context, R.anim.music_rotate);
							final LinearInterpolator lin = new LinearInterpolator();
							anim.setInterpolator(lin);
							rotate_music_layout1.startAnimation(anim);
							isPlaying = true;
						}
					}
				}

				else {
					isCanClick = true;
				}
			}
		});

		return convertView;
	}

	/**
	 * Sizes the current holder's views from design units; called from getView after the holder is
	 * assigned, since every line reads holder.
	 */
	public void viewSet() {

		// Heights come from fitY and horizontal margins from fitX; for example fitY(155) is 155
		// pixels on a 1920-high screen and 103 on 1280.
		LayoutParams relaParams1 = (LayoutParams) holder.bottomlayout
				.getLayoutParams();
		relaParams1.height = fitY(155);
		relaParams1.bottomMargin = fitY(34);
		holder.bottomlayout.setLayoutParams(relaParams1);

		LayoutParams relaParams3 = (LayoutParams) holder.discution
				.getLayoutParams();
		relaParams3.rightMargin = fitX(82);
		holder.discution.setLayoutParams(relaParams3);

		LayoutParams relaParams4 = (LayoutParams) holder.flower
				.getLayoutParams();
		relaParams4.leftMargin = fitX(400);
		holder.flower.setLayoutParams(relaParams4);

		LayoutParams relaParams5 = (LayoutParams) holder.crossbones
				.getLayoutParams();
		relaParams5.leftMargin = fitX(222);
		holder.crossbones.setLayoutParams(relaParams5);

		LayoutParams relaParams6 = (LayoutParams) holder.orangutan
				.getLayoutParams();
		relaParams6.leftMargin = fitX(56);
		holder.orangutan.setLayoutParams(relaParams6);

		LayoutParams relaParams7 = (LayoutParams) holder.accelerator
				.getLayoutParams();
		holder.accelerator.setLayoutParams(relaParams7);

		// The photo and its layout are square, screenWidth on each side, so the picture fills the
		// full width.
		RelativeLayout.LayoutParams relaParams8 = (RelativeLayout.LayoutParams) holder.photo
				.getLayoutParams();
		relaParams8.height = screenWidth;
		relaParams8.width = screenWidth;
		holder.photo.setLayoutParams(relaParams8);

		RelativeLayout.LayoutParams relaParams10 = (RelativeLayout.LayoutParams) holder.tv_discution
				.getLayoutParams();
		relaParams10.topMargin = fitY(90);
		relaParams10.rightMargin = fitX(46);
		holder.tv_discution.setLayoutParams(relaParams10);

		RelativeLayout.LayoutParams relaParams11 = (RelativeLayout.LayoutParams) holder.tv_flower
				.getLayoutParams();
		relaParams11.topMargin = fitY(50);
		relaParams11.leftMargin = fitX(460);
		holder.tv_flower.setLayoutParams(relaParams11);

		RelativeLayout.LayoutParams relaParams12 = (RelativeLayout.LayoutParams) holder.tv_crossbones
				.getLayoutParams();
		relaParams12.topMargin = fitY(50);
		relaParams12.leftMargin = fitX(295);
		holder.tv_crossbones.setLayoutParams(relaParams12);

		RelativeLayout.LayoutParams relaParams13 = (RelativeLayout.LayoutParams) holder.tv_orangutan
				.getLayoutParams();
		relaParams13.topMargin = fitY(50);
		relaParams13.leftMargin = fitX(120);
		holder.tv_orangutan.setLayoutParams(relaParams13);

		RelativeLayout.LayoutParams relaParams14 = (RelativeLayout.LayoutParams) holder.tv_time
				.getLayoutParams();
		relaParams14.rightMargin = fitX(44);
		// Places the time a scaled 48 units above the bottom edge of the square photo: on a
		// 1080-wide screen 1080 minus 48 gives 1032.
		relaParams14.topMargin = screenWidth - (fitX(48));
		holder.tv_time.setLayoutParams(relaParams14);

		RelativeLayout.LayoutParams relaParams16 = (RelativeLayout.LayoutParams) holder.photolayout
				.getLayoutParams();
		relaParams16.height = screenWidth;
		relaParams16.width = screenWidth;
		holder.photolayout.setLayoutParams(relaParams16);

		RelativeLayout.LayoutParams relaParams17 = (RelativeLayout.LayoutParams) holder.statuslayout
				.getLayoutParams();
		relaParams17.height = fitY(155);
		relaParams17.bottomMargin = fitY(17);
		holder.statuslayout.setLayoutParams(relaParams17);

		RelativeLayout.LayoutParams relaParams18 = (RelativeLayout.LayoutParams) holder.tv_reject_reason
				.getLayoutParams();
		relaParams18.leftMargin = fitX(567);
		holder.tv_reject_reason.setLayoutParams(relaParams18);

		RelativeLayout.LayoutParams relaParams19 = (RelativeLayout.LayoutParams) holder.status
				.getLayoutParams();
		relaParams19.leftMargin = fitX(44);
		relaParams19.height = fitX(60);
		relaParams19.width = fitX(60);
		holder.status.setLayoutParams(relaParams19);

		RelativeLayout.LayoutParams relaParams20 = (RelativeLayout.LayoutParams) holder.tv_status
				.getLayoutParams();
		relaParams20.leftMargin = fitX(112);
		holder.tv_status.setLayoutParams(relaParams20);

		RelativeLayout.LayoutParams relaParams21 = (RelativeLayout.LayoutParams) holder.musiclayout1
				.getLayoutParams();
		// The music disc frame and its art use fitX for both sides so they stay square whatever
		// the screen height.
		relaParams21.height = fitX(547);
		relaParams21.width = fitX(547);
		relaParams21.topMargin = fitX(156);
		holder.musiclayout1.setLayoutParams(relaParams21);

		RelativeLayout.LayoutParams relaParams22 = (RelativeLayout.LayoutParams) holder.select_music
				.getLayoutParams();
		relaParams22.height = fitX(277);
		relaParams22.width = fitX(277);
		holder.select_music.setLayoutParams(relaParams22);

		LayoutParams relaParams24 = (LayoutParams) holder.qs_accelerator_layout
				.getLayoutParams();
		relaParams24.height = fitX(136);
		relaParams24.width = fitX(136);
		relaParams24.rightMargin = fitX(44);
		holder.qs_accelerator_layout.setLayoutParams(relaParams24);

		LayoutParams relaParams25 = (LayoutParams) holder.property_layout
				.getLayoutParams();
		relaParams25.height = fitX(136);
		relaParams25.width = fitX(550);
		relaParams25.leftMargin = fitX(47);
		holder.property_layout.setLayoutParams(relaParams25);

		LayoutParams relaParams26 = (LayoutParams) holder.type_logo
				.getLayoutParams();
		relaParams26.leftMargin = fitX(44);
		relaParams26.topMargin = fitX(44);
		holder.type_logo.setLayoutParams(relaParams26);

		RelativeLayout.LayoutParams relaParams33 = (RelativeLayout.LayoutParams) holder.puzzlelayout
				.getLayoutParams();
		relaParams33.width = screenWidth;
		relaParams33.height = screenWidth;
		relaParams33.setMargins(0, 0, 0, 0);
		holder.puzzlelayout.setLayoutParams(relaParams33);

		RelativeLayout.LayoutParams relaParams34 = (RelativeLayout.LayoutParams) holder.puzzlelayout1
				.getLayoutParams();
		relaParams34.width = screenWidth;
		relaParams34.height = screenWidth;
		relaParams34.setMargins(0, 0, 0, 0);
		holder.puzzlelayout1.setLayoutParams(relaParams34);

		RelativeLayout.LayoutParams relaParams35 = (RelativeLayout.LayoutParams) holder.tv_question
				.getLayoutParams();
		relaParams35.leftMargin = fitY(44);
		relaParams35.rightMargin = fitX(44);
		relaParams35.topMargin = fitX(380);
		holder.tv_question.setLayoutParams(relaParams35);

		RelativeLayout.LayoutParams relaParams36 = (RelativeLayout.LayoutParams) holder.tv_question1
				.getLayoutParams();
		relaParams36.leftMargin = fitY(44);
		relaParams36.rightMargin = fitX(44);
		relaParams36.topMargin = fitX(40);
		relaParams36.bottomMargin = fitX(78);
		holder.tv_question1.setLayoutParams(relaParams36);

		RelativeLayout.LayoutParams relaParams39 = (RelativeLayout.LayoutParams) holder.play_music
				.getLayoutParams();
		relaParams39.height = fitX(200);
		relaParams39.width = fitX(200);
		holder.play_music.setLayoutParams(relaParams39);

		RelativeLayout.LayoutParams relaParams40 = (RelativeLayout.LayoutParams) holder.property_status
				.getLayoutParams();
		relaParams40.width = fitX(50);
		holder.property_status.setLayoutParams(relaParams40);
	}

	/**
	 * Scales a width measured on a 1080-pixel design to this screen, truncating toward zero:
	 * fitX(82) on a 720-wide screen is 82/1080×720 = 54.67, giving 54.
	 */
	public int fitX(int n) {
		return (int) ((n / (double) 1080) * screenWidth);
	}

	/**
	 * Same scaling for heights against a 1920-pixel design: fitY(34) on a 1280-high screen is
	 * 22.67, giving 22.
	 */
	public int fitY(int n) {
		return (int) ((n / (double) 1920) * screenHeight);
	}

	/**
	 * Any of these clicks first pauses playing audio and resets the playing row's disc and icon
	 * through last_parent, so audio never keeps running behind another screen.
	 */
	@Override
	public void onClick(View v) {
		if (isPlaying) {
			((MyQuestionActivity) context).pauseMusic();
			RelativeLayout reLayout = (RelativeLayout) last_parent
					.findViewById(R.id.musiclayout);
			reLayout.clearAnimation();
			ImageView play_button = (ImageView) last_parent
					.findViewById(R.id.play_music);
			play_button.setImageResource(R.drawable.stop_music2);
			isPlaying = false;
		}
		switch (v.getId()) {
		// The photo tag is the row position; it is saved with the row layout so changeView can
		// update this row when the result arrives.
		case R.id.photo:
			click_position = (Integer) v.getTag();
			// Five getParent steps reach the outermost row layout, so the layout nesting must stay
			// as deep for this cast to hold.
			root_final_layout = (RelativeLayout) v.getParent().getParent()
					.getParent().getParent().getParent();
			// Opened for result with request code 1; the bundle passes the question id as text and
			// the question type, with zero gold and bet values.
			Intent intent = new Intent(context,
					RedesignProblemDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("questionId",
					((MyQuestionsBean) datas.get((Integer) v.getTag())).getQuestion_id() + "");
			bundle.putInt("gold", 0);
			bundle.putInt("type", ((MyQuestionsBean) datas.get((Integer) v.getTag())).getType());
			bundle.putInt("betGold", 0);
			bundle.putString("back_type", "question");
			bundle.putString("take", "ordinary");
			intent.putExtras(bundle);
			((MyQuestionActivity) context).startActivityForResult(intent, 1);

			break;
		// Opens the comment screen, passing the question id read from the icon's tag as text.
		case R.id.discution:
			Intent intent1 = new Intent(context, CommentsActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("questionId", (Integer) v.getTag() + "");
			bundle1.putString("activity", "MyQuestionActivity");
			bundle1.putInt("gold", 0);
			bundle1.putInt("type", 0);
			bundle1.putInt("betGold", 0);
			bundle1.putInt("remain_times", 0);
			bundle1.putString("back_type", "");
			bundle1.putString("letter", "");
			intent1.putExtras(bundle1);
			context.startActivity(intent1);
			break;
		case R.id.flower:
//			鲜花
			((ImageView) v).setImageResource(R.drawable.qs_question_flower);
			// The flower icon is set back to its unlit drawable, then the givers screen opens with
			// the larger flower drawable id and the question id.
			Intent intent2 = new Intent();
			intent2.setClass(context, QuestionGiversActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("bottomUrl", R.drawable.qs_question_flower3);
			bundle2.putInt("question_id", (Integer) v.getTag());
			intent2.putExtras(bundle2);
			context.startActivity(intent2);
			break;
		case R.id.crossbones:
			((ImageView) v).setImageResource(R.drawable.qs_question_crossbones);
			// Same flow as the flower case, using the crossbones drawables.
			Intent intent3 = new Intent();
			intent3.setClass(context, QuestionGiversActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putInt("bottomUrl", R.drawable.qs_question_crossbones3);
			bundle3.putInt("question_id", (Integer) v.getTag());
			intent3.putExtras(bundle3);
			context.startActivity(intent3);
			break;
		case R.id.orangutan:
			((ImageView) v)
					.setImageResource(R.drawable.qs_question_orangutan);
			// Same flow again, using the orangutan drawables.
			Intent intent4 = new Intent();
			intent4.setClass(context, QuestionGiversActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putInt("bottomUrl", R.drawable.qs_question_orangutan3);
			bundle4.putInt("question_id", (Integer) v.getTag());
			intent4.putExtras(bundle4);
			context.startActivity(intent4);
			break;
		case R.id.accelerator:

			// Opens the accelerator screen with only the question id; its button is visible only
			// on status 1 rows.
			Intent intent5 = new Intent(context, AcceleratorActivity.class);

			Bundle bundle5 = new Bundle();
			bundle5.putInt("question_id", (Integer) v.getTag());

			intent5.putExtras(bundle5);
			context.startActivity(intent5);

			break;

		default:
			break;
		}
	}

	/**
	 * Maps the characters '0' through '8' to bt1 through bt9 of the current holder and makes that
	 * one visible; other characters do nothing and no button is hidden.
	 */
	public void showSudoku(char answer) {
		switch (answer) {

		case '0':
			holder.bt1.setVisibility(View.VISIBLE);
			break;

		case '1':

			holder.bt2.setVisibility(View.VISIBLE);
			break;

		case '2':

			holder.bt3.setVisibility(View.VISIBLE);
			break;

		case '3':

			holder.bt4.setVisibility(View.VISIBLE);
			break;

		case '4':

			holder.bt5.setVisibility(View.VISIBLE);
			break;

		case '5':

			holder.bt6.setVisibility(View.VISIBLE);
			break;

		case '6':

			holder.bt7.setVisibility(View.VISIBLE);
			break;

		case '7':

			holder.bt8.setVisibility(View.VISIBLE);
			break;
		case '8':

			holder.bt9.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Makes all nine grid buttons of the current holder visible.
	 */
	public void showSudoku() {
		holder.bt1.setVisibility(View.VISIBLE);
		holder.bt2.setVisibility(View.VISIBLE);
		holder.bt3.setVisibility(View.VISIBLE);
		holder.bt4.setVisibility(View.VISIBLE);
		holder.bt5.setVisibility(View.VISIBLE);
		holder.bt6.setVisibility(View.VISIBLE);
		holder.bt7.setVisibility(View.VISIBLE);
		holder.bt8.setVisibility(View.VISIBLE);
		holder.bt9.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all nine grid buttons of the current holder, the reverse of the no-argument
	 * showSudoku.
	 */
	public void hideAllSudoku() {
		holder.bt1.setVisibility(View.INVISIBLE);
		holder.bt2.setVisibility(View.INVISIBLE);
		holder.bt3.setVisibility(View.INVISIBLE);
		holder.bt4.setVisibility(View.INVISIBLE);
		holder.bt5.setVisibility(View.INVISIBLE);
		holder.bt6.setVisibility(View.INVISIBLE);
		holder.bt7.setVisibility(View.INVISIBLE);
		holder.bt8.setVisibility(View.INVISIBLE);
		holder.bt9.setVisibility(View.INVISIBLE);
	}

	/**
	 * Restores both puzzle layouts to the square screenWidth size with zero margins, the same
	 * values viewSet applies.
	 */
	public void getBack() {
		RelativeLayout.LayoutParams relaParams23 = (RelativeLayout.LayoutParams) holder.puzzlelayout
				.getLayoutParams();
		relaParams23.width = screenWidth;
		relaParams23.height = screenWidth;
		relaParams23.setMargins(0, 0, 0, 0);
		holder.puzzlelayout.setLayoutParams(relaParams23);

		RelativeLayout.LayoutParams relaParams24 = (RelativeLayout.LayoutParams) holder.puzzlelayout1
				.getLayoutParams();
		relaParams24.width = screenWidth;
		relaParams24.height = screenWidth;
		relaParams24.setMargins(0, 0, 0, 0);
		holder.puzzlelayout1.setLayoutParams(relaParams24);
	}

	/**
	 * Enlarges the current holder's disc frame to fitX(592) and its art to fitX(305), both
	 * centered in their parents.
	 */
	public void changeMusic() {
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) holder.musiclayout
				.getLayoutParams();
		relaParams.width = fitX(592);
		relaParams.height = fitX(592);
		relaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.musiclayout.setLayoutParams(relaParams);

		RelativeLayout.LayoutParams relaParams2 = (RelativeLayout.LayoutParams) holder.select_music
				.getLayoutParams();
		relaParams2.width = fitX(305);
		relaParams2.height = fitX(305);
		relaParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.select_music.setLayoutParams(relaParams2);
	}

	/**
	 * Spins the current holder's disc one full turn around its center every 10 seconds at constant
	 * speed; a repeat count of -1 makes it repeat forever.
	 */
	public void MusicPlay() {
		Animation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(10000);
		anim.setFillAfter(true);
		anim.setInterpolator(context, android.R.anim.linear_interpolator);
		anim.setRepeatCount(-1);
		holder.musiclayout.startAnimation(anim);

	}

	/**
	 * Stops the disc and resets the icon in the row held by last_parent, and clears isPlaying and
	 * the click gate; last_parent must have been set by an earlier play.
	 */
	public void stopMusicAnim() {
		RelativeLayout last_music_layout = (RelativeLayout) last_parent
				.findViewById(R.id.musiclayout);
		last_music_layout.clearAnimation();
		ImageView last_play_button = (ImageView) last_parent
				.findViewById(R.id.play_music);
		last_play_button.setImageResource(R.drawable.stop_music2);
		isCanClick = true;
		isPlaying = false;
	}

	// Marks the last opened question as closed once the details screen reports it.
	public void changeView(int close_question) {
		// Only a value of 1 changes anything; the row found through root_final_layout gets the
		// status panel, and the bean's status becomes -1 so later binds take the same status
		// branch in getView.
		if (close_question == 1) {
			RelativeLayout bottomlayout = (RelativeLayout) root_final_layout
					.findViewById(R.id.bottomlayout);
			RelativeLayout statuslayout = (RelativeLayout) root_final_layout
					.findViewById(R.id.statuslayout);
			TextView tv_status = (TextView) root_final_layout
					.findViewById(R.id.tv_status);
			ImageView status = (ImageView) root_final_layout
					.findViewById(R.id.status);
			bottomlayout.setVisibility(View.INVISIBLE);
			statuslayout.setVisibility(View.VISIBLE);
			tv_status.setText("分享已关闭");
			status.setImageResource(R.drawable.qs_status);
			((MyQuestionsBean) datas.get(click_position)).setStatus(-1);
		}
	}

	/**
	 * Caches one row's child views so a recycled row skips the lookups; it is stored as the tag of
	 * each convertView.
	 */
	private class ViewHolder {

		RelativeLayout centerlayout;
		RelativeLayout bottomlayout;
		RelativeLayout photolayout;
		RelativeLayout puzzlelayout;
		RelativeLayout statuslayout;
		RelativeLayout musiclayout;
		RelativeLayout puzzlelayout1;
		RelativeLayout musiclayout1;
		RelativeLayout tv_question_layout;
		RelativeLayout qs_accelerator_layout;
		RelativeLayout property_layout;
		RelativeLayout gift_layout;
		LinearLayout sudoku;

		ImageView photo;
		ImageView sence;
		ImageView finderror_bg;
		ImageView image_frame;
		ImageView discution;
		ImageView flower;
		ImageView crossbones;
		ImageView orangutan;
		ImageView accelerator;
		ImageView status;
		ImageView select_music;
		ImageView complete;

		ImageView type_logo;

		ImageView property_status;
		ImageView property_status_half;
		ImageView property_status_line;
		ImageView play_music;

		TextView tv_time;
		TextView tv_question;
		TextView tv_question1;
		TextView tv_discution;
		TextView tv_flower;
		TextView tv_crossbones;
		TextView tv_orangutan;
		TextView tv_status;
		TextView tv_reject_reason;

		Button bt1;
		Button bt2;
		Button bt3;
		Button bt4;
		Button bt5;
		Button bt6;
		Button bt7;
		Button bt8;
		Button bt9;

	}

}
