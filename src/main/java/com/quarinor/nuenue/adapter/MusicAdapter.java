/*
 * Lists MusicBean tracks for MusicSearchActivity and lets one play at a time. Tapping a row's text
 * area returns its src, cover and id to the caller and finishes the activity. Tapping the round
 * cover slides the row's right panel by fitX(227), then asks the activity to play or pause and
 * spins the cover. Play state lives in fields shared across getView calls (isPlaying,
 * last_click_id, last_parent, playArr), and the static isCanClick/lockedAt pair blocks cover taps
 * until an animation chain ends or 1500 ms pass. getBack closes the last opened row.
 */
package com.quarinor.nuenue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.MusicSearchActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.bean.MusicBean;

import java.util.ArrayList;

public class MusicAdapter extends LBBaseAdapter {
	int playint;
	public int[] first;
	/**
	 * Becomes true when a cover tap starts playback, and false only when a closing slide ends here
	 * or in getBack.
	 */
	public boolean isPlaying;
	/**
	 * The position of the playing row; the end handlers index datas with it when calling
	 * playMusic.
	 */
	int last_click_id;
	/**
	 * Written by each getView and read by viewSet, so viewSet always sizes whichever row getView
	 * bound last.
	 */
	ViewHolder holder;
	/**
	 * Static, so the lock is shared by every MusicAdapter. It is cleared in the onAnimationEnd
	 * that finishes each transition; a click arriving while it is set is ignored, so no new
	 * transition starts while an animation is still running. A lock older than two 500 ms
	 * slides is stale (its end handler never ran, e.g. the screen was left mid-slide).
	 */
	static boolean isCanClick = true;
	/**
	 * SystemClock.uptimeMillis() of the last accepted cover tap; uptime does not jump when the
	 * wall clock is changed.
	 */
	static long lockedAt;
	MusicSearchActivity context;
	/**
	 * The row view (grandparent of cover_big) of the playing item; the other-row branch and
	 * getBack find its panel, rotating layout and play button inside it. Because rows are
	 * recycled, this view may by then be showing another position.
	 */
	RelativeLayout last_parent;
	/**
	 * Every add follows a clear, so this holds at most one position: the one playing.
	 */
	ArrayList<Integer> playArr = new ArrayList<Integer>();
	int screenHeight;
	int screenWidth;
	AssetManager mgr;
	Typeface tf;
	RelativeLayout music_fragment;

	public MusicAdapter(MusicSearchActivity context, ArrayList<?> datas,
			int screenWidth, int screenHeight) {
		super(context, datas);
		this.context = context;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		music_fragment = (RelativeLayout) View.inflate(context,
				R.layout.music_fragment, null);
		mgr = context.getAssets();
		// The font is loaded once per adapter rather than once per row.
		tf = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.music_search_item,
					null);
			holder.music_layout = (RelativeLayout) convertView
					.findViewById(R.id.music_layout);
			holder.left_layout = (RelativeLayout) convertView
					.findViewById(R.id.left_layout);
			holder.right_layout = (RelativeLayout) convertView
					.findViewById(R.id.right_layout);
			holder.right_music_layout = (RelativeLayout) convertView
					.findViewById(R.id.right_music_layout);
			holder.right_content_layout = (RelativeLayout) convertView
					.findViewById(R.id.right_content_layout);
			holder.rotate_music_layout = (RelativeLayout) convertView
					.findViewById(R.id.rotate_music_layout);
			holder.cover_big = (ImageView) convertView
					.findViewById(R.id.cover_big);
			holder.play_button = (ImageView) convertView
					.findViewById(R.id.play_button);
			holder.music_bg_small = (ImageView) convertView
					.findViewById(R.id.music_bg_small);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Must come after the if/else, because viewSet reads the holder field that was just
		// assigned.
		viewSet();
		holder.tv_title.setTypeface(tf);
		holder.tv_author.setTypeface(tf);

		MusicBean musicBean = (MusicBean) datas.get(position);
		displayImage(holder.cover_big, musicBean.getCover());
		holder.tv_title.setText(musicBean.getTitle());
		holder.tv_author.setText(musicBean.getAuthor());
		// Position tags let the click handlers find the bean: the text area's tag indexes datas,
		// and cover_big's tag becomes last_click_id.
		holder.right_content_layout.setTag(position);
		
