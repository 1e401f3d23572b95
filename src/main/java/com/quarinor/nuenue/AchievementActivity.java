/*
 * Shows one achievement in a dialog-like screen and reports back to the caller which action was
 * chosen. onCreate reads an AchievementBean from the launching intent, then resolves views
 * (findById), sizes them through fitX/fitY (setView), fills text, and builds one tile per award
 * (addView). The achievement's status and type choose the action icon and the value kept in
 * result_code. Tapping the icon returns that code as the activity result. Tapping the backdrop or
 * pressing back returns RESULT_OK.
 */
package com.quarinor.nuenue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AchievementBean;
import com.quarinor.nuenue.bean.AwardsBean;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;

public class AchievementActivity extends BaseActivity{
	
	/**
	 * View references filled by findById; every later step dereferences them, so findById must run
	 * first.
	 */
	ImageView awards_logo;
	TextView tv_achievement_name;
	ScrollView content_scroll;
	TextView tv_content;
	TextView tv_awards;
	TextView tv_content_logo;
	RelativeLayout alpha_layout;
	RelativeLayout achievement_layout;
	RelativeLayout achievement_name_layout;
	RelativeLayout awards_layout;
	LinearLayout awards_list_layout;
	ImageView achievements_complete;
	
	AchievementBean achievementBean;
	public ArrayList<AwardsBean> list =new ArrayList<AwardsBean>();
	
	MyApplication application;

