/*
 * Lays out a puzzle screen whose board is as tall as the screen is wide, shows a countdown, and
 * slides an answer panel in and out. Three seconds after setup a one-shot Timer starts a thread
 * that lowers the counter i once a second and posts each value to the main thread through
 * mHandler. Tapping the countdown area slides the panel up. Tapping the board or any of the three
 * item images slides it back down. The inherited flag animation_falg records which way the panel
 * is, so each direction runs only from the opposite state.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("CutPasteId") public class PuzzleQuestionActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout puzz_rel;
	private TableLayout puzz_mark_tabs;
	private ImageView border;
	private RelativeLayout puzz_countdown;
	private RelativeLayout puzzle_rel;
	private RelativeLayout puzz_answer_blewo;
	private RelativeLayout puzz_answer_rel;
	private ImageView puzz_anmin_img;
	private RelativeLayout answer_blewo;
	private RelativeLayout answer_rel;
	private ImageView match;
	private ImageView tclock;
	private ImageView bomb;
	private TextView clock_txt;
	/**
	 * Shown in clock_txt before the countdown starts; nothing in this class assigns it.
	 */
	private int time;
	private String question;
	private String img1;
	private Handler mHandler = new Handler();
	/**
	 * Written by the ClassCut thread and read by runnables posted to the main thread.
	 */
	private int i; // 定义倒计时间变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzlequestion);
		findId();
		do_view();
	}

	public void findId() {
		puzz_rel = (RelativeLayout) findViewById(R.id.puzz_rel);
		puzz_mark_tabs = (TableLayout) findViewById(R.id.puzz_mark_tabs);
		border = (ImageView) findViewById(R.id.border);
		puzz_answer_blewo = (RelativeLayout) findViewById(R.id.answer_blewo);
		puzz_countdown = (RelativeLayout) findViewById(R.id.countdown);
		// This id is looked up again for answer_rel below, so puzz_answer_rel and answer_rel name
		// the same view: the one showView reveals is the one hideView hides.
		puzz_answer_rel = (RelativeLayout) findViewById(R.id.answer_rel); 
		puzz_anmin_img = (ImageView) findViewById(R.id.anmin_img);   
		puzzle_rel = (RelativeLayout) findViewById(R.id.puzzle_rel);

		match = (ImageView) findViewById(R.id.match);
		tclock = (ImageView) findViewById(R.id.tclock);
		bomb = (ImageView) findViewById(R.id.bomb);
		
		answer_rel = (RelativeLayout) findViewById(R.id.answer_rel);
		clock_txt = (TextView) findViewById(R.id.clock_txt);
	}

	public void do_view() {
		clock_txt.setText(time+"");
		setTime();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) puzz_rel.getLayoutParams(); // 取控件puzz_rel当前的布局参数
		linearParams.height = (int) screenWidth;// 控件的高设成屏幕宽度
		puzz_rel.setLayoutParams(linearParams);

		// The same LayoutParams object is given to the mark table and the border, so both also
		// take the screen-width height.
		puzz_mark_tabs.setLayoutParams(linearParams);
		border.setLayoutParams(linearParams);
		setmargin(puzz_mark_tabs, getRealPx(98), getRealPx(98),
				getRealPx(98), getRealPx(98));
		puzz_countdown.setOnClickListener(this);
		puzzle_rel.setOnClickListener(this);
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
		

	}

	public void onClick(View arg0) {
		switch (arg0.getId()){
		case R.id.countdown:  // 弹出的动画
		    // False means the panel is down; the check stops a second tap from replaying the
		    // slide-up.
		    if(animation_falg==false){
		    	showView(puzz_answer_blewo, puzz_answer_rel);
		    	Animation anim;
		    	// The panel starts 1000 px below its place and slides up over 500 ms; fill-after
		    	// keeps it at the end position.
		    	anim=new TranslateAnimation(0, 0, 1000, 0);  
		    	anim.setDuration(500);    
		    	anim.setFillAfter(true);	
		    	anim.setInterpolator(PuzzleQuestionActivity.this,android.R.anim.accelerate_decelerate_interpolator);  
		    	puzz_answer_blewo.startAnimation(anim);  
		    	animation_falg=true;
		    	
		    }
		    break;
		case R.id.match://隐
		    setAmain();
		    break;
		case R.id.tclock://隐
		    setAmain();
		    break;
		case R.id.bomb://隐
			setAmain();
		    break;
		    
		case R.id.puzzle_rel://隐
	        setAmain();
           break;


		}
	}
	
	public void setAmain(){
		// Only a raised panel slides down, so taps on the board or items while it is down do
		// nothing.
		if(animation_falg==true){
    	Animation anims;
    	anims=new TranslateAnimation(0, 0, 0, 1000);  
    	anims.setDuration(500);    
    	anims.setFillAfter(true);	
    	anims.setInterpolator(PuzzleQuestionActivity.this,android.R.anim.accelerate_decelerate_interpolator);  
    	puzz_answer_blewo.startAnimation(anims);  
    	animation_falg=false;
    	anims.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				 
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Once the slide-down ends, the answer area is hidden as well as moved off screen.
				hideView(answer_rel);
			}
    		
    	});
		}
		
	}
	
	public void setTime(){
		final Timer timer = new Timer();  
		TimerTask		task = new TimerTask() {  
	        @Override  
	        public void run() {  
	        	new Thread(new ClassCut()).start();  
	        	// The timer cancels itself from its own task, so it fires once and its thread
	        	// ends.
	        	timer.cancel();
	        }  
	    };  
	    timer.schedule(task, 3000);  
	}
	
	class ClassCut implements Runnable {  
        //倒计时秒表效果  
          
        public void run() {  
            // i is lowered before the post, and each runnable reads i when it runs, so it may show
            // a newer value. With i = 3 the thread posts about three times over three seconds,
            // then a final "0".
            while (i > 0) {  
                i--;  
                mHandler.post(new Runnable() {       
                    public void run() {  
                    	clock_txt.setText(i+"");  
                    }  
                });  
                try {  
                    Thread.sleep(1000);   //休眠1秒  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
            }  
            mHandler.post(new Runnable() {       
                public void run() {       
                	clock_txt.setText("0");  
                }  
            });
          i=0;
        }  
    }  
	
}
