/*
 * Screen where pressing the dial spins a needle image from 0 toward 236 degrees with a sound.
 * Releasing reads the reached angle and posts it as the speed to the server, which uses one
 * accelerator charge. Below 236 the reply's exceeded count is shown and the needle sweeps back. At
 * 236 or more the needle shakes, a speeding indicator blinks from a 200 ms timer, and the needle
 * sweeps back from 240. The click_flag field gates touches: a release with a positive angle clears
 * it, and the end of the return animation sets it again. A failed or unsent request below 236 also
 * sets it again.
 */
package com.quarinor.nuenue;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class AcceleratorActivity extends BaseActivity implements View.OnTouchListener {
	
	View view;
    int screenWidth, screenHeight;
    /**
     * Decides which of the two speeding indicators the next blink tick shows; it flips on every
     * tick.
     */
    boolean handle_flag;
    //转盘转动角度
    int rotate_angle = 0;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	ImageView qs_accelerator_1, qs_accelerator_2, qs_accelerator_3, back;
	ImageView speeding_sign, exceed_sign;
	TextView tv_exceed, tv_exceed_num, tv_speeding;
	int question_id = 0;
	int exceed_num;
	int speed = 0;
	/**
	 * Number of blink ticks in the current speeding run; reset by startTimer.
	 */
	int blingCount = 0;
	ValueAnimator animator;
	/**
	 * True when a new press may start a run.
	 */
	boolean click_flag = true;
	RelativeLayout qs_bottom_layout;
	MyApplication application;
	//加速器次数
	int speedTime = 0;
	SoundPool soundPool; 
	int streamId;
	private Handler mHandler = null;
	private int status = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	/**
	 * Maps key 1 to the sound id returned by SoundPool.load.
	 */
	HashMap musicId = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The system UI is hidden on the decor view before the content view is set.
		view = getWindow().getDecorView();   
		HideNavigationBar.hideSystemUI(view);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accelerator);
		application = (MyApplication) MyApplication.getApp();  
        speedTime = MyApplication.getProCount(40001);
		// Allows up to 5 simultaneous music streams.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
		musicId.put(1, soundPool.load(this, R.raw.accelerator, 1));  
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt yields 0 when the extra is absent.
		question_id = extras.getInt("question_id");
		
		DisplayMetrics dm=getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/LCD.TTF");
		qs_accelerator_1 = (ImageView) findViewById(R.id.qs_accelerator_1);
		qs_accelerator_2 = (ImageView) findViewById(R.id.qs_accelerator_2);
		qs_accelerator_3 = (ImageView) findViewById(R.id.qs_accelerator_3);
		speeding_sign = (ImageView) findViewById(R.id.speeding_sign);
		exceed_sign = (ImageView) findViewById(R.id.exceed_sign);
		tv_exceed = (TextView) findViewById(R.id.tv_exceed);
		tv_exceed_num = (TextView) findViewById(R.id.tv_exceed_num);
		tv_speeding = (TextView) findViewById(R.id.tv_speeding);
		back = (ImageView) findViewById(R.id.back);
		
		tv_exceed.setTypeface(tf);
		tv_exceed_num.setTypeface(tf);
		tv_speeding.setTypeface(tf);
		
		qs_bottom_layout = (RelativeLayout) findViewById(R.id.qs_bottom_layout);
		// Must run after the views are found and the screen size is read, since fitY scales by
		// screenHeight.
		layout();
		
		qs_accelerator_3.setOnTouchListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Places the needle, dial, bottom bar and result views from coordinates on a 1080 by 1920
	 * design. It hides every result view until a run reveals it.
	 */
	public void layout(){
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) qs_accelerator_1.getLayoutParams(); 
		linearParams1.topMargin = fitY(187);    
		qs_accelerator_1.setLayoutParams(linearParams1);
		// Both needle images share one LayoutParams instance, so they get the same top margin.
		qs_accelerator_2.setLayoutParams(linearParams1);
		
		RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) qs_accelerator_3.getLayoutParams(); 
		linearParams3.topMargin = fitY(395);    
		qs_accelerator_3.setLayoutParams(linearParams3);
		
		RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams) qs_bottom_layout.getLayoutParams(); 
		linearParams4.height = fitY(297);    
		qs_bottom_layout.setLayoutParams(linearParams4);
		
		RelativeLayout.LayoutParams linearParams5 = (RelativeLayout.LayoutParams) tv_exceed.getLayoutParams(); 
		linearParams5.topMargin = fitY(785);    
		tv_exceed.setLayoutParams(linearParams5);
		tv_exceed.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams linearParams6 = (RelativeLayout.LayoutParams) tv_exceed_num.getLayoutParams(); 
		linearParams6.topMargin = fitY(28);    
		tv_exceed_num.setLayoutParams(linearParams6);
		tv_exceed_num.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams linearParams7 = (RelativeLayout.LayoutParams) exceed_sign.getLayoutParams(); 
		linearParams7.leftMargin = fitY(27);    
		linearParams7.topMargin = fitY(28);    
		exceed_sign.setLayoutParams(linearParams7);
		exceed_sign.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams linearParams8 = (RelativeLayout.LayoutParams) speeding_sign.getLayoutParams(); 
		linearParams8.topMargin = fitY(823);    
		speeding_sign.setLayoutParams(linearParams8);
		speeding_sign.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams linearParams9 = (RelativeLayout.LayoutParams) tv_speeding.getLayoutParams(); 
		linearParams9.topMargin = fitY(823);    
		tv_speeding.setLayoutParams(linearParams9);
		tv_speeding.setVisibility(View.INVISIBLE);
	}
	
	@Override
    public int fitX(int n){
        // Scales a design x value to the screen width; with a 720 px wide screen, 540 becomes 360.
        return (int)((n / 1080.0) * screenWidth);
    }
    
    @Override
    public int fitY(int n){
        // Scales a design y value to the screen height; with a 1280 px tall screen, 187 becomes
        // (187/1920)*1280 = 124.67, truncated to 124.
        return (int)((n / 1920.0) * screenHeight);
    }
    
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
				
		// While a run is in progress the touch is consumed and ignored
		boolean accelerates = true;
		if(click_flag){
			accelerates = false;
		}else {
			return accelerates;
		}
		
		switch (action){    
			//按住事件发生后执行代码的区域    
			case MotionEvent.ACTION_DOWN:
				// Each press starts the needle from zero.
				qs_accelerator_1.setRotation(0);
				// With no uses left, no animation or sound starts and only a message dialog opens.
				if(speedTime > 0){
					speedUp(v);
				}else{
					budStart(this, TopDialog.class, 0, "加速器不足，请到虐虐商城购买。");
				}
				break;
			//移动事件发生后执行代码的区域    
			case MotionEvent.ACTION_MOVE:    
			     break;
			//松开事件发生后执行代码的区域    
			case MotionEvent.ACTION_UP:    
				 // Pausing the animator leaves the needle at the rotation it had reached. The
				 // guard matches the press case, where the animator and stream exist only if
				 // speedUp ran.
				 if(speedTime > 0){ 
					 soundPool.pause(streamId);
					 soundPool.pause(2);
					 animator.pause();
				 }

				 // The float rotation is truncated, so 180.7 degrees becomes 180.
				 rotate_angle = (int) qs_accelerator_1.getRotation();
				 // A release at zero leaves click_flag set, so another press is accepted at once.
				 if(rotate_angle > 0){
					 click_flag = false;
				 }
				 speed = rotate_angle;
				 if(speedTime > 0){
					 getSpeedUp();
				 }

				 // 236 is the animator's end value, so this branch is taken only when the press
				 // outlasted the full 650 ms climb.
				 if(rotate_angle >= 236){
					 // Wobbles between 5 and -5 degrees about the image centre, 200 ms per pass, 6
					 // passes in total, starting the blink timer.
					 Animation anim = new RotateAnimation(5, -5, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
					 anim.setDuration(200);
					 anim.setFillAfter(true);
					 anim.setRepeatCount(5);
					 qs_accelerator_1.startAnimation(anim);  
					 anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							startTimer();
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							View spedView = qs_accelerator_1;
							// A view animation is drawn on top of the view's rotation property.
							// Without this reset the 240-to-0 sweep would be offset by the roughly
							// 236 degrees still set.
							spedView.setRotation(0);
							Animation anim = new RotateAnimation(240, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
							anim.setDuration(650);  
							anim.setFillAfter(true);
							qs_accelerator_1.startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									tv_speeding.setVisibility(View.INVISIBLE);
									speeding_sign.setVisibility(View.INVISIBLE);
									stopTimer();
									// The speeding run ends here, so touches are re-enabled only
									// after the needle is back at zero.
									click_flag = true;
								}
							});
						}
					 }); 
				 }    
			     break;    
			default:  
			    break;    
		}
		return accelerates;
		
	}
	
	@SuppressLint("NewApi")
	public void speedUp(View v){
		// Plays at full volume on both channels with no loop at normal rate; the stream id is kept
		// so the release can pause it.
		streamId = soundPool.play((Integer) musicId.get(1), 1, 1, 0, 0, 1);
		
		// The accelerate interpolator makes the needle start slow and speed up over 650 ms. Each
		// update copies the animated value into the needle's rotation.
		animator = ValueAnimator.ofFloat(0, 236);
		animator.setTarget(qs_accelerator_1);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(650).start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue(); 
				qs_accelerator_1.setRotation(v);
			}
		});
		animator.addListener(new Animator.AnimatorListener() {  
			@Override
			public void onAnimationStart(Animator animation) {
			}  
			@Override  
			public void onAnimationEnd(Animator animation) {  
			}  
			@Override  
			public void onAnimationCancel(Animator animation) {  
			}  
			@Override  
			public void onAnimationRepeat(Animator animation) {  
			}  
		});  
	}  
	
	private void startTimer() {
		// Each run blinks for a fresh count of ticks.
		blingCount=0;
        if (mTimer == null) {
        	mTimer = new Timer();
        }

        if (mTimerTask == null) {
      	  // The task runs on the timer thread, so it only posts a message and leaves all view
      	  // changes to the handler on the UI thread.
      	  mTimerTask = new TimerTask() {
		      @Override
		      public void run() {
		    	  
		    	  Message message = new Message();
		    	  message.what = 1;
		    	  handler.sendMessage(message);
		      }
            };
        }
  
        if (mTimer != null && mTimerTask != null ){
        	
      	  // First tick runs immediately, then every 200 ms.
      	  mTimer.schedule(mTimerTask, 0, 200);
        }
	    }

	/**
	 * Both objects are nulled after cancelling because a cancelled Timer cannot schedule again.
	 * The next startTimer then builds new ones.
	 */
	private void stopTimer(){
        if (mTimer != null) {	  
        	tv_speeding.setVisibility(View.INVISIBLE);
        	speeding_sign.setVisibility(View.INVISIBLE);
        	mTimer.cancel();
        	mTimer = null;
        }

        if (mTimerTask != null) {
        	tv_speeding.setVisibility(View.INVISIBLE);
        	speeding_sign.setVisibility(View.INVISIBLE);
      	  mTimerTask.cancel();
      	  mTimerTask = null;
        }
	}
	
	/**
	 * Created as a field initializer on the UI thread, so its messages run there and may touch
	 * views.
	 */
	Handler handler = new Handler(){
		  @Override
		  public void handleMessage(Message m)
		  {
			  switch(m.what) 
			  {
			    case 1: 
			    	blingCount++;
			    	if(handle_flag){
			    		tv_speeding.setVisibility(View.VISIBLE);
			    		speeding_sign.setVisibility(View.INVISIBLE);
			    		handle_flag = false;
			    	}else{
			    		tv_speeding.setVisibility(View.INVISIBLE);
			    		speeding_sign.setVisibility(View.VISIBLE);
			    		handle_flag = true;
			    	}
			    	// Stops on the eleventh tick, about 2 s after the first, unless the return
			    	// sweep stopped it earlier.
			    	if(blingCount > 10){
			    		tv_speeding.setVisibility(View.INVISIBLE);
			    		speeding_sign.setVisibility(View.INVISIBLE);
			    		stopTimer();
			    	}
		    	break;
			    default:break;
			  }
			  super.handleMessage(m);
		  }
	};
	

	/**
	 * Sends the reached angle as the speed, with any value of 236 or more reported as 250. For
	 * example, 236 becomes 250 while 200 stays 200.
	 */
	public void getSpeedUp(){
		if(speed >= 236){
			speed = 250;
		}
		AjaxParams params = new AjaxParams();
    	params.put("token", application.getProperty("token"));
    	params.put("question_id", String.valueOf(question_id));
    	params.put("speed", String.valueOf(speed));

    	if(checkNet(this)) {
	        http().post(Content.SPEEDUP, params, new AjaxCallBack<Object>(){
	            @Override
	            @SuppressLint("NewApi")
				public void onSuccess(Object t) {
	                super.onSuccess(t);
	                
	                // The reply body is treated as bytes holding a MessagePack map whose
	                // "exceeded" entry is an integer.
	                byte[] exceed = (byte[]) t;
	                MessagePack psPack = new MessagePack();
	                //加速器次数扣除
	                speedTime--;
	            	MyApplication.setProCount(40001, speedTime);
	                try {
	                	MapValue value = (MapValue) psPack.read(exceed);
	                    exceed_num = value.get(ValueFactory.createRawValue("exceeded")).asIntegerValue().intValue();
	                    tv_exceed_num.setText(String.valueOf(exceed_num));
	                    
	                    //判断加速器是否超速
	                    if(rotate_angle < 236){
	                    	tv_exceed.setVisibility(View.VISIBLE);
	                    	tv_exceed_num.setVisibility(View.VISIBLE);
	                    	exceed_sign.setVisibility(View.VISIBLE);
	                    	// Reset for the same reason as the sweep in onTouch, so the view
	                    	// animation starts from the reached angle rather than twice it.
	                    	qs_accelerator_1.setRotation(0);
							Animation anim = new RotateAnimation(rotate_angle, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
							anim.setDuration(650);
							anim.setStartOffset(1000);
							anim.setFillAfter(true);
							qs_accelerator_1.startAnimation(anim); 
	                    	anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									tv_exceed.setVisibility(View.INVISIBLE);
									tv_exceed_num.setVisibility(View.INVISIBLE);
					            	exceed_sign.setVisibility(View.INVISIBLE);
					            	click_flag = true;
								}
							});
	                    }
	                    
	                } catch (IOException e) {
	                	e.printStackTrace();
	                }
	            }
	
	            @Override
	            public void onFailure(Object te, int errorNo, String strMsg) {
	            	super.onFailure(te, errorNo, strMsg);
	            	// At 236 or more the shake-and-sweep chain already re-enables touches, so only
	            	// slower runs are re-enabled here.
	            	if(rotate_angle < 236){
	            		click_flag = true;
	            	}
	            	if(errorNo == 605){
	            		// On error 605 the stored count for key 40001 is set to 0.
	            		MyApplication.setProCount(40001, 0);
	            	}
	            }
	        });
    	}else{
			budStart(AcceleratorActivity.this, TopDialog.class, 0, "网络连接异常。");
			if(rotate_angle < 236){
				click_flag = true;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded sounds and streams when the screen goes away.
		soundPool.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			 finish();
		}
		// Back closes the screen; false is returned for every key.
		return false;
	}
}
