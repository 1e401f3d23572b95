/*
 * Base activity for the app's screens. On create it goes fullscreen, hides the system UI, and
 * records the screen size in static fields that the sizing helpers use to scale values from a
 * 1080x1920 design. It re-hides the system UI on resume, when the user unlocks the screen, and
 * when its dialogs close. Network helpers check connectivity first and share one static progress
 * dialog, which the success and error callbacks close. getQuestion posts a MessagePack request,
 * fills the answer lists from the reply, and hands them to getquestions or gettakequestion, which
 * open an activity chosen by question type.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quarinor.nuenue.answer.BlanksQuestionActivity;
import com.quarinor.nuenue.answer.EnjoyQuestionActivity;
import com.quarinor.nuenue.answer.MaskQuestionActivity;
import com.quarinor.nuenue.answer.MultiSelectActivity;
import com.quarinor.nuenue.answer.MusicQuestionActivity;
import com.quarinor.nuenue.answer.OrdinaryQuestionActivity;
import com.quarinor.nuenue.answer.PickHoleQuestionActivity;
import com.quarinor.nuenue.answer.PuzzleQuestionActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.bean.ParametersBean;
import com.quarinor.nuenue.unti.ACache;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CropHandler;
import com.quarinor.nuenue.unti.CropHelper;
import com.quarinor.nuenue.unti.CropParams;
import com.quarinor.nuenue.unti.HttpUtil;
import com.quarinor.nuenue.unti.NewDialog;
import com.quarinor.nuenue.unti.Trace;
import com.quarinor.nuenue.view.StickersCameraDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpConnection;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * sendGet, sendPost and downloadFile pass this class as the HttpUtil callback, so their results
 * arrive in onStar, onLoading, onSuccess and onError. onActivityResult passes every result to
 * CropHelper with this class as the CropHandler.
 */
