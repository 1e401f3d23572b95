/*
 * A dialog that either lets the user pick one of ten color swatches, or edit a sticker's text with
 * or without that swatch row, then writes the result back to views passed in by the caller. The
 * type field picks the mode. With 0, only swatches are shown and the chosen color becomes the
 * ImageView's background. With 1, text and swatches are shown and both text and text color are
 * set. Any other value shows text only. Swatch taps store a 0–9 index in the shared
 * ParametersBean, and the confirm button reads that index from StickersCameraActivity.color. Every
 * size is scaled from a 1080 px wide design by getRealPx, and the layout helpers rely on the views
 * that onCreate finds.
 */
package com.quarinor.nuenue.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.BaseActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.StickersCameraActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.ParametersBean;
import com.quarinor.nuenue.unti.Content;

public class StickersCameraDialog extends Dialog {
	private final static String TAG = "StickersCameraDialog";
	private ImageView stickerscameradialog_close;
	private RelativeLayout fen, hong, juhuang, lan, lv, shenglv, shenglan, zi,
			hei, bai, input;
	private ImageView fen_sure, hong_sure, juhuang_sure, lan_sure, lv_sure,
			shenglv_sure, shenglan_sure, zi_sure, hei_sure, bai_sure,bai_img;
	private ImageButton stickerscameradialog_sure;
	private Context context;
	/**
	 * Index 0–9 of the swatch whose checkmark is shown first in swatch-only mode; any other value
	 * leaves every checkmark in its layout state.
	 */
	private int clornumber;
	/**
	 * Mode selector: 0 is swatches only, 1 is text plus swatches, and anything else is text only.
	 */
	private int type;
	private String def_rext;
	private EditText input_edt;
	private TextView textView;
	private ImageView views;
	private LinearLayout colorpiece;
	private RelativeLayout stickerscameradialog_rel;
	/**
	 * Shared with the caller: swatch taps write the index here at once, so dismissing with the
	 * close button does not undo a color the user already tapped.
	 */
	private ParametersBean parameban;
	/**
	 * Sets none of the fields, so type is 0 and the target views and bean stay null.
	 */
	public StickersCameraDialog(Context context) {
		super(context);

	}

	public StickersCameraDialog(Context context, int theme, int clornumber,
			String text_def, int type, TextView textView, ImageView views, ParametersBean parameban) {
		super(context, theme);
		this.context = context;
		this.clornumber = clornumber;
		this.def_rext = text_def;
		this.type = type;
		this.textView = textView;
		this.views = views;
		this.parameban = parameban;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickerscameradialog);
		stickerscameradialog_close = (ImageView) findViewById(R.id.stickerscameradialog_close);
		stickerscameradialog_sure = (ImageButton) findViewById(R.id.stickerscameradialog_sure);

		input = (RelativeLayout) findViewById(R.id.input);
		input_edt = (EditText) findViewById(R.id.input_edt);

		fen = (RelativeLayout) findViewById(R.id.fen);
		lan = (RelativeLayout) findViewById(R.id.lan);
		zi = (RelativeLayout) findViewById(R.id.zi);
		lv = (RelativeLayout) findViewById(R.id.lv);
		hong = (RelativeLayout) findViewById(R.id.hong);
		shenglv = (RelativeLayout) findViewById(R.id.shenglv);
		juhuang = (RelativeLayout) findViewById(R.id.juhuang);
		shenglan = (RelativeLayout) findViewById(R.id.shenglan);
		hei = (RelativeLayout) findViewById(R.id.hei);
		bai = (RelativeLayout) findViewById(R.id.bai);

		fen_sure = (ImageView) findViewById(R.id.fen_sure);
		lan_sure = (ImageView) findViewById(R.id.lan_sure);
		zi_sure = (ImageView) findViewById(R.id.zi_sure);
		lv_sure = (ImageView) findViewById(R.id.lv_sure);
		hong_sure = (ImageView) findViewById(R.id.hong_sure);
		shenglv_sure = (ImageView) findViewById(R.id.shenglv_sure);
		juhuang_sure = (ImageView) findViewById(R.id.juhuang_sure);
		shenglan_sure = (ImageView) findViewById(R.id.shenglan_sure);
		hei_sure = (ImageView) findViewById(R.id.hei_sure);
		bai_sure = (ImageView) findViewById(R.id.bai_sure);
		
		colorpiece = (LinearLayout) findViewById(R.id.colorpiece);
		
		bai_img = (ImageView) findViewById(R.id.bai_img);
		