	/**
	 * Result sent back when awards_logo is tapped; it keeps its default 0 unless onCreate assigns
	 * it for status 0 with type 1 or 2, or for status 1.
	 */
	int result_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏手机底色
				view = getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);
				
				super.onCreate(savedInstanceState);
				setContentView(R.layout.achievement);
				
				application = MyApplication.getApp();
				// The caller must pass a serializable "achievementBean" extra; the text, the icon
				// choice and the award tiles all read from it.
				achievementBean =(AchievementBean) getIntent().getExtras().getSerializable("achievementBean");
				
				Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/FZLanTingHeiS-R-GB.ttf");

				// findById must come before setView and the typeface calls, which use the fields
				// it assigns.
				findById();
				setView();
				
			
					tv_achievement_name.setTypeface(tf);
					tv_content.setTypeface(tf);
					tv_awards.setTypeface(tf);
					tv_content_logo.setTypeface(tf);
				
				
				tv_achievement_name.setText(achievementBean.getName());
				tv_content.setText(achievementBean.getContent());
				// The icon is made visible first so each branch only has to hide it or pick its
				// image.
				awards_logo.setVisibility(View.VISIBLE);
				// Status 0 depends on type: type 0 hides the icon, type 1 shows awards_logo_go
				// with result 4, type 2 shows achievement_edit with result 3. Status 1 gives
				// awards_logo with result 2. Status 2 hides the icon. Status 3 shows
				// achievement_check and leaves result_code at 0.
				if(achievementBean.getStatus() == 0){
					if(achievementBean.getType() == 0){
						awards_logo.setVisibility(View.GONE);
					}else if(achievementBean.getType() == 1){
						result_code = 4;
						awards_logo.setImageResource(R.drawable.awards_logo_go);
					}else if(achievementBean.getType() == 2){
						result_code = 3;
						awards_logo.setImageResource(R.drawable.achievement_edit);
					}
				}else if(achievementBean.getStatus() == 1){
					result_code = 2;
					awards_logo.setImageResource(R.drawable.awards_logo);
				}else if(achievementBean.getStatus() == 2){
					awards_logo.setVisibility(View.GONE);
				}else if(achievementBean.getStatus() == 3){
					awards_logo.setImageResource(R.drawable.achievement_check);
				}
				// The completion image appears only for status 2, the same status that hides the
				// action icon. INVISIBLE rather than GONE keeps its space in the layout.
				if(achievementBean.getStatus() ==2){
					achievements_complete.setVisibility(View.VISIBLE);
				}else{
					achievements_complete.setVisibility(View.INVISIBLE);
				}
				addView();
				
				// A tap on the backdrop ends the screen with RESULT_OK, the same result as the
				// back key.
				alpha_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						AchievementActivity.this.setResult(Activity.RESULT_OK, intent);
						AchievementActivity.this.finish();
					}
				});
				// The tap returns whatever onCreate stored in result_code, so the caller can tell
				// apart the three icon actions.
				awards_logo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						AchievementActivity.this.setResult(result_code, intent);
						AchievementActivity.this.finish();
					}
				});
	}
	
		public void findById(){
			alpha_layout = (RelativeLayout)findViewById(R.id.alpha_layout);
			achievement_layout = (RelativeLayout)findViewById(R.id.achievement_layout);
			achievement_name_layout = (RelativeLayout)findViewById(R.id.achievement_name_layout);
			awards_layout = (RelativeLayout)findViewById(R.id.awards_layout);
			awards_list_layout = (LinearLayout)findViewById(R.id.awards_list_layout);
			
			awards_logo = (ImageView)findViewById(R.id.awards_logo);
			achievements_complete = (ImageView)findViewById(R.id.achievements_complete);
			
			tv_achievement_name = (TextView)findViewById(R.id.tv_achievement_name);
			tv_content = (TextView)findViewById(R.id.tv_content);
			tv_awards = (TextView)findViewById(R.id.tv_awards);
			tv_content_logo = (TextView)findViewById(R.id.tv_content_logo);
			content_scroll = (ScrollView)findViewById(R.id.content_scroll);
		}
		/**
		 * Applies fixed sizes and margins to the layout's views through fitX and fitY, overwriting
		 * the params already on each view.
		 */
		public void setView(){			
				RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams)achievement_layout.getLayoutParams();
				reParams.width = fitX(1026);
				reParams.height = fitX(1303);
				reParams.topMargin = fitX(157);
				
				achievement_layout.setLayoutParams(reParams);
				
				RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams)achievement_name_layout.getLayoutParams();
				reParams1.width = fitX(1026);
				reParams1.height = fitX(190);
				achievement_name_layout.setLayoutParams(reParams1);
				
				RelativeLayout.LayoutParams reParams3 = (RelativeLayout.LayoutParams)tv_awards.getLayoutParams();
				reParams3.topMargin = fitX(602);
				reParams3.leftMargin = fitX(43);
				tv_awards.setLayoutParams(reParams3);
				
				RelativeLayout.LayoutParams reParams4 = (RelativeLayout.LayoutParams)awards_layout.getLayoutParams();
			
				reParams4.width = fitX(940);
				reParams4.height = fitX(305);
				reParams4.topMargin = fitX(675);
				reParams4.leftMargin = fitX(43);
				awards_layout.setLayoutParams(reParams4);
				
				
				
				RelativeLayout.LayoutParams reParams5 = (RelativeLayout.LayoutParams)awards_logo.getLayoutParams();
				reParams5.bottomMargin = fitY(68);
				reParams5.width = fitX(177);
				reParams5.height = fitX(177);
				awards_logo.setLayoutParams(reParams5);
				
				RelativeLayout.LayoutParams reParams6 = (RelativeLayout.LayoutParams)achievements_complete.getLayoutParams();
				reParams6.width = fitX(560);
				reParams6.height = fitY(560);
				achievements_complete.setLayoutParams(reParams6);
				
				// The two branches differ only in the content scroll height: a 720-wide screen
				// gets fitX(235), and a 719-wide screen gets fitX(215).
				if(screenWidth >= 720){
					RelativeLayout.LayoutParams reParams7 = (RelativeLayout.LayoutParams)content_scroll.getLayoutParams();
					reParams7.topMargin = fitX(352);
					reParams7.leftMargin = fitX(43);
					reParams7.rightMargin = fitX(43);
					reParams7.height = fitX(235);
					content_scroll.setLayoutParams(reParams7);
					RelativeLayout.LayoutParams reParams8 = (RelativeLayout.LayoutParams)tv_content_logo.getLayoutParams();
					reParams8.topMargin = fitX(292);
					reParams8.leftMargin = fitX(43);
					reParams8.rightMargin = fitX(43);
					tv_content_logo.setLayoutParams(reParams8);
				}else{
					RelativeLayout.LayoutParams reParams7 = (RelativeLayout.LayoutParams)content_scroll.getLayoutParams();
					reParams7.topMargin = fitX(352);
					reParams7.leftMargin = fitX(43);
					reParams7.rightMargin = fitX(43);
					reParams7.height = fitX(215);
					content_scroll.setLayoutParams(reParams7);
					RelativeLayout.LayoutParams reParams8 = (RelativeLayout.LayoutParams)tv_content_logo.getLayoutParams();
					reParams8.topMargin = fitX(292);
					reParams8.leftMargin = fitX(43);
					reParams8.rightMargin = fitX(43);
					tv_content_logo.setLayoutParams(reParams8);
				}
				
				
				
				
		}
		/**
		 * Builds one tile per award in the achievement's list and appends it to
		 * awards_list_layout. An empty list adds nothing.
		 */
		public void addView(){
			
			for(int f = 0;f< achievementBean.getAwards_list().size();f++){
				AwardsBean award = achievementBean.getAwards_list().get(f);
				// Each tile is a RelativeLayout holding the cover image, centred, and a quantity
				// badge pinned to the top-right corner.
				RelativeLayout award_layout = new RelativeLayout(this);
				RelativeLayout tv_quantity_layout = new RelativeLayout(this);
				ImageView cover = new ImageView(this);
				TextView tv_quantity = new TextView(this);

				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);  
				award_layout.addView(cover,lp);
				
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
				lp3.addRule(RelativeLayout.CENTER_IN_PARENT, -1);  
				
				tv_quantity_layout.addView(tv_quantity,lp3);
				
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
				lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);  
				lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);  
				award_layout.addView(tv_quantity_layout,lp2);
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
				lp1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				// The LinearLayout parent converts the RelativeLayout params it is given into its
				// own LinearLayout params. That is why the cast on the next read succeeds.
				awards_list_layout.addView(award_layout,lp1);
				
				LinearLayout.LayoutParams relaParams=(LinearLayout.LayoutParams)award_layout.getLayoutParams();
				relaParams.width=fitX(305);
				relaParams.height=fitX(305);			
				relaParams.rightMargin = fitX(9);
				award_layout.setLayoutParams(relaParams);
				
				// The badge is sized after it is attached, so these are the params the tile
				// created for it with the top and right alignment rules.
				RelativeLayout.LayoutParams relaParams1=(RelativeLayout.LayoutParams)tv_quantity_layout.getLayoutParams();
				relaParams1.width=fitX(53);
				relaParams1.height=fitX(53);			
				relaParams1.rightMargin = fitX(22);
				tv_quantity_layout.setLayoutParams(relaParams1);
				tv_quantity_layout.setBackgroundColor(0xFF000001);
				tv_quantity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				tv_quantity.setTextColor(0xFFFFFFFF);
				tv_quantity.setText(award.getQuantity()+"");
				
				// Loads the cover from the server base URL plus the award's cover path.
				displayImage(cover, Content.PICURLBASE+award.getCover());
				
				// The count badge shows only for more than one item. With quantity 3 it shows "3".
				// With quantity 1 it becomes invisible but keeps its space.
				if(award.getQuantity() > 1){
					tv_quantity_layout.setVisibility(View.VISIBLE);
				}else{
					tv_quantity_layout.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if(keyCode == KeyEvent.KEYCODE_BACK){
				
				Intent intent = new Intent();
				AchievementActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
			return false;
		}
}
