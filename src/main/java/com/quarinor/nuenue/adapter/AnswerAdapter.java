/*
 * Renders each answered question from a MyAnswersBean list as one row of a scrolling list, sizing
 * its views to the screen through fitX and fitY. getView binds a recycled or new row through its
 * ViewHolder: it scales the layout, loads the avatar and question image, picks a type logo, sets
 * the counters and wires the click handlers. Music playback state is shared across rows in
 * isPlaying, playArr, last_click_id, last_parent and the static isCanClick, and it drives the host
 * MyAnswerActivity's play and pause calls. Flower, skull and orangutan taps post a present to the
 * server, and changeView updates the counters of the row whose photo was last opened.
 */
package com.quarinor.nuenue.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.TextView;

import com.quarinor.nuenue.CommentsActivity;
import com.quarinor.nuenue.MyAnswerActivity;
import com.quarinor.nuenue.OthersMessageActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.RedesignProblemDetailsActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.MyAnswersBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;
import com.quarinor.nuenue.unti.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * List adapter for the answers screen; it is its own click listener for the photo, avatar,
 * discussion and present icons, and the context passed in must be a MyAnswerActivity because
 * several handlers cast it to one.
 */
public class AnswerAdapter extends LBBaseAdapter implements OnClickListener{
	/**
	 * Holder of the row bound most recently by getView; viewSet, showSudoku, hideAllSudoku,
	 * getBack, changeMusic and MusicPlay all act on this row only.
	 */
	ViewHolder holder;
	/**
	 * Screen size in pixels; fitX and fitY scale design values against these.
	 */
	int screenWidth,screenHeight;
	ImageLoader imageLoader;
	/**
	 * Asset manager and a font loaded from the app's assets once, in the constructor; the font is
	 * applied only to the title button.
	 */
	AssetManager mgr;
	Typeface tf;

