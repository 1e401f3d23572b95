/*
 * Shows the letters A to Z in a grid. A tap highlights the letter and calls getQuestion with the
 * stored betGold, the letter and "ordinary". Back and the back key both start ChooseActivity again
 * with the same betGold and backcolor extras, then finish.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Self-selection tile of ChooseActivity: the user picks the letter from A to Z, then the question
 * is fetched for it as in HookActivity. Back returns to ChooseActivity with "betGold" and
 * "backcolor".
 */
public class SelfActivity extends BaseActivity implements View.OnClickListener {
	String[] letter = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };
	GridView gridView;
	View back;
	int betGold, backcolor;
	/**
	 * Blocks further taps while a request runs; the delayed task below clears it.
	 */
	boolean chosen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_selection);
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		backcolor = bundle.getInt("backcolor");
		gridView = (GridView) findViewById(R.id.gridView);
		back = findViewById(R.id.back);
		gridView.setAdapter(new LetterAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 请求期间不再接受选择；失败时 2 秒后可重选
				if (!chosen) {
					chosen = true;
					// Marks the tapped tile in orange until the adapter next redraws it.
					view.setBackgroundColor(Color.parseColor("#FF9800"));
					getQuestion(SelfActivity.this, betGold, letter[position], "", "ordinary");
					// After 2000 ms the lock is lifted whatever the request's outcome. The data
					// change redraws every tile, and getView resets each background to grey.
					gridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							chosen = false;
							((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
						}
					}, 2000);
				}
			}
		});
		back.setOnClickListener(this);
	}

	class LetterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return letter.length;
		}

		@Override
		public Object getItem(int position) {
			return letter[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views keep their size and text style; only the background and the letter
			// are set again on each call.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(SelfActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(32);
				tv.setTextColor(Color.WHITE);
				// fitX(160) sets the minimum tile height.
				tv.setMinHeight(fitX(160));
			}
			tv.setBackgroundColor(Color.parseColor("#455A64"));
			tv.setText(letter[position]);
			return tv;
		}
	}

	/**
	 * Starts a new ChooseActivity instead of returning to an earlier one, so the bet and color
	 * must be passed on again.
	 */
	private void backToChoose() {
		Intent intent = new Intent();
		intent.setClass(SelfActivity.this, ChooseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("betGold", betGold);
		bundle.putInt("backcolor", backcolor);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			backToChoose();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToChoose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
