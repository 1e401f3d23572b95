/*
 * Shows a login screen that accepts a login name and password or a third-party OAuth sign-in,
 * posts the details to the server, and stores the returned token in the application. onCreate
 * registers the social platforms, clears any earlier token and topic code, routes every button to
 * onClick, and keeps the system UI hidden. Both login paths decode a MessagePack map from the
 * response. A success opens MainActivity, and a 504 failure, which still carries a token, opens
 * RegisterMessageActivity. A token is stored only when the saved one is null or empty, so onCreate
 * resets it first.
 */
package com.quarinor.nuenue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ScreenListener screenListener;
	EditText et_admin, et_pass;
	ImageView login, forget_pass, weibo, qq, weixin, register, login_back, douban;
	MyApplication application;
	RelativeLayout adminlayout, passlayout, finallayout;
	/**
	 * Social SDK controller used by login(); the weixin and QQ handlers are added to the SDK in
	 * onCreate before any button can start an OAuth flow.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = this.getWindow().getDecorView();
		// The system UI is hidden here and hidden again on unlock and whenever the layout shows
		// the keyboard has closed.
		HideNavigationBar.hideSystemUI(view);
		setContentView(R.layout.login);
		application = MyApplication.getApp();
		// Initialization of third party login
		WinXinPlatform();
		addQZoneQQPlatform();
		// The font is loaded once from assets and applied to both input fields.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FZLanTingHeiS-R-GB.ttf");
		// Clearing the token lets the login callbacks store a new one, because they write it only
		// when the stored value is null or empty.
		application.setProperty("token", "");
		MyApplication.topic_code = "";
		MyApplication.user.setTopic_code("");
		// The screen-state callbacks started here are stopped in onDestroy.
		screenListener = new ScreenListener(this);
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			public void onUserPresent() {
				View view = LoginActivity.this.getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);
			}

			public void onScreenOn() {
			}

			public void onScreenOff() {
			}

		});
		finallayout = (RelativeLayout) findViewById(R.id.finallayout);
		et_admin = (EditText) findViewById(R.id.et_admin);
		et_pass = (EditText) findViewById(R.id.et_pass);
		login = (ImageView) findViewById(R.id.login);
		forget_pass = (ImageView) findViewById(R.id.forget_pass);
		weibo = (ImageView) findViewById(R.id.weibo);
		qq = (ImageView) findViewById(R.id.qq);
		weixin = (ImageView) findViewById(R.id.weixin);
		register = (ImageView) findViewById(R.id.register);
		login_back = (ImageView) findViewById(R.id.login_back);
		douban = (ImageView) findViewById(R.id.douban);
		adminlayout = (RelativeLayout) findViewById(R.id.adminlayout);
		passlayout = (RelativeLayout) findViewById(R.id.passlayout);
		et_admin.setTypeface(tf);
		et_pass.setTypeface(tf);
		finallayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A small height difference means the soft keyboard is hidden
				if ((finallayout.getRootView().getHeight() - finallayout.getHeight()) <= 100) {
					HideNavigationBar.hideSystemUI(view);
				}
			}
		});
		login.setOnClickListener(this);
		forget_pass.setOnClickListener(this);
		weibo.setOnClickListener(this);
		qq.setOnClickListener(this);
		weixin.setOnClickListener(this);
		register.setOnClickListener(this);
		login_back.setOnClickListener(this);
		douban.setOnClickListener(this);
		// isAvilible checks every installed package, so these buttons appear only when the
		// matching client app is installed.
		if (!isAvilible(this, "com.tencent.mm")) {
			weixin.setVisibility(View.GONE);
		}
		if (!isAvilible(this, "com.tencent.mobileqq")) {
			qq.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login:
			// The button is disabled so repeated taps cannot send duplicate requests. Every path
			// that stays on this screen turns it back on.
			login.setClickable(false);
			// An empty field shows a TopDialog message, turns the button back on, and breaks out
			// of the switch without posting.
			if (et_admin.getText().toString().equals("") || et_admin.getText().toString() == null) {
				login.setClickable(true);
				budStart(LoginActivity.this, TopDialog.class, 0, "请输入用户名。");
				break;
			}
			if (et_pass.getText().toString().equals("") || et_pass.getText().toString() == null) {
				login.setClickable(true);
				budStart(LoginActivity.this, TopDialog.class, 0, "请输入密码。");
				break;
			}
			AjaxParams params = new AjaxParams();
			params.put("login_name", et_admin.getText().toString());
			// The password is sent as the hash from Content.getMd5Value, not as entered.
			params.put("password", Content.getMd5Value(et_pass.getText().toString()));
			if (checkNet(LoginActivity.this)) {
				http().post(Content.LOGIN, params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The response body arrives as raw bytes and is read as a MessagePack map
						// whose "token" entry holds the session token.
						byte[] register = (byte[]) t;
						MessagePack psPack = new MessagePack();
						try {
							MapValue value = (MapValue) psPack.read(register);
							String cookie = value.get(ValueFactory.createRawValue("token")).asRawValue().getString();
							// The token is stored only if none is saved. Because onCreate cleared
							// it, a first login here normally stores it.
							if (application.getProperty("token") == null
									|| application.getProperty("token").equals("")) {
								application.setProperty("token", cookie);
							}

							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						} catch (IOException e) {
							e.printStackTrace();
							login.setClickable(true);
						}
					}

					@Override
					public void onFailure(Object t, int errorNo, String strMsg) {
						login.setClickable(true);
						// For 502, a message is shown. For 504, the body still holds a token,
						// which is saved before RegisterMessageActivity opens. Other codes only
						// turn the button back on.
						if (errorNo==502) {
							budStart(LoginActivity.this, TopDialog.class, 0, "用户名或密码错误");
						} else if (errorNo == 504) {
							byte[] register = (byte[]) t;
							MessagePack psPack = new MessagePack();
							try {
								MapValue value = (MapValue) psPack.read(register);
								String cookie = value.get(ValueFactory.createRawValue("token")).asRawValue()
										.asRawValue().getString();
								if (application.getProperty("token") == null
										|| application.getProperty("token").equals("")) {
									application.setProperty("token", cookie);
								}
								Intent intent = new Intent(LoginActivity.this, RegisterMessageActivity.class);
								startActivity(intent);
								finish();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				});
			} else {
				login.setClickable(true);
				budStart(LoginActivity.this, TopDialog.class, 0, "连接网络异常。");
			}
			break;
		case R.id.douban:
			// The number given to login() is sent as "platform" by ThirdPartyLogin: 1 douban, 2
			// sina, 3 qq, 4 weixin.
			login(SHARE_MEDIA.DOUBAN, 1);
			break;
		case R.id.weibo:
			login(SHARE_MEDIA.SINA, 2);
			break;
		case R.id.qq:
			login(SHARE_MEDIA.QQ, 3);
			break;
		case R.id.weixin:
			login(SHARE_MEDIA.WEIXIN, 4);
			break;
		case R.id.register:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		// The back button here and the back key both open MainActivity and finish this screen.
		case R.id.login_back:
			intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	// The determination of the installation of the software
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		// Matches exact package names; a null list from the package manager gives false.
		return packageNames.contains(packageName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		// Returns false for every key, including back after MainActivity has started, so no key
		// event is marked handled.
		return false;
	}

	/*
	 * 第三方登录
	 */
	private void login(SHARE_MEDIA platform, final int type) {
		// Only onComplete acts; start, error and cancel leave the screen unchanged.
		mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String uid = value.getString("uid");
				// An empty or missing uid counts as failed authorization.
				if (!TextUtils.isEmpty(uid)) {
					ThirdPartyLogin(uid, type);
				} else {
					budStart(LoginActivity.this, TopDialog.class, 0, "授权未成功，请尝试其他方式登录。");
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	/*
	 * 第三方登录请求
	 */
	public void ThirdPartyLogin(String uid, int platform) {
		AjaxParams params = new AjaxParams();
		params.put("login_id", uid);
		// The numeric type is sent as text, so 3 becomes "3", along with MyApplication.uuid as the
		// device id.
		params.put("platform", platform + "");
		params.put("device_id", MyApplication.uuid);
		if (checkNet(LoginActivity.this)) {
			http().post(Content.THIRDPARTYLOGIN, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] register = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(register);
						String cookie = value.get(ValueFactory.createRawValue("token")).asRawValue().getString();
						if (application.getProperty("token") == null || application.getProperty("token").equals("")) {
							application.setProperty("token", cookie);
						}
						// As with password login, a saved token leads to MainActivity; a response
						// that cannot be read shows the authorization message instead.
						finish();
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
					} catch (IOException e) {
						e.printStackTrace();
						budStart(LoginActivity.this, TopDialog.class, 0, "授权未成功，请尝试其他方式登录。");
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					// 返回504跳转到注册信息页面
					if (errorNo==502) {
						budStart(LoginActivity.this, TopDialog.class, 0, "用户名或密码错误");
					} else if (errorNo == 504) {
						byte[] register = (byte[]) t;
						MessagePack psPack = new MessagePack();
						try {
							MapValue value = (MapValue) psPack.read(register);
							String cookie = value.get(ValueFactory.createRawValue("token")).asRawValue().asRawValue()
									.getString();
							if (application.getProperty("token") == null
									|| application.getProperty("token").equals("")) {
								application.setProperty("token", cookie);
							}
							finish();
							Intent intent = new Intent(LoginActivity.this, RegisterMessageActivity.class);
							startActivity(intent);
						} catch (IOException e) {
							e.printStackTrace();
							budStart(LoginActivity.this, TopDialog.class, 0, "授权未成功，请尝试其他方式登录。");
						}
					}

				}

			});
		} else {
			budStart(LoginActivity.this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * 微信平台
	 */
	public void WinXinPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// Registers the weixin handler so doOauthVerify can use SHARE_MEDIA.WEIXIN.
		UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this, appId, appSecret);
		wxHandler.addToSocialSDK();
	}

	/**
	 * qq空间平台
	 */
	private void addQZoneQQPlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appSecret = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this, appId, appSecret);
		qqSsoHandler.addToSocialSDK();
	}

	@Override
	protected void onDestroy() {
		// Stops the screen-state callbacks begun in onCreate before the activity is torn down.
		if (screenListener != null) {
			screenListener.unregisterListener();
		}
		super.onDestroy();
	}
}
