/*
 * Rotates a pointer with a sound, then returns the incoming clock value plus 20 to the caller as
 * result code 30 and closes. The sound loads asynchronously, so soundLoaded and playPending let
 * whichever comes later, load completion or animation start, trigger playback. The animation
 * starts 100 ms after onCreate, and onDestroy releases the sound pool.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.HashMap;

public class AddTimeDialog extends BaseActivity {
	private String clockstring;
	Animation operatingAnim;
	private ImageView pointer;
	private SoundPool soundPool;
	/**
	 * soundLoaded is set once the sample has finished loading. playPending records that the
	 * animation started before that, so the load callback plays the sound instead.
	 */
	private boolean soundLoaded;
	private boolean playPending;
	HashMap musicId = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtimedialog);
		pointer = (ImageView) findViewById(R.id.pointer);
		clockstring = getIntent().getStringExtra("clock_txt");
		
		// Allows up to 7 simultaneous streams on the music stream.
		soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool sp, int sampleId, int status) {
				// SoundPool reports status 0 for a successful load. After a failed load
				// soundLoaded stays false and the sound never plays.
				if (status == 0) {
					soundLoaded = true;
					if (playPending) {
						playPending = false;
						sp.play(sampleId, 1, 1, 0, 0, 1);
					}
				}
			}
		});
		musicId.put(1, soundPool.load(this, R.raw.delay, 1));

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.bantip);
		// Keeps the pointer at its final animated state until the dialog finishes.
		operatingAnim.setFillAfter(true);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		Handler handler = new Handler();
		// The delay gives the layout 100 ms before the animation starts; the listener is attached
		// right after starting.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (operatingAnim != null) {
					pointer.startAnimation(operatingAnim);
					operatingAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							if (soundLoaded) {
								// The raw HashMap returns Object, so the stored sample id is cast
								// back to Integer.
								soundPool.play((Integer) musicId.get(1), 1, 1, 0, 0, 1);
							} else {
								playPending = true;
							}
							
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// Add 20 to the clock value and hand it back to the caller
							int clocks = Integer.valueOf(clockstring) + 20;
							Intent data = new Intent();
							data.putExtra("newclock_txt", clocks);
							setResult(30, data);
							finish();
							
						}
					});
				}
			}
		}, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool's resources. Nulling the field keeps later code from using a released
		// pool.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

}
