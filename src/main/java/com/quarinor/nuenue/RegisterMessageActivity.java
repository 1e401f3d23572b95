/*
 * Runs the second registration step, where the user sets a nickname and may add an avatar picture.
 * Tapping the avatar opens a bottom dialog for gallery or camera, and the result is routed through
 * onActivityResult to CropImageActivity. The cropped file is then uploaded in the background to an
 * OSS bucket while a spinning logo is shown, and updateThread stops the spinner and shows the
 * picture. The upload callbacks write isImageUploaded and small_image_name1, and confirm reads
 * them to choose between setNickname, SetInfo or a wait message. A successful post opens
 * MainActivity with isNewUser set to 1 and finishes this screen.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.cn.bw.information.CropImageActivity;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CropHelper;
import com.quarinor.nuenue.unti.CropParams;
import com.quarinor.nuenue.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *
 * @ClassName: RegisterMessageActivity
 * @Description: 用户注册第二步：设置昵称和头像
 */
@SuppressLint("SimpleDateFormat")
public class RegisterMessageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy; its onUserPresent hides the system UI
	 * again.
	 */
	private ScreenListener screenListener;
	EditText et_username;
	String filepath;
	/**
	 * Target path for the cropped avatar, set on each avatar tap as avatar dir + uuid + "-1.jpg"
	 * and passed to CropImageActivity as the "filename" extra.
	 */
	String filename;
	RoundImageView camera;
	private MyApplication app;
	ImageView register_back;
	RelativeLayout finallayout;
	ImageButton confirm;
	View view;
	/**
	 * Built in getCameraDialog and read by getCropParams and onPhotoCropped, so it is null until
	 * the dialog has been opened once.
	 */
	CropParams mCropParams;

	/**
	 * Selection bounds captured in afterTextChanged so an over-long edit can be cut at the cursor.
	 */
	private int editStart;
	private int editEnd;
	private String uuid;

	final CharSequence[] items = {"相册", "相机", "取消"};

	private File newFile;

	/**
	 * 请求码
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Of these codes, onActivityResult handles only FLAG_CHOOSE_IMG, FLAG_CHOOSE_PHONE and
	 * FLAG_MODIFY_FINISH.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * Set in the dialog's camera branch and read, together with FILE_PIC_SCREENSHOT, when the
	 * camera result arrives, to find the photo the camera wrote.
	 */
	private static String localTempImageFileName = "";
	File FILE_PIC_SCREENSHOT;
	/**
	 * Both set to 320 in onCreate and sent to CropParams and to CropImageActivity as the "with"
	 * and "hight" extras.
	 */
	public static int withs;
	public static int hights;
	/**
	 * One service instance obtained from the provider and configured in onCreate before any
	 * upload.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
	static final String accessKey = "YOUR_ACCESS_KEY";
	static final String screctKey = "YOUR_SECRET_KEY";
	OSSBucket sampleBucket;
	OSSFile ossFile;
	boolean isUpload;
	/**
	 * Cropped file path; the text after its last '/' is the object key, e.g.
	 * ".../nuenue/avatar/abc-1.jpg" gives "abc-1.jpg".
	 */
	String path_small;
	String small_image_name = "";
	/**
	 * Set only by a successful upload and sent as avatar_image by SetInfo; while it is "" confirm
	 * can take the nickname-only path.
	 */
	String small_image_name1 = "";
	boolean isImageUploaded = true; // 用于判断图片是否上传完成，未上传完成的图片，点击后弹出提示
	/**
	 * Written by the upload callbacks; updateThread shows the new avatar only when it is true.
	 */
	boolean isSucces = false;
	ImageView loading_logo;
	/**
	 * Created during construction on the main thread, so runnables posted from the upload callback
	 * run there and may touch views.
	 */
	Handler handler = new Handler();
	// 上传结束后显示头像并停止加载动画
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if (isSucces) {
				// Decodes the cropped file again from disk at path_small.
				camera.setImageBitmap(BitmapFactory.decodeFile(path_small));
			}
			loading_logo.clearAnimation();
			loading_logo.setVisibility(View.INVISIBLE);
			handler.postDelayed(updateThread, 300000000L);
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = this.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
		setContentView(R.layout.register_message);
		// Crop output size in pixels for both sides.
		withs = 320;
		hights = 320;
		creatFile(Environment.getExternalStorageDirectory() + "/nuenue/head/");
		// Lets this thread do disk and network work without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		app = MyApplication.getApp();
		// Camera output and crop file names both point into this directory, so it must exist
		// before a picture is taken.
		File direct = new File(Environment.getExternalStorageDirectory()
				+ "/nuenue/avatar/");
		if (!direct.exists()) {
			direct.mkdirs();
		}
		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"fonts/FZLanTingHeiS-R-GB.ttf");

		ossService.setApplicationContext(getApplicationContext());
		ossService.setGlobalDefaultHostId("oss-cn-qingdao.aliyuncs.com");
		ossService.setGlobalDefaultACL(AccessControlList.PRIVATE); // 用于设置图片的访问权限
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK); // 使用AK/SK签名
		// Builds the string to sign from method, md5, content type and date joined by newlines,
		// then appends the OSS headers and resource directly, and signs it with the key pair.
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5,
										String type, String date, String ossHeaders,
										String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});
		// Gives the service the device clock in epoch seconds for request dates.
		ossService.setCustomStandardTimeWithEpochSec(System
				.currentTimeMillis() / 1000);

		// 15 s connect and socket timeouts and at most 50 concurrent connections for all OSS
		// requests.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000); // 设置连接超时时间
		conf.setSocketTimeout(15 * 1000); // 设置Socket超时时间
		conf.setMaxConnections(50); // 设置最大的并发连接数
		ossService.setClientConfiguration(conf);
		sampleBucket = ossService.getOssBucket("nuenue-upload");
		sampleBucket.setBucketACL(AccessControlList.PRIVATE);
		sampleBucket.setBucketHostId("oss-cn-qingdao.aliyuncs.com");

		screenListener = new ScreenListener(this);
		screenListener.begin(new ScreenListener.ScreenStateListener() {

			@Override
			public void onUserPresent() {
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
		finallayout = (RelativeLayout) findViewById(R.id.finallayout);
		et_username = (EditText) findViewById(R.id.et_username);
		camera = (RoundImageView) findViewById(R.id.camera);
		register_back = (ImageView) findViewById(R.id.register_back);
		loading_logo = (ImageView) findViewById(R.id.loading_logo);
		confirm = (ImageButton) findViewById(R.id.confirm);

		et_username.setTypeface(tf);
		// Measures how much shorter the layout is than its root view; within 100 px (e.g. root
		// 1920, layout 1850, diff 70) the system UI is hidden again.
		finallayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = finallayout.getRootView().getHeight()
								- finallayout.getHeight();
						if (heightDiff <= 100) {
							HideNavigationBar.hideSystemUI(view);
						}
					}
				});
		camera.setOnClickListener(this);
		register_back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// Caps the nickname at 20, measured by setTextLimit on the bytes from Content.getbyte.
		setTextLimit(et_username, 20);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.camera:
				// A new UUID on every tap gives each pick fresh names: uuid.jpg for the raw camera
				// photo and uuid-1.jpg for the cropped result.
				small_image_name = Content.getUUID();
				String spit_image = small_image_name + ".jpg";
				getCameraDialog(spit_image, Environment.getExternalStorageDirectory()
						+ "/nuenue/avatar/");
				// Assigned after the dialog opens; the dialog's show() returns before the user
				// chooses, so filename is set before any result arrives.
				filename = Environment.getExternalStorageDirectory()
						+ "/nuenue/avatar/" + small_image_name + "-1.jpg";
				break;
			case R.id.register_back:
				Intent intent_reg = new Intent(RegisterMessageActivity.this,
						RegisterActivity.class);
				startActivity(intent_reg);
				finish();
				break;
			case R.id.confirm:
				// Only an exactly empty nickname is rejected; whitespace passes.
				if (et_username.getText().toString().equals("")) {
					budStart(RegisterMessageActivity.this,
							TopDialog.class, 0, "请设置昵称。");
				} else {
					// An empty small_image_name1 with no upload in flight means no avatar is
					// set, so only the nickname is sent.
					if (small_image_name1.equals("") && isImageUploaded) {
						setNickname();
					} else {
						// Reached with an avatar key or an upload in flight: a finished upload
						// sends the avatar too, a pending one shows the wait message.
						if (isImageUploaded) {
							SetInfo();
						} else {
							budStart(
									RegisterMessageActivity.this,
									TopDialog.class, 0, "请等待图片上传完成后再发布。");
						}
					}
				}
				break;
		}
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	/* 图像裁切回调函数 */
	@Override
	public void onPhotoCropped(Uri uri) {
		// Decodes from mCropParams.uri rather than the uri argument.
		camera.setImageBitmap(CropHelper.decodeUriAsBitmap(this,
				mCropParams.uri));
	}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {

	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Name is the literal IMG, an underscore, date and time digits and ".jpg"; it is only used
		// to build tempFile.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key returns to RegisterActivity and finishes; false is returned for every key
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent back = new Intent(RegisterMessageActivity.this,
					RegisterActivity.class);
			startActivity(back);
			finish();
		}
		return false;
	}

	/**
	 * 使用阿里云oss来上传图片
	 */
	public void Uploadpic() {
		// Cleared first so confirm taps during the upload get the wait message instead of posting.
		isImageUploaded = false;
		// Object key is the file name part of path_small.
		OSSFile ossFile = ossService.getOssFile(sampleBucket,
				path_small.substring(path_small.lastIndexOf("/") + 1));
		try {
			ossFile.setUploadFilePath(path_small, "image/jpg");
			ResumableTaskOption option = new ResumableTaskOption();
			ossFile.ResumableUploadInBackground(new SaveCallback() {

				@Override
				public void onSuccess(String objectKey) {
					// On success the key is saved, both flags set, and updateThread posted to the
					// main-thread handler for the view changes.
					small_image_name1 = path_small.substring(path_small
							.lastIndexOf("/") + 1);
					isImageUploaded = true;
					isSucces = true;
					handler.post(updateThread);

				}

				@Override
				public void onProgress(String objectKey, int byteCount,
									   int totalSize) {
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					ossException.printStackTrace();
					// Failure re-enables confirm; small_image_name1 keeps its earlier value, so
					// with no earlier upload only the nickname is sent.
					isImageUploaded = true;
					isSucces = false;
					budStart(RegisterMessageActivity.this, TopDialog.class,
							0, "图片上传失败");
				}

			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing local file resets the same flags without showing a dialog.
			isImageUploaded = true;
			isSucces = false;
		}

	}

	/**
	 * 只设置昵称
	 */
	public void setNickname() {
		AjaxParams params = new AjaxParams();
		// Session token read from the application properties.
		params.put("token", app.getProperty("token"));
		params.put("nickname", et_username.getEditableText().toString());

		// With no network nothing is posted and only the message is shown.
		if (checkNet(this)) {
			http().post(Content.SETINFO, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					Intent intent = new Intent(RegisterMessageActivity.this,
							MainActivity.class);
					Bundle bundle = new Bundle();
					// Tells MainActivity that this user has just registered.
					bundle.putInt("isNewUser", 1);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Token-not-found shows dialog type 1; codes 700, 503 and 505 get their own
					// messages and any other code shows nothing.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(RegisterMessageActivity.this,
								TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (errorNo == 700) {

						budStart(RegisterMessageActivity.this,
								TopDialog.class, 0, "其他错误。");
					} else if (errorNo == 503) {

						budStart(RegisterMessageActivity.this,
								TopDialog.class, 0, "该用户已存在。");
					} else if (errorNo == 505) {

						budStart(RegisterMessageActivity.this,
								TopDialog.class, 0, "登录名输入不规范。");
					}
				}
			});
		} else {
			budStart(RegisterMessageActivity.this, TopDialog.class, 0,
					"无网络连接，请检查网络。");
		}
	}

	/**
	 * 设置昵称和头像
	 */
	public void SetInfo() {
		AjaxParams params = new AjaxParams();
		params.put("token", app.getProperty("token"));
		// Here the nickname goes through Content.Regex, whereas setNickname sends the raw text.
		params.put("nickname", Content.Regex(et_username.getText().toString(),
				this));
		// Key of the uploaded avatar object, as stored by the upload success callback.
		params.put("avatar_image", small_image_name1);
		if (checkNet(this)) {
			http().post(Content.SETINFO, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					Intent intent = new Intent(RegisterMessageActivity.this,
							MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("isNewUser", 1);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					// Any error other than token-not-found gets the generic message.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(RegisterMessageActivity.this,
								TopDialog.class, 1, "您的账户在其他设备登录。");
					} else {
						budStart(RegisterMessageActivity.this,
								TopDialog.class, 0, "其他错误。");
					}
				}
			});
		} else {
			budStart(RegisterMessageActivity.this, TopDialog.class, 0,
					"无网络连接，请检查网络。");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results chain: gallery or camera leads to the crop screen (FLAG_MODIFY_FINISH), whose
		// result starts the upload; other codes and non-OK results are ignored.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			// 在相册中选取成功后返回

			if (data != null) {
				// 以新方式处理相册返回
				Uri uri = data.getData();
				String img_path;
				// A URI with an authority is resolved to a file path through the DATA column; a
				// null cursor or no rows returns silently.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[]{MediaStore.Images.Media.DATA},
							null, null, null);
					if (null == cursor) {
						return;
					}
					if (!cursor.moveToFirst()) {
						cursor.close();
						return;
					}
					img_path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent_small = new Intent(
							RegisterMessageActivity.this,
							CropImageActivity.class);
					intent_small.putExtra("path", img_path);
					intent_small.putExtra("with", withs);
					intent_small.putExtra("hight", hights);
					intent_small.putExtra("filename", filename);
					startActivityForResult(intent_small,
							FLAG_MODIFY_FINISH);

				} else {
					// 以老方式处理相册返回

					img_path = uri.getPath();

					Intent intent_big = new Intent(
							RegisterMessageActivity.this,
							CropImageActivity.class);
					intent_big.putExtra("path", img_path);
					intent_big.putExtra("with", withs);
					intent_big.putExtra("hight", hights);
					intent_big.putExtra("filename", filename);
					startActivityForResult(intent_big,
							FLAG_MODIFY_FINISH);
				}
			}

		} else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == RESULT_OK) {
			// 在相机中拍照成功后返回

			File file = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(RegisterMessageActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", file.getAbsolutePath());
			intent.putExtra("with", withs);
			intent.putExtra("hight", hights);
			intent.putExtra("filename", filename);
			startActivityForResult(intent, FLAG_MODIFY_FINISH);

		} else if (requestCode == FLAG_MODIFY_FINISH
				&& resultCode == RESULT_OK) {
			// 裁切照片返回

			if (data != null) {
				// Decoding the cropped file checks it is readable before the spinner and upload
				// start; a null bitmap only shows a message.
				String path = data.getStringExtra("path");
				path_small = path;
				isUpload = true;
				Bitmap b = BitmapFactory.decodeFile(path);
				if (b != null) {
					loading_logo.setVisibility(View.VISIBLE);
					// Spins 0 to 360 degrees around the centre every 2000 ms with no end, until
					// updateThread clears it.
					RotateAnimation anim = new RotateAnimation(0, +360,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(2000);
					anim.setRepeatCount(Animation.INFINITE);
					anim.setFillAfter(true);
					loading_logo.startAnimation(anim);
					Uploadpic();
					View view = this.getWindow().getDecorView();
					HideNavigationBar.hideSystemUI(view);
				} else {
					t("很抱歉，照片设置失败,请使用相册或carema360等第三方拍照软件");
				}

			}
		}
	}

	/**
	 * 弹出选择拍照或相册的对话框
	 */
	public void getCameraDialog(final String filem, final String path) {
		// Crop parameters use the 320 px size, the raw file name and the avatar directory given by
		// onClick.
		mCropParams = new CropParams(withs, hights, filem, path);
		CameraDialog cameraDialog = new CameraDialog(this,
				R.style.bottomDialogTheme, screenWidth, screenHeight,
				new CameraDialog.OnCustomDialogListener() {

					@Override
					public void back(String name) {
						if (name == "camera") {
							// 判断存储卡是否可以用，可用进行存储
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								try {
									localTempImageFileName = "";
									localTempImageFileName = filem;
									FILE_PIC_SCREENSHOT = new File(path);
									File savedir = FILE_PIC_SCREENSHOT;
									Intent cameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									File f = new File(FILE_PIC_SCREENSHOT,
											localTempImageFileName);
									// File URI passed as EXTRA_OUTPUT so the camera saves the full
									// picture at path/filem.
									Uri u = Uri.fromFile(f);
									cameraIntent.putExtra(
											MediaStore.Images.Media.ORIENTATION,
											0);
									cameraIntent
											.putExtra(MediaStore.EXTRA_OUTPUT,
													u);
									startActivityForResult(cameraIntent,
											FLAG_CHOOSE_PHONE);
								} catch (ActivityNotFoundException e) {
									t("未找到相机应用");
								}
							}
						} else if (name == "photo") {
							// Gallery pick for any image type, returned under FLAG_CHOOSE_IMG.
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, FLAG_CHOOSE_IMG);
						}
					}
				});
		WindowManager.LayoutParams lp = cameraDialog.getWindow()
				.getAttributes();
		cameraDialog.getWindow().setAttributes(lp);
		cameraDialog.getWindow().setWindowAnimations(
				R.style.imagedialogstyle);
		// Dialog sits at the bottom; its width is set to the display width only after show().
		cameraDialog.getWindow().setGravity(Gravity.BOTTOM);
		View cameraDialogView = cameraDialog.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(cameraDialogView);
		cameraDialog.show();
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = cameraDialog.getWindow().getAttributes();
		p.width = (int) d.getWidth(); // 宽度设置为屏幕宽度
		cameraDialog.getWindow().setAttributes(p);
		// Hides the system UI again when the dialog closes.
		cameraDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						View view = getWindow().getDecorView();
						HideNavigationBar.hideSystemUI(view);
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Stops screen callbacks and drops any pending updateThread so neither touches views after
		// destroy.
		if (screenListener != null) {
			screenListener.unregisterListener();
		}
		handler.removeCallbacks(updateThread);
		super.onDestroy();
	}

	public void setTextLimit(final EditText et, final int textNum) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
									  int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
										  int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// When the byte array from Content.getbyte for the text is longer than textNum,
				// the span from one before the selection start to its end is removed (with no
				// selection, the character before the cursor), the text is set again and the
				// cursor goes back to the saved start.
				editStart = et.getSelectionStart();
				editEnd = et.getSelectionEnd();
				if (Content.getbyte(editable.toString()).length > textNum) {
					editable.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et.setText(editable);
					et.setSelection(tempSelection);
				}
			}
		});
	}

}
