/*
 * Dragging the plug moves it up through translationY; once its top reaches the socket's bottom it
 * snaps there, and plugIn runs once, guarded by plugged. plugIn plays the sound and alternates the
 * background six times, 120 ms apart. It shows the letter at 800 ms and calls getQuestion at 1600
 * ms. All delayed steps go through handler, which onDestroy empties before releasing the sound
 * pool.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Random;

/**
 * Electric tile of ChooseActivity: the plug is dragged up into the socket, the screen flashes
 * with a shock and shows a random letter, then the question is fetched for it as in
 * HookActivity. Back returns to ChooseActivity with "betGold" and "backcolor".
 */
public class ElectricActivity extends BaseActivity implements View.OnTouchListener {
	String[] letter = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };
	View root, socket, plug, arrow1, arrow2, eback;
	TextView tv;
	int betGold, backcolor;
	String text = "";
	float lastY;
	boolean plugged = false;
	SoundPool soundPool;
	HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric);
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
		musicId.put(1, soundPool.load(this, R.raw.electric, 1));
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		backcolor = bundle.getInt("backcolor");
		root = findViewById(R.id.root);
		socket = findViewById(R.id.socket);
		plug = findViewById(R.id.plug);
		arrow1 = findViewById(R.id.arrow1);
		arrow2 = findViewById(R.id.arrow2);
		tv = (TextView) findViewById(R.id.tv);
		eback = findViewById(R.id.eback);
		// nextInt(26) gives 0..25, so any of the 26 letters can come up.
		text = letter[new Random().nextInt(26)];
		tv.setText(text);
		tv.setVisibility(View.INVISIBLE);
		// 提示箭头闪烁
		arrow1.startAnimation(blink(0));
		// Each arrow fades from full to none over 1000 ms, forever; the 333 ms offset keeps the
		// second a third of a cycle behind the first.
		arrow2.startAnimation(blink(333));
		plug.setOnTouchListener(this);
		eback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToChoose();
			}
		});
	}

	private Animation blink(long offset) {
		Animation anim = new AlphaAnimation(1, 0);
		anim.setDuration(1000);
		anim.setStartOffset(offset);
		anim.setRepeatCount(Animation.INFINITE);
		return anim;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Once plugged, every touch is swallowed and the plug stays where it snapped.
		if (plugged) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the plug itself moves, and view-relative
			// values would shift with it.
			lastY = event.getRawY();
			arrow1.clearAnimation();
			arrow2.clearAnimation();
			arrow1.setVisibility(View.INVISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getRawY() - lastY;
			lastY = event.getRawY();
			// 只能向上拖，不能低于起始位置
			float ty = Math.min(0, plug.getTranslationY() + dy);
			// Clamped at 0 so the plug never goes below its start; for example, translation -50
			// plus dy 80 gives 0, not 30.
			plug.setTranslationY(ty);
			// getTop is the laid-out top, so top plus translation is where the plug now sits; with
			// top 900 and socket bottom 400, reaching -500 or beyond snaps to exactly -500.
			if (plug.getTop() + ty <= socket.getBottom()) {
				plug.setTranslationY(socket.getBottom() - plug.getTop());
				plugIn();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 没插上就弹回原处
			plug.setTranslationY(0);
			break;
		default:
			break;
		}
		return true;
	}

	/** 插上插座：电击闪屏，显示字母，然后取题 */
	private void plugIn() {
		plugged = true;
		soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
		for (int i = 0; i < 6; i++) {
			final int n = i;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Posts run at 0, 120 … 600 ms; even steps are white and odd steps the other
					// colour, so the last flash at 600 ms leaves the second colour.
					root.setBackgroundColor(n % 2 == 0 ? Color.WHITE : Color
							.parseColor("#1A237E"));
				}
			}, i * 120);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tv.setVisibility(View.VISIBLE);
			}
		}, 800);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getQuestion(ElectricActivity.this, betGold, text, "", "ordinary");
			}
		}, 1600);
	}

	private void backToChoose() {
		Intent intent = new Intent();
		intent.setClass(ElectricActivity.this, ChooseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("betGold", betGold);
		bundle.putInt("backcolor", backcolor);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToChoose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Drops pending flashes and the getQuestion call so none of them runs after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		soundPool.release();
		super.onDestroy();
	}
}
