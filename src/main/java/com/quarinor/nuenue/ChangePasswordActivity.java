/*
 * Lets a user change their password. Three input rows are sized from the screen, verify checks the
 * typed values, and changePassword posts the old and new values with the stored token after
 * passing each through Content.getMd5Value. A successful reply opens the login screen and closes
 * this one; a 501 reply gets its own message and every other failure gets a general one. The
 * system UI is hidden again whenever the soft keyboard closes, and the back key finishes the
 * activity directly.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout final_layout,old_password_layout, new_password_layout,new_password_repeat_layout;
	EditText et_old_password, et_new_password, et_repeat_password;
	ImageButton confirm;
	ImageView  back;
	/**
	 * Filled by verify from the fields and read afterwards by changePassword, so verify must run
	 * first.
	 */
	String old_passowrd="",new_passowrd="",repeat_passowrd="";
	MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		application=MyApplication.getApp();
		final_layout = (RelativeLayout) findViewById(R.id.final_layout);
		old_password_layout = (RelativeLayout) findViewById(R.id.old_password_layout);
		new_password_layout = (RelativeLayout) findViewById(R.id.new_password_layout);
		new_password_repeat_layout = (RelativeLayout) findViewById(R.id.new_password_repeat_layout);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_repeat_password = (EditText) findViewById(R.id.et_repeat_password);
		confirm = (ImageButton) findViewById(R.id.confirm);
		back = (ImageView) findViewById(R.id.back);
		
		// Each row is as wide as the screen less a scaled 102 margin, with its height and top gap
		// taken from the reference layout.
		RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) old_password_layout
				.getLayoutParams();
		reParams.width = screenWidth - fitX(102);
		reParams.height = fitY(140);
		reParams.topMargin = fitY(162);
		old_password_layout.setLayoutParams(reParams);
		
		RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams) new_password_layout
				.getLayoutParams();
		reParams1.width = screenWidth - fitX(102);
		reParams1.height = fitY(140);
		reParams1.topMargin = fitY(101);
		new_password_layout.setLayoutParams(reParams1);
		
		RelativeLayout.LayoutParams reParams2 = (RelativeLayout.LayoutParams) new_password_repeat_layout
				.getLayoutParams();
		reParams2.width = screenWidth - fitX(102);
		reParams2.height = fitY(140);
		reParams2.topMargin = fitY(51);
		new_password_repeat_layout.setLayoutParams(reParams2);
		
		final_layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The gap between the root view's height and this layout's height is taken
						// as the keyboard height; the check runs on every layout pass.
						int heightDiff = final_layout
								.getRootView().getHeight()
								- final_layout.getHeight();
						if (heightDiff <= 100) { // 软体键盘关闭
							HideNavigationBar.hideSystemUI(getWindow().getDecorView());
							
						}
					}
				});
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FZLanTingHeiS-R-GB.ttf");
		et_old_password.setTypeface(tf);
		et_new_password.setTypeface(tf);
		et_repeat_password.setTypeface(tf);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm:
			if(verify()){
				changePassword();
			}
			
			break;
		}
	}

	/**
	 * Checks in order and shows only the first failing message: new password at least 6
	 * characters, old password present, new present, repeat present, then new equal to repeat.
	 * Example: new "abc123" with repeat "abc124" passes the length and empty checks and fails only
	 * on the mismatch.
	 */
	public boolean verify() {
		boolean result = false;
		old_passowrd=et_old_password.getEditableText().toString();
		new_passowrd=et_new_password.getEditableText().toString();
		repeat_passowrd=et_repeat_password.getEditableText().toString();
		if(new_passowrd.length()<6){
			budStart(ChangePasswordActivity.this, TopDialog.class, 0,
					"请至少6位以上的密码。");
		}else if (old_passowrd.equals("")) {
			budStart(ChangePasswordActivity.this, TopDialog.class, 0,
					"请输入旧密码。");
		} else if (new_passowrd.equals(""))
			budStart(ChangePasswordActivity.this, TopDialog.class, 0, "请输入新密码。");
		else if (repeat_passowrd.equals("")) {
			budStart(ChangePasswordActivity.this, TopDialog.class, 0, "请重复输入密码。");
		} else if (new_passowrd.equals(repeat_passowrd)) {
			result = true;
		} else {
			budStart(ChangePasswordActivity.this, TopDialog.class, 0, "两次密码输入不一致。");
		}
		return result;
	}

	public void changePassword() {
		AjaxParams params = new AjaxParams();
		// The token is read here with getProperty("token"), and both passwords go through
		// Content.getMd5Value before being sent.
		params.put("token", application.getProperty("token"));
		params.put("old_password", Content.getMd5Value(old_passowrd));
		params.put("new_password", Content.getMd5Value(new_passowrd));
		if (checkNet(this)) {
			http().post(Content.CHANGEPASSWORD, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							budStart(ChangePasswordActivity.this,
									TopDialog.class, 0, "密码修改成功。");
							// After the success dialog the login screen opens and this activity
							// finishes, so the user signs in again.
							Intent intent = new Intent(
									ChangePasswordActivity.this,
									LoginActivity.class);
							startActivity(intent);
							ChangePasswordActivity.this.finish();
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Code 501 gets the wrong-old-password message; every other failure
							// code gets the retry-later message.
							if (errorNo == 501) {
								budStart(ChangePasswordActivity.this,
										TopDialog.class, 0, "修改失败，旧密码输入错误。");
							} else {
								budStart(ChangePasswordActivity.this,
										TopDialog.class, 0, "修改失败，请稍后重试。");
							}
						}
					});
		} else {
			budStart(ChangePasswordActivity.this, TopDialog.class, 0, "网络连接异常。");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes at once, and false is returned for every key without calling super, so no
		// key gets the default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;

	}
}