public class BaseActivity extends FragmentActivity implements HttpUtil.LoadCallBack,
		CropHandler {
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	private ScreenListener screenListener;
	/**
	 * Answer strings in the order the server sent them; getQuestion clears this list and the next
	 * three on each successful reply, so answers never build up across questions.
	 */
	private  ArrayList<String> list;
	/**
	 * Working copy of list that the shuffle loop empties, one random element at a time.
	 */
	private  List<String> newanswerlist;
	/**
	 * Answers in shuffled order; passed on as the "list" extra.
	 */
	private  ArrayList<String> answerlist;
	/**
	 * The first getCorrect_count answers in server order; passed on as "multiselectlist".
	 */
	private  ArrayList<String> multiselectlist;
	private ArrayValue answer_items;
	/**
	 * Stays null until a getQuestion reply is parsed; getquestions and gettakequestion call
	 * getType on it, so they need that reply first.
	 */
	private GetQuestionBean getQuestionBean;
	/**
	 * A static field holds the decor view of the most recently created activity. onResume in any
	 * subclass re-hides the system UI on its own decor view.
	 */
	public static  View view;
	/**
	 * Set to the first answer in server order.
	 */
	private String truesanswer;
	/**
	 * Remaining times as read before the request, minus one; sent as "remain_times" and stored
	 * back only after a reply parses.
	 */
	private int remain_time = 0;
	/**
	 * Set to this in onCreate; the toasts, the instance createDialog and the unlock callback go
	 * through it, so they need onCreate to have run.
	 */
	Context mContext;
	public static boolean isPause = true;
	private MyApplication application;
	/**
	 * Filled lazily by getImageLoader.
	 */
	public static ImageLoader imageLoader;
	/**
	 * Static, so all activities share one progress dialog: creating a new one replaces the
	 * reference, and HideDialog in any activity closes whichever one is current.
	 */
	public static ProgressDialog Basedialog;
	/**
	 * Static and overwritten by each activity's onCreate, so all instances scale against the most
	 * recent measurement.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * Used by onKeyDown to raise or lower the music stream.
	 */
	AudioManager audio;// 音量控制器
	int viewwidth;// 记录view宽高
	int viewheight;
	/**
	 * Display metrics taken without the decoration correction, unlike screenHeight, which may
	 * later hold the full real height.
	 */
	int widthPixels;
	int heightPixels;

	public boolean animation_falg = false;
	public boolean pickanimation_falg = false;
	public boolean textanim_falg = false;
	public boolean textanim_falgs = false;
	public boolean play_falgs = false;
	public int content = 0;
	/**
	 * Ten frames, so valid indexes are 0 to 9.
	 */
	public int[] bobems = { R.drawable.bomb1, R.drawable.bomb2,
			R.drawable.bomb3, R.drawable.bomb4, R.drawable.bomb5,
			R.drawable.bomb6, R.drawable.bomb7, R.drawable.bomb8,
			R.drawable.bomb9, R.drawable.bomb10 };
	/**
	 * Twelve frames, so valid indexes are 0 to 11.
	 */
	public int[] matchs = { R.drawable.match1, R.drawable.match2,
			R.drawable.match3, R.drawable.match4, R.drawable.match5,
			R.drawable.match6, R.drawable.match7, R.drawable.match8,
			R.drawable.match9, R.drawable.match10, R.drawable.match11,
			R.drawable.match12 };
	protected NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=MyApplication.getApp();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
		view = this.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);// 隐藏三个虚拟按键
		this.mContext = this;

		// 获取分辨率
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// The metrics width leaves out window decorations; for example, on a 720-pixel-wide screen
		// getRealPx(1080) later returns 720.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT < 17) {
			try {
				// Below API 17 the raw height is read by reflection; if that fails, the exception
				// is swallowed and screenHeight keeps the metrics value.
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				screenHeight = (Integer) mGetRawH.invoke(d);
			} catch (Exception e) {
			}
		}
		// includes window decorations (statusbar bar/menu bar)
		else if (Build.VERSION.SDK_INT >= 17) {
			// On API 17 and up the real size includes the status and navigation bar areas, so fitY
			// scales against the full panel height; if reflection fails, the metrics height stays.
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d,
						realSize);
				screenHeight = realSize.y;
			} catch (Exception e) {
			}
		}

		audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);//获取音量
		// 记录view宽高
		DisplayMetrics dm = new DisplayMetrics();
		// Read again into instance fields, so widthPixels and heightPixels keep the height without
		// decorations even after screenHeight has been replaced.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		/**
		 * 答案来自网络
		 */
		list = new ArrayList<String>();
		// The lists are created once per activity and reused for every question request.
		newanswerlist = new ArrayList<String>();
		answerlist = new ArrayList<String>();
		multiselectlist = new ArrayList<String>();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// mContext was set earlier in onCreate, so the unlock callback can re-hide this activity's
		// system UI; the screen on and off events do nothing.
		screenListener = new ScreenListener(this);
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onUserPresent() {
				View view = ((Activity) mContext).getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);
			}

			@Override
			public void onScreenOn() {
			}

			@Override
			public void onScreenOff() {
			}
		});
	}

	/**
	 * Scales both sizes from 1080-wide design pixels; for example, width 540 on a 720-pixel screen
	 * becomes 360. The view's current params must be RelativeLayout params, or the cast throws.
	 */
	public void setViewPx(View view, int width, int hight) {
		if (view != null) {
			RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			buyrels.width = getRealPx(width);
			buyrels.height = getRealPx(hight);
			view.setLayoutParams(buyrels);
		} else {
			loge("id为空，请检查是否findid");
		}
	}

	/**
	 * Applies the application's shared typeface; null entries are skipped without logging, unlike
	 * setTextFonts.
	 */
	public void setTextType(TextView... views) {
		for (int i = 0; i < views.length; i++) {
			TextView view = views[i];
			if (view != null) {
				view.setTypeface(MyApplication.getApp().getTypeface());
			}
		}
	}
	/**
	 * Same as setViewPx but changes only the width; it needs RelativeLayout params too.
	 */
	public void setWidthPx(View view, int width) {
		if (view != null) {
			RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			buyrels.width = getRealPx(width);
			view.setLayoutParams(buyrels);
		} else {
			loge("id为空，请检查是否findid");
		}
	}

	/**
	 * Height-only version of setViewPx; it needs RelativeLayout params too.
	 */
	public void setHightPx(View view, int hight) {
		if (view != null) {
			RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			buyrels.height = getRealPx(hight);
			view.setLayoutParams(buyrels);
		} else {
			loge("id为空，请检查是否findid");
		}
	}

	/**
	 * Truncates toward zero: 94 on a 720-pixel-wide screen gives 94 / 1080 × 720 = 62.67, so 62.
	 * It returns 0 while screenWidth is still 0.
	 */
	public int getRealPx(int x) {
		return (int) (x / 1080.0 * screenWidth);
	}

	/**
	 * Starts cls from the given context with "type" and "text" extras; getQuestion uses this to
	 * open TopDialog with a message.
	 */
	public void budStart(Context context, Class<?> cls, int type, String msg) {
		Intent intents = new Intent(context, cls);
		intents.putExtra("type", type);
		intents.putExtra("text", msg);
		context.startActivity(intents);
	}

	/**
	 * Same formula as getRealPx.
	 */
	public int fitX(int n) {
		return (int) (n / 1080.0 * screenWidth);
	}

	/**
	 * Scales against a 1920-pixel design height; for example, 960 with screenHeight 1280 gives
	 * 640.
	 */
	public int fitY(int n) {
		return (int) (n / 1920.0 * screenHeight);
	}

	/**
	 * 设置字体
	 * 
	 * @param view
	 * @param fontPath
	 */
	public void setTextFont(TextView view, String fontPath) {
		// Builds a new Typeface from the asset path on every call.
		if (view != null) {
			AssetManager mgr = getAssets();
			Typeface tf = Typeface.createFromAsset(mgr, fontPath);
			view.setTypeface(tf);
		} else {
			loge("id为空，请检查是否findid");
		}
	}

	/**
	 * 设置多个字体 不管id是否为空都不会抛空
	 * 
	 * @param views
	 */
	public void setTextFonts(TextView... views) {
		// Loads the same fixed asset font again for each non-null view; null entries are logged,
		// not thrown.
		for (int i = 0; i < views.length; i++) {
			TextView view = views[i];
			if (view != null) {
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"fonts/FZLanTingHeiS-R-GB.ttf");
				view.setTypeface(tf);
			} else {
				loge("id为空，请检查是否findid");
			}
		}
	}

	/**
	 * 设置文字缩放动画
	 * 
	 * @param view
	 */
	public void setPlayAnim(View view) {
		// Loads R.anim.tip with a linear interpolator and starts it on the view.
		if (view != null) {
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			if (operatingAnim != null) {
				view.startAnimation(operatingAnim);
			}
		} else {
			loge("id为空，请检查是否findid");
		}
	}

	/**
	 * bitmap回收
	 * 
	 * @param bit
	 */
	public static void Recycle(Bitmap bit) {
		// Skips null and already-recycled bitmaps, so a second call on the same bitmap does
		// nothing.
		if (bit != null && !bit.isRecycled()) {
			bit.recycle();
		}
	}

	/**
	 * 基本色块
	 * 
	 * @param views
	 */
	public void getColorpiece(View... views) {
		// Makes each view a 94-by-94 design-pixel square; the view must sit in a LinearLayout, or
		// the cast throws.
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				// 色块大小
				LinearLayout.LayoutParams fenrel = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				fenrel.width = getRealPx(94);
				fenrel.height = getRealPx(94);
				view.setLayoutParams(fenrel);
			} else {
				loge("id未找到");
			}
		}
	}

	/**
	 * 设置布局相对距离
	 * 
	 * @param view
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setmargin(View view, int left, int top, int right, int bottom) {
		// Replaces the view's params with new WRAP_CONTENT ones, so any earlier size or layout
		// rules are dropped; margins are raw pixels and are not scaled.
		if (view != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		} else {
			loge("id为空，请检查是否findid");
		}
	}
	
	public void setmargins(View view, int left, int top, int right, int bottom) {
		// LinearLayout version of setmargin; it also drops earlier params and uses unscaled
		// margins.
		if (view != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		} else {
			loge("id为空，请检查是否findid");
		}
	}
	/**
	 * 设置文字
	 * 
	 * @param view
	 * @param msg
	 */
	public void setText(TextView view, String msg) {
		if (view != null) {
			view.setText(msg);
		} else {
			loge("id为空，请检查是否findid");
		}
	}

	/**
	 * 显示软键盘
	 */
	public void showSoftInput() {
		// toggleSoftInput switches the keyboard's state, so calling this while the keyboard is
		// visible hides it.
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param editText
	 */
	public void hideSoftInput(EditText editText) {
		// Hides the keyboard for editText's window; editText must not be null.
		InputMethodManager inputmangers = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmangers.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 判断view是否显示
	 * 
	 * @param v
	 * @return
	 */
	public boolean isVisible(View v) {
		// Both INVISIBLE and GONE count as not visible.
		return v.getVisibility() == View.VISIBLE;
	}

	/**
	 * The cache is keyed by simple class name, so classes with the same simple name in different
	 * packages share one cache.
	 */
	public ACache getCache(Class<?> name) {
		ACache mCache = ACache.get(this, name.getSimpleName());
		return mCache;
	}

	public void showView(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideView(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				// GONE also removes the view from layout, not just from sight.
				view.setVisibility(View.GONE);
			}
		}
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	protected void logi(String msg) {
		Trace.i(msg);
	}

	protected void logi(String tag, String msg) {
		Trace.i(tag, msg);
	}

	protected void logd(String tag, String msg) {
		Trace.d(msg);
	}

	protected void loge(String msg) {
		Trace.e(msg);
	}
	
	protected void loge(String msg, Exception exception) {
		Trace.e("laiba", msg, exception);
	}

	protected void loge(String tag, String msg) {
		Trace.e(tag, msg);
	}

	protected void startActivity(Class<?> cls) {
		// Passes a null bundle, so the intent carries no extras.
		startActivity(cls, null);
	}

	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	// Toast
	public void t(int resId) {
		// If the resource lookup throws, the raw number is shown instead; for example, t(42) shows
		// "42".
		try {
			t(getString(resId));
		} catch (Exception e) {
			t(resId + "");
		}
	}

	public void t(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Always shows a long toast; the int argument only selects this overload.
	 */
	public void t(String msg, int lon) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	// Dialog
	public void HideDialog() {
		// Cancels the shared static dialog, whichever activity created it, and clears the
		// reference.
		if (Basedialog != null)
			Basedialog.cancel();
		Basedialog = null;
	}

	public void HideDialogFinish() {
		// Dismisses the dialog only if it is showing, then always finishes this activity.
		if (Basedialog != null && Basedialog.isShowing())
			Basedialog.dismiss();
		Basedialog = null;
		finish();
	}

	/* 按钮操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the shared dialog and finishes before the default handling. The volume keys
		// change the music stream, show the system volume UI, and return true so the event goes no
		// further.
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HideDialogFinish();
			flag = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
		} else
			flag = super.onKeyDown(keyCode, event);

		return flag;
	}

	public void showDialod(String msg) {
		this.createDialog(msg);
	}

	public static void createDialog(final String msg, final Context context) {
		// Unlike the instance version, this does not dismiss a dialog already held in Basedialog
		// before replacing the reference.
		Basedialog = new ProgressDialog(context, R.style.custom_alert_dialog);
		Basedialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Basedialog.setMessage(msg);
		Basedialog.setIndeterminate(false);
		Basedialog.show();
	}

	public void createDialog(final String msg) {
		// Dismisses a showing shared dialog before replacing it, so at most one is shown through
		// this path.
		if (Basedialog != null && Basedialog.isShowing())
			Basedialog.dismiss();
		Basedialog = new ProgressDialog(mContext, R.style.custom_alert_dialog);
		Basedialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Basedialog.setMessage(msg);
		Basedialog.setIndeterminate(false);
		Basedialog.show();
	}

	/***************************************************************/
	/************************* 网络请求 *********************************/
	/***************************************************************/

	public void sendGet(String url, AjaxParams params) {
		// With no active network it only shows a toast and sends nothing, so no callback follows.
		if (checkNet(mContext) == true) {
			HttpUtil.sendGet(url, params, this);
		} else {
			t("网络链接异常");
		}
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		// Rounds to the nearest integer: 150 px at density 3.0 gives 50 + 0.5 = 50.5, so 50.
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public void sendPost(String url, AjaxParams params) {
		if (checkNet(mContext) == true) {
			HttpUtil.sendPost(url, params, this);
		} else {
			t("网络链接异常。");
		}
	}

	public void sendGetWhithDialod(String url, AjaxParams params,
			String dialogtxt) {
		// The dialog is created only when the network check passes, after the request has started;
		// onSuccess or onError closes it.
		sendGet(url, params);
		if (checkNet(mContext))
			createDialog(dialogtxt);
	}

	/** 获取屏幕宽度 */
	@SuppressLint("NewApi")
	public int getScreenWidth(Activity context) {
		// Returns the window's usable width, using getSize on API 13 and up and the older getWidth
		// below that.
		Display display = context.getWindowManager().getDefaultDisplay();
		int x = 0;
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			x = size.x;
		} else {
			x = display.getWidth();
		}
		return x;
	}

	public void sendPostWhithDialod(String url, AjaxParams params,
			String dialogtxt) {
		// Starts the post and then shows the shared dialog, which onSuccess or onError closes.
		sendPost(url, params);
		createDialog(dialogtxt);
	}

	public void downloadFile(String url, String filename) {
		// No network check here, unlike sendGet and sendPost.
		System.out.println(url + "\n" + "file:" + filename);
		HttpUtil.downLoadFile(url, filename, this);
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = false;
		boolean internet = false;
		// Only the active network is checked: it counts as online when one exists and reports
		// available, whatever its type.
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			internet = false;
		} else {
			internet = true;
		}
		if (wifi) {
			if (con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.isConnectedOrConnecting()) {
			}
		}
		return internet;
	}

	/***************************************************************/
	/********************************* init *********************************/
	/***************************************************************/

	public static ImageLoader getImageLoader() {
		// Caches ImageLoader's singleton in the static field on first use.
		if (imageLoader == null)
			imageLoader = ImageLoader.getInstance();
		return imageLoader;
	}

	protected void displayImage(ImageView imageView, String uri) {
		try {
			// Exceptions from the image loader are swallowed here.
			displayImage(imageView, uri, null);
		} catch (Exception e) {
		}
	}

	public static void displayImage(ImageView imageView, String uri,
			int avatar_status) {
		// Status 1 shows a fixed drawable. Status 0 loads the uri, or the default avatar when the
		// uri is null or empty; for example, (0, "") gives avatar_default. Status -1 shows the
		// default, and any other value leaves the image unchanged.
		if (avatar_status == 1) {
			imageView.setImageResource(R.drawable.avatar_orangutan);
		} else if (avatar_status == 0) {
			if (uri != null && uri.equals("") == false) {
				displayImage(imageView, uri, null);
			} else {
				imageView.setImageResource(R.drawable.avatar_default);
			}
		} else if (avatar_status == -1) {
			imageView.setImageResource(R.drawable.avatar_default);
		}
	}

	public static void displayImage(ImageView imageView, String uri,
			ImageLoadingListener listener) {
		getImageLoader().displayImage(uri, imageView, listener);
	}

	/***************************************************************/
	/******************************** 线程回调 ********************************/
	/***************************************************************/

	@Override
	public void onStar(String url) {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onLoading(String url, long count, long current) {
	}

	@Override
	public void onError(String url, String msg) {
		t(msg);
		HideDialog();
		loge("onError:" + msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-hides the system UI each time the activity returns to the foreground, on its own
		// decor view.
		HideNavigationBar.hideSystemUI(getWindow().getDecorView());
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 分享
	 */
	public void shareTxt() {

	}

	@Override
	public void onSuccess(String url, Object obj) {
		HideDialog();
	}

	public FinalHttp http() {
		// A new client for each call; the msgpack Content-Type matches the MessagePack decoding of
		// the byte[] reply in getQuestion.
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.addHeader("x-client-identifier", "Android");
		finalHttp.addHeader("request-api-ver", Constants.request_api);
		finalHttp.addHeader("Content-Type", "application/x-msgpack");
		return finalHttp;
	}

	public String getMusicURL(String url) {
		try {
			URL urls = new URL(url);
			HttpConnection connection = (HttpConnection) (Object) urls
					.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	public void setHideNavigationBar(final Context context) {// 设置隐藏虚拟按键

		// context must be a FragmentActivity, or the cast throws.
		final View view = ((FragmentActivity) context).getWindow()
				.getDecorView();
		HideNavigationBar.hideSystemUI(view);

	}

	/**
	 * 顶部弹出对话框
	 * 
	 * @param context
	 * @param content
	 * @param type
	 * @param mode
	 */
	public void budStart(final Context context, final String content,
			final int type, final int mode) {
		// Builds a NewDialog with the given type and text, anchored at the top with the
		// commondialogstyle window animation.
		NewDialog dialog = new NewDialog(context, R.style.mydialog, type, content);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();// 获取对话框当前的参数值
		dialog.getWindow().setAttributes(lp);// 设置生效

		dialog.getWindow().setWindowAnimations(R.style.commondialogstyle);// 添加动画
		dialog.getWindow().setGravity(Gravity.TOP);// 设置对话框位置

		View view = dialog.getWindow().getDecorView();
		// System UI is hidden on the dialog's own window before show(), so it opens without bars.
		HideNavigationBar.hideSystemUI(view);
		dialog.show();

		// The width is set to the full display width after show().
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp1 = dialog.getWindow().getAttributes();
		lp1.width = (int) (display.getWidth()); // 设置宽度
		dialog.getWindow().setAttributes(lp1);

		// Canceling re-hides the system UI of the calling activity, which context must be.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				View view = ((Activity) context).getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);
			}
		});
	}

	/** 颜料 盒 */
	public void shoStickersCameraDialog(final Context context, int clornumber,
			String def_rext, int type, TextView textView, ImageView view,
			ParametersBean parameban) {
		// The dialog receives the target text and image views and the parameters bean; on dismiss,
		// the caller's system UI is hidden again.
		StickersCameraDialog cameraDialog = new StickersCameraDialog(context,
				R.style.CustomDialog, clornumber, def_rext, type, textView,
				view, parameban);
		cameraDialog.show();
		cameraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				View view = ((Activity) context).getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to CropHelper after super.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onPhotoCropped(Uri uri) {

	}

	@Override
	public void onCropCancel() {

	}

	@Override
	public void onCropFailed(String message) {

	}

	@Override
	public CropParams getCropParams() {
		// Returns null here, so onDestroy skips clearing the crop file; a subclass that returns
		// params gets its cached crop file cleared on destroy.
		return null;
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the screen listener started in onCreate.
		if (screenListener != null) {
			screenListener.unregisterListener();
		}
		if (getCropParams() != null) {
			CropHelper.clearCachedCropFile(getCropParams().uri);
		}
		super.onDestroy();
	}

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 */
	public void creatFile(String path) {
		File file = new File(path);
		// mkdirs also creates missing parent folders; an existing path is left as it is, and the
		// result is ignored.
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获取问题
	 * @param context
	 * @param betGold
	 * @param letter
	 * @param takeanswer
	 * @param achievement_id
	 */
	public void getquestions(Context context, int betGold, String letter,
			String takeanswer, String achievement_id) {
		// Every extra comes from fields that getQuestion has just filled, so this must run after a
		// parsed reply.
		Bundle bundle = new Bundle();
		bundle.putInt("betGold",betGold);
		bundle.putInt("remain_times",remain_time);
		bundle.putSerializable("getQuestionBean", getQuestionBean);
		bundle.putString("letter", letter);
		bundle.putStringArrayList("list", answerlist);
		bundle.putString("truesanswer", truesanswer);
		bundle.putStringArrayList("multiselectlist", multiselectlist);
		bundle.putString("takeanswer", takeanswer);
		bundle.putString("achievement_id", achievement_id);
		// Picks the activity from the question type; for example, 203, 204 and 205 all open
		// MaskQuestionActivity. An unlisted type starts nothing, but context is still finished,
		// and it must be a FragmentActivity.
		switch (getQuestionBean.getType()) {
		case 101:
			startActivity(OrdinaryQuestionActivity.class, bundle);
			break;
		case 102:
			startActivity(MultiSelectActivity.class, bundle);
			break;
		case 103:
			startActivity(BlanksQuestionActivity.class, bundle);
			break;
		case 104:
			startActivity(EnjoyQuestionActivity.class, bundle);
			break;
		case 201:
			startActivity(PuzzleQuestionActivity.class, bundle);
			break;
		case 202:
			startActivity(PickHoleQuestionActivity.class, bundle);
			break;
		case 203:
			startActivity(MaskQuestionActivity.class, bundle);
			break;
		case 204:
			startActivity(MaskQuestionActivity.class, bundle);
			break;
		case 205:
			startActivity(MaskQuestionActivity.class, bundle);
			break;
		case 301:
			startActivity(MusicQuestionActivity.class, bundle);
			break;
		default:
			break;
		}
		((FragmentActivity) context).finish();
	}
	
	public void gettakequestion(Context context, int betGold, String letter,
			String takeanswer, String achievement_id) {
		// Builds the same extras as getquestions, but starts the activity for a result with
		// request code 1 and does not finish the caller.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("betGold",betGold);
		bundle.putInt("remain_times",remain_time);
		bundle.putSerializable("getQuestionBean", getQuestionBean);
		bundle.putString("letter", letter);
		bundle.putStringArrayList("list", answerlist);
		bundle.putString("truesanswer", truesanswer);
		bundle.putStringArrayList("multiselectlist", multiselectlist);
		bundle.putString("takeanswer", takeanswer);
		bundle.putString("achievement_id", achievement_id);
		intent.putExtras(bundle);
		switch (getQuestionBean.getType()) {
		case 101:
			intent.setClass(context, OrdinaryQuestionActivity.class);
			break;
		case 102:
			intent.setClass(context, MultiSelectActivity.class);
			break;
		case 103:
			intent.setClass(context, BlanksQuestionActivity.class);
			break;
		case 104:
			intent.setClass(context, EnjoyQuestionActivity.class);
			break;
		case 201:
			intent.setClass(context, PuzzleQuestionActivity.class);
			break;
		case 202:
			intent.setClass(context, PickHoleQuestionActivity.class);
			break;
		case 203:
			intent.setClass(context, MaskQuestionActivity.class);
			break;
		case 204:
			intent.setClass(context, MaskQuestionActivity.class);
			break;
		case 205:
			intent.setClass(context, MaskQuestionActivity.class);
			break;
		case 301:
			intent.setClass(context, MusicQuestionActivity.class);
			break;
		default:
			break;
		}
		startActivityForResult(intent, 1);
	}
	/**
	 * Static form of px2dip for callers without an instance; it rounds the same way.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
//设置每一项问题基本属性
	public void getQuestion(final Context context, final int betGold, final String letter, final String achievement_id, final String takeanswer) {
		AjaxParams params=new AjaxParams();
		// A non-empty token selects the signed-in user's token and remaining count; otherwise the
		// uuid and the visitor's count are used. For example, a count of 5 becomes remain_time 4.
		if(!application.getToken().equals("")){
			params.put("token",application.getToken());
			remain_time = MyApplication.user.getRemain_times();
			remain_time--;
		}else{
			params.put("token",MyApplication.uuid);
			remain_time = MyApplication.visitBean.getRemain_times();
			remain_time--;
		}
		params.put("gold_bet",betGold+"");
		params.put("letter",letter);
		params.put("achievement_id",achievement_id);
		// With no network, a TopDialog with type 0 is shown and no request is made.
		if(checkNet(context)){			
			// Asynchronous POST; the callbacks run after this method has returned, and a success
			// reply is cast to byte[].
			http().post(Content.GETQUESTION, params, new AjaxCallBack<Object>(){
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Clears the previous question's answers before refilling.
					list.clear();
					newanswerlist.clear();
					answerlist.clear();
					multiselectlist.clear();
					byte[] questions = (byte[])t;
					MessagePack psPack = new MessagePack();
					try{
						MapValue value = (MapValue) psPack.read(questions);
						getQuestionBean = new GetQuestionBean(value);
						getQuestionBean.praePack();
						// The answer lists are filled only when answer_items is an array;
						// otherwise they stay empty and navigation still follows.
						if (value.get(ValueFactory.createRawValue("answer_items")).isArrayValue()) {
							answer_items = (ArrayValue) value.get(ValueFactory.createRawValue("answer_items"));
							for (int i = 0; i < answer_items.size(); i++) {
								list.add(answer_items.get(i).asRawValue().getString());
							}
							// truesanswer is reassigned to element 0 on every pass, so it ends as
							// the first answer in server order.
							for (int i = 0; i < list.size(); i++) {
								newanswerlist.add(list.get(i).toString());
								truesanswer = newanswerlist.get(0).toString();
							}
							// Takes the first getCorrect_count answers; a count larger than the
							// list throws, and the catch below then skips navigation and the count
							// update.
							for (int i = 0; i < getQuestionBean.getCorrect_count(); i++) {
								multiselectlist.add(newanswerlist.get(i).toString());
							}
							// 随机打乱答案顺序
							int x = newanswerlist.size();
							for (int i = 0; i < x; i++) {
								int index = (int) (Math.random() * newanswerlist.size());
								answerlist.add(newanswerlist.get(index).toString());
								newanswerlist.remove(index);
							}
						}
						// The decremented count is stored only after parsing succeeds, so a failed
						// request leaves the stored count unchanged.
						if(!application.getToken().equals("")){
							MyApplication.user.setRemain_times(remain_time);
						}else{
							MyApplication.visitBean.setRemain_times(remain_time);
						}
						// "ordinary" opens the question and finishes the caller; any other value
						// opens it for a result and keeps the caller.
						if(takeanswer.equals("ordinary")){
							getquestions(context,betGold,letter,takeanswer,achievement_id);
						}
						else
						{
							gettakequestion(context,betGold,letter,takeanswer,achievement_id);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Object t,int errorNo,String strMsg) {
					// Each listed error number opens TopDialog with its own text and type; for 601
					// the type depends on whether a token is present. Other numbers show nothing.
					if(errorNo==502){
						budStart(context, TopDialog.class, 0,"字母选择错误。");
					}else if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
						budStart(context, TopDialog.class, 1,"您的账户在其他设备登录。");
					}else if(errorNo==601){
						if(!application.getToken().equals("")){
							budStart(context, TopDialog.class, 0,"获得分享的次数用完\n请在商城购买更多分享。");
						}else{
							budStart(context, TopDialog.class, 1,"获得分享的次数用完\n请在商城购买更多分享。");
						}
					}else if(errorNo==602){
						budStart(context, TopDialog.class, 0,"虐币不足。");
					}else if(errorNo==603){
						budStart(context, TopDialog.class, 0,"下注超限。");
					}

				}
			});
		}
		else
		{
			budStart(context, TopDialog.class, 0,"连接网络异常。");
		}
	}
}