		stickerscameradialog_rel = (RelativeLayout) findViewById(R.id.stickerscameradialog_rel);
		// Dialog body is 1026x746 design px; on a 720 px wide screen that is 1026/1080*720 = 684
		// by 746/1080*720 = 497.3, truncated to 497.
		setViewPx(stickerscameradialog_rel, 1026, 746);
		input_edt.setTypeface(MyApplication.getApp().getTypeface());
		input_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Limits the input to 160 bytes by removing the last typed character
			@Override
			public void afterTextChanged(Editable s) {
				// The cursor range is read before the length check so that the deletion removes
				// the character just before the cursor, which is not always the end of the text.
				editStart = input_edt.getSelectionStart();
				editEnd = input_edt.getSelectionEnd();
				// The limit is measured on the length of the array that Content.getbyte returns,
				// not on the character count.
				if (Content.getbyte(s.toString()).length > 160) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					input_edt.setText(s);
					input_edt.setSelection(tempSelection);
				}
			}
		});
		// Only these three branches decide which parts of the layout are shown and sized; the
		// confirm listener repeats the same type test to decide what to write back.
		if (type == 0) {
			ColorPiece();
		} else if (type == 1) {
			input_color();
		} else {
			input_nocolor();
		}
		stickerscameradialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// The color written back is whatever index parameban holds at the moment of the click, so
		// in mode 1 it can be a color set before this dialog opened, even though no checkmark
		// shows it; in text-only mode the text color is left as it was.
		stickerscameradialog_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (type==0) {
					views.setBackgroundColor(StickersCameraActivity.color[parameban.getDefault_color()]);
				}else if (type==1) {
					textView.setText(input_edt.getText().toString());
					textView.setTextColor(StickersCameraActivity.color[parameban.getDefault_color()]);
				}else {
					textView.setText(input_edt.getText().toString());
				}
				
				dismiss();
			}
		});
		// Swatch indices run fen 0, lan 1, zi 2, lv 3, hong 4, shenglv 5, juhuang 6, shenglan 7,
		// hei 8, bai 9. This order must match the branches in ColorPiece and the order of
		// StickersCameraActivity.color, and each listener hides the other nine checkmarks so only
		// one shows.
		fen.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(0);
			showView(fen_sure);
			hideView(lan_sure, zi_sure, lv_sure, hong_sure, shenglv_sure,
						juhuang_sure, shenglan_sure, hei_sure, bai_sure);
			}
		});

		lan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(1);
				showView(lan_sure);
				hideView(fen_sure, zi_sure, lv_sure, hong_sure, shenglv_sure,
						juhuang_sure, shenglan_sure, hei_sure, bai_sure);
			}
		});

		zi.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(2);
				showView(zi_sure);
				hideView(fen_sure, lan_sure, lv_sure, hong_sure, shenglv_sure,
						juhuang_sure, shenglan_sure, hei_sure, bai_sure);
			}
		});

		lv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(3);
			showView(lv_sure);
			hideView(fen_sure, lan_sure, zi_sure, hong_sure, shenglv_sure,
						juhuang_sure, shenglan_sure, hei_sure, bai_sure);
			}
		});

		hong.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(4);
				showView(hong_sure);
				hideView(fen_sure, lan_sure, zi_sure, lv_sure, shenglv_sure,
						juhuang_sure, shenglan_sure, hei_sure, bai_sure);
			}
		});

		shenglv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(5);
				showView(shenglv_sure);
				hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
						juhuang_sure, shenglan_sure, hei_sure, bai_sure);
			}
		});

		juhuang.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(6);
				showView(juhuang_sure);
				hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
						shenglv_sure, shenglan_sure, hei_sure, bai_sure);
			}
		});

		shenglan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(7);
				showView(shenglan_sure);
				hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
						shenglv_sure, juhuang_sure, hei_sure, bai_sure);
			}
		});

		hei.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(8);
				showView(hei_sure);
				hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
						shenglv_sure, juhuang_sure, shenglan_sure, bai_sure);
			}
		});

		bai.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				parameban.setDefault_color(9);
				showView(bai_sure);
				hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
						shenglv_sure, juhuang_sure, shenglan_sure, hei_sure);
			}
		});
	}

	/**
	 * A null entry is logged and skipped rather than throwing, so a view id missing from the
	 * layout does not stop the remaining views from being updated.
	 */
	public void showView(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			} else {
				Log.e(TAG, "id为空，请检查是否findid");
			}
		}

	}

	public void hideView(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				view.setVisibility(View.GONE);
			} else {
				Log.e(TAG, "id为空，请检查是否findid");
			}
		}
	}

	/**
	 * Casts the existing params to RelativeLayout.LayoutParams, so the view's parent must be a
	 * RelativeLayout or the cast throws ClassCastException; width and height are in design px and
	 * are scaled here.
	 */
	public void setViewPx(View view, int width, int hight) {
		if (view != null) {
			android.widget.RelativeLayout.LayoutParams buyrels = (android.widget.RelativeLayout.LayoutParams) view
					.getLayoutParams();
			buyrels.width = getRealPx(width);
			buyrels.height = getRealPx(hight);
			view.setLayoutParams(buyrels);
		} else {
			Log.e(TAG, "id为空，请检查是否findid");
		}

	}

	// Scales a size given for a 1080 px wide design to the actual screen width
	public int getRealPx(int x) {
		// Integer cast truncates toward zero: 94 on a 1440 px screen gives 94/1080*1440 = 125.3,
		// returned as 125.
		double d = x / 1080.0;
		return (int) (d * BaseActivity.screenWidth);
	}

	/**
	 * Replaces the view's params with new wrap_content ones, so any width or height set earlier is
	 * dropped; margins are taken as real pixels, which is why callers pass getRealPx results.
	 */
	public void setmargin(View view, int left, int top, int right, int bottom) {
		if (view != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		} else {
			Log.e(TAG, "id为空，请检查是否findid");
		}

	}

	/**
	 * Sizes every swatch to 94x94 design px; the cast requires each one to sit directly in a
	 * LinearLayout.
	 */
	public void getColorpiece(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				LinearLayout.LayoutParams fenrel = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				fenrel.width = (int) getRealPx(94);
				fenrel.height = (int) getRealPx(94);
				view.setLayoutParams(fenrel);
			} else {
				Log.e(TAG, "id未找到");
			}
		}

	}

	/**
	 * Text box is 989x189 design px, the input block is pushed 116 down and the swatch row 419
	 * down with 30 on each side. All ten checkmarks are hidden, so no swatch looks selected until
	 * one is tapped. The cursor is placed after the preset text.
	 */
	public void input_color() {
		setViewPx(input_edt, 989, 189);
		setmargin(input, 0, getRealPx(116), 0, 0);
		setmargin(colorpiece, getRealPx(30), getRealPx(419),
				getRealPx(30), 0);
		getColorpiece(fen, lan, zi, lv, hong, shenglv, juhuang, shenglan, hei,
				bai);
		setViewPx(bai_img, 90, 90);
		hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
				shenglv_sure, juhuang_sure, shenglan_sure, hei_sure, bai_sure);
		input_edt.setText(def_rext);
		input_edt.setSelection(input_edt.getText().length());

	}

	/**
	 * The text box gets 383 design px of height instead of 189, using the room left by the swatch
	 * row, which GONE removes from the layout.
	 */
	public void input_nocolor() {
		setViewPx(input_edt, 989, 383);
		setmargin(input, 0, getRealPx(116), 0, 0);
		hideView(colorpiece);
		input_edt.setText(def_rext);
		input_edt.setSelection(input_edt.getText().length());
	}

	/**
	 * Hides the text block and shows only the checkmark for clornumber; an index outside 0–9
	 * matches no branch, so the checkmarks stay in their layout state.
	 */
	public void ColorPiece() {
		getColorpiece(fen, lan, zi, lv, hong, shenglv, juhuang, shenglan, hei,
				bai);
		setViewPx(bai_img, 90, 90);
		hideView(input);
		if (clornumber == 0) {
			showView(fen_sure);
			hideView(lan_sure, zi_sure, lv_sure, hong_sure, shenglv_sure,
					juhuang_sure, shenglan_sure, hei_sure, bai_sure);
		} else if (clornumber == 1) {
			showView(lan_sure);
			hideView(fen_sure, zi_sure, lv_sure, hong_sure, shenglv_sure,
					juhuang_sure, shenglan_sure, hei_sure, bai_sure);
		} else if (clornumber == 2) {
			showView(zi_sure);
			hideView(fen_sure, lan_sure, lv_sure, hong_sure, shenglv_sure,
					juhuang_sure, shenglan_sure, hei_sure, bai_sure);
		} else if (clornumber == 3) {
			showView(lv_sure);
			hideView(fen_sure, lan_sure, zi_sure, hong_sure, shenglv_sure,
					juhuang_sure, shenglan_sure, hei_sure, bai_sure);
		} else if (clornumber == 4) {
			showView(hong_sure);
			hideView(fen_sure, lan_sure, zi_sure, lv_sure, shenglv_sure,
					juhuang_sure, shenglan_sure, hei_sure, bai_sure);
		} else if (clornumber == 5) {
			showView(shenglv_sure);
			hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
					juhuang_sure, shenglan_sure, hei_sure, bai_sure);
		} else if (clornumber == 6) {
			showView(juhuang_sure);
			hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
					shenglv_sure, shenglan_sure, hei_sure, bai_sure);
		} else if (clornumber == 7) {
			showView(shenglan_sure);
			hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
					shenglv_sure, juhuang_sure, hei_sure, bai_sure);
		} else if (clornumber == 8) {
			showView(hei_sure);
			hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
					shenglv_sure, juhuang_sure, shenglan_sure, bai_sure);
		} else if (clornumber == 9) {
			showView(bai_sure);
			hideView(fen_sure, lan_sure, zi_sure, lv_sure, hong_sure,
					shenglv_sure, juhuang_sure, shenglan_sure, hei_sure);
		}
	}

	public void clornumberTags() {

	}

	/**
	 * Cursor range captured in afterTextChanged; these are fields of the dialog, used only by that
	 * watcher.
	 */
	private int editStart;
	private int editEnd;
}
