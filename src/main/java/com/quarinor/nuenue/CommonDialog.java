/*
 * A dialog that shows a text message with image buttons chosen by type: 1 hides both buttons, 2
 * shows only the square one, 3 only the circle one, and other values keep the layout's defaults. A
 * tap on the square button calls the listener's back() and then dismisses the dialog; the circle
 * button has no action.
 */
package com.quarinor.nuenue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonDialog extends Dialog {
	
	TextView hint;
	ImageView square_button;
	ImageView circle_button;
	String text;
	Context context;
	int type;
	int screenWidth;
	/**
	 * Must be non-null whenever the square button can be shown, because its click calls back()
	 * without a check.
	 */
	private OnCustomDialogListener customDialogListener;
	
	public interface OnCustomDialogListener 
	{
		public void back();
	}
	
	public CommonDialog(Context context,int theme,String text,int type,OnCustomDialogListener listener) {
		super(context, theme);
		this.text=text;
		this.context=context;
		this.type=type;
		this.customDialogListener=listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_dialog);
		hint=(TextView) findViewById(R.id.hint);
		square_button=(ImageView) findViewById(R.id.square_button);
		circle_button=(ImageView) findViewById(R.id.circle_button);
		square_button.setOnClickListener(clickListener);
		circle_button.setOnClickListener(clickListener);
		// The font is loaded from assets each time the dialog is created.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/FZLanTingHeiS-R-GB.ttf");
		hint.setTypeface(tf);
		hint.setText(text);
		if(type==1){
			square_button.setVisibility(View.GONE);
			circle_button.setVisibility(View.GONE);
		}
		if(type==2){
			square_button.setVisibility(View.VISIBLE);
			circle_button.setVisibility(View.GONE);
		}
		if(type==3){
			square_button.setVisibility(View.GONE);
			circle_button.setVisibility(View.VISIBLE);
		}
		
		
	}
	/**
	 * One listener serves both buttons and picks its action by view id.
	 */
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.square_button:
				customDialogListener.back();
				CommonDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	};

}