	/**
	 * Keeps the screen size for scaling and builds the image loader and title font once, so
	 * getView does not reload the font for every row.
	 */
	public AnswerAdapter(Context context, ArrayList<?> datas,int screenWidth,int screenHeight) {
		super(context, datas);
		this.context=context;
		this.screenHeight=screenHeight;
		this.screenWidth=screenWidth;
		imageLoader=new ImageLoader();
		mgr = context.getAssets();
        tf = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
		
	}
	/**
	 * Builds or reuses a row view and binds the item at position to it. Because views are
	 * recycled, each visibility, image and listener is set again on every call; anything left
	 * unset keeps the value from the row the view showed before.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// No recycled view: inflate the row and look up every child once, storing them in a new
		// ViewHolder so later binds skip findViewById.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = View.inflate(context, R.layout.my_answer_item_1_1, null);
			holder.centerlayout= (RelativeLayout) convertView.findViewById(R.id.centerlayout);
			holder.final_layout=(RelativeLayout) convertView.findViewById(R.id.final_layout);
			holder.bottomlayout=(RelativeLayout) convertView.findViewById(R.id.bottomlayout1);
			holder.photolayout=(RelativeLayout) convertView.findViewById(R.id.photolayout);
			holder.puzzlelayout=(RelativeLayout) convertView.findViewById(R.id.puzzlelayout);
			holder.puzzlelayout1=(RelativeLayout) convertView.findViewById(R.id.puzzlelayout1);
			holder.statuslayout=(RelativeLayout) convertView.findViewById(R.id.statuslayout);
			holder.musiclayout=(RelativeLayout)convertView.findViewById(R.id.musiclayout);
			holder.musiclayout1=(RelativeLayout)convertView.findViewById(R.id.musiclayout1);
			holder.tv_question_layout=(RelativeLayout)convertView.findViewById(R.id.tv_question_layout);
			holder.qs_accelerator_layout=(RelativeLayout)convertView.findViewById(R.id.qs_accelerator_layout);
			holder.property_layout=(RelativeLayout)convertView.findViewById(R.id.property_layout);
			holder.gift_layout=(RelativeLayout)convertView.findViewById(R.id.gift_layout);
			holder.author_layout=(RelativeLayout) convertView.findViewById(R.id.author_layout);
			holder.author_bg_layout=(RelativeLayout) convertView.findViewById(R.id.author_bg_layout);
			
			holder.sudoku=(LinearLayout) convertView.findViewById(R.id.sudoku);
		
			holder.photo= (ImageView) convertView.findViewById(R.id.photo);
			holder.sence=(ImageView) convertView.findViewById(R.id.sence);
			holder.finderror_bg=(ImageView) convertView.findViewById(R.id.finderror_bg);
			holder.image_frame=(ImageView) convertView.findViewById(R.id.image_frame);
			holder.discution=(ImageView) convertView.findViewById(R.id.discution);
			holder.flower=(ImageView) convertView.findViewById(R.id.flower);
			holder.crossbones=(ImageView) convertView.findViewById(R.id.crossbones);
			holder.orangutan=(ImageView) convertView.findViewById(R.id.orangutan);
			holder.accelerator=(ImageView) convertView.findViewById(R.id.accelerator);
			
			holder.status=(ImageView) convertView.findViewById(R.id.status);
			holder.select_music=(ImageView) convertView.findViewById(R.id.select_music);
			holder.complete=(ImageView) convertView.findViewById(R.id.complete);
			holder.type_logo=(ImageView) convertView.findViewById(R.id.type_logo);
			holder.property_status=(ImageView) convertView.findViewById(R.id.property_status);
			holder.property_status_half=(ImageView) convertView.findViewById(R.id.property_status_half);
			holder.property_status_line=(ImageView) convertView.findViewById(R.id.property_status_line);
			holder.play_music=(ImageView) convertView.findViewById(R.id.play_music);
			
			holder.author_avatar=(ImageView) convertView.findViewById(R.id.author_avatar);

			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_question=(TextView) convertView.findViewById(R.id.tv_question);
			holder.tv_question1=(TextView) convertView.findViewById(R.id.tv_question1);
			holder.tv_discution=(TextView) convertView.findViewById(R.id.tv_discution);
			holder.tv_flower=(TextView) convertView.findViewById(R.id.tv_flower);
			holder.tv_crossbones=(TextView) convertView.findViewById(R.id.tv_crossbones);
			holder.tv_orangutan=(TextView) convertView.findViewById(R.id.tv_orangutan);
			holder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_reject_reason=(TextView) convertView.findViewById(R.id.tv_reject_reason);
			holder.author_nickname=(TextView) convertView.findViewById(R.id.author_nickname);
			holder.tv_gold_change=(TextView) convertView.findViewById(R.id.tv_gold_change);
			
			holder.bt1=(Button) convertView.findViewById(R.id.bt1);
			holder.bt2=(Button) convertView.findViewById(R.id.bt2);
			holder.bt3=(Button) convertView.findViewById(R.id.bt3);
			holder.bt4=(Button) convertView.findViewById(R.id.bt4);
			holder.bt5=(Button) convertView.findViewById(R.id.bt5);
			holder.bt6=(Button) convertView.findViewById(R.id.bt6);
			holder.bt7=(Button) convertView.findViewById(R.id.bt7);
			holder.bt8=(Button) convertView.findViewById(R.id.bt8);
			holder.bt9=(Button) convertView.findViewById(R.id.bt9);
			holder.title=(Button) convertView.findViewById(R.id.title);
	
			// The holder travels with the view as its tag, which is how the else branch finds it
			// again when the view is recycled.
			convertView.setTag(holder);
			
		} else {
			
			// Recycled view: take its holder and also make it the adapter-wide holder used by
			// viewSet below.
			holder=(ViewHolder) convertView.getTag();
		} 
		// Must run after holder is set for this row, since viewSet reads the holder field and not
		// the convertView.
		viewSet();
		// Resets the avatar to the default image first, so a recycled row does not show the
		// previous author while the new image loads.
		holder.author_avatar.setImageResource(R.drawable.avatar_default);
		holder.tv_time.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_question.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_discution.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_flower.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_crossbones.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_orangutan.setTypeface(MyApplication.getApp().getTypeface());	
		holder.tv_status.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_reject_reason.setTypeface(MyApplication.getApp().getTypeface());
		holder.tv_question1.setTypeface(MyApplication.getApp().getTypeface());
		
		// The list is untyped, so each entry is cast to MyAnswersBean; other entry types would
		// throw here.
		final MyAnswersBean question = (MyAnswersBean)datas.get(position);
		
		// The author id stored as the avatar's tag is read back as an Integer by onClick to open
		// that user's page.
		holder.author_avatar.setTag(question.getAuthor_id());
		int gender=0;
		displayImage(holder.author_avatar,Content.PICURLBASE+question.getAuthor_avatar(),question.getAuthor_avatar_status(),gender);

		// Every branch uses the same "%+d" format, which always prints a sign: 0 gives "+0", 5
		// gives "+5" and -3 gives "-3".
		int gold_change=question.getGold_change();
		if(gold_change==0){
			holder.tv_gold_change.setText(String.format("%+d",gold_change ));
		}else if (gold_change>0) {
			holder.tv_gold_change.setText(String.format("%+d",gold_change ));
			
		} else if(gold_change<0){
			holder.tv_gold_change.setText(String.format("%+d",gold_change ));			
		}
		holder.author_nickname.setText(question.getAuthor_nickname()+"");	
		// The row position stored on the photo and play button lets the click handlers index back
		// into datas.
		holder.photo.setTag(position);
		holder.play_music.setTag(position);
		// answer time is in seconds, convert to milliseconds
		holder.tv_time.setText("H  "+DateUtil.formatGMTUnixTime(question.getAnswer_time()*1000L, "yyyy.MM.dd HH:mm:ss"));
		
		// image1 decides the layout: with no image the question text is drawn on a plain panel,
		// otherwise the picture fills the square and the text sits on a translucent strip.
		String image=question.getImage1();
		holder.tv_question.setText(question.getQuestion());
		holder.tv_question1.setText(question.getQuestion());
		// Both question texts start hidden (4 is View.INVISIBLE, 0 is View.VISIBLE); the branches
		// below show exactly one of them.
		holder.tv_question1.setVisibility(4);
		holder.tv_question.setVisibility(4);
		
		// An image that is null or empty takes the text-only path; the puzzle, find-error, sudoku,
		// scene and complete overlays are hidden in both paths.
		if(image==null||image.equals("")){
			int type=question.getQuestion_type();
			holder.photolayout.setVisibility(0);
			holder.image_frame.setVisibility(4);
			holder.finderror_bg.setVisibility(4);
			holder.sudoku.setVisibility(4);
			holder.sence.setVisibility(4);
			holder.complete.setVisibility(4);
			holder.musiclayout1.setVisibility(4);
			
			// Non-music question with no image: the photo is cleared and the large centred
			// question text is shown on an opaque dark grey panel.
			if(type!=301){
				holder.photo.setImageBitmap(null);
				holder.tv_question1.setVisibility(4);
				holder.tv_question.setVisibility(0);
				holder.tv_question_layout.setBackgroundColor(0xff282828);
				holder.centerlayout.setBackgroundColor(0xff282828);
				holder.tv_question_layout.setAlpha(1);
			}else{
				// Music question (type 301) with no image: a fixed music background is used, the
				// smaller question text is shown on a translucent strip, and image2 fills the
				// music disc.
				holder.tv_question1.setVisibility(0);
				holder.tv_question.setVisibility(4);
				holder.musiclayout1.setVisibility(0);
				displayImage(holder.select_music, question.getImage2());
				holder.photo.setImageResource(R.drawable.share_music_background);
				holder.centerlayout.setBackgroundColor(0xff282828);
				holder.tv_question_layout.setBackgroundColor(0xff141414);
				holder.tv_question_layout.setAlpha(0.8f);
			}
		}else{
			
			// With an image, the loading placeholder is shown first and replaced once displayImage
			// finishes; the translucent strip keeps the text readable over the picture.
			holder.tv_question_layout.setBackgroundColor(0xff141414);
			holder.tv_question_layout.setAlpha(0.8f);
			holder.centerlayout.setBackgroundColor(0xffebebeb);
			holder.photo.setImageResource(R.drawable.qs_loading);
			holder.tv_question1.setVisibility(0);
			holder.tv_question.setVisibility(4);
			
			
			holder.photolayout.setVisibility(0);
			int type=question.getQuestion_type();
			displayImage(holder.photo,Content.PICURLBASE+question.getImage1());
			Log.i("piiiiii", Content.PICURLBASE+image);
			holder.image_frame.setVisibility(4);
			holder.finderror_bg.setVisibility(4);
			holder.sudoku.setVisibility(4);
			holder.sence.setVisibility(4);
			
			holder.musiclayout1.setVisibility(4);	
			holder.complete.setVisibility(4);
			// Music questions with an image also show the music disc, filled from image2.
			if(type==301){
				holder.tv_question1.setVisibility(0);
				holder.tv_question.setVisibility(4);
				holder.musiclayout1.setVisibility(0);
				displayImage(holder.select_music, question.getImage2());
			}
			
		}

		// Picks the logo by question type: 101 and 102 share one logo, and types not listed here
		// leave the logo the recycled view already had.
		int i=question.getQuestion_type();
		if(i==101||i==102){
			holder.type_logo.setImageResource(R.drawable.selection_logo);
		}else if (i==103) {
			holder.type_logo.setImageResource(R.drawable.filling_logo);
		}else if (i==201) {
			holder.type_logo.setImageResource(R.drawable.puzzle_logo);
		}
		else if (i==202) {
			holder.type_logo.setImageResource(R.drawable.find_error_logo);
		}else if (i==203) {
			holder.type_logo.setImageResource(R.drawable.complete_shade_logo);
		}
		else if (i==204) {
			holder.type_logo.setImageResource(R.drawable.normal_shade_logo);
			
		}else if (i==301) {
			holder.type_logo.setImageResource(R.drawable.music_logo2);
		}else if (i==104) {
			
			holder.type_logo.setImageResource(R.drawable.normal_share_logo);
		}else if (i==205) {
			// For type 205 the logo depends on the text parameter "1", "2" or "3"; any other value
			// leaves the logo as it was.
			String para=question.getParameter();
			Log.i("tag1", para+"");
			if(para.equals("1")){
				holder.type_logo.setImageResource(R.drawable.sence_shade1_logo);
			}else if (para.equals("2")) {
				holder.type_logo.setImageResource(R.drawable.sence_shade2_logo);
			}else if (para.equals("3")) {
				holder.type_logo.setImageResource(R.drawable.sence_shade3_logo);
			}
			
		}
		// The status panel is hidden for every row in this adapter.
		holder.statuslayout.setVisibility(View.INVISIBLE);
		

		// These views share the adapter's onClick, which separates them by view id.
		holder.photo.setOnClickListener(this);
		holder.author_avatar.setOnClickListener(this);
		holder.discution.setOnClickListener(this);
		holder.flower.setOnClickListener(this);
		holder.crossbones.setOnClickListener(this);
		holder.orangutan.setOnClickListener(this);
		holder.accelerator.setOnClickListener(this);

		holder.tv_discution.setText(question.getDiscussion_count());
		holder.tv_flower.setText(question.getFlower_count());
		holder.tv_crossbones.setText(question.getSkull_count());
		holder.tv_orangutan.setText(question.getOrang_count());
		// Question ids are stored as tags here; for flower, crossbones and orangutan they are
		// replaced by the next three lines.
		holder.discution.setTag(question.getQuestion_id());
		holder.flower.setTag(question.getQuestion_id());
		holder.crossbones.setTag(question.getQuestion_id());
		holder.orangutan.setTag(question.getQuestion_id());
		holder.accelerator.setTag(question.getQuestion_id());
		// Each present icon's tag becomes its counter TextView, and that TextView's tag holds the
		// question id, so onClick and sendPresent reach both through the icon.
		holder.flower.setTag(holder.tv_flower);
		holder.crossbones.setTag(holder.tv_crossbones);
		holder.orangutan.setTag(holder.tv_orangutan);
		holder.tv_flower.setTag(question.getQuestion_id());
		holder.tv_crossbones.setTag(question.getQuestion_id());
		holder.tv_orangutan.setTag(question.getQuestion_id());
		holder.discution.setImageResource(R.drawable.qs_question_discution3);
		
		// A lit icon marks a present this user has already sent for the question.
		if(question.isFlower_light()){
			holder.flower.setImageResource(R.drawable.qs_question_flower1);
		}else {
			holder.flower.setImageResource(R.drawable.qs_question_flower);
		}
		if(question.isSkull_light()){
			holder.crossbones.setImageResource(R.drawable.qs_question_crossbones1);
		}else {
			holder.crossbones.setImageResource(R.drawable.qs_question_crossbones);
		}
		if(question.isOrang_light()){
			holder.orangutan.setImageResource(R.drawable.qs_question_orangutan1);
		}else {
			holder.orangutan.setImageResource(R.drawable.qs_question_orangutan);
		}
		
		// The property button shows its answered image when any of the three presents is lit.
		if(question.isFlower_light()||question.isSkull_light()||question.isOrang_light()){
			holder.property_status.setImageResource(R.drawable.property_status_answer);
		}else {
			holder.property_status.setImageResource(R.drawable.property_status);
		}
		// The position tag is what the click listener below stores in statusArr.
		holder.property_status.setTag(position);
		final RelativeLayout property_layout=holder.property_layout;
		// statusArr holds positions whose present panel was opened, so a recycled view gets its
		// open or closed state from the position and not from the previous row.
		if(statusArr.contains(position)){
			holder.property_status.setVisibility(View.INVISIBLE);
			holder.property_status_half.setVisibility(View.VISIBLE);
			holder.property_status_line.setVisibility(View.VISIBLE);
			holder.gift_layout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams relaParams37=(RelativeLayout.LayoutParams) holder.property_status_line.getLayoutParams();
			relaParams37.leftMargin=fitX(540);
			holder.property_status_line.setLayoutParams(relaParams37);
		}else {
			holder.property_status.setVisibility(View.VISIBLE);
			holder.property_status_half.setVisibility(View.INVISIBLE);
			holder.property_status_line.setVisibility(View.INVISIBLE);
			holder.gift_layout.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams relaParams37=(RelativeLayout.LayoutParams) holder.property_status_line.getLayoutParams();
			relaParams37.leftMargin=fitX(0);
			holder.property_status_line.setLayoutParams(relaParams37);
		}
		// Opens the present panel of this row. property_layout is captured per bind, so the
		// listener always acts on the row it was attached to.
		holder.property_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the position so later binds of this position draw the panel open.
				statusArr.add((Integer) v.getTag());
				final ImageView property_status=(ImageView) property_layout.findViewById(R.id.property_status);
				final RelativeLayout gift_layout=(RelativeLayout) property_layout.findViewById(R.id.gift_layout);
				final ImageView property_status_half=(ImageView) property_layout.findViewById(R.id.property_status_half);
				final ImageView property_status_line=(ImageView) property_layout.findViewById(R.id.property_status_line);
				property_status.setVisibility(View.INVISIBLE);
				property_status_half.setVisibility(View.VISIBLE);
				property_status_line.setVisibility(View.VISIBLE);
				// Slides the line fitX(540) to the right over 300 ms; for a 720-pixel-wide screen
				// that is 540 / 1080 * 720 = 360 pixels.
				Animation anim=new TranslateAnimation(0, fitX(540), 0, 0);
				anim.setDuration(300);
				// With fillAfter false the drawn line snaps back when the animation ends, so
				// onAnimationEnd moves it for real by setting the same offset as its left margin.
				anim.setFillAfter(false);
				property_status_line.startAnimation(anim);
				anim.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						// Applies the final margin and only then shows the gift panel, so the
						// gifts appear after the slide finishes.
						RelativeLayout.LayoutParams relaParams38=(RelativeLayout.LayoutParams) property_status_line.getLayoutParams();
						relaParams38.leftMargin=fitX(540);
						property_status_line.setLayoutParams(relaParams38);
						gift_layout.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		

		// The accelerator panel is hidden for every row.
		holder.qs_accelerator_layout.setVisibility(View.INVISIBLE);
		final int type=question.getQuestion_type();
		final RelativeLayout rotate_music_layout=holder.musiclayout;
		final ImageView play_button=holder.play_music;

		// Restores play state on a recycled view: while music plays, the row at the playing
		// position gets the spinning disc and pause icon, and every other row gets the stop icon
		// with no animation.
		if(isPlaying){
			if(playArr.contains(position)){
				// The playing row's view object may differ after recycling, so last_parent is
				// pointed at this row's root again; the stop and pause code looks up the disc and
				// button through it.
				last_parent=(RelativeLayout) holder.play_music.getParent().getParent();
				Log.i("hhh", "hhh");
				// A non-music row at the playing position hides its music disc instead of spinning
				// it.
				if(type!=301){
					Log.i("ccc", "mmm");
					rotate_music_layout.setVisibility(View.GONE);
				}else {
					Log.i("ccc", "mm111m");
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.music_rotate);
					LinearInterpolator lin = new LinearInterpolator();
					anim.setInterpolator(lin);
					rotate_music_layout.startAnimation(anim);
					play_button.setImageResource(R.drawable.play_music2);
				}
				
			}else{
				// Non-playing rows that are not music questions hide musiclayout1.
				Log.i("ccc", "lll");
				if(type!=301){
					Log.i("ccc", "rrr");
					holder.musiclayout1.setVisibility(View.GONE);
				}
				rotate_music_layout.clearAnimation();
				play_button.setImageResource(R.drawable.stop_music2);
			}
		}
		
		// Play button logic: a tap on the playing row pauses it, a tap on another row stops the
		// old row's animation and plays the new one, and a tap while nothing plays starts this
		// row.
		holder.play_music.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(final View v) {
				// isCanClick is static, so the gate is shared by every adapter instance; when it
				// is false the tap is ignored and the flag is set back to true for the next tap.
				if(isCanClick){
					isCanClick=false;
					
					// The row root two levels above the button; it becomes last_parent when this
					// row starts playing.
					final RelativeLayout root_parent=(RelativeLayout) v.getParent().getParent();
					if(isPlaying){

						// Same row as the one playing: stop the spin, show the stop icon and pause
						// through the activity.
						if(position==last_click_id){
							rotate_music_layout.clearAnimation();
							play_button.setImageResource(R.drawable.stop_music2);
							((MyAnswerActivity)context).pauseMusic();
							isCanClick=true;
							isPlaying=false;
						}else{
							
							// The previous row's disc and button are found through last_parent, so
							// that field must already point at the playing row.
							final RelativeLayout rotate_music_layout2=(RelativeLayout) last_parent.findViewById(R.id.musiclayout);
							final ImageView play_button2=(ImageView) last_parent.findViewById(R.id.play_music);
							// Only when playArr holds exactly one position does the switch happen;
							// otherwise nothing plays and isCanClick stays false until the next
							// tap resets it.
							if(playArr.size()==1){
								play_button2.setImageResource(R.drawable.stop_music2);
								rotate_music_layout2.clearAnimation();
								// Both branches send this row's audio1 to the activity, show the
								// pause icon and start the linear disc rotation.
								if(last_click_id-position>-2&&last_click_id-position<2){
									isCanClick=true;
									((MyAnswerActivity)context).getMusicSrc(((MyAnswersBean)datas.get((Integer)v.getTag())).getAudio1());
									play_button.setImageResource(R.drawable.play_music2);
									Animation anim = AnimationUtils.loadAnimation(context, R.anim.music_rotate);
									LinearInterpolator lin = new LinearInterpolator();
									anim.setInterpolator(lin);
									rotate_music_layout.startAnimation(anim);
								}else {
									isCanClick=true;
									((MyAnswerActivity)context).getMusicSrc(((MyAnswersBean)datas.get((Integer)v.getTag())).getAudio1());
									play_button.setImageResource(R.drawable.play_music2);
									Animation anim = AnimationUtils.loadAnimation(context, R.anim.music_rotate);
									LinearInterpolator lin = new LinearInterpolator();
									anim.setInterpolator(lin);
									rotate_music_layout.startAnimation(anim);
								}
								// Records this row as the playing one so the next tap and the next
								// bind can find it.
								last_click_id=(Integer) v.getTag();
								last_parent=root_parent;
								isPlaying=true;
								playArr.clear();
								playArr.add(position);
							}
						}
					}else{
						
						// Resetting playArr to the single tapped position makes the size check
						// below always pass on this path.
						playArr.clear();
						playArr.add(position);
						if(playArr.size()==1){
							last_parent=root_parent;
							last_click_id=(Integer) v.getTag();
							play_button.setImageResource(R.drawable.play_music2);
							isCanClick=true;
							((MyAnswerActivity)context).getMusicSrc(((MyAnswersBean)datas.get((Integer)v.getTag())).getAudio1());
							Animation anim = AnimationUtils.loadAnimation(context, R.anim.music_rotate);
							LinearInterpolator lin = new LinearInterpolator();
							anim.setInterpolator(lin);
							rotate_music_layout.startAnimation(anim);
							isPlaying=true;
						}
					}
				}else {
				    // Ignored tap: reopen the gate so the next tap is handled.
				    isCanClick=true;
				}
			}
		});	
		holder.title.setTypeface(tf);
    	holder.title.setText(question.getAuthor_title()+"");
		// A row with an empty author title hides the title button.
		if(question.getAuthor_title().equals("")){
			holder.title.setVisibility(View.INVISIBLE);
		}else {
			holder.title.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Scales the current holder's views from a 1080 by 1920 design to the real screen; it
	 * overwrites the same layout params on every bind, so the values do not drift on recycled
	 * views.
	 */
	public void viewSet(){

		RelativeLayout.LayoutParams	  relaParams1=(RelativeLayout.LayoutParams) holder.bottomlayout.getLayoutParams();
		relaParams1.height=fitY(155);
		relaParams1.bottomMargin=fitY(34);
		holder.bottomlayout.setLayoutParams(relaParams1);


		RelativeLayout.LayoutParams  relaParams3=(RelativeLayout.LayoutParams) holder.discution.getLayoutParams();
		relaParams3.rightMargin=fitX(82);
		holder.discution.setLayoutParams(relaParams3);
		
		RelativeLayout.LayoutParams  relaParams4=(RelativeLayout.LayoutParams) holder.flower.getLayoutParams();
		relaParams4.leftMargin=fitX(400);
		holder.flower.setLayoutParams(relaParams4);
		
		RelativeLayout.LayoutParams  relaParams5=(RelativeLayout.LayoutParams) holder.crossbones.getLayoutParams();
		relaParams5.leftMargin=fitX(222);
		holder.crossbones.setLayoutParams(relaParams5);
		
		RelativeLayout.LayoutParams  relaParams6=(RelativeLayout.LayoutParams) holder.orangutan.getLayoutParams();
		relaParams6.leftMargin=fitX(56);
		holder.orangutan.setLayoutParams(relaParams6);
		
		RelativeLayout.LayoutParams  relaParams7=(RelativeLayout.LayoutParams) holder.accelerator.getLayoutParams();
		holder.accelerator.setLayoutParams(relaParams7);
		
		RelativeLayout.LayoutParams  relaParams8=(RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
		// The photo and its layout are square, with the side equal to the screen width.
		relaParams8.height=screenWidth;
		relaParams8.width=screenWidth;
		holder.photo.setLayoutParams(relaParams8);
		
		
        //小数字
		RelativeLayout.LayoutParams  relaParams10=(RelativeLayout.LayoutParams) holder.tv_discution.getLayoutParams();
		relaParams10.topMargin=fitY(90);
		relaParams10.rightMargin=fitX(46);
		holder.tv_discution.setLayoutParams(relaParams10);
		
		RelativeLayout.LayoutParams  relaParams11=(RelativeLayout.LayoutParams) holder.tv_flower.getLayoutParams();
		relaParams11.topMargin=fitY(50);
		relaParams11.leftMargin=fitX(460);
		holder.tv_flower.setLayoutParams(relaParams11);
		
		RelativeLayout.LayoutParams  relaParams12=(RelativeLayout.LayoutParams) holder.tv_crossbones.getLayoutParams();
		relaParams12.topMargin=fitY(50);
		relaParams12.leftMargin=fitX(295);
		holder.tv_crossbones.setLayoutParams(relaParams12);
		
		RelativeLayout.LayoutParams  relaParams13=(RelativeLayout.LayoutParams) holder.tv_orangutan.getLayoutParams();
		relaParams13.topMargin=fitY(50);
		relaParams13.leftMargin=fitX(120);
		holder.tv_orangutan.setLayoutParams(relaParams13);
		
		
		RelativeLayout.LayoutParams  relaParams14=(RelativeLayout.LayoutParams) holder.tv_time.getLayoutParams();
		relaParams14.rightMargin=fitX(44);
		// Places the time just above the bottom edge of the square photo: on a 1080-pixel-wide
		// screen the top margin is 1080 - 48 = 1032.
		relaParams14.topMargin=this.screenWidth-fitX(48);
		holder.tv_time.setLayoutParams(relaParams14);
		
		
		//第一部分
		RelativeLayout.LayoutParams  relaParams16=(RelativeLayout.LayoutParams) holder.photolayout.getLayoutParams();
		relaParams16.height=screenWidth;
		relaParams16.width=screenWidth;
		holder.photolayout.setLayoutParams(relaParams16);
		
		
		RelativeLayout.LayoutParams  relaParams17=(RelativeLayout.LayoutParams) holder.statuslayout.getLayoutParams();
		relaParams17.height=fitY(155);
		relaParams17.bottomMargin=fitY(17);
		holder.statuslayout.setLayoutParams(relaParams17);
		
		
		RelativeLayout.LayoutParams  relaParams18=(RelativeLayout.LayoutParams) holder.tv_reject_reason.getLayoutParams();
		relaParams18.leftMargin=fitX(567);
		holder.tv_reject_reason.setLayoutParams(relaParams18);
		
		
		RelativeLayout.LayoutParams  relaParams19=(RelativeLayout.LayoutParams) holder.status.getLayoutParams();
		relaParams19.leftMargin=fitX(44);
		relaParams19.height=fitX(60);
		relaParams19.width=fitX(60);
		holder.status.setLayoutParams(relaParams19);
		

		RelativeLayout.LayoutParams  relaParams20=(RelativeLayout.LayoutParams) holder.tv_status.getLayoutParams();
		relaParams20.leftMargin=fitX(112);
		holder.tv_status.setLayoutParams(relaParams20);
		

		RelativeLayout.LayoutParams  relaParams21=(RelativeLayout.LayoutParams) holder.musiclayout1.getLayoutParams();
		relaParams21.height=fitX(547);
		relaParams21.width=fitX(547);
		relaParams21.topMargin=fitX(156);
		holder.musiclayout1.setLayoutParams(relaParams21);

		RelativeLayout.LayoutParams  relaParams22=(RelativeLayout.LayoutParams) holder.select_music.getLayoutParams();
		relaParams22.height=fitX(277);
		relaParams22.width=fitX(277);
		holder.select_music.setLayoutParams(relaParams22);
		

		
		RelativeLayout.LayoutParams  relaParams24=(RelativeLayout.LayoutParams) holder.qs_accelerator_layout.getLayoutParams();
		relaParams24.height=fitX(136);
		relaParams24.width=fitX(136);
		relaParams24.rightMargin=fitX(44);
		holder.qs_accelerator_layout.setLayoutParams(relaParams24);
		
		
		RelativeLayout.LayoutParams  relaParams25=(RelativeLayout.LayoutParams) holder.property_layout.getLayoutParams();
		relaParams25.height=fitX(155);
		relaParams25.width=fitX(550);
		relaParams25.leftMargin=fitX(47);
		holder.property_layout.setLayoutParams(relaParams25);

		RelativeLayout.LayoutParams  relaParams26=(RelativeLayout.LayoutParams) holder.type_logo.getLayoutParams();
		relaParams26.leftMargin=fitX(44);
		relaParams26.topMargin=fitX(182);
		holder.type_logo.setLayoutParams(relaParams26);
		
		RelativeLayout.LayoutParams  relaParams33=(RelativeLayout.LayoutParams) holder.puzzlelayout.getLayoutParams();
		relaParams33.width=screenWidth;
		relaParams33.height=screenWidth;
		relaParams33.setMargins(0,0,0,0);
		holder.puzzlelayout.setLayoutParams(relaParams33);
		
		RelativeLayout.LayoutParams  relaParams34=(RelativeLayout.LayoutParams) holder.puzzlelayout1.getLayoutParams();
		relaParams34.width=screenWidth;
		relaParams34.height=screenWidth;
		relaParams34.setMargins(0,0,0,0);
		holder.puzzlelayout1.setLayoutParams(relaParams34);

		RelativeLayout.LayoutParams  relaParams35=(RelativeLayout.LayoutParams) holder.tv_question.getLayoutParams();
		// The left margin is scaled by height (fitY) while the right margin is scaled by width
		// (fitX).
		relaParams35.leftMargin=fitY(44);
		relaParams35.rightMargin=fitX(44);
		relaParams35.topMargin=fitX(380);
		holder.tv_question.setLayoutParams(relaParams35);
		
		RelativeLayout.LayoutParams  relaParams36=(RelativeLayout.LayoutParams) holder.tv_question1.getLayoutParams();
		relaParams36.leftMargin=fitY(44);
		relaParams36.rightMargin=fitX(44);
		relaParams36.topMargin=fitX(40);
		relaParams36.bottomMargin=fitX(78);
		holder.tv_question1.setLayoutParams(relaParams36);
		
		RelativeLayout.LayoutParams  relaParams39=(RelativeLayout.LayoutParams) holder.play_music.getLayoutParams();
		relaParams39.height=fitX(200);
		relaParams39.width=fitX(200);
		holder.play_music.setLayoutParams(relaParams39);
		 
		
		RelativeLayout.LayoutParams  relaParams40=(RelativeLayout.LayoutParams) holder.author_layout.getLayoutParams();
		relaParams40.height=fitX(138);
		relaParams40.width=this.screenWidth;
		holder.author_layout.setLayoutParams(relaParams40);
		
		
		RelativeLayout.LayoutParams  relaParams41=(RelativeLayout.LayoutParams) holder.author_avatar.getLayoutParams();
		relaParams41.height=fitX(90);
		relaParams41.width=fitX(90);
		relaParams41.leftMargin=fitX(44);
		holder.author_avatar.setLayoutParams(relaParams41);
		
		RelativeLayout.LayoutParams  relaParams42=(RelativeLayout.LayoutParams) holder.author_nickname.getLayoutParams();
		relaParams42.leftMargin=fitX(24);
		holder.author_nickname.setLayoutParams(relaParams42);
		
		RelativeLayout.LayoutParams  relaParams43=(RelativeLayout.LayoutParams) holder.tv_gold_change.getLayoutParams();
		relaParams43.rightMargin=fitX(44);
		holder.tv_gold_change.setLayoutParams(relaParams43);
		
		RelativeLayout.LayoutParams  relaParams44=(RelativeLayout.LayoutParams) holder.property_status.getLayoutParams();
		relaParams44.width=fitX(50);
		holder.property_status.setLayoutParams(relaParams44);
		
		
		RelativeLayout.LayoutParams  relaParams45=(RelativeLayout.LayoutParams) holder.title.getLayoutParams();
		relaParams45.leftMargin=fitX(20);
		holder.title.setLayoutParams(relaParams45);

		RelativeLayout.LayoutParams  relaParams46=(RelativeLayout.LayoutParams) holder.author_bg_layout.getLayoutParams();
		relaParams46.height=fitX(138);
		relaParams46.width=this.screenWidth;
		holder.author_bg_layout.setLayoutParams(relaParams46);
	}

	/**
	 * Converts a horizontal size from the 1080-wide design to pixels, truncating toward zero; on a
	 * 720-pixel screen fitX(540) = 540 / 1080.0 * 720 = 360.
	 */
	public int fitX(int n) {

		int length = (int) (n / 1080.0 * this.screenWidth);
		return length;
	}

	/**
	 * Converts a vertical size from the 1920-high design to pixels; on a 1280-pixel-high screen
	 * fitY(155) = 155 / 1920.0 * 1280 = 103.33, truncated to 103.
	 */
	public int fitY(int n) {

		int length = (int) (n / 1920.0 * this.screenHeight);
		return length;
	}

	/**
	 * Cached child views of one inflated row, kept as the row view's tag.
	 */
	private class ViewHolder{
		ImageView accelerator,author_avatar,complete,crossbones,discution,finderror_bg,flower,image_frame,orangutan,photo,play_music,
		property_status,property_status_half,property_status_line,select_music,sence,status,type_logo;
		Button title,bt1,bt2,bt3,bt4,bt5,bt6,bt7,bt8,bt9;
		TextView author_nickname,tv_crossbones,tv_discution,tv_flower,tv_gold_change,tv_orangutan,tv_question,tv_question1,tv_reject_reason,tv_status,tv_time;
		LinearLayout sudoku;
		RelativeLayout author_bg_layout,author_layout,bottomlayout,centerlayout,final_layout,gift_layout,musiclayout,musiclayout1,photolayout,
		property_layout,puzzlelayout,puzzlelayout1,qs_accelerator_layout,statuslayout,tv_question_layout;
	}
	
	/**
	 * Shows one of the nine grid buttons of the current holder: characters '0' to '8' select bt1
	 * to bt9, and any other character does nothing.
	 */
	public void showSudoku(char where){
		switch (where) {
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
	 * Shows all nine grid buttons of the current holder.
	 */
	public void showSudoku(){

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
	 * Hides all nine grid buttons of the current holder.
	 */
	public void hideAllSudoku(){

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
	 * Resets both puzzle layouts of the current holder to a full-width square with no margins, the
	 * same values viewSet applies.
	 */
	public void getBack() {

		RelativeLayout.LayoutParams  relaParams23=(RelativeLayout.LayoutParams) holder.puzzlelayout.getLayoutParams();
		relaParams23.width=screenWidth;
		relaParams23.height=screenWidth;
		relaParams23.setMargins(0,0,0,0);
		holder.puzzlelayout.setLayoutParams(relaParams23);
		
		RelativeLayout.LayoutParams  relaParams24=(RelativeLayout.LayoutParams) holder.puzzlelayout1.getLayoutParams();
		relaParams24.width=screenWidth;
		relaParams24.height=screenWidth;
		relaParams24.setMargins(0,0,0,0);
		holder.puzzlelayout1.setLayoutParams(relaParams24);
				
	}
	/**
	 * Enlarges the current holder's music disc to fitX(592) and its image to fitX(305), both
	 * centred in their parents.
	 */
	public void changeMusic() {
		RelativeLayout.LayoutParams  relaParams=(RelativeLayout.LayoutParams) holder.musiclayout.getLayoutParams();
    	relaParams.width=fitX(592);
		relaParams.height=fitX(592);
		relaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.musiclayout.setLayoutParams(relaParams);
		
		RelativeLayout.LayoutParams  relaParams2=(RelativeLayout.LayoutParams) holder.select_music.getLayoutParams();
		relaParams2.width=fitX(305);
		relaParams2.height=fitX(305);
		relaParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.select_music.setLayoutParams(relaParams2);
		
	}
	/**
	 * Spins the current holder's music disc at one full turn every 10 seconds, at a constant rate,
	 * without end.
	 */
	public void MusicPlay() {
    	Animation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(10000);
		anim.setFillAfter(true);
		anim.setInterpolator(context, android.R.anim.linear_interpolator);
		anim.setRepeatCount(Animation.INFINITE);
		holder.musiclayout.startAnimation(anim);
	}
	/**
	 * Shared handler for the photo, avatar, discussion, accelerator and present icons. Any of
	 * these taps first pauses music that is playing and resets the playing row through
	 * last_parent.
	 */
	@Override
	public void onClick(View v) {
		if(isPlaying){
			((MyAnswerActivity)context).pauseMusic();
			RelativeLayout reLayout=(RelativeLayout)last_parent.findViewById(R.id.musiclayout);
			reLayout.clearAnimation();
			ImageView playButton=(ImageView)last_parent.findViewById(R.id.play_music);
			playButton.setImageResource(R.drawable.stop_music2);
			isPlaying=false;
		}
		// Views without a case here, such as the accelerator, only get the music pause above.
		switch (v.getId()) {
			
		case R.id.photo:
			int type1;
			// Climbs five parents from the photo to the row root and keeps it, so changeView can
			// update that row's counters when the details screen returns.
			root_final_layout=(RelativeLayout) v.getParent().getParent().getParent().getParent().getParent();
	        Intent intent=new Intent(context,RedesignProblemDetailsActivity.class);
	        Bundle bundle3=new Bundle();
			bundle3.putString("questionId", ((MyAnswersBean)datas.get((Integer)v.getTag()))
					.getQuestion_id()+"");
			bundle3.putInt("gold", 0);

			    type1 = ((MyAnswersBean)datas
			    		.get((Integer)v.getTag())).getQuestion_type();
			   
			
			bundle3.putInt("type",type1);
			bundle3.putInt("betGold", 0);
			bundle3.putString("back_type", "answer");
			bundle3.putString("take", "ordinary");
			// Opened for a result with request code 1, through the host activity, which is what
			// lets it later call changeView.
			intent.putExtras(bundle3);
			((MyAnswerActivity)context).startActivityForResult(intent, 1);
			break;

		case R.id.author_avatar:
			Intent intent7=new Intent(context,OthersMessageActivity.class);
			Bundle bundle7=new Bundle();
			// The author id set as the avatar tag in getView; it must be an Integer for this cast.
			int user_id=(Integer) v.getTag();
			bundle7.putInt("user_id", user_id);	
			intent7.putExtras(bundle7);	
			context.startActivity(intent7);
			break;

		case R.id.discution: 
			Intent intent5=new Intent(context,CommentsActivity.class);
			Bundle bundle5=new Bundle();
			// The discussion icon still holds the question id as its tag.
			bundle5.putString("questionId", "" + (Integer) v.getTag());
			bundle5.putString("activity", "MyAnswerActivity");
			bundle5.putInt("gold", 0);
			bundle5.putInt("type", 0);
			bundle5.putInt("betGold", 0);
			bundle5.putInt("remain_times", 0);
			bundle5.putString("back_type", "");
			bundle5.putString("letter", "");
			intent5.putExtras(bundle5);
			context.startActivity(intent5);

			break;
		case R.id.flower:
			// Each present icon passes the question id taken from its counter's tag; 30003 goes
			// with flower, 30001 with crossbones and 30002 with orangutan, matching the icons
			// sendPresent sets on success.
			sendPresent(((Integer)((TextView) v.getTag()).getTag()), 30003, v);
			break;
		case R.id.crossbones:
			sendPresent(((Integer)((TextView) v.getTag()).getTag()), 30001, v);
			break;
		case R.id.orangutan:
			sendPresent(((Integer)((TextView) v.getTag()).getTag()), 30002, v);
			break;
		
		}
		
	}
	
	/**
	 * last_parent is the root of the row whose music is playing; root_final_layout is the root of
	 * the row whose photo was last opened.
	 */
	RelativeLayout last_parent,root_final_layout,root_bottom_layout,root_status_layout,root_property_layout;
	TextView tv_status1;
	/**
	 * Position of the row that last started playing.
	 */
	int last_click_id;
	/**
	 * True while a row's music plays; getView and the click handlers read it to restore or reset
	 * the play UI.
	 */
	public  boolean isPlaying;
	boolean flag,allow;
	/**
	 * Position of the playing row; the click handlers keep it at one entry.
	 */
	ArrayList<Integer> playArr=new ArrayList<Integer>();
	/**
	 * Positions whose present panel has been opened; entries are only added, so an opened panel
	 * stays open for that position.
	 */
	ArrayList<Integer> statusArr=new ArrayList<Integer>();
	/**
	 * Static tap gate for the play buttons, shared across every adapter instance; stopMusicAnim
	 * sets it back to true.
	 */
	static boolean isCanClick=true;
	/**
	 * Adds the given increments to the counters of the row in root_final_layout and lights each
	 * icon whose increment is positive; it must run after a photo tap, which sets that field.
	 */
	public void changeView(int flower_add,int orangutan_add,int crossbones_add) {
		if(flower_add>0){			
			ImageView property_status=(ImageView) root_final_layout.findViewById(R.id.property_status);
			ImageView flower=(ImageView) root_final_layout.findViewById(R.id.flower);
			TextView tv_flower=(TextView) root_final_layout.findViewById(R.id.tv_flower);
			flower.setImageResource(R.drawable.qs_question_flower1);
			int num;
			// An empty counter counts as 0, so a flower_add of 2 on an empty label gives "2"; any
			// other non-numeric text makes parseInt throw.
			if(tv_flower.getText().toString().equals("")){
				num=0;
			}else {
				num=Integer.parseInt(tv_flower.getText().toString());			
			}		
			tv_flower.setText((num+flower_add)+"");	
			property_status.setImageResource(R.drawable.property_status_answer);
		}
		if(orangutan_add>0){
			ImageView property_status=(ImageView) root_final_layout.findViewById(R.id.property_status);
			ImageView orangutan=(ImageView) root_final_layout.findViewById(R.id.orangutan);
			TextView tv_orangutan=(TextView) root_final_layout.findViewById(R.id.tv_orangutan);
			orangutan.setImageResource(R.drawable.qs_question_orangutan1);
			int num1;
			if(tv_orangutan.getText().toString().equals("")){
				num1=0;
			}else {
				num1=Integer.parseInt(tv_orangutan.getText().toString());			
			}
			tv_orangutan.setText((num1+orangutan_add)+"");
			property_status.setImageResource(R.drawable.property_status_answer);
		}
		if(crossbones_add>0){
			ImageView property_status=(ImageView) root_final_layout.findViewById(R.id.property_status);
			ImageView crossbones=(ImageView) root_final_layout.findViewById(R.id.crossbones);
			TextView tv_crossbones=(TextView) root_final_layout.findViewById(R.id.tv_crossbones);
			crossbones.setImageResource(R.drawable.qs_question_crossbones1);
			int num2;
			if(tv_crossbones.getText().toString().equals("")){
				num2=0;
			}else {
				num2=Integer.parseInt(tv_crossbones.getText().toString());			
			}
			tv_crossbones.setText((num2+crossbones_add)+"");
			property_status.setImageResource(R.drawable.property_status_answer);
		}
		
	}
	
    /**
     * Posts a present of property_id for question_id with the saved token; view is the tapped
     * icon, and its tag must be the counter TextView.
     */
    public void sendPresent(final int question_id, final int property_id,
			final View view) {
		AjaxParams params = new AjaxParams();
		params.put("token", MyApplication.getApp().getProperty("token"));
		params.put("question_id", question_id + "");
		params.put("property_id", property_id + "");
		// Without a network, checkNet shows its message and no request is sent.
		if (checkNet(context)) {
			http().post(Content.SENDPRESENT, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// On success the counter goes up by one, with an empty label becoming "1", and
					// the icon for the property id is lit; other property ids change nothing.
					TextView tv = (TextView) view.getTag();
					int num;
					if (tv.getText().toString().equals("")) {
						num = 1;
					} else {
						num = Integer.parseInt(tv.getText().toString()) + 1;
					}
					if (property_id == 30001) {
						((ImageView) view)
								.setImageResource(R.drawable.qs_question_crossbones1);
						tv.setText(num + "");

					} else if (property_id == 30002) {
						((ImageView) view)
								.setImageResource(R.drawable.qs_question_orangutan1);
						tv.setText(num + "");
					} else if (property_id == 30003) {
						((ImageView) view)
								.setImageResource(R.drawable.qs_question_flower1);
						tv.setText(num + "");
					}
				}
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				// Error 605 and the token-not-found code each show their own message; other
				// failures show nothing.
				if(errorNo==605){
					startDialog(context, 0, "道具不足，请到虐虐商城购买。");
				}else if (errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
					startDialog(context, 1, "您的账户在其他设备登录。");
				}
				}
			});
		}
	}
	/**
	 * Returns false and shows a message when there is no active or available network, otherwise
	 * true.
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi;
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			startDialog(context, 0, "网页网络连接，请检查网络。");
			return false;
		} else {
			// isWiFi is fixed at false, so the WiFi hint is skipped and every available network
			// returns true.
			boolean isWiFi=false;
			if (isWiFi) {
				wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.isConnectedOrConnecting();
				if (!wifi) {
					startDialog(context, 0, "建议使用WiFi以减少流量。。");
				}
			}
		}
		return true;
	}
	/**
	 * Builds a new FinalHttp for each request with the client, API version and MessagePack
	 * content-type headers.
	 */
	public FinalHttp http() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.addHeader("x-client-identifier", "Android");
		finalHttp.addHeader("request-api-ver", "1");
		finalHttp.addHeader("Content-Type", "application/x-msgpack");
		return finalHttp;
	}
	/**
	 * Stops the playing row's disc and shows the stop image; last_parent must already be set by a
	 * play tap or a bind, since it is read without a null check.
	 */
	public void stopMusicAnim() {
		RelativeLayout last_music_layout=(RelativeLayout) last_parent.findViewById(R.id.musiclayout);
		last_music_layout.clearAnimation();
		ImageView last_play_button=(ImageView) last_parent.findViewById(R.id.play_music);
		last_play_button.setImageResource(R.drawable.music_stop);
		// Reopens the static tap gate and clears the play flag, so the next play tap starts a new
		// row.
		AnswerAdapter.isCanClick=true;
		isPlaying=false;
	}

}
