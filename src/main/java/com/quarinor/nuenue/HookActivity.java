/*
 * Runs a fishing mini-game that shows a random capital letter and lets the player drag a hook
 * straight down toward the sea. When the hook's bottom comes within fitX(100) of the sea's top, a
 * one-shot sequence starts. The hook drops, a sound plays, a second line wobbles three times, and
 * the hook is hauled back up. Then the letter and the stake go to getQuestion. onCreate measures
 * the views and keeps their heights in fields, onTouch moves the hook using the last pointer
 * position kept in lastX/lastY, and the back key and both back views return to ChooseActivity with
 * betGold and backcolor.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quarinor.nuenue.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Random;

public class HookActivity extends BaseActivity implements OnTouchListener {
	private ScreenListener screenListener;
	ImageView fishhook, hookline, hookline2, sea, hookresult,hback;
	RelativeLayout hooklayout,back_layout;
	ImageView arrow1,arrow2;
	int screenHeight, screenWidth;
	float x;
	int lastX, lastY;
	int left, top, right, bot,backcolor;
	int hookheight, seaheight, lineheight, reslutheight;
	String[] letter = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };
	String text = "";
	TextView tv;
	int betGold;
	SoundPool soundPool;
	HashMap musicId = new HashMap();
	int Delay;
	Handler handler1;
	/**
	 * Set once the drop sequence starts and never cleared here, so the sequence runs at most once
	 * for each activity instance.
	 */
	private boolean dropping;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();  
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hook);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 音乐
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
		musicId.put(1, soundPool.load(this, R.raw.fish, 1));
		Bundle bundle = this.getIntent().getExtras();
		// Expects the launching intent to carry extras; a missing key reads as 0, and both values
		// are passed back when returning to ChooseActivity.
		betGold = bundle.getInt("betGold");
		backcolor=bundle.getInt("backcolor");
		fishhook = (ImageView) findViewById(R.id.fishhook);
		hookline = (ImageView) findViewById(R.id.hookline);
		hookline2 = (ImageView) findViewById(R.id.hookline2);
		sea = (ImageView) findViewById(R.id.sea);
		hookresult = (ImageView) findViewById(R.id.hookresult);
		hooklayout = (RelativeLayout) findViewById(R.id.hooklayout);
		back_layout=(RelativeLayout)findViewById(R.id.back_layout);
		
		hback = (ImageView)findViewById(R.id.back);
		

		arrow1=(ImageView)findViewById(R.id.arrow1);
		arrow2=(ImageView)findViewById(R.id.arrow2);
		// Both hint arrows are turned upside down and placed one under the other, 90 scaled units
		// apart.
		arrow1.setRotation(180);
		arrow2.setRotation(180);
		RelativeLayout.LayoutParams reParams=(RelativeLayout.LayoutParams) arrow1.getLayoutParams();
		reParams.leftMargin=fitX(500);
		reParams.topMargin=fitX(840);
		arrow1.setLayoutParams(reParams);
		RelativeLayout.LayoutParams reParams1=(RelativeLayout.LayoutParams) arrow2.getLayoutParams();
		reParams1.leftMargin=fitX(500);
		reParams1.topMargin=fitX(930);
		arrow2.setLayoutParams(reParams1);
		RelativeLayout.LayoutParams linParams17=(RelativeLayout.LayoutParams)back_layout.getLayoutParams();
		linParams17.width=fitX(149);
		linParams17.height=fitY(297);
		back_layout.setLayoutParams(linParams17);
		RelativeLayout.LayoutParams linParams18=(RelativeLayout.LayoutParams)hback.getLayoutParams();
		linParams18.width=fitX(25);
		linParams18.height=fitY(46);
		hback.setLayoutParams(linParams18);
		// Endless fade from opaque to transparent, one second per cycle; the listener is attached
		// after startAnimation but still sees the start, because the animation begins on the next
		// drawn frame.
		Animation anim=new AlphaAnimation(1, 0);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		anim.setRepeatCount(Animation.INFINITE);
		arrow1.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				Handler hand=new Handler();
				// arrow2 starts its own endless fade 333 ms after arrow1 starts, so the two arrows
				// blink out of step.
				hand.postDelayed(new Runnable() {
					@Override
					public void run() {
						Animation anim=new AlphaAnimation(1, 0);
						anim.setDuration(1000);
						anim.setFillAfter(true);
						anim.setRepeatCount(Animation.INFINITE);
						arrow2.startAnimation(anim);
					}
				}, 333);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0){}
			@Override
			public void onAnimationEnd(Animation arg0){}
		});
		tv = (TextView) findViewById(R.id.tv);
		AssetManager mgr = getAssets();
		Typeface tf = Typeface
				.createFromAsset(mgr, "fonts/COLLEGED.TTF");
		tv.setTypeface(tf);
		Random r = new Random();
		// Local x shadows the float field; nextInt(26) yields 0 to 25, one index into letter, and
		// the letter becomes the answer passed to getQuestion.
		int x = r.nextInt(26);
		text = letter[x];
		tv.setText(text);
		ViewTreeObserver vto = hookresult.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the result height is read only once, after the
				// first layout pass.
				hookresult.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				reslutheight = hookresult.getHeight();

			}

		});
		// Views have no size yet in onCreate, so the hook and sea are measured with UNSPECIFIED
		// specs to get their natural heights.
		int wi = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		int hi = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		fishhook.measure(wi, hi);
		hookheight = fishhook.getMeasuredHeight();
		sea.measure(wi, hi);
		seaheight = sea.getMeasuredHeight();

		LayoutParams linearParams = (LayoutParams) hookline.getLayoutParams();
		// The line ends where the hook's highest allowed position begins, e.g. 1920 px screen and
		// 100 px hook gives 768 - 100 = 668 px.
		linearParams.height = (int) (screenHeight * 0.4) - hookheight;
		hookline.setLayoutParams(linearParams);
		hookline.setScaleType(ScaleType.FIT_XY);
		LayoutParams linearParams2 = (LayoutParams) hookline2
				.getLayoutParams();
		// The second line's height is the screen height minus a third of the sea and twice the
		// result height.
		linearParams2.height = screenHeight - seaheight / 3
				- reslutheight - reslutheight;
		hookline2.setLayoutParams(linearParams2);
		hookline2.setScaleType(ScaleType.FIT_XY);
		ViewTreeObserver vto4 = hookline.getViewTreeObserver();
		vto4.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				hookline.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				lineheight = hookline.getHeight();

			}

		});
		fishhook.setOnTouchListener(this);
		hback.setOnClickListener(new OnClickListener() {
			
			 @Override
			 public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(HookActivity.this,ChooseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("betGold", betGold);
			bundle.putInt("backcolor", backcolor);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			 }
			 });
		back_layout.setOnClickListener(new OnClickListener() {
			
			 @Override
			 public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(HookActivity.this,ChooseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("betGold", betGold);
			bundle.putInt("backcolor", backcolor);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			 }
			 });
		// When the user unlocks the device, the system bars are hidden again.
		screenListener = new ScreenListener(this);
		screenListener.begin(new ScreenStateListener() {
			
			@Override
			public void onUserPresent() {
				View decorView = getWindow().getDecorView();  
				HideNavigationBar.hideSystemUI(decorView);
	        }  
			
			
			@Override
			public void onScreenOn() {
				
			}
			
			@Override
			public void onScreenOff() {
				
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		v.getBottom();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
			// The first touch stops the blinking hint arrows and hides them.
			arrow1.clearAnimation();
			arrow2.clearAnimation();
			arrow1.setVisibility(View.INVISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			// Raw screen coordinates are kept, so later moves are measured relative to the screen
			// rather than to the moving view.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int i = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			// Only the vertical delta is applied; left and right stay fixed, so the hook moves
			// straight up and down.
			left = hooklayout.getLeft() + 0;
			top = hooklayout.getTop() + dy;
			right = hooklayout.getRight() + 0;
			bot = hooklayout.getBottom() + dy;
			// Clamps the hook so it cannot rise above the line's lower end, e.g. with 1920 px
			// screen and 100 px hook the top stays at or below 668.
			if (top < (int) (0.4 * screenHeight) - hookheight) {
				top = (int) (0.4 * screenHeight) - hookheight;
				bot = top + hooklayout.getHeight();
			}
			// hook dragged down to the sea: drop it in, wobble the line, then pull up the letter
			if (!dropping && bot > sea.getTop() - fitX(100)) {
				dropping = true;
				// The distance lands the hook's bottom two-thirds of the way into the sea, e.g.
				// sea top 1500, sea height 300, hook bottom 1450 gives 1500 + 200 - 1450 = 250 px
				// down.
				Animation anim4=new TranslateAnimation(0f, 0f, 0f, (sea.getTop() + seaheight * 2 / 3 - bot));
				anim4.setDuration(1000);
				anim4.setStartOffset(20);
				anim4.setFillAfter(false);
				// The hook and its line move by the same distance, and fillAfter is false, so both
				// snap back to their laid-out places when the drop ends.
				hooklayout.startAnimation(anim4);
				Animation anim6=new TranslateAnimation(0f, 0f, 0f, (sea.getTop() + seaheight * 2 / 3 - bot));
				anim6.setDuration(1000);
				anim6.setFillAfter(false);
				hookline.startAnimation(anim6);
				
				anim4.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						// Plays the sound loaded in onCreate at full volume on both channels,
						// priority 0, no loop, normal rate.
						soundPool.play((Integer) musicId.get(1),
								1, 1, 0, 0, 1);
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						// Once the hook is in the water, the result and the letter appear, and the
						// letter tilts 45 degrees counter-clockwise and stays tilted.
						hookresult.setVisibility(View.VISIBLE);
						tv.setVisibility(View.VISIBLE);
						Animation anim5=new RotateAnimation(0, -45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						anim5.setDuration(500);
						anim5.setFillAfter(true);
						tv.startAnimation(anim5);
						
						// The second line is laid out from just above the screen top down to a
						// result height above the sea's lower third, and it replaces the dragged
						// hook and line, which are hidden next.
						hookline2.layout(left, -10, right, sea.getBottom()
								- seaheight / 3 - reslutheight);
						hookline.setVisibility(View.INVISIBLE);
						hooklayout.setVisibility(View.INVISIBLE);
						// Three wobbles run one after another, each started from the previous
						// one's end callback.
						Animation anim=getRotate();
						hookline2.startAnimation(anim);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								Animation anim=getRotate();
								hookline2.startAnimation(anim);
								anim.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation arg0) {}
									
									@Override
									public void onAnimationRepeat(Animation arg0) {}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										Animation anim=getRotate();
										hookline2.startAnimation(anim);
										anim.setAnimationListener(new AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation arg0) {}
											
											@Override
											public void onAnimationRepeat(Animation arg0) {}
											
											@Override
											public void onAnimationEnd(Animation arg0) {
												// Places the hook layout so its bottom sits
												// two-thirds into the sea and its height equals the
												// result height, ready to be pulled up.
												hooklayout
												.layout(left,
														sea.getTop()
																+ seaheight
																* 2
																/ 3
																- reslutheight,
														right,
														sea.getTop()
																+ seaheight
																* 2 / 3);
												
												// Moves up from that spot back to the hook's highest
												// allowed position, e.g. 1500 + 200 - 150 - 668 =
												// 882 px up.
												Animation anim3 = new TranslateAnimation(
												0f,
												0f,
												0f,
												-(sea.getTop()
												+ seaheight * 2 / 3 - reslutheight - (int) (0.4 * screenHeight)
												+ hookheight));
												anim3.setDuration(1000);
												anim3.setStartOffset(300);
												anim3.setFillAfter(true);
												// The same animation object drives both views so the
												// hook and line rise together, and fillAfter keeps
												// them at the top.
												hooklayout.startAnimation(anim3);
												hookline2.startAnimation(anim3);
												anim3.setAnimationListener(new AnimationListener() {
													
													@Override
													public void onAnimationStart(Animation arg0) {
														
													}
													
													@Override
													public void onAnimationRepeat(Animation arg0) {
														
													}
													
													@Override
													public void onAnimationEnd(Animation arg0) {
														tv.setVisibility(View.VISIBLE);
														// The game round ends here: the random letter and
														// the stake are handed to getQuestion with an empty
														// string and "ordinary".
														getQuestion(HookActivity.this,betGold,text, "", "ordinary");
														
													}
												});
											}
										});
										
									}
								});
								
								
							}
						});
						
					}
				});
				
			}
			// During a drag the hook is moved by direct layout; the line is laid out to end at the
			// hook's top and reach far above the screen, so no gap shows.
			hooklayout.layout(left, top, right, bot);
			hookline.layout(left, top - lineheight - screenHeight, right, top);
			// The stored position is updated after every move, so each move applies only the
			// change since the previous event.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			break;
		case MotionEvent.ACTION_UP:

			break;

		}

		return false;
	}

	// short wobble of the line around its top-left corner
	public Animation getRotate(){
		// Builds a set of three rotations around the top-left corner (pivot fraction 0). Their
		// angles of -4, +6 and -2 degrees sum to zero, and they start at 0, 50 and 150 ms, so the
		// line swings and settles back.
		AnimationSet anim = new AnimationSet(true);
		anim.setDuration(200);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		anim.setFillEnabled(true);
		x=0.0f;
		Animation anim1 = new RotateAnimation(0f,-4f,Animation.RELATIVE_TO_SELF, x,Animation.RELATIVE_TO_SELF,x);
		anim1.setDuration(50);
		anim1.setFillAfter(true);
		anim1.setInterpolator(HookActivity.this, android.R.anim.linear_interpolator);
		Animation anim2 = new RotateAnimation(0f,6f,Animation.RELATIVE_TO_SELF, x,Animation.RELATIVE_TO_SELF,x);
		anim2.setDuration(100);
		anim2.setFillAfter(true);
		anim2.setStartOffset(50);
		anim2.setInterpolator(HookActivity.this, android.R.anim.linear_interpolator);
		Animation anim3 = new RotateAnimation(0f,-2f,Animation.RELATIVE_TO_SELF, x,Animation.RELATIVE_TO_SELF,x);
		anim3.setDuration(50);
		anim3.setFillAfter(true);
		anim3.setStartOffset(150);
		anim3.setInterpolator(HookActivity.this, android.R.anim.linear_interpolator);
		
		anim.addAnimation(anim1);
		anim.addAnimation(anim2);
		anim.addAnimation(anim3);
		return anim;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the screen-state listener and then releases the SoundPool, whose loaded
		// sound is no longer played once the activity is gone.
		if (screenListener != null) {
			screenListener.unregisterListener();
		}
		super.onDestroy();
		soundPool.release();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // The back key leaves the game for ChooseActivity, carrying the stake and background color,
	 // and finishes this screen.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
	 Intent intent = new Intent();
	 intent.setClass(HookActivity.this, ChooseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("betGold", betGold);
		bundle.putInt("backcolor", backcolor);
		intent.putExtras(bundle);
	 startActivity(intent);
	 finish();
	 }
	 // Returns false for every key, so the event is never reported as consumed.
	 return false;
	}
}
