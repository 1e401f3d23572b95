/*
 * One layout serves as both colour picker and text editor: the ten colour pieces always exist, and
 * the input shows only for "text". In text mode, change_color false hides the colour row.
 * clornumber keeps the 1-based pick shared by choose and onClick, and each piece's tag carries its
 * number so one onClick serves all ten. Only sure sets a result; close and back finish without
 * one.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Colour picker ("general" = "color") and text editor ("general" = "text") of
 * MyStickersCamerasActivity. Confirming answers result code 40 with "surecolornumber" (1..10:
 * fen, lan, zi, lv, hong, shenglv, juhuang, shenglan, hei, bai) and, for text, "newdef_rext".
 */
public class DialogActivity extends BaseActivity implements View.OnClickListener {
	EditText input;
	View colorpiece, close, sure;
	View[] pieces = new View[10];
	View[] sures = new View[10];
	/**
	 * pieceIds and sureIds are parallel: index i is colour i + 1 and its check mark, and pieces
	 * take StickersCameraActivity.color[i], so all three orders must match.
	 */
	int[] pieceIds = { R.id.fen, R.id.lan, R.id.zi, R.id.lv, R.id.hong,
			R.id.shenglv, R.id.juhuang, R.id.shenglan, R.id.hei, R.id.bai };
	int[] sureIds = { R.id.fen_sure, R.id.lan_sure, R.id.zi_sure, R.id.lv_sure,
			R.id.hong_sure, R.id.shenglv_sure, R.id.juhuang_sure,
			R.id.shenglan_sure, R.id.hei_sure, R.id.bai_sure };
	int clornumber;// 1..10
	String general;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		Intent intent = getIntent();
		clornumber = intent.getIntExtra("clornumber", 1);
		general = intent.getStringExtra("general");
		boolean change_color = intent.getBooleanExtra("change_color", true);
		String def_rext = intent.getStringExtra("def_rext");

		input = (EditText) findViewById(R.id.input);
		colorpiece = findViewById(R.id.colorpiece);
		close = findViewById(R.id.close);
		sure = findViewById(R.id.sure);
		for (int i = 0; i < 10; i++) {
			pieces[i] = findViewById(pieceIds[i]);
			sures[i] = findViewById(sureIds[i]);
			// 色块颜色与贴纸相机一致
			pieces[i].setBackgroundColor(StickersCameraActivity.color[i]);
			// onClick reads this tag back; the third piece, zi, carries 3.
			pieces[i].setTag(i + 1);
			pieces[i].setOnClickListener(this);
		}
		if ("text".equals(general)) {
			showView(input);
			// A missing def_rext shows as empty text, and the cursor goes to the end.
			input.setText(def_rext == null ? "" : def_rext);
			input.setSelection(input.getText().length());
			if (!change_color) {
				hideView(colorpiece);
			}
		} else {
			hideView(input);
		}
		// A clornumber outside 1..10 shows no check at all, yet sure still returns it unchanged.
		choose(clornumber);
		close.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	/** 只在选中的色块上显示勾 */
	private void choose(int number) {
		clornumber = number;
		for (int i = 0; i < 10; i++) {
			sures[i].setVisibility(i + 1 == number ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			finish();
		} else if (v.getId() == R.id.sure) {
			Intent data = new Intent();
			data.putExtra("surecolornumber", clornumber);
			if ("text".equals(general)) {
				data.putExtra("newdef_rext", input.getText().toString());
			}
			// The fixed code 40, not RESULT_OK, is what marks a confirmed pick.
			setResult(40, data);
			finish();
		} else if (v.getTag() instanceof Integer) {
			choose((Integer) v.getTag());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
