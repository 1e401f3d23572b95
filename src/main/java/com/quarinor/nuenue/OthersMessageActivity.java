/*
 * Shows another user's profile. onCreate scales the views with fitX and starts getUser_2, which
 * posts the token and user_id and decodes a MessagePack map reply. From that reply it fills the
 * nickname, signature and avatar views and a GetUsers object. Confirm passes that GetUsers object
 * to LetterSliddingActivity and is hidden when the profile is the logged-in user's own. A
 * ScreenListener hides the system UI again when the device is unlocked, and onDestroy unregisters
 * it.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetUsers;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.RoundImageView;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class OthersMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private ScreenListener screenListener;
	RoundImageView camera;
	ImageView self_message_back;
	TextView tv_username, tv_signature, tv_default;
	ImageButton confirm;
	RelativeLayout finallayout, adminlayout;
	GetUsers user;
	int user_id,avatar_status;
	MyApplication application;
	String nickname="",avatar="",signature="";
	View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The decor view is fetched and the system UI hidden before super.onCreate and
		// setContentView run.
		view = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.others_message);
		application = MyApplication.getApp();
		user = new GetUsers();
		// The starting intent must carry extras, or getExtras returns null and this throws; a
		// missing user_id key reads as 0.
		user_id = getIntent().getExtras().getInt("user_id");
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_default = (TextView) findViewById(R.id.tv_default);
		confirm = (ImageButton) findViewById(R.id.confirm);
		self_message_back = (ImageView) findViewById(R.id.self_message_back);
		finallayout = (RelativeLayout) findViewById(R.id.finallayout);
		adminlayout = (RelativeLayout) findViewById(R.id.adminlayout);
		camera = (RoundImageView) findViewById(R.id.camera);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/FZLanTingHeiS-R-GB.ttf");
		tv_username.setTypeface(tf);
		tv_signature.setTypeface(tf);
		tv_default.setTypeface(tf);

		RelativeLayout.LayoutParams relaParams2 = (RelativeLayout.LayoutParams) camera
				.getLayoutParams();
		// Width and height get the same fitX value, so the round avatar view stays square.
		relaParams2.topMargin = fitX(125);
		relaParams2.height= fitX(304);
		relaParams2.width = fitX(304);
		camera.setLayoutParams(relaParams2);
		
		
		RelativeLayout.LayoutParams relaParams3 = (RelativeLayout.LayoutParams) adminlayout
				.getLayoutParams();
		relaParams3.topMargin = fitX(62);
		relaParams3.height = fitX(72);
		relaParams3.width = fitX(560);
		adminlayout.setLayoutParams(relaParams3);

		RelativeLayout.LayoutParams relaParams4 = (RelativeLayout.LayoutParams) tv_signature
				.getLayoutParams();
		relaParams4.topMargin = fitX(211);
		relaParams4.leftMargin = fitX(81);
		relaParams4.rightMargin = fitX(81);
		tv_signature.setLayoutParams(relaParams4);

		RelativeLayout.LayoutParams relaParams5 = (RelativeLayout.LayoutParams) tv_default
				.getLayoutParams();
		relaParams5.topMargin = fitX(940);
		tv_default.setLayoutParams(relaParams5);

		// The request is asynchronous, so the code below runs before any reply and still sees the
		// empty starting strings. The hint shows and the name stays blank until onSuccess fills
		// them in.
		getUser_2();
		
		
		// With the starting empty signature, this branch shows the default hint; onSuccess repeats
		// the same choice with the fetched value.
		if (signature.equals("")) {
			tv_default.setVisibility(View.VISIBLE);
			tv_signature.setText(signature);
		} else {
			tv_signature.setText(signature);
			tv_default.setVisibility(View.INVISIBLE);
		}
		tv_username.setText(nickname);
		self_message_back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		screenListener = new ScreenListener(this);
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			
			@Override
			public void onUserPresent() {
				// Unlocking the device can bring the system bars back, so they are hidden again
				// here.
				View view = getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);
				
			}
			
			@Override
			public void onScreenOn() {
				
				
			}
			
			@Override
			public void onScreenOff() {
				
				
			}
		});
		// Viewing one's own profile hides confirm, so the confirm branch of onClick cannot be
		// reached from it.
		if(MyApplication.user.getUser_id()==user_id){
			confirm.setVisibility(View.INVISIBLE);
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			Intent intent = new Intent();
			intent.setClass(OthersMessageActivity.this,
					LetterSliddingActivity.class);
			Bundle bundle = new Bundle();
			// The object holds only the nickname and user_id set in onSuccess; before a reply
			// arrives, neither has been set.
			bundle.putSerializable("user", user);
			bundle.putString("backType", "others");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.self_message_back:
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 获取用户信息
	public void getUser_2() {
		AjaxParams params = new AjaxParams();
		// The session token comes from the application properties, and user_id is sent as a
		// decimal string.
		params.put("token", application.getProperty("token"));
		params.put("user_id", user_id + "");
		// Without a network connection no request is sent, and only a top dialog message is shown.
		if (checkNet(this)) {
			http().post(Content.GETUSER, params, new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The reply must arrive as raw bytes holding a map with nickname, avatar and
					// signature as strings and avatar_status as an integer. Only an IOException
					// from reading is caught.
					byte[] message = (byte[]) t;
					MessagePack mPack = new MessagePack();
					try {
						MapValue value = (MapValue) mPack.read(message);
						nickname = value
								.get(ValueFactory.createRawValue("nickname"))
								.asRawValue().getString();
						avatar = value.get(ValueFactory.createRawValue("avatar")).asRawValue().getString();
						avatar_status = value.get(ValueFactory.createRawValue("avatar_status")).asIntegerValue().intValue();
						signature = value.get(ValueFactory.createRawValue("signature")).asRawValue().getString();
						// Only nickname and user_id are copied into user; avatar and signature
						// stay in the activity fields.
						user.setNickname(nickname);
						user.setUser_id(user_id);
						if (signature.equals("")) {
							tv_default.setVisibility(View.VISIBLE);
							tv_signature.setText(signature);
						} else {
							tv_signature.setText(signature);
							tv_default.setVisibility(View.INVISIBLE);
						}
						tv_username.setText(nickname);
					} catch (IOException e) {
						// A read error shows a top dialog and returns early, so the avatar is not
						// loaded.
						e.printStackTrace();
						budStart(OthersMessageActivity.this,TopDialog.class,0,"其他错误。");
						return;
					}
					// This runs only after the response was read.
					displayImage(camera, Content.PICURLBASE+avatar,avatar_status);
				}
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Only the token-not-found status and error 700 get a message; any other
					// failure code shows nothing.
					if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
						budStart(OthersMessageActivity.this,TopDialog.class,0,"您的账户在其他设备登录。");
					}else if(errorNo==700){
						budStart(OthersMessageActivity.this,TopDialog.class,0,"其他错误。");
					}
				}
			});
		} else {
			budStart(this,TopDialog.class,0,"无网络连接，请检查网络。");
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers an onCreate that failed before the listener was created.
		if (screenListener != null) {
			screenListener.unregisterListener();
		}
		super.onDestroy();
	}
}
