/*
 * Shows and edits the signed-in user's nickname, signature and avatar. onCreate wires the views,
 * caps both field lengths and calls getInfo, whose msgpack reply fills the two fields and the
 * avatar. cropped starts an avatar upload and clears isImageUploaded; uploaded records the
 * returned key and sets the flag again. The confirm button calls setInfo only when the nickname is
 * not blank and no upload is pending, and a successful save updates the shared MyApplication.user.
 * Leaving through back, setting or punch card finishes this activity.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;

/**
 * The signed-in user's own page: avatar, nickname and signature (read with GETINFO, saved with
 * SETINFO as RegisterMessageActivity does), and the ways to SettingActivity and
 * PunchCardActivity. Back goes to MainActivity.
 */
public class SelfMessageActivity extends PhotoBaseActivity implements View.OnClickListener {
	ImageView camera;
	View loading_logo, confirm, setting, punch_card, self_message_back;
	EditText et_username, et_signature;
	MyApplication application;
	/**
	 * Empty means no new avatar was uploaded during this visit, and setInfo then leaves
	 * avatar_image out of the request.
	 */
	String avatar_image = "";// 上传成功后的图片名
	/**
	 * Starts true because nothing is uploading. It is false from cropped until uploaded, and
	 * confirm refuses to save while it is false.
	 */
	boolean isImageUploaded = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_message);
		application = MyApplication.getApp();
		// creatFile is given the folder before any click can reach pickPhoto.
		photoDir = Environment.getExternalStorageDirectory() + "/nuenue/avatar/";
		creatFile(photoDir);
		camera = (ImageView) findViewById(R.id.camera);
		loading_logo = findViewById(R.id.loading_logo);
		et_username = (EditText) findViewById(R.id.et_username);
		et_signature = (EditText) findViewById(R.id.et_signature);
		confirm = findViewById(R.id.confirm);
		setting = findViewById(R.id.setting);
		punch_card = findViewById(R.id.punch_card);
		self_message_back = findViewById(R.id.self_message_back);
		setTextType(et_username, et_signature);
		// Limits are counted by Content.getbyte, not in characters: 20 for the nickname and 160
		// for the signature.
		setTextLimit(et_username, 20);
		setTextLimit(et_signature, 160);
		camera.setOnClickListener(this);
		confirm.setOnClickListener(this);
		setting.setOnClickListener(this);
		punch_card.setOnClickListener(this);
		self_message_back.setOnClickListener(this);
		// Loads the current values at once. If the device is offline, a notice appears instead and
		// the fields stay empty.
		getInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			pickPhoto();
			break;
		case R.id.confirm:
			// The text is trimmed first, so a nickname of only spaces counts as missing. The
			// nickname check runs before the upload check.
			if (et_username.getText().toString().trim().equals("")) {
				budStart(this, TopDialog.class, 0, "请设置昵称。");
			} else if (!isImageUploaded) {
				budStart(this, TopDialog.class, 0, "请等待图片上传完成后再发布。");
			} else {
				setInfo();
			}
			break;
		case R.id.setting:
			startActivity(new Intent(this, SettingActivity.class));
			// Each exit also finishes this page, so it is not left beneath the next one.
			finish();
			break;
		case R.id.punch_card:
			startActivity(new Intent(this, PunchCardActivity.class));
			finish();
			break;
		case R.id.self_message_back:
			goHome();
			break;
		default:
			break;
		}
	}

	private void goHome() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Returns the string at key, or an empty string when the key is absent or holds a non-string.
	 * For example, a missing avatar gives a URL of PICURLBASE alone.
	 */
	private static String str(MapValue map, String key) {
		Value v = map.get(ValueFactory.createRawValue(key));
		return v != null && v.isRawValue() ? v.asRawValue().getString() : "";
	}

	/**
	 * Same lookup for integers: an absent or non-integer value gives 0.
	 */
	private static int num(MapValue map, String key) {
		Value v = map.get(ValueFactory.createRawValue(key));
		return v != null && v.isIntegerValue() ? v.asIntegerValue().intValue() : 0;
	}

	/** 读取昵称、签名、头像 */
	public void getInfo() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		if (checkNet(this)) {
			http().post(Content.GETINFO, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						// The reply arrives as raw bytes and must decode to a msgpack map. An
						// IOException is only logged, and the fields keep whatever they held.
						MapValue value = (MapValue) new MessagePack().read((byte[]) t);
						et_username.setText(str(value, "nickname"));
						et_signature.setText(str(value, "signature"));
						displayImage(camera, Content.PICURLBASE + str(value, "avatar"),
								num(value, "avatar_status"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Only the unknown-token failure is shown, in dialog mode 1. Any other failure
					// leaves the page without a message.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(SelfMessageActivity.this, TopDialog.class, 1,
								"您的账户在其他设备登录。");
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "无网络连接，请检查网络。");
		}
	}

	/** 保存昵称、签名和(新上传的)头像 */
	public void setInfo() {
		// Kept final so the success callback caches exactly the name that was sent, even if the
		// field changes before the reply arrives.
		final String nickname = Content.Regex(et_username.getText().toString().trim(), this);
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		params.put("nickname", nickname);
		params.put("signature", et_signature.getText().toString());
		// Sent only when this visit uploaded a new avatar, so otherwise the request carries no
		// avatar at all.
		if (!avatar_image.equals("")) {
			params.put("avatar_image", avatar_image);
		}
		if (checkNet(this)) {
			http().post(Content.SETINFO, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					MyApplication.user.setNickname(nickname);
					// The new avatar also resets avatar_status to 0. In
					// LBBaseAdapter.displayImage, status 0 means the image is loaded from its URI.
					if (!avatar_image.equals("")) {
						MyApplication.user.setAvatar(avatar_image);
						MyApplication.user.setAvatar_status(0);
					}
					budStart(SelfMessageActivity.this, TopDialog.class, 0, "保存成功。");
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(SelfMessageActivity.this, TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (errorNo == 503) {
						budStart(SelfMessageActivity.this, TopDialog.class, 0, "该用户已存在。");
					} else if (errorNo == 505) {
						budStart(SelfMessageActivity.this, TopDialog.class, 0, "登录名输入不规范。");
					} else {
						budStart(SelfMessageActivity.this, TopDialog.class, 0, "其他错误。");
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "无网络连接，请检查网络。");
		}
	}

	@Override
	int[] cropSize() {
		return new int[] { 320, 320 };
	}

	@Override
	void cropped(String path) {
		// Set before the upload starts, so confirm is blocked for the whole upload.
		isImageUploaded = false;
		upload(0, path, loading_logo, camera);
	}

	@Override
	void uploaded(int slot, String key) {
		// A null key keeps any earlier uploaded name, but the flag is still cleared, so a failed
		// upload does not block saving.
		if (key != null) {
			avatar_image = key;
		}
		isImageUploaded = true;
	}

	/** 按 Content.getbyte 的字节数限制输入 */
	public void setTextLimit(final EditText et, final int textNum) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int editStart = et.getSelectionStart();
				int editEnd = et.getSelectionEnd();
				// Deleting from the Editable fires afterTextChanged again. So one character before
				// the cursor is removed per pass until the byte count fits or the cursor reaches
				// the start.
				if (Content.getbyte(editable.toString()).length > textNum && editStart > 0) {
					editable.delete(editStart - 1, editEnd);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through goHome, so MainActivity is started rather than this page
		// just closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
