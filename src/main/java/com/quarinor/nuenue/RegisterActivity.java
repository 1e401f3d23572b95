/*
 * Runs a sign-up screen where the user enters a phone number or email, requests a verification
 * code, then submits a password to register. Tapping get_code checks the login name, stores it
 * through SharedPreferencesHelper under "mobli" or "email", and calls getcode, whose success
 * starts a 60-second TimeCount and sets isGetCode. The code field is filled from incoming SMS by
 * two routes, the SmsContent observer on the SMS provider and an SMSBroadcastReceiver registered
 * in onStart, both passing the text through getDynamicPassword. Confirm submits only when
 * isGetCode is true and the login name equals the stored one. The registration callback treats
 * errorNo 504 as success, saves the returned token and opens RegisterMessageActivity.
 */
package com.quarinor.nuenue;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.SMSBroadcastReceiver;
import com.quarinor.nuenue.unti.SharedPreferencesHelper;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private ScreenListener screenListener;
	
	EditText et_email,et_code,et_password,et_password_again;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	TextView code_text;
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	ImageView get_code; 
	ImageView register_back;
	ImageButton confirm;
	TextView tv_protocol;
	TextView tv1;
	MyApplication application;
	/**
	 * Set to true only in getcode's success callback and never reset, so after one successful
	 * request confirm stays unlocked even if a later request fails.
	 */
	boolean isGetCode;
	/**
	 * Remembers the login name a code was requested for, so confirm can reject a name that differs
	 * from it.
	 */
	SharedPreferencesHelper helper;
	View view;
	RelativeLayout finallayout;
	boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The decor view is kept in a field because the global layout listener below hides the
		// system UI on it again later.
		view = this.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
		setContentView(R.layout.register);

	
		application = MyApplication.getApp();
		
		// 60000 ms total with 1000 ms ticks gives about sixty onTick calls before onFinish
		// restores get_code.
		time = new TimeCount(60000, 1000);//设置倒数时间
		Typeface tf=Typeface.createFromAsset(getAssets(),
				"fonts/FZLanTingHeiS-R-GB.ttf");

		content = new SmsContent(new Handler());
		Uri uri = Uri.parse("content://sms/");
		getContentResolver().registerContentObserver(uri, true, content);
		helper=new SharedPreferencesHelper(RegisterActivity.this);


		screenListener = new ScreenListener(this);
		// Only onUserPresent acts, hiding the system UI again once the user returns to the device;
		// screen on and off are ignored.
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			
			@Override
			public void onUserPresent() {
				View view = RegisterActivity.this.getWindow()
						.getDecorView();
				HideNavigationBar.hideSystemUI(view);
				
			}
			
			@Override
			public void onScreenOn() {
				
			}
			
			@Override
			public void onScreenOff() {
				
			}
		});
		finallayout = (RelativeLayout) this.findViewById(R.id.finallayout);
		et_email = (EditText) this.findViewById(R.id.et_email);
		et_code = (EditText) this.findViewById(R.id.et_code);
		et_password = (EditText) this.findViewById(R.id.et_password);
		et_password_again = (EditText) this.findViewById(R.id.et_password_again);
		get_code = (ImageView) this.findViewById(R.id.get_code);
		register_back = (ImageView) this.findViewById(R.id.register_back);
		confirm = (ImageButton) this.findViewById(R.id.confirm);
		tv_protocol = (TextView) this.findViewById(R.id.tv_protocol);
		code_text = (TextView) this.findViewById(R.id.code_text);
		tv1=(TextView) this.findViewById(R.id.tv1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) code_text
				.getLayoutParams();
		// Width and height come from fitX, so the countdown label is sized through the same helper
		// for each screen.
		params.width = fitX(203);
		params.height = fitX(54);
		code_text.setLayoutParams(params);
		
		et_email.setTypeface(tf);
		et_code.setTypeface(tf);
		et_password.setTypeface(tf);
		et_password_again.setTypeface(tf);
		tv1.setTypeface(tf);
		tv_protocol.setTypeface(tf);
		finallayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

				 
						// Difference between the root view height and this layout's height; when
						// it is 100 px or less the system UI is hidden again, while a larger gap,
						// as when the window is resized for an input method, leaves it alone.
						int heightDiff = finallayout
								.getRootView().getHeight()
								- finallayout.getHeight();

						if (heightDiff <= 100) {
							HideNavigationBar.hideSystemUI(view);
						}

					}
				});
		
		tv_protocol.setText(Html.fromHtml("&nbsp;&nbsp;<u>虐虐的用户协议</u>"));
		
		
		get_code.setOnClickListener(this);
		register_back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			// Disabled at once so repeated taps cannot send several requests; each validation
			// failure below, getcode's failure callback and TimeCount.onFinish make it clickable
			// again.
			get_code.setClickable(false);
			//获取验证码
			if(et_email.getText().toString()!=null&&!et_email.getText().toString().equals("")){
				// Content.isInteger decides whether the text is handled as a phone number (type 1)
				// or as an email (type 2).
				if(Content.isInteger(et_email.getText().toString())){
				if(Content.isMobile(et_email.getText().toString())){
					helper.putString("mobli", et_email.getText().toString());
					hideView(get_code);
					code_text.setText("正在获取验证码。");
					showView(code_text);
					// The type argument only changes which message getcode shows; the request body
					// is the same.
					getcode(1);
				}else{
					budStart(RegisterActivity.this, TopDialog.class, 0, "手机号输入不正确。");
					get_code.setClickable(true);
					}
				}else{
					if(Content.isEmail(et_email.getText().toString())){
						helper.putString("email", et_email.getText().toString());
						hideView(get_code);
						code_text.setText("正在获取验证码。");
						getcode(2);
					}else{
						budStart(RegisterActivity.this, TopDialog.class, 0, "邮箱格式不正确。");
						get_code.setClickable(true);
					}
				}
			}else{
				budStart(RegisterActivity.this, TopDialog.class, 0, "请输入正确的手机号或邮箱.");
				get_code.setClickable(true);
			}

			break;
		case R.id.register_back:
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.confirm:
			// Without a successful code request the form is not checked at all and only the "get
			// the code first" message is shown.
			if(isGetCode){
			if(et_email.getText().toString().equals("")||et_email.getText().toString()==null){
				budStart(RegisterActivity.this, TopDialog.class, 0, "用户名不能为空。");
			}else{
				if(Content.isInteger(et_email.getText().toString())){	
					if(Content.isMobile(et_email.getText().toString())){
						// The name must equal the one saved when the code was requested, so a code
						// sent to one number cannot register another.
						if(et_email.getText().toString().equals(helper.getString("mobli"))){
				if(et_code.getText().toString().equals("")||et_code.getText().toString()==null){
					budStart(RegisterActivity.this, TopDialog.class, 0, "验证码不能为空。");
					}else{
						if(et_password.getText().toString().equals("")||et_password.getText().toString()==null){
							budStart(RegisterActivity.this, TopDialog.class, 0, "密码不能为空。");
						}else{
							// Length is counted in chars, so "12345" (5) is rejected and "123456"
							// (6) passes.
							if(et_password.getText().toString().length()>=6){
							if(et_password_again.getText().toString().equals("")||et_password_again.getText().toString()==null){
								budStart(RegisterActivity.this, TopDialog.class, 0, "请再次输入密码。");
							}else{
								// Compares the MD5 values of both entries; identical text gives
								// identical hashes, so this acts as an equality check of the two
								// passwords.
								if(Content.getMd5Value(et_password.getText().toString()).equals(Content.getMd5Value(et_password_again.getText().toString()))){
										//注册代码
									AjaxParams params = new AjaxParams();
									params.put("login_name", et_email.getText().toString());
									// The password is sent as its MD5 value, never as the typed
									// text.
									params.put("password", Content.getMd5Value(et_password.getText().toString()));
									params.put("identifying_code", et_code.getText().toString());
									params.put("device_id", MyApplication.uuid);
									// When checkNet reports no connection the request is never
									// sent and only a network error message appears.
									if (checkNet(RegisterActivity.this)) {
										http().post(Content.REGISTER,params, new AjaxCallBack<Object>() {
											@Override
											public void onSuccess(Object t) {
												super.onSuccess(t);	
											}
											
											@Override
											public void onFailure(Object t, int errorNo, String strMsg) {

												// Results arrive through onFailure: 501, 503 and 505
												// show messages, 504 carries the success payload,
												// and any other code shows nothing.
												if(errorNo==501){//验证码错误
													budStart(RegisterActivity.this, TopDialog.class, 0, "验证码错误。");
												}else if(errorNo==503){
													budStart(RegisterActivity.this, TopDialog.class, 0, "该用户已存在。");
												}else if(errorNo==505){
													budStart(RegisterActivity.this, TopDialog.class, 0, "登录名输入不规范。");
												}else if(errorNo==504){//注册成功
													// The 504 payload is read as raw bytes holding a
													// MessagePack map, and the "token" entry is read as
													// a raw string.
													byte[] register = (byte[]) t;
													MessagePack psPack = new MessagePack();
													try {
														MapValue value = (MapValue)psPack.read(register);
														String token = value.get(ValueFactory.createRawValue("token")).asRawValue().getString();
														
														// A token is saved only when none is stored yet, so
														// an existing token is kept.
														if(application.getProperty("token") == null || application.getProperty("token").equals("")){
															application.setProperty("token", token);
														}
														
														Intent intent = new Intent(RegisterActivity.this,RegisterMessageActivity.class);
														startActivity(intent);
														finish();
													} catch (IOException e) {
														// A payload that fails to decode is only printed,
														// and the user stays on this screen with no message.
														e.printStackTrace();
													}
												}
											}
										});
									}else{
										budStart(RegisterActivity.this, TopDialog.class, 0, "连接网络异常。");
									}
								}else{
									budStart(RegisterActivity.this, TopDialog.class, 0, "两次输入的密码不一致。");
								}
							}
							}else{
								budStart(RegisterActivity.this, TopDialog.class, 0, "请输入至少6位的密码。");
							}
						}
					}
					} else{
						budStart(RegisterActivity.this, TopDialog.class, 0, "请用之前获取验证码的手机号注册。");
					}
				}else{
					budStart(RegisterActivity.this, TopDialog.class, 0, "手机号输入不正确。");
				}
				}else{
				// Mirrors the phone branch, except that the short-password check is an else-if
				// chained on the empty check.
				if(Content.isEmail(et_email.getText().toString())){
					if(et_email.getText().toString().equals(helper.getString("email"))){
						if(et_code.getText().toString().equals("")||et_code.getText().toString()==null){
							budStart(RegisterActivity.this, TopDialog.class, 0, "验证码不能为空。");
							}else{
								if(et_password.getText().toString().equals("")||et_password.getText().toString()==null){
									budStart(RegisterActivity.this, TopDialog.class, 0, "密码不能为空。");
								}else if(et_password.getText().toString().length()<6){
									budStart(RegisterActivity.this, TopDialog.class, 0, "请输入至少6位的密码。");
								}else{
									if(et_password_again.getText().toString().equals("")||et_password_again.getText().toString()==null){
										budStart(RegisterActivity.this, TopDialog.class, 0, "请再次输入密码。");
									}else{
										if(Content.getMd5Value(et_password.getText().toString()).equals(Content.getMd5Value(et_password_again.getText().toString()))){
												//注册代码
											AjaxParams params = new AjaxParams();
											params.put("login_name", et_email.getText().toString());
											params.put("password", Content.getMd5Value(et_password.getText().toString()));
											params.put("identifying_code", et_code.getText().toString());
											params.put("device_id", MyApplication.uuid);
											if (checkNet(RegisterActivity.this)) {
												http().post(Content.REGISTER,params, new AjaxCallBack<Object>() {
													@Override
													public void onSuccess(Object t) {
														super.onSuccess(t);	
													}
													
													@Override
													public void onFailure(Object t, int errorNo, String strMsg) {

														if(errorNo==501){//验证码错误
															budStart(RegisterActivity.this, TopDialog.class, 0, "验证码错误。");
														}else if(errorNo==503){
															budStart(RegisterActivity.this, TopDialog.class, 0, "该用户已存在。");
														}else if(errorNo==505){
															budStart(RegisterActivity.this, TopDialog.class, 0, "登录名输入不规范。");
														}else if(errorNo==504){//注册成功
															byte[] register = (byte[]) t;
															MessagePack psPack = new MessagePack();
															try {
																// Same decoding as the phone branch: the bytes must
																// hold a map with a "token" raw value.
																MapValue value = (MapValue)psPack.read(register);
																String cookie = value.get(ValueFactory.createRawValue("token")).asRawValue().getString();
																
																if(application.getProperty("token") == null || application.getProperty("token").equals("")){
																	application.setProperty("token", cookie);
																}
																
																Intent intent = new Intent(RegisterActivity.this,RegisterMessageActivity.class);
																startActivity(intent);
																finish();
															} catch (IOException e) {
																e.printStackTrace();
															}
														}
													
													}
												});
											}else{
												budStart(RegisterActivity.this, TopDialog.class, 0, "连接网络异常。");
											}
										}else{
											budStart(RegisterActivity.this, TopDialog.class, 0, "两次输入的密码不同。");
										}
									}
								}
							}
					}else{
						budStart(RegisterActivity.this, TopDialog.class, 0, "请使用之前获取验证码的手机号注册。");
					}
				}else{
					budStart(RegisterActivity.this, TopDialog.class, 0, "邮箱格式不正确。");
				}
			}}
			}else{
				budStart(RegisterActivity.this, TopDialog.class, 0, "请先获取验证码");
			}
			break;
		case R.id.tv_protocol:
			// Opens NoticeActivity with a "url" extra that points to the agreement page.
			Intent intent_protocol = new Intent();
			//设置intent的来源页面和目标页面
			intent_protocol.setClass(RegisterActivity.this, NoticeActivity.class);
			Bundle bundles = new Bundle();
			bundles.putString("url","http://www.vendor.example/app/agreement.htm");
			intent_protocol.putExtras(bundles);
			startActivity(intent_protocol);
			break;
		default:
			break;
		}
	}
	
	private TimeCount time;
	private SmsContent content;
	
	class SmsContent extends ContentObserver {
		/**
		 * Kept as a field only so onChange can close it on older platforms.
		 */
		private Cursor cursor = null;
		public SmsContent(Handler handler) { 
			super(handler);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			//读取收件箱中指定号码的短信
			cursor = managedQuery(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "read", "body" },
					" address=? and read=?", 
					new String[] { "1065811201", "0" },"_id desc");
			 
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					// The cursor starts before the first row, so one moveToNext lands on the
					// newest unread message.
					cursor.moveToNext();
					int smsbodyColumn = cursor.getColumnIndex("body");
					String smsBody = cursor.getString(smsbodyColumn);
					et_code.setText(getDynamicPassword(smsBody));
				}
			}
			// Closed by hand only below API 14; managed cursors on newer versions are left to the
			// activity.
			if(Build.VERSION.SDK_INT<14){
				cursor.close();
			}
		}
	 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to LoginActivity and finishes this screen instead of returning to whatever
		// came before.
		if (keyCode== KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// False is returned for every key, so the event is reported as not handled even after
		// back.
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//注册广播接收
		if (mSMSBroadcastReceiver != null) {
			return;
		}
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// Integer.MAX_VALUE is the highest priority the filter can request among receivers of the
		// SMS action.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener(){
			@Override
			public void onReceived(String message) {
				//自动填写验证码
				et_code.setText(getDynamicPassword(message));
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (screenListener != null) {
			screenListener.unregisterListener();
		}
		super.onDestroy();
		// Called after super.onDestroy; the receiver from onStart and the observer from onCreate
		// are released here, and the countdown is cancelled so no tick runs after the views are
		// gone.
		unregisterReceiver(mSMSBroadcastReceiver);
		getContentResolver().unregisterContentObserver(content);
		time.cancel();
	}
	
	/**
	 * 从短信模板中获取短信验证码内容
	 */
	public static String getDynamicPassword(String message) {
		// Runs of digits and dots are matched, so a dot inside a number stays part of one run.
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(message);
		String dynamicPassword ="";
		while (m.find()) {
			// Only runs of exactly six characters count, and a later one replaces an earlier one:
			// "Code 123456, valid 10 min" gives runs "123456" and "10" and returns "123456"; text
			// with no six-character run returns "".
			if(m.group().length()==6){
			dynamicPassword = m.group();
			}
		}
		return dynamicPassword;
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Ends the countdown by showing the request button again and hiding the seconds label.
			showView(get_code);
			get_code.setClickable(true);
			hideView(code_text);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59999 ms shows "59秒" and the last tick shows a whole
			// number of seconds left.
			code_text.setText(millisUntilFinished / 1000+"秒");
		}
	}
	
	/**
	 * Posts the current login name to MAKEIDETIFYINGCODE; type 1 or 2 picks the phone or email
	 * wording in the messages.
	 */
	public void getcode(final int type){
		AjaxParams params = new AjaxParams();
		params.put("login_name", et_email.getText().toString());
			http().post(Content.MAKEIDETIFYINGCODE, params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The countdown starts only after the server accepts the request, so a failed
				// request leaves get_code usable at once.
				time.start();//开始计时
				showView(code_text);
				hideView(get_code);
				if(type==1){
					budStart(RegisterActivity.this, TopDialog.class, 0, "验证码已发至您手机上。");
					}else{
						budStart(RegisterActivity.this, TopDialog.class, 0, "验证码已发至您邮箱。");
					}
				isGetCode=true;
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				// Puts the button back and hides the label so the user can retry right away.
				get_code.setClickable(true);
				showView(get_code);
				hideView(code_text);
				// 503 means the name is already registered; any other error shows a send failure
				// worded for phone or email by type.
				if(errorNo==503){
					budStart(RegisterActivity.this, TopDialog.class, 0, "该用户已存在。");
				}else{
				if(type==1){
				budStart(RegisterActivity.this, TopDialog.class, 0, "手机验证码发送失败，请尝试其它的登录方式。");
				}else{
					budStart(RegisterActivity.this, TopDialog.class, 0, "邮箱验证码发送失败，请尝试其它的登录方式。");
				}
				}
			}
		});
	}
}
