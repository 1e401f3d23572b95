/*
 * Adds a pick panel and a countdown clock to the question screen inherited from
 * AnswerTheQuestionsActivity, whose onCreate calls the findById and do_view overrides here.
 * do_view binds the extra views, arms setTime and attaches the click handler. Three seconds later
 * a background ClassCut thread lowers the shared counter i once a second and posts each value to
 * pick_clock through mHandler. Clicks slide pick_blewo out or in, guarded by the inherited
 * pickanimation_falg.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class PickHoleActivity extends AnswerTheQuestionsActivity implements
		OnClickListener {

	private TextView pick_clock;
	private RelativeLayout pick_tops;
	private RelativeLayout pick_blewo;
	private RelativeLayout pick_rel;
	

	private ImageView match;

	/**
	 * The ClassCut thread writes this counter and posted UI runnables read it. pick_clock
	 * therefore shows i as it is when each runnable runs, which can already be lower than when it
	 * was posted.
	 */
	int i = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The parent's onCreate already runs this screen's findById() and do_view(): a second
		// run fetched (and paid for) a second question.
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("CutPasteId")
	@Override
	public void findById() {

		super.findById();

		pick_clock = (TextView) findViewById(R.id.pick_clock);
		pick_tops = (RelativeLayout) findViewById(R.id.pick_tops);
		pick_blewo = (RelativeLayout) findViewById(R.id.pick_blewo);
		pick_rel = (RelativeLayout) findViewById(R.id.pick_rel);
		match = (ImageView) findViewById(R.id.match);

	}

	@SuppressLint("NewApi")
	@Override
	public void do_view() {

		super.do_view();

		setTime();

		pick_tops.setOnClickListener(this);
		pick_rel.setOnClickListener(this);
		match.setOnClickListener(this);

	
	}

	@Override
	public void setTime() {
		
        // The timer fires once after 3000 ms and then cancels itself so its thread ends. The
        // countdown gets its own thread, so its sleeps block neither the timer nor the UI.
        final Timer timer = new Timer();  
        TimerTask task = new TimerTask() {  
            @Override  
            public void run() {  
            	new Thread(new ClassCut()).start();
            	timer.cancel();
            }
        };  
        timer.schedule(task, 3000);
		
	}

	// Counts the clock down from 6 once per second, then resets it.
	class ClassCut implements Runnable {

		@Override
		public void run() {

			// Trace: i goes 6→5…→0 with one post and one second of sleep each, about six seconds
			// in all. The clock then shows "6" and i is reset so a later run starts over.
			while (i > 0) {
				i--;
				mHandler.post(new Runnable() {
					public void run() {
						pick_clock.setText(i + "");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			mHandler.post(new Runnable() {
				public void run() {
					pick_clock.setText("6"); 
				}
			});
			i =6;
		}
	}

	/**
	 * This field is initialised when the activity is constructed on the main thread, before
	 * onCreate. Its posted runnables therefore run on the UI thread, where pick_clock may be
	 * updated.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onClick(View arg0) {
	
		switch (arg0.getId()) {
		case R.id.pick_rel:

			// The flag is true while the panel is shown, so a second tap cannot replay the hide
			// animation.
			if (pickanimation_falg) {

				hideView(pick_blewo);

				// The panel drops 1000 px over 500 ms, and fillAfter keeps it there.
				TranslateAnimation anims = new TranslateAnimation(0f, 0f, 0f,
						1000f);
				anims.setDuration(500);
				anims.setFillAfter(true);
				anims.setInterpolator(this,
						android.R.anim.accelerate_decelerate_interpolator);

				pick_blewo.startAnimation(anims);

				pickanimation_falg = false;
			}

			break;
			
			
        case R.id.match:
			
			if (pickanimation_falg) {
				
				hideView(pick_blewo);

				TranslateAnimation anims = new TranslateAnimation(0f, 0f, 0f,
						1000f);
				anims.setDuration(500);
				anims.setFillAfter(true);
				anims.setInterpolator(this,
						android.R.anim.accelerate_decelerate_interpolator);
				
			
				pick_blewo.startAnimation(anims);
				
				pickanimation_falg = false;
			
				Toast.makeText(this, "aaa", Toast.LENGTH_SHORT).show();
				
			}
			
			break;
			
		case R.id.pick_tops:
			// Reverse of the hide: the panel rises from 1000 px below only while it is hidden, and
			// the flag is then set.
			if (!pickanimation_falg) {
				showView(pick_blewo);

				TranslateAnimation anim = new TranslateAnimation(0f, 0f,
						1000f, 0f);
				anim.setDuration(500);
				anim.setFillAfter(true);
				anim.setInterpolator(this,
						android.R.anim.accelerate_decelerate_interpolator);

				pick_blewo.startAnimation(anim);

				pickanimation_falg = true;
			}
			

			break;

		default:
			break;
		}

	

	}

}
