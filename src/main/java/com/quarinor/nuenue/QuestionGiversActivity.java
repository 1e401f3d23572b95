/*
 * Shows, in a pull-up-to-load grid, the givers of one item on one question. The item image passed
 * in the intent selects a property_id. Each request posts token, question_id, property_id and
 * page, and the givers array of the MessagePack reply is appended to mListItems behind a shared
 * adapter. page is raised before a load-more and lowered again on an empty reply, a decode error,
 * a failure or no network, so a retry asks for the same page. System bars are hidden on create and
 * after each touch release on the grid.
 */
package com.quarinor.nuenue;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarinor.nuenue.adapter.QuestionGiversAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GiversBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class QuestionGiversActivity extends BaseActivity implements View.OnTouchListener{

	RelativeLayout qs_top_layout,qs_bottom_layout, back_layout;
	PullToRefreshGridView head_gridView;
	ImageView  bottomImage, back;
	public QuestionGiversAdapter adapter;
	public HashMap<String, Object> map;
	public ArrayList<GiversBean> mListItems = new ArrayList<GiversBean>();
	MyApplication application;
	int question_id;
	int page = 0;
	int bottomUrl;
	int property_id;
	View view;
	
	private int status = 5894;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qustion_givers);
        view = getWindow().getDecorView();
        HideNavigationBar.hideSystemUI(view);
		DisplayMetrics dm = getResources().getDisplayMetrics();       
		// fitX and fitY scale by these fields, so they must be set before viewSet runs.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Bundle bundle = getIntent().getExtras();
		bottomUrl = bundle.getInt("bottomUrl");
		// An image matching none of these leaves property_id at 0.
		if(bottomUrl==R.drawable.qs_question_flower3){
			property_id = 30003;
		}else if(bottomUrl==R.drawable.qs_question_crossbones3){
			property_id = 30001;
		}else if(bottomUrl==R.drawable.qs_question_orangutan3){
			property_id = 30002;
		}
		question_id = bundle.getInt("question_id");
		findById();
		viewSet();
		application = MyApplication.getApp();
		// The adapter wraps mListItems directly, so callbacks only append and then notify it.
		adapter = new QuestionGiversAdapter(this, mListItems, screenWidth, screenHeight);
		head_gridView.setAdapter(adapter);
		getGivers();
		head_gridView.setOnTouchListener(this);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		back_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		// Only pulling up loads more; the pull-down handler is empty.
		head_gridView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		head_gridView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getDate());
		head_gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				getGivers();
			}

		});
		
		bottomImage.setImageResource(bottomUrl);
	}

	public void findById(){
		qs_top_layout = (RelativeLayout) findViewById(R.id.qs_top_layout);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		qs_bottom_layout = (RelativeLayout) findViewById(R.id.qs_bottom_layout);
		head_gridView = (PullToRefreshGridView) findViewById(R.id.head_gridView);
		back = (ImageView) findViewById(R.id.back);
		bottomImage = (ImageView) findViewById(R.id.bottomImage);
	}
	
	public void viewSet(){
		RelativeLayout.LayoutParams  relaParams = (RelativeLayout.LayoutParams) qs_top_layout.getLayoutParams();
		// Heights are scaled from a 1920-tall design; on a 1280 px screen fitY(1730) is 1153 and
		// fitY(297) is 198.
		relaParams.height = fitY(1730);
		qs_top_layout.setLayoutParams(relaParams);
		
		RelativeLayout.LayoutParams  relaParams1 = (RelativeLayout.LayoutParams) qs_bottom_layout.getLayoutParams();
		relaParams1.height = fitY(297);
		qs_bottom_layout.setLayoutParams(relaParams1);
		
		RelativeLayout.LayoutParams  linParams17 = (RelativeLayout.LayoutParams) back_layout.getLayoutParams();
		linParams17.width = fitX(149);
		linParams17.height = fitY(297);
		back_layout.setLayoutParams(linParams17);
		
		RelativeLayout.LayoutParams   linParams18 = (RelativeLayout.LayoutParams) back.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height = fitY(46);
		back.setLayoutParams(linParams18);
		
	}
	
	public void getGivers() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		params.put("question_id", question_id +"");
		params.put("property_id", property_id +"");
		params.put("page", page + "");
		if (checkNet(this)) {
			http().post(Content.LISTQUESTIONGIVERS, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					byte[] givers = (byte[]) t;
					// An empty body is taken as no more givers, so page goes back to the last
					// loaded value.
					if(givers.length==0){
						page--;
						head_gridView.onRefreshComplete();
						return;
					}
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(givers);

						ArrayValue values = (ArrayValue) value.get(ValueFactory.createRawValue("givers"));
						for (int i = 0; i < values.size(); i++) {
							GiversBean giver = new GiversBean(values.get(i).asMapValue());
							try {
								// A giver whose praePack throws is logged and skipped; the rest of
								// the page is still added.
								giver.praePack();
								mListItems.add(giver);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						adapter.notifyDataSetChanged();
						head_gridView.onRefreshComplete();
					} catch (IOException e) {
						e.printStackTrace();
						page--;
						head_gridView.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					
					// A missing-token status shows the signed-in-elsewhere dialog; every failure
					// lowers page and ends the refresh spinner.
					if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
    					page--; 
    					budStart(QuestionGiversActivity.this,TopDialog.class,0,"您的账户在别的设备登录。");
    				} else {
    					page--;
    				}
					head_gridView.onRefreshComplete();
				}

			});

		} else {
			budStart(this, TopDialog.class, 0, "无网络连接，请检查网络。");
			page--;
			head_gridView.onRefreshComplete();
		}
	}

	@Override
	public int fitX(int n){
		// Scales from a 1080-wide design and truncates; on a 720 px screen fitX(149) is 99.
		return (int)(n/1080.0*screenWidth);
		
	}

	@Override
	public int fitY(int n){
		return (int)(n/1920.0*screenHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP: {
			// Both branches re-hide the system UI, so every finger lift on the grid hides the bars
			// again.
			if (view.getSystemUiVisibility() == status) {
				HideNavigationBar.hideSystemUI(view);
			} else {
				HideNavigationBar.hideSystemUI(view);
			}
			break;
		}
		}
		// Returning false lets the grid still handle the touch, so pull-to-refresh keeps working.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen and returns to whatever started it.
			finish();
		}
		return false;
	}
}
