/*
 * Lets the user pick a number with a seek bar and returns it through a callback. The label always
 * shows the bar's progress plus 5. The constructor stores the starting text and the listener, and
 * onCreate, which runs when the dialog is first shown, builds the views and seeds the label and
 * bar from that text. Confirm passes the label text to the listener and dismisses the dialog;
 * close only dismisses it.
 */
package com.quarinor.nuenue;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class NumberDialog extends Dialog{
	SeekBar seekbar;
	TextView tv_time;
	String text;
	public NumberDialog(Context context, int theme,String text,
			OnCustomDialogListener customDialogListener) {
		super(context, theme);
		this.text = text;
		// The listener is used without a null check on confirm, so it must be non-null.
		this.customDialogListener=customDialogListener;
	}
	@Override                                                                   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.time_dialog);
		tv_time = (TextView)findViewById(R.id.tv_time);
		seekbar = (SeekBar)findViewById(R.id.seekBar);
		// A non-empty text must be a decimal integer, or parseInt throws. It becomes the
		// label, and the bar is placed 5 below it to match the label offset.
		if(!"".equals(text)){
			tv_time.setText(text);
			seekbar.setProgress(Integer.parseInt(text)-5);
		}else{
			// With empty text, the label follows the bar's layout default, so progress 0 shows
			// "5".
			tv_time.setText((seekbar.getProgress()+5)+"");
		}
		ImageButton clickBtn=(ImageButton) findViewById(R.id.dialog_sure1);
		ImageButton close = (ImageButton) findViewById(R.id.close);
		clickBtn.setOnClickListener(clickListener);
		close.setOnClickListener(clickListener);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label is kept in step with the bar, so progress 10 shows "15", and that
				// label is what confirm returns.
				tv_time.setText((progress+5)+"");
			}
		});
	}
	private android.view.View.OnClickListener clickListener=new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_sure1:
				// The listener gets the label text, which is the offset number as a string, not
				// the raw progress.
				customDialogListener.back(String.valueOf(tv_time.getText()));
				dismiss();
				break;
			// Close dismisses without calling the listener.
			case R.id.close:
				dismiss();
				break;
			}
		}
	};
	private OnCustomDialogListener customDialogListener;
	public interface OnCustomDialogListener{
		public void back(String time);
	}
}
