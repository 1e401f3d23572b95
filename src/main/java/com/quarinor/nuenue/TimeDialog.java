/*
 * Dialog for picking one value from a fixed 25-step list by dragging a seek bar; it reports the
 * shown value as text. onCreate sizes the layout from screenWidth, sets the bar's range from
 * limitType and maps the caller's preset text to a progress, with every 12 progress units moving
 * one step in progress_list. The confirm button passes tv_time's text to
 * OnCustomDialogListener.back and dismisses; close only dismisses.
 */
package com.quarinor.nuenue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class TimeDialog extends Dialog {
	TextView tv_time;
	SeekBar seekbar;
	ImageView dialog1;
	RelativeLayout dialoglayout;
	LinearLayout seekbarlayout;
	View line3;
	String text;
	Context con;
	int limitType;
	int screenWidth;
	private OnCustomDialogListener customDialogListener;
	/**
	 * Indexed by progress / 12: progress 0 to 11 shows 6, 12 to 23 shows 8, 144 shows 30, and 288
	 * reaches index 24, the last entry, 300.
	 */
	int[] progress_list = {6,8,10,12,14,16,18,20,22,24,26,28,30,40,50,60,70,80,90,100,120,160,200,260,300};
	public TimeDialog(Context context, int theme, String text ,int screenWidth ,int limitType, 
			OnCustomDialogListener customDialogListener) {
		super(context, theme);
		this.text = text;
		this.con= context;
		this.limitType = limitType;
		this.customDialogListener = customDialogListener;
		this.screenWidth = screenWidth;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_dialog);
		tv_time = (TextView)findViewById(R.id.tv_time);
		seekbar = (SeekBar)findViewById(R.id.seekBar);
		dialog1 = (ImageView)findViewById(R.id.dialog1);
		dialoglayout = (RelativeLayout)findViewById(R.id.dialoglayout);
		seekbarlayout = (LinearLayout)findViewById(R.id.seekbarlayout);
		line3 = findViewById(R.id.line3);
		
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)dialoglayout.getLayoutParams();
		// All sizes scale with screenWidth; at a width of 1080 the box is about 1026 square,
		// dialog1 sits about 132 from the top, tv_time about 315, the seek bar row is about 888
		// wide and 165 from the bottom, and line3 about 213 from the bottom.
		linearParams.height = (int)(screenWidth * 0.95);
		linearParams.width = (int)(screenWidth * 0.95);		
		dialoglayout.setLayoutParams(linearParams);
		
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)dialog1.getLayoutParams();
		linearParams1.topMargin = (int)(0.12222222222222222 * screenWidth);
		dialog1.setLayoutParams(linearParams1);		
		
		RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams)tv_time.getLayoutParams();
		linearParams2.topMargin = (int)(0.2916666666666667 * screenWidth);
		tv_time.setLayoutParams(linearParams2);

		RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams)seekbarlayout.getLayoutParams();
		linearParams3.width = (int)(0.8222222222222222  * screenWidth);
		linearParams3.bottomMargin =  (int)(0.1527777777777778 * screenWidth);
		seekbarlayout.setLayoutParams(linearParams3);		
		
		RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams)line3.getLayoutParams();
		linearParams4.bottomMargin = (int)(0.19722222222222222 * screenWidth);
		line3.setLayoutParams(linearParams4);
		
		Typeface tf = Typeface.createFromAsset(con.getAssets(), "fonts/COLLEGED.TTF");
		tv_time.setTypeface(tf);
		
		// For limitType 1, max 295 gives 295 / 12 = 24, which reaches 300, and start progress 5
		// shows 6. For limitType 2, max 95 gives 95 / 12 = 7, which caps at 20, and start progress
		// 1 shows 6. Any other limitType keeps the range set in the layout.
		if (limitType == 1) {
			dialog1.setBackgroundResource(R.drawable.dialog1);
			seekbar.setMax(295);
			seekbar.setProgress(5);
		}else if(limitType == 2) {
			dialog1.setBackgroundResource(R.drawable.dialog2);
			seekbar.setMax(95);
			seekbar.setProgress(1);
		}
		
		// A preset text must be a plain integer, or parseInt throws; its index in progress_list
		// sets the progress.
		if(!"".equals(text) && !text.contains("设定")){	
			tv_time.setText(text);
			int value = Integer.parseInt(text);
			// setProgress is clamped to the bar's max. Because the change listener is attached
			// later, these calls leave tv_time showing the preset. A value not found in
			// progress_list keeps the start progress set by limitType.
			for (int i = 0; i < progress_list.length; i++) {
				if (progress_list[i] == value) {
					seekbar.setProgress(i * 12);
					break;
				}
			}
		}else{
			// Shows the progress_list value for the current progress.
			tv_time.setText(progress_list[seekbar.getProgress() / 12]+"");
		}		
	    
	    ImageButton clickBtn = (ImageButton) findViewById(R.id.dialog_sure1);
	    ImageButton close = (ImageButton) findViewById(R.id.close);
	    
	    clickBtn.setOnClickListener(clickListener);
	    close.setOnClickListener(clickListener);
	    
	    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {		
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				//此界面停止拖动进度条时的触发事件
			}		
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				//此界面开始拖动进度条时的出发事件
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				//此界面进度条变化时的出发事件
				int n = progress / 12;
				tv_time.setText(progress_list[n]+"");
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {			
			switch (v.getId()) {			
			
			case R.id.dialog_sure1:
    				// Sends whatever tv_time shows, which is the preset text if the bar was never
    				// moved.
    				customDialogListener.back(String.valueOf(tv_time.getText()));
	                dismiss();					
				
				break;
				
			case R.id.close:
				dismiss();
				break;
				
			default:
				break;
			}			
		}
	};
	
	public interface OnCustomDialogListener{
		public void back(String name);
	}
}
