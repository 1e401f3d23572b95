/*
 * Runs two screens in one activity. mosaic_choose lists nine covered cards holding nine different
 * letters, and the first tap fixes text and swaps in the mosaic layout. showMosaic lays a 9 by 5
 * grid of grey views over the letter, hides them one by one in random order, then calls
 * getQuestion. chosen admits only that first tap, and handler holds every delayed step so
 * backToChoose and onDestroy can cancel them.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Mosaic tile of ChooseActivity: the user picks one of nine covered cards (mosaic_choose); its
 * letter is shown under a mosaic of 45 tiles that fall away (mosaic), then the question is
 * fetched for it as in HookActivity. Back returns to ChooseActivity with "betGold" and
 * "backcolor".
 */
public class MosaicActivity extends BaseActivity implements View.OnClickListener {
	static final int ROWS = 9, COLUMNS = 5;
	String[] letter = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };
	ArrayList<String> cards = new ArrayList<String>();// 九张牌背后的字母
	GridView gridView;
	int betGold, backcolor;
	String text = "";
	boolean chosen = false;
	SoundPool soundPool;
	HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();
	Handler handler = new Handler();
	Random random = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mosaic_choose);
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
		// Key 1 is the sound played when the mosaic appears, and key 2 the one played on picking a
		// card.
		musicId.put(1, soundPool.load(this, R.raw.mosaic, 1));
		musicId.put(2, soundPool.load(this, R.raw.seleectmosaic, 1));
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		backcolor = bundle.getInt("backcolor");
		ArrayList<String> all = new ArrayList<String>();
		Collections.addAll(all, letter);
		// Shuffling the alphabet and taking the first nine gives nine distinct letters.
		Collections.shuffle(all);
		cards.addAll(all.subList(0, 9));

		findViewById(R.id.back).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new CardAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Later taps, even on other cards, do nothing.
				if (!chosen) {
					chosen = true;
					text = cards.get(position);
					soundPool.play(musicId.get(2), 1, 1, 0, 0, 1);
					showMosaic();
				}
			}
		});
	}

	/** 九张盖着的牌 */
	class CardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cards reuse convertView, and getView never sets the letter; it only sets a minimum
			// height scaled by fitX.
			if (convertView == null) {
				convertView = View.inflate(MosaicActivity.this,
						R.layout.mosaic_item, null);
			}
			TextView card = (TextView) convertView.findViewById(R.id.mosaicbutton);
			card.setMinHeight(fitX(300));
			return convertView;
		}
	}

	/** 显示选中的字母，上面盖 45 块马赛克，逐块揭开后取题 */
	private void showMosaic() {
		setContentView(R.layout.mosaic);
		// setContentView replaced the old views, so the new back button needs the listener set
		// again.
		findViewById(R.id.back).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(text);
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout);
		LinearLayout tiles = new LinearLayout(this);
		tiles.setOrientation(LinearLayout.VERTICAL);
		final ArrayList<View> pieces = new ArrayList<View>();
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 0; c < COLUMNS; c++) {
				View piece = new View(this);
				// The grey level runs from 80 to 199, with red, green and blue equal.
				int g = 80 + random.nextInt(120);
				piece.setBackgroundColor(Color.rgb(g, g, g));
				// Zero width with weight 1 splits each row evenly across five tiles; rows get zero
				// height with weight 1, splitting the height evenly nine ways.
				row.addView(piece, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				pieces.add(piece);
			}
			tiles.addView(row, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		layout.addView(tiles, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
		// Only the hiding order is shuffled; the tiles keep their grid places.
		Collections.shuffle(pieces);
		for (int i = 0; i < pieces.size(); i++) {
			final View piece = pieces.get(i);
			// Tile i hides at 500 + 40 × i ms: the first at 500 and the 45th at 2260.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					piece.setVisibility(View.INVISIBLE);
				}
			}, 500 + i * 40);
		}
		// The question is fetched at 500 + 45 × 40 + 800 = 3100 ms, 840 ms after the last tile
		// hides.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getQuestion(MosaicActivity.this, betGold, text, "", "ordinary");
			}
		}, 500 + pieces.size() * 40 + 800);
	}

	private void backToChoose() {
		// Cancels pending tile and getQuestion steps so none of them fires after leaving.
		handler.removeCallbacksAndMessages(null);
		Intent intent = new Intent();
		intent.setClass(MosaicActivity.this, ChooseActivity.class);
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

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		soundPool.release();
		super.onDestroy();
	}
}
