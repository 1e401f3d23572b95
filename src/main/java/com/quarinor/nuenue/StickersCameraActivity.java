/*
 * Shows a sticker template as a scaled live preview, lets the user fill its photo slots from the
 * camera or gallery and recolor or edit its pieces, and composes the result into a full-size
 * bitmap to save or share. On create, getOneSticker fetches the sticker id list; setNoimgTop and
 * TheNavigationBar turn it into a bottom bar, and getSticker fetches one template whose parameter
 * list, paramebanList, drives both setOneSticker (preview views) and createDrawable (output
 * bitmap). The list and the children of mycameras_top share one index order: layer i is child i,
 * which createDrawable and the slot buttons rely on, and clearView empties both at once. Photo
 * slots go through getCameraDialog, onActivityResult and the crop screen, with the target view
 * held in object and the slot size in withs and hights. The preview scale, proportion, comes from
 * getPicPx using top, which a layout listener fills in once the bottom bar has been measured.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.ParametersBean;
import com.quarinor.nuenue.cn.bw.information.CropImageActivity;
import com.quarinor.nuenue.unti.AsyncBitmapLoader;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CreatBitmap;
import com.quarinor.nuenue.unti.CropHelper;
import com.quarinor.nuenue.unti.CropParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

// 自定义相机

public class StickersCameraActivity extends BaseActivity {

	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Request codes for startActivityForResult: 5 marks a gallery pick, 6 a camera capture and 7
	 * the crop screen's return; onActivityResult chains 5 and 6 into 7.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	private RelativeLayout stickerscameras_bottom; // 底部
	private RelativeLayout mycameras_top; // 顶部
	private ImageView stickerscameras_back; // 返回
	private RelativeLayout back_layout;
	private LinearLayout stickerscameras_list_item; // 底部已有图片
	private RelativeLayout menu_select;// 底部模式按钮
	private ImageView slide; // 左按钮
	private ImageView save; // 保存按钮
	private ImageView no_mycameras_img; // 无sticker提示图片
	private ImageView share;// 分享
	private RelativeLayout mycameras_tops;
	private RelativeLayout no_go_shopp; // 添加sticker提示图片
	private Button start_shopp; // 进入商店按钮
	private MyApplication application;
	/**
	 * Ids of the stickers shown in the bottom bar, in bar order; setNoimgTop adds the markers "a"
	 * at the front and "b" at the end, which TheNavigationBar turns into the color tile and the
	 * shop tile.
	 */
	private ArrayList<String> newstickers; // sticker图片拿到后的data集合
	private ArrayValue stickers; // 所有stickerLIST
	private ArrayValue images; // sticker图片拿到后的data集合
	/**
	 * top is the pixel height left for the preview above the bottom bar and menu, measured in
	 * TheNavigationBar's layout listener; bootem is the measured bottom bar height. Both stay 0
	 * until that listener has run.
	 */
	private int top, bootem;
	/**
	 * Size of the current sticker in its own pixel space, read from the getSticker response; all
	 * ParametersBean coordinates are in this space and createDrawable draws at this size.
	 */
	private int width, height;
	/**
	 * One entry per layer in server order; once setOneSticker has run, entry i corresponds to
	 * child i of mycameras_top.
	 */
	private ArrayList<ParametersBean> paramebanList; // 存储单张sticker图片信息集合
	private ParametersBean parameban;
	/**
	 * Scale from sticker pixels to screen pixels, set by getPicPx; for example 1.5 turns a layer
	 * at x=100 into a view at x=150.
	 */
	private float proportion; // 缩放比例
	private ImageView one_img; // 动态画面一个图片
	private ImageView colorpiece; // 动态一个色块
	private TextView textView; // 动态一个字体
	/**
	 * ImageView of the photo slot most recently tapped; the crop result in onActivityResult and
	 * onPhotoCropped is written into it.
	 */
	private Object object; // 调用相机的感应节点
	private String[] spit_img; // 解析的源图片数组
	/**
	 * Name of the file the camera writes to; static, so it outlives this instance within the
	 * process, and it is read back with FILE_PIC_SCREENSHOT when the capture returns.
	 */
	private static String localTempImageFileName = ""; // 本地缓存路径
	File FILE_PIC_SCREENSHOT;
	/**
	 * Id of the sticker the preview shows or is loading; getSticker compares it with each response
	 * so only the latest request is applied.
	 */
	private String secletTag; // 当前选中的sticker图片tag
	/**
	 * Palette of ten packed ARGB color ints, indexed 0 to 9 by a layer's default_color in
	 * setOneSticker and createDrawable; an index outside that range throws.
	 */
	public static int[] color = { -2068313, -12272178, -6390865,
			-8471698, -1286061, -12731003, -677069, -11435072,
			-14145496, -1710619 };
	/**
	 * Size in sticker pixels of the tapped photo slot, passed to CropParams and to the crop screen
	 * as the "with" and "hight" extras.
	 */
	public static int hights;
	public static int withs;
	/**
	 * Full path ending in .png that the crop screen receives as its "filename" extra; set when a
	 * photo slot is tapped.
	 */
	String filename;
	CropParams mCropParams;
	String filepath;
	int index;
	private String sticker_one;
	private String sticker_two;
	private AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * Menu bar height in units chosen by screen aspect in do_view; TheNavigationBar subtracts its
	 * real-pixel size when computing top.
	 */
	private int menu_int;

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickerscamera);
		application = MyApplication.getApp();
		// Registers with the application's activity list, which the no_go_shopp handler later uses
		// to finish this screen.
		MyApplication.app.addActivity(this);
		// findView must run first: do_view attaches listeners to the views it binds.
		findView();
		do_view();

	}

	public void findView() {
		stickerscameras_bottom = (RelativeLayout) findViewById(R.id.stickerscameras_bottom);
		mycameras_top = (RelativeLayout) findViewById(R.id.mycameras_top);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		stickerscameras_back = (ImageView) findViewById(R.id.stickerscameras_back);
		stickerscameras_list_item = (LinearLayout) findViewById(R.id.stickerscameras_list_item);
		menu_select = (RelativeLayout) findViewById(R.id.menu_select);
		slide = (ImageView) findViewById(R.id.slide);
		save = (ImageView) findViewById(R.id.save);
		mycameras_tops = (RelativeLayout) findViewById(R.id.mycameras_tops);
		start_shopp = (Button) findViewById(R.id.start_shopp);
		no_mycameras_img = (ImageView) findViewById(R.id.no_mycameras_img);
		no_go_shopp = (RelativeLayout) findViewById(R.id.no_go_shopp);
		share = (ImageView) findViewById(R.id.share);

		RelativeLayout.LayoutParams linParams17 = (RelativeLayout.LayoutParams) back_layout
				.getLayoutParams();

		// The tap area around the back icon is sized larger than the icon itself (149 by 297
		// against 25 by 46 units), and do_view gives both the same exit handler.
		linParams17.width = fitX(149);
		linParams17.height = fitY(297);
		back_layout.setLayoutParams(linParams17);

		RelativeLayout.LayoutParams linParams18 = (RelativeLayout.LayoutParams) stickerscameras_back
				.getLayoutParams();

		linParams18.width = fitX(25);
		linParams18.height = fitY(46);
		stickerscameras_back.setLayoutParams(linParams18);
	}

	/**
	 * The sticker list loads asynchronously, so width and height stay 0, and save and share do
	 * nothing, until a getSticker response has been applied.
	 */
	public void do_view() {

		// The lists and loader are created before getOneSticker, whose callbacks fill newstickers
		// and, through getSticker, paramebanList.
		paramebanList = new ArrayList<ParametersBean>();
		newstickers = new ArrayList<String>();
		asyncBitmapLoader = new AsyncBitmapLoader();
		getOneSticker();
		stickerscameras_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back restarts MainActivity and finishes this screen, here, on back_layout
				// and in onKeyDown alike.
				startActivity(MainActivity.class);
				finish();
			}
		});

		back_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(MainActivity.class);
				finish();
			}
		});

		slide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the selected sticker id under "slide"; secletTag is still null if no list
				// has loaded yet.
				Bundle bundle = new Bundle();
				bundle.putString("slide", secletTag);
				startActivity(StickersCaseActivity.class, bundle);
			}
		});

		// Aspect ratio picks the menu height: a 2048 by 1536 screen gives 1.33 and 120 units, a
		// 1920 by 1080 screen gives 1.78 and 184 units. TheNavigationBar uses the same 1.7 split
		// for its tile sizes.
		double site = (double) screenHeight / (double) screenWidth;
		if (site < 1.7) {
			menu_int = 120;
			setHightPx(menu_select, menu_int);
		} else {
			menu_int = 184;
			setHightPx(menu_select, menu_int);
		}

		/**
		 * 保存到手机
		 */
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// createDrawable returns null until a sticker has loaded, so saving does nothing
				// before then; it is called a second time to get the bitmap that is stored.
				if (createDrawable() != null) {
					CreatBitmap.saveImageToGallery(StickersCameraActivity.this,
							createDrawable());
					budStart(StickersCameraActivity.this, TopDialog.class, 0,
							"保存成功。");
				}
			}
		});

		/**
		 * 可以直接进入分享对话框
		 */
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same guard as createDrawable: with no loaded sticker there is nothing to share.
				if (width <= 0 || height <= 0) {
					return;
				}
				// The full-size composed bitmap is built now and handed to the dialog; the 3 and
				// the other arguments are interpreted by QuestionMenuDialog.
				QuestionMenuDialog cd = new QuestionMenuDialog(
						StickersCameraActivity.this,
						R.style.bottomDialogTheme, "", 0, screenWidth,
						screenHeight, 3, createDrawable(), "",
						new QuestionMenuDialog.OnCustomDialogListener() {

							@Override
							public void back() {

							}
						});
				WindowManager.LayoutParams layoutParams = cd.getWindow()
						.getAttributes();
				cd.getWindow().setAttributes(layoutParams);
				cd.getWindow().setWindowAnimations(R.style.imagedialogstyle);
				cd.getWindow().setGravity(Gravity.BOTTOM);
				View decorView = cd.getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(decorView);
				cd.show();
				// Width is set after show(), to the full display width, so the bottom sheet spans
				// the screen.
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = cd.getWindow().getAttributes();
				lp.width = (int) display.getWidth();
				cd.getWindow().setAttributes(lp);
				// Re-hides the system bars on the activity window when the dialog is cancelled,
				// keeping the screen in the same state as onResume leaves it.
				cd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						View view = getWindow().getDecorView();
						HideNavigationBar.hideSystemUI(view);

					}
				});

			}

		});
		// Opens the shop with CommandId "5" and back_type "StickersCamera" and finishes this
		// screen through MyApplication, unlike the shop tile in the bottom bar, which leaves it
		// open.
		no_go_shopp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("CommandId", "5");
				bundle.putString("back_type", "StickersCamera");
				startActivity(NueNuePropsActivity.class, bundle);
				MyApplication.app.finishActivity(StickersCameraActivity.this);
			}
		});

		// An empty listener still makes the bar clickable, so taps on it are consumed here rather
		// than reaching views below.
		stickerscameras_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	public void getCameraDialog(final String filem, final String path) {
		// CropParams is built from the slot size stored by the select_pic handler, so withs and
		// hights must be set before this call.
		mCropParams = new CropParams(withs, hights, filem, path);
		// 初始化对话框
		CameraDialog cd = new CameraDialog(StickersCameraActivity.this,
				R.style.bottomDialogTheme, screenWidth, screenHeight,
				new CameraDialog.OnCustomDialogListener() {

			@Override
			public void back(String string) {
				// The dialog reports the choice as "camera" or "photo"; any other string does
				// nothing.
				if (string == "camera") {
					// Without mounted external storage the capture target can't be written, so the
					// choice is ignored with no message.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						return;
					}
					try {

						// Stored in the static field so onActivityResult can rebuild the same File
						// when the capture returns.
						localTempImageFileName = "";
						localTempImageFileName = filem; // 图片名字
						FILE_PIC_SCREENSHOT = new File(path);// 保存的文件夹

						File filePath = FILE_PIC_SCREENSHOT;

						if (!filePath.exists()) {
							filePath.mkdirs();
						}
						// 调用系统的拍照功能
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera app is told to write straight to path/filem, for example
						// nuenue/image/xyz.jpg under external storage; its result comes back as
						// FLAG_CHOOSE_PHONE.
						File f = new File(filePath, localTempImageFileName);

						Uri u = Uri.fromFile(f);

						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						StickersCameraActivity.this
								.startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
						// Reached when no installed app handles the capture intent.
						t("很抱歉，照片设置失败,请使用相册或carema360等第三方拍照软件");
					}
				} else if (string == "photo") {
					// Gallery pick of any image type; the chosen item comes back as
					// FLAG_CHOOSE_IMG.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");

					StickersCameraActivity.this.startActivityForResult(intent,
							FLAG_CHOOSE_IMG);
				}

			}
		});
		WindowManager.LayoutParams lp = cd.getWindow().getAttributes();
		cd.getWindow().setAttributes(lp);
		cd.getWindow().setWindowAnimations(R.style.imagedialogstyle);
		cd.getWindow().setGravity(Gravity.BOTTOM);
		View decorView = cd.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		cd.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lps = cd.getWindow().getAttributes();
		// Dialog width matches the display after show(), as with the share dialog.
		lps.width = (int) display.getWidth();
		cd.getWindow().setAttributes(lps);
		cd.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				View view = getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each successful pick or capture hands a file path to CropImageActivity with the slot
		// size and the target filename, and the crop returns as FLAG_MODIFY_FINISH; cancelled
		// results match no branch and change nothing.
		if ((requestCode == FLAG_CHOOSE_IMG)
				&& (resultCode == Activity.RESULT_OK)) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is treated as a content URI and its file path is read
				// from the MediaStore DATA column; one without is treated as a file URI and its
				// path is used directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						budStart(StickersCameraActivity.this, TopDialog.class,
								0, "图片没找到。");
						return;
					}
					// 光标移动至开头 获取图片路径
					int dataColumn = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty cursor or a missing DATA column both mean the path can't be
					// resolved; the cursor is closed before returning.
					if (!cursor.moveToFirst() || dataColumn < 0) {
						cursor.close();
						budStart(StickersCameraActivity.this, TopDialog.class,
								0, "图片没找到。");
						return;
					}
					String path = cursor.getString(dataColumn);
					cursor.close();
					Intent intent = new Intent(StickersCameraActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("with", withs);
					intent.putExtra("hight", hights);
					intent.putExtra("filename", filename);
					StickersCameraActivity.this.startActivityForResult(intent,
							FLAG_MODIFY_FINISH);

				} else {
					Intent intent = new Intent(StickersCameraActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					intent.putExtra("with", withs);
					intent.putExtra("hight", hights);
					intent.putExtra("filename", filename);
					StickersCameraActivity.this.startActivityForResult(intent,
							FLAG_MODIFY_FINISH);
				}
			}
		} else if ((requestCode == FLAG_CHOOSE_PHONE)
				&& (resultCode == Activity.RESULT_OK)) {

			// data is not read here because the camera was given EXTRA_OUTPUT; the photo is at the
			// file named in getCameraDialog.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);

			Intent intent = new Intent(StickersCameraActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			intent.putExtra("with", withs);
			intent.putExtra("hight", hights);
			intent.putExtra("filename", filename);
			StickersCameraActivity.this.startActivityForResult(intent,
					FLAG_MODIFY_FINISH);
		} else if ((requestCode == FLAG_MODIFY_FINISH)
				&& (resultCode == Activity.RESULT_OK)) {
			if (data != null) {
				String path = data.getStringExtra("path");
				// decodeFile returns null if the crop output can't be read, and setting null
				// leaves the slot with no image.
				Bitmap b = BitmapFactory.decodeFile(path);

				// object is only set by a photo slot tap in setOneSticker.
				if ((ImageView) object != null) {
					((ImageView) object).setImageBitmap(b);
					// 隐藏导航栏
					View view = getWindow().getDecorView();
					HideNavigationBar.hideSystemUI(view);
				} else {
					t("很抱歉，照片设置失败,请使用相册或carema360等第三方拍照软件。");
				}
			}
		}

	}

	/**
	 * 按参数列表把各图层画到一张图片上
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public Bitmap createDrawable() {

		// Needs getSticker to have set width and height first. While either is still 0,
		// null is returned. The bitmap is at full sticker size,
		// not preview size.
		if (width <= 0 || height <= 0) {
			return null;
		}
		// The canvas is in sticker pixels, so layer x, y, width and height are used unscaled here,
		// unlike setOneSticker, which multiplies them by proportion.
		Bitmap tepBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tepBitmap);

		// Layers are painted in list order, so later entries cover earlier ones, matching the
		// preview's child order. Types 2 and 5 read view i of mycameras_top, which only holds
		// while list and children are aligned.
		for (int i = 0; i < paramebanList.size(); i++) {
			switch (paramebanList.get(i).getType()) {
			case 1:
				Paint paints = new Paint();
				paints.setDither(true);
				paints.setFilterBitmap(true);

				paints.setColor(paramebanList.get(i).getColor());
				// Forces the background fully opaque: OR-ing 0xff000000 sets the alpha byte to 255
				// whatever the server sent.
				paints.setColor(paints.getColor() | 0xff000000);
				paints.setStyle(Paint.Style.FILL);

				int fromX = 0;
				int fromY = 0;

				int toWidth = width;
				int toHeight = height;

				Rect dstes = new Rect(fromX, fromY, toWidth, toHeight);
				canvas.drawRect(dstes, paints);

				break;
			case 2:

				Paint backPaint = new Paint();
				backPaint.setDither(true);
				backPaint.setFilterBitmap(true);

				((ImageView) mycameras_top.getChildAt(i))
						.setDrawingCacheEnabled(true);
				// The drawing cache supplies the preview view's rendered pixels, so the remote
				// image is not fetched again; it is stretched to the full canvas and the cache is
				// turned off afterwards.
				Bitmap sourc = ((ImageView) mycameras_top.getChildAt(i))
						.getDrawingCache();
				// alpha is a 0 to 1 fraction; 0.5 becomes paint alpha 127.
				backPaint.setAlpha((int) (255 * paramebanList.get(i).getAlpha()));
				canvas.drawBitmap(sourc, null, new Rect(0, 0, width, height), backPaint);
				((ImageView) mycameras_top.getChildAt(i))
						.setDrawingCacheEnabled(false);
				break;
			case 3:
				Paint imgPaint = new Paint();
				imgPaint.setDither(true);
				imgPaint.setFilterBitmap(true);

				String img_url = paramebanList.get(i).getDefault_image();
				// The local file is the last URL segment plus .png, so a/b/xyz becomes
				// nuenue/image/xyz.png on external storage, the same path the select_pic handler
				// passes to the crop screen as filename; with no slash the whole string is used.
				// If the file can't be decoded the layer is skipped.
				String bitmapName = img_url.substring(img_url.lastIndexOf("/")
						+ 1);
				Bitmap bitmap = BitmapFactory
						.decodeFile(Environment.getExternalStorageDirectory()
								+ "/nuenue/image/" + bitmapName + ".png");
				imgPaint.setStyle(Paint.Style.FILL);
				int fromXs = 0;
				int fromYs = 0;
				int toWidths = paramebanList.get(i).getWidth();
				int toHeights = paramebanList.get(i).getHeight();
				// Source is the top-left slot-sized area of the file and destination the slot
				// itself: x=40, y=60, 200 by 300 gives (40,60)-(240,360).
				Rect girc = new Rect(fromXs, fromYs, toWidths, toHeights);
				int x = paramebanList.get(i).getX();
				int y = paramebanList.get(i).getY();
				int w = paramebanList.get(i).getWidth()
						+ paramebanList.get(i).getX();
				int h = paramebanList.get(i).getHeight()
						+ paramebanList.get(i).getY();
				Rect dstit = new Rect(x, y, w, h);
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, girc, dstit, imgPaint);
				}

				break;
			case 4:
				Paint colorPaint = new Paint();
				colorPaint.setDither(true);
				colorPaint.setFilterBitmap(true);

				colorPaint.setColor(color[paramebanList.get(i)
						.getDefault_color()]);

				// Alpha fraction to 0–255; 0.8 gives 204.
				int alpha_normal = (int) (255.0 * paramebanList.get(i).getAlpha());
				colorPaint.setAlpha(alpha_normal);

				colorPaint.setStyle(Paint.Style.FILL);

				int x2 = paramebanList.get(i).getX();
				int y2 = paramebanList.get(i).getY();
				int w2 = paramebanList.get(i).getWidth()
						+ paramebanList.get(i).getX();
				int h2 = paramebanList.get(i).getHeight()
						+ paramebanList.get(i).getY();
				Rect dsti = new Rect(x2, y2, w2, h2);

				canvas.drawRect(dsti, colorPaint);

				break;
			case 5:
				TextPaint textPaint = new TextPaint();
				textPaint.setColor(color[paramebanList.get(i)
						.getDefault_color()]);
				// Only color, typeface and size from the parameters are applied to text drawn
				// here.
				Typeface typeface = MyApplication.getApp().getTypeface();
				textPaint.setTypeface(typeface);
				textPaint.setTextSize(paramebanList.get(i).getSize());
					textPaint.setAntiAlias(true); //锯齿
				// Full line height from the font's top to bottom; the bottom and middle cases use
				// it to place one line inside the box.
				float textHeight = (textPaint.getFontMetrics().bottom - textPaint
						.getFontMetrics().top);

				// Text comes from preview TextView i, so edits made in the dialog are what gets
				// saved. Each case moves the canvas origin into the box in sticker pixels: for
				// align 1 with y=20, height=100 and line height 30 the origin is 20 + 70 = 90; the
				// middle cases halve only the offset, giving 20 + 35 = 55.
				switch (paramebanList.get(i).getAlign()) { // 0不变 1 左下 2中下 3右下 4
															// 左中
															// 5中 6右中 7 左上 8
															// 中上 9 右上
				case 1:

					textPaint.setTextAlign(Paint.Align.LEFT);
					String word = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout = new StaticLayout(word,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
					canvas.save();

					float x22 = paramebanList.get(i).getX();
					float y22 = paramebanList.get(i).getHeight()
							- textHeight;
					canvas.translate(x22, paramebanList.get(i).getY() + y22);
					myStaticLayout.draw(canvas);
					canvas.restore(); // 重置
					break;
				case 2:
					textPaint.setTextAlign(Paint.Align.CENTER);
					String word1 = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout1 = new StaticLayout(word1,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

					canvas.save();

					// Center and right cases shift the origin to x + width/2 or x + width
					// alongside the matching paint alignment; x=10, width=200 gives 110 or 210.
					int textWidths = paramebanList.get(i).getWidth() / 2;
					float x222 = paramebanList.get(i).getX() + textWidths;
					float y222 = paramebanList.get(i).getHeight()
							- textHeight;
					canvas.translate(x222, paramebanList.get(i).getY() + y222);
					myStaticLayout1.draw(canvas);
					canvas.restore(); // 重置

					break;
				case 3:
					textPaint.setTextAlign(Paint.Align.RIGHT);
					String word2 = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout2 = new StaticLayout(word2,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
					canvas.save();
					float x33 = paramebanList.get(i).getWidth()
							+ paramebanList.get(i).getX();
					float y33 = paramebanList.get(i).getHeight()
							- textHeight;
					canvas.translate(x33, paramebanList.get(i).getY() + y33);
					myStaticLayout2.draw(canvas);
					canvas.restore(); // 重置

					break;
				case 4:
					textPaint.setTextAlign(Paint.Align.LEFT);
					String word3 = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout3 = new StaticLayout(word3,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

					canvas.save();
					float x32 = paramebanList.get(i).getX();
					float y32 = paramebanList.get(i).getHeight()
							- textHeight;
					canvas.translate(x32, paramebanList.get(i).getY() + y32
							/ 2);
					myStaticLayout3.draw(canvas);
					canvas.restore(); // 重置

					break;
				case 5:
					textPaint.setTextAlign(Paint.Align.CENTER);
					String word4 = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout4 = new StaticLayout(word4,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

					canvas.save();
					int textWidths1 = paramebanList.get(i).getWidth() / 2;
					float x3 = paramebanList.get(i).getX() + textWidths1;
					float y3 = paramebanList.get(i).getHeight()
							- textHeight;
					canvas.translate(x3, paramebanList.get(i).getY() + y3 / 2);
					myStaticLayout4.draw(canvas);
					canvas.restore(); // 重置

					break;
				case 6:

					textPaint.setTextAlign(Paint.Align.RIGHT);
					String word5 = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout5 = new StaticLayout(word5,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

					canvas.save();
					float x34 = paramebanList.get(i).getWidth()
							+ paramebanList.get(i).getX();
					float y34 = paramebanList.get(i).getHeight()
							- textHeight;
					canvas.translate(x34, paramebanList.get(i).getY() + y34
							/ 2);
					myStaticLayout5.draw(canvas);
					canvas.restore(); // 重置

					break;
				case 7:
					textPaint.setTextAlign(Paint.Align.LEFT);
					String word6 = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout6 = new StaticLayout(word6,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

					canvas.save();
					// Top cases use the box's own y with no vertical offset.
					canvas.translate(paramebanList.get(i).getX(),
							paramebanList.get(i).getY());
					myStaticLayout6.draw(canvas);
					canvas.restore(); // 重置

					break;
				case 8:
					textPaint.setTextAlign(Paint.Align.CENTER);
					String word7 = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout7 = new StaticLayout(word7,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

					canvas.save();
					int textWidths2 = paramebanList.get(i).getWidth() / 2;
					float x8 = paramebanList.get(i).getX() + textWidths2;
					canvas.translate(x8, paramebanList.get(i).getY());
					myStaticLayout7.draw(canvas);
					canvas.restore(); // 重置

					break;
				case 9:
					textPaint.setTextAlign(Paint.Align.RIGHT);
					String word8 = ((TextView) mycameras_top.getChildAt(i))
							.getText().toString();
					StaticLayout myStaticLayout8 = new StaticLayout(word8,
							textPaint,
							paramebanList.get(i).getWidth(),
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

					canvas.save();
					int textWidths22 = paramebanList.get(i).getWidth();
					float x9 = textWidths22 + paramebanList.get(i).getX();
					canvas.translate(x9, paramebanList.get(i).getY());
					myStaticLayout8.draw(canvas);
					canvas.restore(); // 重置

					break;

				}
				break;
			}
		}

		return tepBitmap;

	}

	/**
	 * Returns the params built in getCameraDialog; null before any photo slot has been tapped.
	 */
	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		((ImageView) object).setImageBitmap(CropHelper.decodeUriAsBitmap(this,
				mCropParams.uri));
		// 隐藏导航栏
		View view = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
	}

	@Override
	public void onCropCancel() {

	}

	@Override
	public void onCropFailed(String message) {

	}

	/**
	 * Fits the sticker into a box getRealPx(1012) wide and top high and centers mycameras_top in
	 * it, scaling by width for landscape stickers and by height otherwise. Taking getRealPx(1012)
	 * as 1012, top=1400 and a 640 by 960 sticker give proportion 1400/960 ≈ 1.458, a scaled width
	 * of about 933 and a left margin of (1012 − 933)/2 = 39.
	 */
	public void getPicPx() {
		if (width > height) {
			proportion = (float) getRealPx(1012) / (float) width;
		} else {
			// top is 0 until the bottom bar has been measured, so a portrait sticker scales to 0
			// if this runs earlier.
			proportion = (float) top / (float) height;
		}
		int x = (int) ((getRealPx(1012) - width * proportion) / 2);
		int y = (int) ((top - height * proportion) / 2);
		// New layout params replace any earlier ones, so only these margins apply; width and
		// height wrap the children.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);

		mycameras_top.setLayoutParams(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 隐藏导航栏
		View view = getWindow().getDecorView();
		// System bars are hidden again each time the screen returns to the front.
		HideNavigationBar.hideSystemUI(view);
	}

	/**
	 * 动态 底部布局显示
	 */
	public void TheNavigationBar() {

		// One tile per entry: "a" becomes the color tile tagged "-2", "b" the shop tile tagged
		// "-1", and any other string a remote thumbnail tagged with its id. The tag alone drives
		// the click handler.
		for (int i = 0; i < newstickers.size(); i++) {
			ImageView imgss = new ImageView(this);

			if (newstickers.get(i).toString() != null
					&& !newstickers.get(i).toString().equals("")) {

				if (newstickers.get(i).toString().equals("a")) {
					imgss.setBackgroundResource(R.drawable.grid_color);
					imgss.setTag("-2");

				} else if (newstickers.get(i).toString().equals("b")) {
					imgss.setBackgroundResource(R.drawable.stamp_shop);
					imgss.setTag("-1");

				} else {
					displayImage(imgss, Content.PICURLBASE + "/sticker" + "/"
							+ newstickers.get(i).toString()
							);
					imgss.setTag(newstickers.get(i).toString());

				}
			}

			imgss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The shop tile opens the shop but keeps this screen; the color tile does
					// nothing; a sticker tile reloads only when it differs from the current one.
					String tag_data = (String) v.getTag();

					if (tag_data != null && !tag_data.equals("")) {

						if (tag_data.equals("-1")) {

							Bundle bundle = new Bundle();
							bundle.putString("CommandId", "5");
							bundle.putString("back_type", "StickersCamera");
							startActivity(NueNuePropsActivity.class, bundle);
						} else if (!tag_data.equals("-2")) {
							if (!tag_data.equals(secletTag)) {
								// The preview is emptied at once, before the request goes out, so
								// the old layers are gone while the new ones load.
								clearView();
								getSticker(tag_data);
								secletTag = tag_data;
							}

						}
					}

				}
			});
			stickerscameras_list_item.addView(imgss);
			// Tile sizes follow the same 1.7 aspect split as the menu and come from what the
			// screen height leaves after a fixed block of 1572 or 1636 units. With screenHeight
			// 2048 and getRealPx returning its input, a tablet tile is 2048 − 1572 + 15 = 491
			// square and the color tile 476 × 2/3 = 317 wide; on phones the color tile is half the
			// tile side.
			double site = (double) screenHeight / (double) screenWidth;
			if (site < 1.7) { // 平板屏
				if (imgss.getTag().equals("-2")) {
					LinearLayout.LayoutParams imgss_params = (LinearLayout.LayoutParams) imgss
							.getLayoutParams();
					imgss_params.width = (screenHeight - getRealPx(1572))
							* 2 / 3;
					imgss_params.height = screenHeight - getRealPx(1572)
							+ getRealPx(15);
					imgss_params.setMargins(0, getRealPx(15), getRealPx(15),
							getRealPx(15));
					imgss.setLayoutParams(imgss_params);

				} else {
					LinearLayout.LayoutParams imgss_params = (LinearLayout.LayoutParams) imgss
							.getLayoutParams();
					imgss_params.width = screenHeight - getRealPx(1572)
							+ getRealPx(15);
					imgss_params.height = screenHeight - getRealPx(1572)
							+ getRealPx(15);
					imgss_params.setMargins(0, getRealPx(15), getRealPx(15),
							getRealPx(15));
					imgss.setLayoutParams(imgss_params);
				}

			} else {
				if (imgss.getTag().equals("-2")) { // 自定义色值
					LinearLayout.LayoutParams imgss_params = (LinearLayout.LayoutParams) imgss
							.getLayoutParams();
					imgss_params.width = (screenHeight - getRealPx(1636) + getRealPx(15)) * 1 / 2;
					imgss_params.height = screenHeight - getRealPx(1636) + getRealPx(15);
					imgss_params.setMargins(0, getRealPx(15), getRealPx(15), getRealPx(15));
					imgss.setLayoutParams(imgss_params);
				} else {
					LinearLayout.LayoutParams imgss_params = (LinearLayout.LayoutParams) imgss
							.getLayoutParams();
					imgss_params.width = screenHeight - getRealPx(1636) + getRealPx(15);
					imgss_params.height = screenHeight - getRealPx(1636) + getRealPx(15);
					imgss_params.setMargins(0, getRealPx(15), getRealPx(15), getRealPx(15));
					imgss.setLayoutParams(imgss_params);
				}

			}
			// A listener is added per tile; each removes itself after its first call and sets top
			// = screenHeight − bar height − menu height − 34 units, then sizes the preview frame
			// 1012 wide by top through setViewPx.
			final ViewTreeObserver vto = stickerscameras_bottom
					.getViewTreeObserver();

			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = stickerscameras_bottom
							.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this); // 防止多次调用
					bootem = stickerscameras_bottom.getHeight();
					top = screenHeight - bootem - getRealPx(menu_int)
							- getRealPx(34);
					// 动态设置最外层显示画面的屏幕大小
					setViewPx(mycameras_tops, 1012, top);
					setmargin(mycameras_tops, getRealPx(34),
							getRealPx(34), getRealPx(34), 0);
				}
			});
			// Runs synchronously in the loop, before the layout listeners fire, so on the first
			// build top is still 0 here.
			getPicPx();
		}

	}

	/**
	 * 清除主界面由点击底部触发的布局
	 */
	public void clearView() {
		// Both must be cleared together: setOneSticker appends one child per entry, and index i in
		// one must be index i in the other.
		paramebanList.clear();
		mycameras_top.removeAllViews();

	}

	/**
	 * 从上到下解析数据layout
	 */
	@SuppressLint("NewApi")
	public void setOneSticker() {
		// The first pass adds exactly one child per parameter in list order, so child i is layer
		// i; createDrawable and the slot buttons look views up by that index.
		for (int i = 0; i < paramebanList.size(); i++) {
			switch (paramebanList.get(i).getType()) {
			case 1:
				ImageView backgrounds = new ImageView(this);
				// Opaque background sized to the whole scaled sticker, rounded up: 640 × 1.458 =
				// 933.1 becomes 934.
				backgrounds.setBackgroundColor(paramebanList.get(i).getColor() | 0xff000000);

				mycameras_top.addView(backgrounds);
				RelativeLayout.LayoutParams layoutParamss = (RelativeLayout.LayoutParams) backgrounds
						.getLayoutParams();

				layoutParamss.width = (int) Math.ceil(width * proportion);
				layoutParamss.height = (int) Math.ceil(height * proportion);
				backgrounds.setLayoutParams(layoutParamss);

				break;
			case 2:
				ImageView image = new ImageView(this);
				displayImage(image, Content.PICURLBASE
						+ paramebanList.get(i).getImage());

				image.setAlpha(paramebanList.get(i).getAlpha());
				mycameras_top.addView(image);
				RelativeLayout.LayoutParams layoutParams_img = (RelativeLayout.LayoutParams) image
						.getLayoutParams();

				layoutParams_img.width = (int) Math.ceil(width * proportion);
				layoutParams_img.height = (int) Math.ceil(height * proportion);
				image.setLayoutParams(layoutParams_img);

				break;
			case 3:
				one_img = new ImageView(this);

				// A non-null return is set at once; the callback sets the image it delivers later.
				Bitmap bitmap = asyncBitmapLoader.loadBitmap(one_img,
						Content.PICURLBASE + paramebanList.get(i).getDefault_image(),
						new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				if (bitmap != null) {
					one_img.setImageBitmap(bitmap);
				}

				// Positions are floored and sizes ceiled; x=101 at 1.458 gives 147.
				one_img.setX((float) Math.floor(paramebanList.get(i).getX()
						* proportion));
				one_img.setY((float) Math.floor(paramebanList.get(i).getY()
						* proportion));
				// The layer index is stored as the view's tag; the overlay buttons read it back to
				// find the ParametersBean.
				one_img.setTag(i);
				mycameras_top.addView(one_img);
				RelativeLayout.LayoutParams layoutParams_img_chage = (RelativeLayout.LayoutParams) one_img
						.getLayoutParams();

				layoutParams_img_chage.width = (int) Math.ceil(paramebanList
						.get(i).getWidth() * proportion);
				layoutParams_img_chage.height = (int) Math.ceil(paramebanList
						.get(i).getHeight() * proportion);
				one_img.setLayoutParams(layoutParams_img_chage);
				break;
			case 4:
				colorpiece = new ImageView(this);

				colorpiece.setX((float) Math.floor(paramebanList.get(i).getX()
						* proportion));
				colorpiece.setY((float) Math.floor(paramebanList.get(i).getY()
						* proportion));

				colorpiece
						.setBackgroundColor(color[paramebanList.get(i)
								.getDefault_color()]);
				colorpiece.setAlpha(paramebanList.get(i).getAlpha());
				colorpiece.setTag(i);
				mycameras_top.addView(colorpiece);
				RelativeLayout.LayoutParams layoutParams_prece = (RelativeLayout.LayoutParams) colorpiece
						.getLayoutParams();

				layoutParams_prece.width = (int) Math.ceil(paramebanList.get(i)
						.getWidth() * proportion);
				layoutParams_prece.height = (int) Math.ceil(paramebanList
						.get(i).getHeight() * proportion);
				colorpiece.setLayoutParams(layoutParams_prece);
				break;
			case 5:
				textView = new TextView(this);

				// 设置属性
				textView.setText(paramebanList.get(i).getDefault_text());

				// Font size is in sticker pixels and scaled like every other dimension: 40 × 1.5 =
				// 60 px.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						paramebanList.get(i).getSize() * proportion);
				Typeface typeface = MyApplication.getApp().getTypeface();
				textView.setTypeface(typeface);
				textView.setLines(paramebanList.get(i).getLines());
				// index is captured as final for the click listener, which opens the edit dialog
				// for this layer.
				final int index = i;
				// 1粗体 2斜体 3下划线
				if (paramebanList.get(i).isBold()) {
					// 加粗
					textView.setTypeface(Typeface
							.defaultFromStyle(Typeface.BOLD));
					TextPaint tp = textView.getPaint();
					tp.setFakeBoldText(true);
				}
				if (paramebanList.get(i).isItalic()) {
					// 斜体
					textView.setTypeface(Typeface
							.defaultFromStyle(Typeface.ITALIC));
				}

				if (paramebanList.get(i).isUnderline()) {
					// 下划线
					textView.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG);
					textView.getPaint().setAntiAlias(true);
				}

				// Align codes 1–9 map to gravity within the text box; 0 or any other value keeps
				// the TextView default.
				switch (paramebanList.get(i).getAlign()) { // 0不变 1 左下 2中下 3右下 4
															// 左中
															// 5中 6右中 7 左上 8
															// 中上 9 右上
				case 1:
					textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
					break;
				case 2:
					textView.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.BOTTOM);
					break;
				case 3:
					textView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
					break;
				case 4:
					textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					break;
				case 5:
					textView.setGravity(Gravity.CENTER);
					break;
				case 6:
					textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					break;
				case 7:
					textView.setGravity(Gravity.LEFT | Gravity.TOP);
					break;
				case 8:
					textView.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.TOP);
					break;
				case 9:
					textView.setGravity(Gravity.RIGHT | Gravity.TOP);
					break;

				}

				textView.setTextColor(color[paramebanList.get(i)
						.getDefault_color()]);
				textView.setX((float) Math.floor(paramebanList.get(i).getX()
						* proportion));
				textView.setY((float) Math.floor(paramebanList.get(i).getY()
						* proportion));

				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// change_color picks the dialog variant: 1 when the layer's color may
						// change, 2 otherwise.
						if (paramebanList.get(index).isChange_color()) {
							shoStickersCameraDialog(
									StickersCameraActivity.this,
									0,
									((TextView) v).getText().toString(), 1,
									((TextView) v), null, paramebanList.get(index));
						} else {
							shoStickersCameraDialog(
									StickersCameraActivity.this,
									0,
									((TextView) v).getText().toString(), 2,
									((TextView) v), null, paramebanList.get(index));
						}

					}
				});

				mycameras_top.addView(textView);
				RelativeLayout.LayoutParams layoutParams_text = (RelativeLayout.LayoutParams) textView
						.getLayoutParams();

				layoutParams_text.width = (int) Math.ceil(paramebanList.get(i)
						.getWidth() * proportion);
				layoutParams_text.height = (int) Math.ceil(paramebanList.get(i)
						.getHeight() * proportion);
				textView.setLayoutParams(layoutParams_text);
				break;

			}

		}

		// 加上一个标志位上去
		for (int i = 0; i < paramebanList.size(); i++) {
			switch (paramebanList.get(i).getType()) {

			case 3:

				ImageView img_todo = new ImageView(this);

				// The button sits 54 units in from the layer's scaled top-left corner.
				img_todo.setX(paramebanList.get(i).getX() * proportion
						+ getRealPx(54));
				img_todo.setY(paramebanList.get(i).getY() * proportion
						+ getRealPx(54));
				img_todo.setImageResource(R.drawable.select_pic);
				// The tag is the layer view itself, whose own tag is the layer index.
				img_todo.setTag(mycameras_top.getChildAt(i));
				img_todo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Resolves the layer from the view's Integer tag, then records the slot
						// size and the view that will receive the photo.
						int img_tag = (Integer) (((ImageView) v.getTag())
								.getTag());

						withs = paramebanList.get(img_tag).getWidth();
						hights = paramebanList.get(img_tag).getHeight();

						object = v.getTag();

						String img_url = paramebanList
								.get(img_tag).getDefault_image();
						// File names come from the last path segment of default_image: for xyz the
						// camera writes xyz.jpg and the crop target is xyz.png, both under
						// nuenue/image on external storage.
						spit_img = img_url.split("/");

						getCameraDialog(spit_img[spit_img.length - 1] + ".jpg",
								Environment.getExternalStorageDirectory()
										+ "/nuenue/image/");
						// filename is assigned after the dialog opens; it is only read later, in
						// onActivityResult.
						filename = Environment.getExternalStorageDirectory()
								+ "/nuenue/image/"
								+ spit_img[spit_img.length - 1] + ".png";

					}
				});

				mycameras_top.addView(img_todo);

				break;
			case 4:
				ImageView text_view = new ImageView(this);
				text_view.setX(paramebanList.get(i).getX() * proportion
						+ getRealPx(54));
				text_view.setY(paramebanList.get(i).getY() * proportion
						+ getRealPx(54));
				text_view.setImageResource(R.drawable.select_prece);
				text_view.setTag(mycameras_top.getChildAt(i));
				text_view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the color dialog with the layer's current palette index and the
						// piece view to recolor.
						int color_chage = (Integer) (((ImageView) v.getTag())
								.getTag());
						shoStickersCameraDialog(StickersCameraActivity.this,
								paramebanList.get(color_chage)
										.getDefault_color(), "", 0, null,
								((ImageView) v.getTag()), paramebanList
										.get(color_chage));
					}
				});

				mycameras_top.addView(text_view);

				break;

			}

		}

	}

	/**
	 * 没有回现的警告图片
	 */
	public void setNoimgTop() {

		// With ids present, the shop marker "b" is appended and the color marker "a" put first, so
		// ["s1","s2"] becomes ["a","s1","s2","b"]. secletTag was set to s1 before the markers went
		// in, so the first sticker loads.
		if (newstickers.size() > 0) {

			hideView(no_mycameras_img, start_shopp);
			showView(mycameras_tops, menu_select);
			sticker_one = "b";
			newstickers.add(sticker_one);
			sticker_two = "a";
			newstickers.add(0, sticker_two);
			TheNavigationBar();
			getSticker(secletTag);

		} else {

			// An empty list shows the no-sticker image and gives the bottom bar a fixed 285-unit
			// height.
			hideView(mycameras_tops, menu_select);
			showView(no_mycameras_img);
			setHightPx(stickerscameras_bottom, 285);

		}

	}

	/**
	 * 获取sticker列表
	 */
	public void getOneSticker() {
		// Posts the user token; the response is read as a MessagePack map whose "stickers" array
		// lists sticker ids.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		// Offline, a message is shown and the bar is never built.
		if (checkNet(this)) {
			http().post(Content.GETLISTS, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] get_OneSticker = (byte[]) t;
							MessagePack psPack = new MessagePack();
							MapValue map;
							try {
								map = (MapValue) psPack
										.read(get_OneSticker);

								if (map.get(
										ValueFactory.createRawValue("stickers"))
										.isArrayValue()) {
									stickers = (ArrayValue) map
											.get(ValueFactory
													.createRawValue("stickers"));

								}

								// secletTag is reassigned on each pass but always to entry 0, the
								// first id.
								for (int i = 0; i < stickers.size(); i++) {
									newstickers.add(stickers.get(i) + "");
									secletTag = newstickers.get(0)
											.toString();
								}
								// Any parse error, including a missing list, is caught and
								// printed. The screen then shows the empty state.
								setNoimgTop();
							} catch (IOException e1) {
								e1.printStackTrace();
								newstickers.clear();
								setNoimgTop();
							} catch (Exception e1) {
								e1.printStackTrace();
								newstickers.clear();
								setNoimgTop();
							}
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);

							// Only these two error codes show a message; any other failure leaves
							// the screen unchanged with no bar built.
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {

								budStart(StickersCameraActivity.this,
										TopDialog.class, 1,
										"您的账户在其他设备登录。");
							} else if (errorNo == Constants.STATUS_CODE_SERVER_IS_BROKEN) {
								budStart(StickersCameraActivity.this,
										TopDialog.class, 0,
										Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
							}

						}
					});
		} else {
			budStart(StickersCameraActivity.this, TopDialog.class, 0,
					"连接网络异常。");
		}

	}

	/**
	 * 解析单个sticker数据
	 */
	public void getSticker(final String sticker_id) {
		// Set before the request, so a newer call overrides it and this response is dropped in
		// onSuccess.
		secletTag = sticker_id;

		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("sticker_id", sticker_id);
		if (checkNet(this)) {
			http().post(Content.GETLIST, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// Discards a reply for a sticker that is no longer selected, such as
							// tapping s1 then s2 and getting s1's reply last.
							if (!TextUtils.equals(sticker_id, secletTag)) {
								return;
							}
							byte[] get_Sticker = (byte[]) t;
							MessagePack psPack = new MessagePack();
							MapValue map;
							try {
								map = (MapValue) psPack.read(get_Sticker);

								width = map
										.get(ValueFactory.createRawValue("width"))
										.asIntegerValue().intValue();

								height = map
										.get(ValueFactory.createRawValue("height"))
										.asIntegerValue().intValue();

								// The scale must be known before setOneSticker, which multiplies
								// every position and size by proportion.
								getPicPx();

								if (map.get(
										ValueFactory.createRawValue("images"))
										.isArrayValue()) {
									images = (ArrayValue) map
											.get(ValueFactory
													.createRawValue("images"));
									for (int i = 0; i < images.size(); i++) {
									}
								}

								ArrayValue parameters = map
										.get(ValueFactory.createRawValue("parameters"))
										.asArrayValue();

								// Parameters are appended in server order, which sets both layer
								// stacking and child index. The list and views are cleared first
								// so only this response's layers remain.
								clearView();
								for (int i = 0; i < parameters.size(); i++) {
									parameban = new ParametersBean(
											parameters.get(i).asMapValue());
									parameban.praePack();

									paramebanList.add(parameban);

								}

								setOneSticker();
							} catch (IOException e1) {
								// Parse errors are only printed; if one occurs before clearView,
								// the previous layers stay on screen.
								e1.printStackTrace();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);

							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {

								budStart(StickersCameraActivity.this,
										TopDialog.class, 1,
										"您的账户在其他设备登录。");
							} else if (errorNo == Constants.STATUS_CODE_SERVER_IS_BROKEN) {
								budStart(StickersCameraActivity.this,
										TopDialog.class, 0,
										Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
							}

						}
					});

		} else {
			budStart(StickersCameraActivity.this, TopDialog.class, 0,
					"连接网络异常。");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainActivity like the back buttons; the event is still passed to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(MainActivity.class);
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}
}
