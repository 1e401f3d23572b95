/*
 * Shows a full-width notice picture chosen by the "from_type" extra: "win", "lost" or "wait".
 * Under it is a matching bottom image, which is hidden for "lost". The back button and the
 * hardware back key both end the screen with RESULT_OK.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.app.MyApplication;

public class AchievementNoticeActivity extends BaseActivity implements View.OnClickListener{

	ImageView back;
	ImageView notice_image;
	ImageView notice_bottom;
	
	String from_type ="";
	
	MyApplication application;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_notice);
		
		
		// The caller must pass "from_type"; if it is missing, getString yields null and the equals
		// calls below throw.
		from_type =getIntent().getExtras().getString("from_type");
		application = MyApplication.getApp();
		
		AchievementNoticeActivity.this.getAssets(); 
		
		notice_image = (ImageView)findViewById(R.id.notice_image);
		notice_bottom = (ImageView)findViewById(R.id.notice_bottom);
		back = (ImageView)findViewById(R.id.back);
		
		// Any value other than the three known ones leaves both images as the layout defines them.
		if(from_type.equals("win")){
			notice_image.setImageResource(R.drawable.achievement_win);
			notice_bottom.setImageResource(R.drawable.awards_logo);
			notice_bottom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
		}else if(from_type.equals("lost")){
			notice_image.setImageResource(R.drawable.achievement_lost);
			// INVISIBLE keeps the bottom image's space, so the margin set below still applies.
			notice_bottom.setVisibility(View.INVISIBLE);
		}else if(from_type.equals("wait")){
			notice_image.setImageResource(R.drawable.achievement_wait);
			notice_bottom.setImageResource(R.drawable.achievement_check);
		}
		
		RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams)notice_image.getLayoutParams();
		// The notice spans the full screen width, while its height is scaled with fitY.
		reParams.width = screenWidth ;
		reParams.height = fitY(1287);
		notice_image.setLayoutParams(reParams);
		
		RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams)notice_bottom.getLayoutParams();
		reParams1.bottomMargin = fitX(106);
		notice_bottom.setLayoutParams(reParams1);
		
		back.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			finish();
			break;
	
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			finish();
		}
		// The result is set before the key is passed on to the base class.
		return super.onKeyDown(keyCode, event);
	}
}
