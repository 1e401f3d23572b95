/*
 * Bottom menu dialog that offers camera, photo or cancel, sized from a 1080 by 1920 reference
 * layout scaled to the screen size passed in. onCreate finds the views, resizes them through
 * layoutView and wires one shared click listener. That listener reports the choice to the
 * OnCustomDialogListener as "camera" or "photo" before dismissing; cancel only dismisses.
 */
package com.quarinor.nuenue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CameraDialog extends Dialog {
	RelativeLayout menulayout,camera_choose_layout,canclelayout;
	ImageView choose_camera,choose_photo;
	TextView cancle;
	Context context;
	int screenWidth;
	int screenHeight;
	/**
	 * Called for the camera and photo choices, so it must not be null when either one is tapped.
	 */
	private OnCustomDialogListener customDialogListener;

	public CameraDialog(Context context, int theme,int screenWidth,int screenHeight, OnCustomDialogListener onCustomDialogListener) {

		super(context, theme);
		this.context = context;
		this.screenWidth=screenWidth;
		this.screenHeight=screenHeight;
		this.customDialogListener = onCustomDialogListener;

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_diolog);
		menulayout = (RelativeLayout) this.findViewById(R.id.menulayout);
		camera_choose_layout = (RelativeLayout) this.findViewById(R.id.camera_choose_layout);
		canclelayout = (RelativeLayout) this.findViewById(R.id.canclelayout);
		choose_camera = (ImageView) this.findViewById(R.id.choose_camera);
		choose_photo = (ImageView) this.findViewById(R.id.choose_photo);
		cancle = (TextView) this.findViewById(R.id.cancle);
	    // Must run after the findViewById calls above, because layoutView reads each view's layout
	    // params.
	    layoutView();
		choose_camera.setOnClickListener(clickListener);
		choose_photo.setOnClickListener(clickListener);
		canclelayout.setOnClickListener(clickListener);
		
		// Loaded from assets each time the dialog is created; createFromAsset throws if the font
		// file is missing.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/FZLanTingHeiS-R-GB.ttf");
		cancle.setTypeface(tf);
	}

	/**
	 * Switches on the tapped view's id: photo reports "photo", camera reports "camera", and the
	 * cancel row dismisses without calling the listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_photo:
				customDialogListener.back("photo");
				 dismiss();
				break;
			case R.id.choose_camera:
				 customDialogListener.back("camera");
				 dismiss();
				break;
			case R.id.canclelayout:
					 dismiss();
					break;
			}
		}
	};
	
	
	/**
	 * Menu and choice-area heights and the button margins scale with screen width through fitX;
	 * only the cancel row's height scales with screen height through fitY.
	 */
	public void layoutView() {
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) menulayout.getLayoutParams();
		linearParams.width = screenWidth;
		linearParams.height =fitX( 709);
		menulayout.setLayoutParams(linearParams);
		
		
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) camera_choose_layout.getLayoutParams();
		linearParams1.width = screenWidth;
		linearParams1.height =fitX( 454);
		camera_choose_layout.setLayoutParams(linearParams1);
	
		
		RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) choose_camera.getLayoutParams();
		linearParams2.topMargin =fitX( 122);
		linearParams2.rightMargin =fitX( 185);
		choose_camera.setLayoutParams(linearParams2);
	
		RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) choose_photo.getLayoutParams();
		linearParams3.topMargin =fitX( 122);
		linearParams3.leftMargin =fitX( 185);
		choose_photo.setLayoutParams(linearParams3);
		
		RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams) canclelayout.getLayoutParams();
		linearParams4.width = screenWidth;
		linearParams4.height =fitY( 225);
		canclelayout.setLayoutParams(linearParams4);
	}

	public int fitX(int n) {
		// Scales a length from the 1080-wide design to the screen width and truncates it. Example:
		// fitX(709) on a 720-wide screen is 709 / 1080 * 720 = 472.67, so 472.
		return (int) (n / 1080.00 * screenWidth);
	}

	public int fitY(int n) {
		// Scales the same way against a 1920-high design; fitY(225) on a 1280-high screen gives
		// 150.
		return (int) (n / 1920.00 * screenHeight);
	}
	
	/**
	 * Receives the chosen source as the string "camera" or "photo".
	 */
	public interface OnCustomDialogListener {  
        public void back(String str);  
    } 
}
