/*
 * Lists the users the account has letters with in a grid that loads more on pull-up, and sends a
 * tapped user to the matching letter screen. list is shared with the LetterAdapter, and each
 * getMessageUsers reply appends the next page to it. page tracks which page to request: it goes up
 * before a pull-up request and back down on an empty reply, a decode error, a failed request or no
 * network. A tap calls getNewMessages for that user: a non-empty result opens LetterReadActivity
 * with the messages and closes this screen, and otherwise LetterSliddingActivity opens on top. The
 * back icon, its layout and the hardware back key each start MainActivity and finish this screen.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarinor.nuenue.adapter.LetterAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetAllMessages;
import com.quarinor.nuenue.bean.GetUsers;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 消息用户列表
 * @ClassName LetterUsersListActivity
 */
public class LetterUsersListActivity extends BaseActivity {
	RelativeLayout qs_top_layout;
	RelativeLayout qs_bottom_layout;
	RelativeLayout back_layout;
	PullToRefreshGridView letter_gridView;
	public LetterAdapter adapter;
	/**
	 * Appended to page by page and never cleared in this class, so grid positions keep matching
	 * list indices across loads.
	 */
	public ArrayList<GetUsers> list = new ArrayList<GetUsers>();
	MyApplication application;
	/**
	 * Refilled on each tap with the parsed new messages, then passed as a parcelable list to
	 * LetterReadActivity.
	 */
	public ArrayList<GetAllMessages> newMessageList = new ArrayList<GetAllMessages>();
	ImageView back;
	/**
	 * Index of the page last requested. Example: the first load asks for 0, and a pull-up raises
	 * it to 1; if that reply is empty it drops back to 0, so the next pull-up asks for 1 again. If
	 * the first load finds no network the counter becomes -1, and the next pull-up retries page 0.
	 */
	int page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_list);
		application = MyApplication.getApp();
		findById();
		viewSet();
	    // The adapter is bound before the first request is sent, so the callback always has an
	    // adapter to notify.
	    adapter = new LetterAdapter(this, list,screenWidth,screenHeight);
		letter_gridView.setAdapter(adapter);
		getMessageUsers();
		letter_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				GetUsers user = new GetUsers();
				// position is used as an index into list, which is the same list the adapter was
				// given.
				user = (GetUsers) list.get(position);
				// New letters open in the reader, otherwise the letter screen (see getNewMessages).
				getNewMessages(user.getUser_id(), 0, user.getNickname(), position);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back starts MainActivity explicitly instead of popping the stack, then finishes
				// this screen; the back_layout listener below does the same.
				Intent intent = new Intent(LetterUsersListActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LetterUsersListActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Only pull-up loading is enabled, which is why onPullDownToRefresh is empty.
		letter_gridView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// The label text is read once, at creation, and is not updated after later loads.
		letter_gridView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:"+DateUtil.getDate());
		letter_gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Incremented before the request so that getMessageUsers sends the new page
				// number.
				page++;
				getMessageUsers();
			}
		});
	}

	public void findById(){
		qs_top_layout = (RelativeLayout) findViewById(R.id.qs_top_layout);
		qs_bottom_layout = (RelativeLayout) findViewById(R.id.qs_bottom_layout);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		letter_gridView = (PullToRefreshGridView) findViewById(R.id.letter_gridView);
		back = (ImageView) findViewById(R.id.back);
	}
	
	public void viewSet(){
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) qs_top_layout.getLayoutParams();
		relaParams.height = fitY(1623);
		qs_top_layout.setLayoutParams(relaParams);
		RelativeLayout.LayoutParams relaParams1 = (RelativeLayout.LayoutParams) qs_bottom_layout.getLayoutParams();
		relaParams1.height = fitY(297);
		qs_bottom_layout.setLayoutParams(relaParams1);
		
		RelativeLayout.LayoutParams linParams17 = (RelativeLayout.LayoutParams) back_layout.getLayoutParams();
		linParams17.width = fitX(149);
		linParams17.height= fitY(297);
		back_layout.setLayoutParams(linParams17);
		
		RelativeLayout.LayoutParams linParams18 = (RelativeLayout.LayoutParams) back.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height= fitY(46);
		back.setLayoutParams(linParams18);
	}
	
	/**
	 * 发送信息获取所有信件用户列表
	 * @Title: getMessageUsers
	 */
	public void getMessageUsers(){
		AjaxParams params = new AjaxParams();
		// Unlike LetterListActivity, this reads the token through application.getProperty.
		params.put("token", application.getProperty("token"));
		params.put("page", page+"");
		if(checkNet(LetterUsersListActivity.this)){
			http().put(Content.GETUSERS, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] res = (byte[]) t;
					MessagePack msgpack = new MessagePack();
					// An empty body means there are no more users: the counter is rolled back and
					// the loading indicator is stopped without touching list.
					if(res.length==0){
						page--;
						letter_gridView.onRefreshComplete();
						return;
					}
					try {
						MapValue firstMap = (MapValue) msgpack.read(res);
						ArrayValue msgArray = (ArrayValue) firstMap.get(ValueFactory.createRawValue("users"));
						for(int i=0;i<msgArray.size();i++){
							GetUsers userBean = new GetUsers(msgArray.get(i).asMapValue());
							try {
								userBean.praePack();
								list.add(userBean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Success, an empty reply, a decode error and onFailure all end with
						// onRefreshComplete, so the pull indicator stops in each of these cases.
						adapter.notifyDataSetChanged();
						letter_gridView.onRefreshComplete();
					} catch (IOException e) {
						e.printStackTrace();
						page--;
						letter_gridView.onRefreshComplete();
					}
				}
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Any failure undoes the page increment. Only three status codes open a
					// TopDialog, with 502 reported as a missing user; other codes show nothing.
					page--;
					letter_gridView.onRefreshComplete();
					if(errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND){
						budStart(LetterUsersListActivity.this,TopDialog.class,1,"您的账户在其他设备登录。");
					}else if(errorNo == 502){
						budStart(LetterUsersListActivity.this,TopDialog.class,0,"请求资源不存在（用户不存在)。");
					}else if(errorNo == Constants.STATUS_CODE_SERVER_IS_BROKEN){
						budStart(LetterUsersListActivity.this,TopDialog.class,1,Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
					}
					
				}
			});
		}else{
			// Without a network, the dialog is shown and the counter is rolled back just as for a
			// failed request.
			budStart(LetterUsersListActivity.this,TopDialog.class,0,"连接网络异常。");
			page--;
			letter_gridView.onRefreshComplete();
		}
	}
	
	
	/**
	 * 获取新消息，有新消息时跳转到信件详细，否则跳转到信件页
	 * @Title: getNewMessages
	 */
	public void getNewMessages(int with_user_id,int page,String nickname,final int position){
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		params.put("with_user_id", with_user_id+"");
		// This is the method parameter, not the page field, and the click handler always passes 0.
		params.put("page", page+"");

		if(checkNet(LetterUsersListActivity.this)){
			http().put(Content.GETNEWMESSAGES, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] res = (byte[]) t;
					MessagePack msgpack = new MessagePack();
					try {
						MapValue firstMap = (MapValue) msgpack.read(res);
						ArrayValue msgArray = (ArrayValue) firstMap.get(ValueFactory.createRawValue("messages"));
						GetUsers user = new GetUsers();
						// The user is looked up again by position when the reply arrives, and is
						// passed on to the next screen as a Serializable.
						user = (GetUsers) list.get(position);
						// Non-empty messages go to the reader with unread set to true, and this
						// screen finishes. An empty array opens the letter screen with backType
						// set to letter and leaves this screen on the back stack.
						if(msgArray.size()!=0 && msgArray!=null){
							// Cleared first so that messages from an earlier tap are not carried
							// over.
							newMessageList.clear();
							for(int i=0;i<msgArray.size() ;i++){
								GetAllMessages newMessagesBean = new GetAllMessages();
								try {
									// An entry whose praePack throws a JSONException is left out,
									// and the remaining entries are still sent.
									newMessagesBean.praePack(msgArray.get(i).asMapValue(),0);
									newMessageList.add(newMessagesBean);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Intent intent = new Intent();
							intent.setClass(LetterUsersListActivity.this, LetterReadActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("newMessageList", newMessageList);
							bundle.putBoolean("unread", true);
							bundle.putSerializable("user", user);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent();
							intent.setClass(LetterUsersListActivity.this, LetterSliddingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("user", user);
							bundle.putString("backType", "letter");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Uses the same status-code mapping as getMessageUsers, but nothing is rolled
					// back because no counter changed.
					if(errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND){
						budStart(LetterUsersListActivity.this,TopDialog.class,1,"您的账户在其他设备登录。");
					}else if(errorNo == 502){
						budStart(LetterUsersListActivity.this,TopDialog.class,0,"请求资源不存在（用户不存在）。");
					}else if(errorNo == Constants.STATUS_CODE_SERVER_IS_BROKEN){
						budStart(LetterUsersListActivity.this,TopDialog.class,1,Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
					}
				}
			});
		}else{
			budStart(LetterUsersListActivity.this,TopDialog.class,0,"连接网络异常。");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key starts MainActivity and finishes this screen. The method returns false for
		// every key, so each event is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(LetterUsersListActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}


}