		holder.right_music_layout.setTag(musicBean.getCover());
		displayImage(holder.music_bg_small, musicBean.getCover());
		holder.music_bg_small.setTag(musicBean.getCover());
		holder.cover_big.setTag(position);
		
		// Listeners capture these locals, which point at this row's views; the holder field would
		// already point at another row by the time a click or animation end arrives.
		final RelativeLayout right_layout = holder.right_layout;
		RelativeLayout right_music_layout = holder.right_music_layout
				;
		final RelativeLayout rotate_music_layout = holder.rotate_music_layout;
		final ImageView play_button = holder.play_button;

		// While a track plays, this brings a rebound row back to the right state. The playing
		// position slides out again and resumes spinning, and last_parent moves to this view. Any
		// other position snaps back with a 0 ms slide, because the recycled view may still hold a
		// slid-out fill from its previous position.
		if (isPlaying) {
			if (playArr.contains(position)) {
				last_parent = (RelativeLayout) holder.cover_big.getParent().getParent();
				Animation anim = new TranslateAnimation(0f, fitX(227), 0f, 0f);
				anim.setDuration(500);
				// TranslateAnimation moves only the drawing, so fill-after is what keeps the panel
				// at its end offset once the 500 ms are over.
				anim.setFillAfter(true);
				right_layout.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// The linear interpolator makes the music_rotate spin run at a constant
						// speed.
						Animation anim = AnimationUtils.loadAnimation(context,
								R.anim.music_rotate);
						LinearInterpolator lin = new LinearInterpolator();
						anim.setInterpolator(lin);
						rotate_music_layout.startAnimation(anim);
					}
				});
				play_button.setImageResource(R.drawable.music_play);
			} else {
				Animation anim = new TranslateAnimation(fitX(227), 0f, 0f, 0f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				right_layout.startAnimation(anim);
				play_button.setImageResource(R.drawable.music_stop);
			}
		}

		holder.right_content_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the position from the view's tag at click time, not from the captured
				// position.
				Intent data = new Intent();
				data.putExtra(
						"src",
						String.valueOf(((MusicBean) datas.get((Integer) v.getTag()))
										.getSrc()));
				data.putExtra(
						"cover",
						String.valueOf(((MusicBean) datas.get((Integer) v.getTag()))
										.getCover()));
				data.putExtra(
						"id",
						String.valueOf(((MusicBean) datas.get((Integer) v.getTag()))
										.getId()));
				// Each extra goes through String.valueOf, so a null field arrives as the string
				// "null".
				context.setResult(Activity.RESULT_OK, data);
				context.finish();
			}
		});
		// 点击了圆封面
		holder.cover_big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// A tap is accepted when unlocked or when the lock is stale. With lockedAt =
				// 10000, a tap at 11200 is ignored and one at 11600 goes through.
				if (isCanClick || SystemClock.uptimeMillis() - lockedAt > 1500) {
					isCanClick = false;
					lockedAt = SystemClock.uptimeMillis();
					// This is the same grandparent-of-cover row view that last_parent stores.
					final RelativeLayout root_parent = (RelativeLayout) v
							.getParent().getParent();
					if (isPlaying) {
						// 上次点击和这次点击的 id相同
						if (position == last_click_id) {

							// Tapping the playing cover again stops the spin, shows the stop icon
							// and slides the panel back in. Pausing and unlocking wait for the
							// slide to end.
							rotate_music_layout.clearAnimation();
							play_button.setImageResource(R.drawable.music_stop);
							Animation anim = new TranslateAnimation(fitX(227),
									0f, 0f, 0f);
							anim.setDuration(500);
							anim.setFillAfter(true);
							right_layout.startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation arg0) {

								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									context.pauseMusic();
									// Unlocking here, not at tap time, keeps further cover taps
									// blocked for the whole 500 ms slide.
									isCanClick = true;
									isPlaying = false;
								}
							});
						} else {
							// 上次点击和这次点击的 id不一样
							final RelativeLayout last_right_layout = (RelativeLayout) last_parent
									.findViewById(R.id.right_layout);
							// These are the previous row's views, found inside last_parent,
							// whatever position it now shows.
							final RelativeLayout last_rotate_music_layout = (RelativeLayout) last_parent
									.findViewById(R.id.rotate_music_layout);
							final ImageView last_play_button = (ImageView) last_parent
									.findViewById(R.id.play_button);

							// Only with exactly one playing position is the old row closed and
							// this one opened; otherwise nothing animates and the lock stays until
							// 1500 ms pass.
							if (playArr.size() == 1) {
								last_play_button
										.setImageResource(R.drawable.music_stop);
								last_rotate_music_layout.clearAnimation();
								// 如果是同一页

								if (((last_click_id - position) < 6
										&& (last_click_id - position) > -6)
										|| Integer.valueOf(last_click_id).equals(
												last_parent.findViewById(R.id.cover_big).getTag())) {
									// The old row counts as still on screen when the positions
									// differ by less than 6, or when last_parent's cover still
									// carries last_click_id as its tag. For example, last 3 and
									// tap 7 gives -4, so the old panel slides in and then this one
									// slides out, 1000 ms in all.
									Log.d("ssss", "同屏幕点击");
									Animation anim = new TranslateAnimation(
											fitX(227), 0f, 0f, 0f);
									anim.setDuration(500);
									anim.setFillAfter(true);
									last_right_layout.startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation arg0) {

										}

										@Override
										public void onAnimationRepeat(
												Animation arg0) {

										}

										@Override
										public void onAnimationEnd(
												Animation arg0) {
											Animation anim = new TranslateAnimation(
													0f, fitX(227), 0f, 0f);
											anim.setDuration(500);
											anim.setFillAfter(true);
											right_layout.startAnimation(anim);
											anim.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(
														Animation arg0) {

												}

												@Override
												public void onAnimationRepeat(
														Animation arg0) {

												}

												@Override
												public void onAnimationEnd(
														Animation arg0) {
													isCanClick = true;
													// This runs after onClick has returned, so
													// last_click_id already holds the newly tapped
													// position, set below.
													context.playMusic(((MusicBean) datas
															.get(last_click_id))
															.getSrc());
													Animation anim = AnimationUtils.loadAnimation(context,
															R.anim.music_rotate);
													LinearInterpolator lin = new LinearInterpolator();
													anim.setInterpolator(lin);
													rotate_music_layout
															.startAnimation(anim);
													play_button
															.setImageResource(R.drawable.music_play);
												}
											});
										}
									});
								} else {

									// The old row view may now show a different position, so it is
									// left alone; only the tapped panel slides out and starts.
									Log.d("ssss", "跨平面点击");
									Animation anim = new TranslateAnimation(
											0f, fitX(227), 0f, 0f);
									anim.setDuration(500);
									anim.setFillAfter(true);
									right_layout.startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation arg0) {

										}

										@Override
										public void onAnimationRepeat(
												Animation arg0) {

										}

										@Override
										public void onAnimationEnd(
												Animation arg0) {
											isCanClick = true;

											context.playMusic(((MusicBean) datas
													.get(last_click_id)).getSrc());

											play_button
													.setImageResource(R.drawable.music_play);
											Animation anim = AnimationUtils
													.loadAnimation(context,
															R.anim.music_rotate);
											LinearInterpolator lin = new LinearInterpolator();
											anim.setInterpolator(lin);
											rotate_music_layout
													.startAnimation(anim);
										}
									});
								}

								// These assignments run synchronously, before any slide ends, so
								// every end handler above sees the new position and row.
								last_click_id = (Integer) v.getTag();
								last_parent = root_parent;
								isPlaying = true;
								playArr.clear();
								playArr.add(position);
							}
						}
					} else {
						// After the clear and the add the size is 1, so the block below always
						// runs.
						playArr.clear();
						playArr.add(position);
						if (playArr.size() == 1) {
							last_parent = root_parent;
							last_click_id = (Integer) v.getTag();
							play_button.setImageResource(R.drawable.music_play);
							Animation anim = new TranslateAnimation(0f,
									fitX(227), 0f, 0f);
							anim.setDuration(500);
							anim.setFillAfter(true);
							right_layout.startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation arg0) {

								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									isCanClick = true;
									// last_click_id was set just above to this cover's tag, which
									// getView set to this position.
									context.playMusic(((MusicBean) datas
											.get(last_click_id)).getSrc());
									Animation anim = AnimationUtils
											.loadAnimation(context,
													R.anim.music_rotate);
									LinearInterpolator lin = new LinearInterpolator();
									anim.setInterpolator(lin);
									rotate_music_layout.startAnimation(anim);

								}
							});
							right_layout.setTag("click");
							isPlaying = true;
						}
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * Sizes the views of the current holder from 1080x1920 design values. The cover boxes use fitY
	 * for both sides so they stay square, for example 151x151 on a 720x1280 screen. The text area
	 * takes screenWidth minus fitX(574), which is 506 on a 1080-px screen.
	 */
	public void viewSet() {
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) holder.music_layout
				.getLayoutParams();
		relaParams.height = fitY(234);
		holder.music_layout.setLayoutParams(relaParams);

		relaParams = (RelativeLayout.LayoutParams) holder.left_layout.getLayoutParams();
		relaParams.height = fitY(227);
		relaParams.width = fitY(227);
		relaParams.bottomMargin = fitX(7);
		holder.left_layout.setLayoutParams(relaParams);

		relaParams = (RelativeLayout.LayoutParams) holder.right_layout.getLayoutParams();
		relaParams.width = screenWidth;
		relaParams.height = fitY(227);
		relaParams.bottomMargin = fitX(7);
		holder.right_layout.setLayoutParams(relaParams);

		relaParams = (RelativeLayout.LayoutParams) holder.right_music_layout.getLayoutParams();
		relaParams.height = fitY(227);
		relaParams.width = fitY(227);
		holder.right_music_layout.setLayoutParams(relaParams);

		relaParams = (RelativeLayout.LayoutParams) holder.right_content_layout
				.getLayoutParams();
		relaParams.width = screenWidth - fitX(574);
		relaParams.height = fitY(227);
		relaParams.leftMargin = fitX(69);
		holder.right_content_layout.setLayoutParams(relaParams);

		relaParams = (RelativeLayout.LayoutParams) holder.tv_author.getLayoutParams();
		relaParams.topMargin = fitX(29);
		holder.tv_author.setLayoutParams(relaParams);
		
		relaParams = (RelativeLayout.LayoutParams) holder.music_bg_small.getLayoutParams();
		relaParams.width = fitX(98);
		relaParams.height = fitX(98);
		holder.music_bg_small.setLayoutParams(relaParams);
	}

	/**
	 * Scales a 1080-wide value and truncates: fitX(227), the slide distance, is 227 on a 1080-px
	 * screen and 151 on a 720-px one.
	 */
	public int fitX(int n) {

		return (int) (n / 1080.0 * screenWidth);
	}

	/**
	 * Scales a 1920-high value and truncates: fitY(234) on a 1280-px screen is 156.
	 */
	public int fitY(int n) {

		return (int) (n / 1920.0 * screenHeight);
	}

	/**
	 * Closes the row held in last_parent: it stops the spin, shows the stop icon and slides the
	 * panel back in, clearing isPlaying only when the slide ends. It neither pauses the music nor
	 * touches isCanClick or playArr. last_parent must already be set, by a cover tap or by getView
	 * rebinding the playing row.
	 */
	public void getBack() {
		final RelativeLayout right_layout = (RelativeLayout) last_parent
				.findViewById(R.id.right_layout);
		final RelativeLayout rotate_music_layout = (RelativeLayout) last_parent
				.findViewById(R.id.rotate_music_layout);
		final ImageView play_button = (ImageView) last_parent
				.findViewById(R.id.play_button);

		rotate_music_layout.clearAnimation();
		play_button.setImageResource(R.drawable.music_stop);
		Animation anim = new TranslateAnimation(fitX(227), 0f, 0f, 0f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		right_layout.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				isPlaying = false;
			}
		});

	}

	/**
	 * One instance is cached per row view through setTag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public class ViewHolder {
		RelativeLayout music_layout;
		RelativeLayout left_layout;
		RelativeLayout right_layout;
		RelativeLayout right_content_layout;
		RelativeLayout rotate_music_layout;
		RelativeLayout right_music_layout;
		ImageView right_music_bg;
		ImageView cover_big;
		ImageView play_button;
		ImageView music_bg_small;
		TextView tv_title;
		TextView tv_author;
	}
}
