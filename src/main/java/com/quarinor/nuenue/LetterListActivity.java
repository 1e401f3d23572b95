/*
 * Shows a grid of letter users fetched from the server in one request. onCreate inflates
 * letter_list, finds the views, resizes the top and bottom bars, starts the request, and then
 * binds a LetterAdapter to list. The request's callback decodes a MessagePack reply, appends
 * GetUsers entries to list and notifies that adapter, so list is the state the callback and the
 * grid share. Only page 0 is requested, and nothing in this class loads more pages. initData is a
 * separate routine that refills mListItems with fixed map rows.
 */
package com.quarinor.nuenue;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarinor.nuenue.adapter.LetterAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetUsers;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class LetterListActivity extends BaseActivity {
	RelativeLayout qs_top_layout;
	RelativeLayout qs_bottom_layout;
	GridView letter_gridView;
	public LetterAdapter adapter;
	View view;
	/**
	 * Rows stored as key-value maps, filled by initData; nothing in this class creates the list,
	 * so it has to be assigned before initData runs.
	 */
	private ArrayList<HashMap<String, Object>> mListItems;
	/**
	 * Holds the users array from the most recent reply that decoded; each new reply overwrites it.
	 */
	private ArrayValue values;
	/**
	 * Scratch reference reused by initData that points at the row being built.
	 */
	private HashMap<String, Object> map;
	ImageView back;
	/**
	 * Backing list handed to the adapter by reference; the callback appends to it and then tells
	 * the adapter to redraw.
	 */
	public ArrayList<GetUsers> list = new ArrayList<GetUsers>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to run before findById because every lookup there resolves a view of
		// letter_list, and viewSet in turn reads those views' layout params.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_list);
		findById();
		viewSet();
		getMessageUsers();
		Log.e("ss", "sdds");
		
	    // The adapter is built after getMessageUsers starts. Its callbacks run on the main thread
	    // after onCreate returns, so the adapter is set before the reply fills list.
	    adapter = new LetterAdapter(this, list,screenWidth,screenHeight);
		letter_gridView.setAdapter(adapter);
	}

	public void findById(){
		qs_top_layout = (RelativeLayout) findViewById(R.id.qs_top_layout);
		qs_bottom_layout = (RelativeLayout) findViewById(R.id.qs_bottom_layout);
		// letter_list holds LetterUsersListActivity's pull-to-refresh grid; this screen uses its GridView.
		letter_gridView = ((PullToRefreshGridView) findViewById(R.id.letter_gridView)).getRefreshableView();
		back = (ImageView) findViewById(R.id.back);
	}
	
	/**
	 * Overrides the heights of the top and bottom bars with values passed through fitY; the casts
	 * assume both bars sit in RelativeLayout parents, since otherwise getLayoutParams would not
	 * return RelativeLayout.LayoutParams.
	 */
	public void viewSet(){
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) qs_top_layout.getLayoutParams();
		relaParams.height = fitY(1730);
		qs_top_layout.setLayoutParams(relaParams);
		RelativeLayout.LayoutParams relaParams1 = (RelativeLayout.LayoutParams) qs_bottom_layout.getLayoutParams();
		relaParams1.height = fitY(297);
		qs_bottom_layout.setLayoutParams(relaParams1);
	}
	
	/**
	 * Loads the first page of letter users from Content.GETUSERS into list and notifies the adapter.
	 * A failure only logs.
	 */
	public void getMessageUsers(){
		AjaxParams params = new AjaxParams();
		// The token comes from the application object, and the page is fixed at 0, so this screen
		// only ever fetches the first page.
		params.put("token", MyApplication.getApp().getToken());
		params.put("page", "0");
		// With no network no request is sent and list stays empty; the network-error text is
		// passed to t instead.
		if(checkNet(LetterListActivity.this)){
			Log.i("info", "yyyy");
			http().put(Content.GETUSERS, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					Log.i("info", "jjjj");
					try {
						// The reply body is read as bytes and decoded as a MessagePack map, whose
						// users entry must be an array of maps.
						MapValue firstMap = (MapValue) new MessagePack().read((byte[]) t);
						values = (ArrayValue) firstMap.get(ValueFactory.createRawValue("users"));
						for(int i=0;i<values.size();i++){
							// Each array element becomes a GetUsers; an element whose praePack
							// throws a JSONException is skipped and the loop goes on, so a bad
							// entry drops only itself.
							GetUsers userBean = new GetUsers(values.get(i).asMapValue());
							try {
								userBean.praePack();
								list.add(userBean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Called once after the loop, so the grid redraws once per reply; for
						// example, three users in a reply add three cells in a single refresh.
						adapter.notifyDataSetChanged();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					// A failed request is only logged: there is no retry and list is left as it
					// was.
					super.onFailure(t, errorNo, strMsg);
					Log.i("info", "svvvv");
				}
			});
		}else{
			t("连接网络异常");
		}
	}
	
	
	/**
	 * Clears mListItems and appends sixteen fixed rows: four distinct users repeated four times in
	 * the same order. Every row has the keys user_id, nickname, avatar, avatar_status,
	 * last_content, last_time, last_direction and unread. Only nickname, avatar and unread vary,
	 * and in each block of four only the second row has unread set to false.
	 */
	public void initData(){
		mListItems.clear();
		// Each row needs a new map; if one map were reused, every added row would be the same
		// object showing the last values.
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "Desperado");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/75/14253600945275_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "ゆうゆ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/90/13631626378290_3.jpeg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", false);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "ゆいこんぬ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/52/13463922404352_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "やなぎなぎ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/1/14213917203701_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "Desperado");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/75/14253600945275_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "ゆうゆ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/90/13631626378290_3.jpeg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", false);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "ゆいこんぬ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/52/13463922404352_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "やなぎなぎ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/1/14213917203701_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "Desperado");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/75/14253600945275_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "ゆうゆ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/90/13631626378290_3.jpeg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", false);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "ゆいこんぬ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/52/13463922404352_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "やなぎなぎ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/1/14213917203701_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "Desperado");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/75/14253600945275_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "ゆうゆ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/90/13631626378290_3.jpeg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", false);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "ゆいこんぬ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/52/13463922404352_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
		
		map = new HashMap<String, Object>();
		map.put("user_id", 111);
		map.put("nickname", "やなぎなぎ");
		map.put("avatar", "http://img.xiami.net/images/artistlogo/1/14213917203701_3.jpg");
		map.put("avatar_status", 1);
		map.put("last_content", "");
		map.put("last_time", "");
		map.put("last_direction", 0);
		map.put("unread", true);
		mListItems.add(map);
	}
}
