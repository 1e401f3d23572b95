package com.quarinor.nuenue;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.cn.bw.information.CropImageActivity;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CropHelper;

import java.io.File;
import java.io.FileNotFoundException;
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
public class SelfMessageActivity extends BaseActivity implements View.OnClickListener {
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	ImageView camera;
	View loading_logo, confirm, setting, punch_card, self_message_back;
	EditText et_username, et_signature;
	MyApplication application;
	String avatarDir;
	String photoName = "";// 拍照文件名
	String filename = "";// 裁切后的文件
	String avatar_image = "";// 上传成功后的图片名
	boolean isImageUploaded = true;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_message);
		application = MyApplication.getApp();
		avatarDir = Environment.getExternalStorageDirectory() + "/nuenue/avatar/";
		creatFile(avatarDir);
		camera = (ImageView) findViewById(R.id.camera);
		loading_logo = findViewById(R.id.loading_logo);
		et_username = (EditText) findViewById(R.id.et_username);
		et_signature = (EditText) findViewById(R.id.et_signature);
		confirm = findViewById(R.id.confirm);
		setting = findViewById(R.id.setting);
		punch_card = findViewById(R.id.punch_card);
		self_message_back = findViewById(R.id.self_message_back);
		setTextType(et_username, et_signature);
		setTextLimit(et_username, 20);
		setTextLimit(et_signature, 160);
		camera.setOnClickListener(this);
		confirm.setOnClickListener(this);
		setting.setOnClickListener(this);
		punch_card.setOnClickListener(this);
		self_message_back.setOnClickListener(this);
		getInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			String name = Content.getUUID();
			photoName = name + ".jpg";
			filename = avatarDir + name + "-1.jpg";
			getCameraDialog();
			break;
		case R.id.confirm:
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

	private static String str(MapValue map, String key) {
		Value v = map.get(ValueFactory.createRawValue(key));
		return v != null && v.isRawValue() ? v.asRawValue().getString() : "";
	}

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
		final String nickname = Content.Regex(et_username.getText().toString().trim(), this);
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		params.put("nickname", nickname);
		params.put("signature", et_signature.getText().toString());
		if (!avatar_image.equals("")) {
			params.put("avatar_image", avatar_image);
		}
		if (checkNet(this)) {
			http().post(Content.SETINFO, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					MyApplication.user.setNickname(nickname);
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

	/** 拍照或相册，之后裁切 */
	public void getCameraDialog() {
		CameraDialog cameraDialog = new CameraDialog(this,
				R.style.bottomDialogTheme, screenWidth, screenHeight,
				new CameraDialog.OnCustomDialogListener() {
					@Override
					public void back(String name) {
						if ("camera".equals(name)) {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								try {
									Intent cameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									cameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(avatarDir, photoName)));
									startActivityForResult(cameraIntent, FLAG_CHOOSE_PHONE);
								} catch (ActivityNotFoundException e) {
								}
							}
						} else if ("photo".equals(name)) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, FLAG_CHOOSE_IMG);
						}
					}
				});
		cameraDialog.getWindow().setWindowAnimations(R.style.imagedialogstyle);
		cameraDialog.getWindow().setGravity(Gravity.BOTTOM);
		HideNavigationBar.hideSystemUI(cameraDialog.getWindow().getDecorView());
		cameraDialog.show();
		WindowManager.LayoutParams p = cameraDialog.getWindow().getAttributes();
		p.width = screenWidth;
		cameraDialog.getWindow().setAttributes(p);
		cameraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				HideNavigationBar.hideSystemUI(getWindow().getDecorView());
			}
		});
	}

	private void crop(String path) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("with", 320);
		intent.putExtra("hight", 320);
		intent.putExtra("filename", filename);
		startActivityForResult(intent, FLAG_MODIFY_FINISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == FLAG_CHOOSE_IMG && data != null && data.getData() != null) {
			String path = CropHelper.galleryPath(this, data.getData());
			if (path != null) {
				crop(path);
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE) {
			crop(new File(avatarDir, photoName).getAbsolutePath());
		} else if (requestCode == FLAG_MODIFY_FINISH && data != null) {
			String path = data.getStringExtra("path");
			if (path != null && BitmapFactory.decodeFile(path) != null) {
				uploadPic(path);
			} else {
				t("很抱歉，照片设置失败,请使用相册或carema360等第三方拍照软件");
			}
		}
	}

	/** 经 OSS 上传头像，对象名为文件名 */
	public void uploadPic(final String path) {
		final String key = path.substring(path.lastIndexOf("/") + 1);
		isImageUploaded = false;
		loading_logo.setVisibility(View.VISIBLE);
		OSSBucket bucket = MyApplication.ossService.getOssBucket("nuenue-upload");
		OSSFile ossFile = MyApplication.ossService.getOssFile(bucket, key);
		try {
			ossFile.setUploadFilePath(path, "image/jpg");
			ossFile.ResumableUploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							avatar_image = key;
							isImageUploaded = true;
							loading_logo.setVisibility(View.GONE);
							camera.setImageBitmap(BitmapFactory.decodeFile(path));
						}
					});
				}

				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					ossException.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							isImageUploaded = true;
							loading_logo.setVisibility(View.GONE);
							budStart(SelfMessageActivity.this, TopDialog.class, 0, "图片上传失败");
						}
					});
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isImageUploaded = true;
			loading_logo.setVisibility(View.GONE);
		}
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
				if (Content.getbyte(editable.toString()).length > textNum && editStart > 0) {
					editable.delete(editStart - 1, editEnd);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
