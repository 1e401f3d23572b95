/*
 * Runs the home betting screen: onCreate sizes and wires the page, then refreshes account data
 * from the server. Each MessagePack reply is decoded into static state on MyApplication (user or
 * visitBean, proMap, topic_code, topicList) and into string properties such as gold_sum, backColor
 * and the update keys, which the next onCreate reads back. A stored token selects the signed-in
 * path (setView's request, then getGifts and getTopics); without one, visit() loads visitor data.
 * The balance shows in five digit boxes and the bet moves in steps of 2 up to 20 before startGame
 * passes it on. Gift cards stack over the page, and getTopics ends in setViewPager, which fills
 * the banner carousel.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.example.Utils;
import com.example.cache.ImageCache;
import com.example.cache.ImageWorker;
import com.drarerix.android.phone.bean.ADInfo;
import com.drarerix.android.phone.utils.ViewFactory;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.TopicBean;
import com.quarinor.nuenue.bean.UserBean;
import com.quarinor.nuenue.bean.VisitBean;
import com.quarinor.nuenue.unti.AsyncBitmapLoader;
import com.quarinor.nuenue.unti.BaseBitmapLoader;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * "Bet" page
 * 
 */
public class MainActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout content_layout, inner, message_layout,
			gift_root_layout;
	private ImageView photo, startGame, reduce, add, menu, message, gift_bg,
			music_logo, gold, update_view;
	private Button post_question, share_scene, ask_answer, maket, letter,
			my_achievements;
	private TextView tv1, tv_name, tv_message, tv_achievements_num, tv_update_hint;
	private TextView textView1, textView2, textView3, textView4, textView5;
	private ImageView textView6;
	private LinearLayout menulayout, menulayout1, menulayout2;
	private RelativeLayout bet_reletive, my_achievements_num_layout,
			update_hint_layout, gold_layout;
	/**
	 * move_flag is shared by every gift card's touch handler and is false while any card is flying
	 * away, so all cards ignore touches until that animation ends; isExit is true only during the
	 * two-second window after the first back press.
	 */
	boolean move_flag = true, isExit, allow;
	/**
	 * goldCount holds the balance text whose characters are copied one per box into textView1 to
	 * textView5, so it must never be longer than five characters.
	 */
	String img = "",goldCount = "";
	Handler m_mainHandler;
	MyApplication application;
	String m_appNameStr;
	/**
	 * Vertical offset for the next stacked overlay card; setView resets it to 0 and each added
	 * card takes the current value, then lowers it by 100, so later cards sit higher.
	 */
	int translationY = 0;

	/**
	 * startX is the touch-down X of the menu swipe on bet_reletive; startY is the touch-down Y
	 * shared by all gift cards for the swipe-up and tap tests.
	 */
	private float startX, startY;
	ProgressDialog m_progressDlg;
	private AsyncBitmapLoader asyncBitmapLoader;
	BaseBitmapLoader loader;

	Bitmap bitmapTopic = null;
	View view;
	UserBean user;
	VisitBean visit;
	/**
	 * betGold is the current stake, set only by the add and reduce buttons and passed to
	 * ChooseActivity; backcolor is set only by getTopics and is 0 until that reply arrives.
	 */
	private int betGold, backcolor;
	/**
	 * gold_sum is the full balance from the server or the saved property; the four gift counts are
	 * filled by getGifts and read by addGift, and they stay 0 until a getGifts reply arrives.
	 */
	int gold_sum = 0, skull, orang, flower, discussions;
	boolean isFirstRun = false;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	private int status = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	private PopupWindow popupWindow;
	private CycleViewPager cycleViewPager;
	/**
	 * views and infos are parallel inputs for the carousel, rebuilt together in initialize; views
	 * can hold two more entries than infos (the wrap-around copies).
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	AudioManager audio;
	private ImageWorker mImageWorker;
	/**
	 * Key under which the cache parameters are registered with mImageWorker in onCreate.
	 */
	private static final String TAG = "ImageGridFragment";
	/**
	 * Pieces of the last tapped banner link, split in onImageClick.
	 */
	String[] urls;
	private RelativeLayout tv_layout1, tv_layout2, tv_layout3, tv_layout4,
			tv_layout5, topic_layout;
	/**
	 * width is a copy of screenWidth; every menu slide moves by half of it.
	 */
	int width,height;
	/** The banner's <fragment> is a framework Fragment: leave it to the framework, not to support-v4 r7. */
	@Override
	public View onCreateView(String name, android.content.Context context, android.util.AttributeSet attrs) {
		// Any other tag name is handed to the superclass unchanged; returning null for "fragment"
		// only declines the tag at this level.
		return "fragment".equals(name) ? null : super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bet layout must be set before any findViewById below, or each lookup returns null.
		setContentView(R.layout.bet);
		// The decor view is kept in a field so the swipe-menu animation listener can hide the
		// system bars again later.
		view = this.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
        application = MyApplication.getApp();
        loader = new BaseBitmapLoader();

		// This preferences file holds the "shownum1", "shownum" and "refresh_time" keys that
		// setView reads and writes; the editor is kept in a field and shared by those writes.
		share = getSharedPreferences("showWelcomm", 0);

		editor = share.edit();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		// The image cache is asked for images the full screen width wide and fitY(894) tall, the
		// same size initialize later uses for banner images.
		cacheParams.reqWidth = screenWidth;
		width = screenWidth;
		cacheParams.reqHeight = fitY(894);
		cacheParams.loadingResId = R.drawable.qs_loading;

		// The multiplier treats getMemoryClass as megabytes and takes an eighth of it, so a value
		// of 64 gives 8,388,608 bytes.
		cacheParams.memCacheSize = 1024 * 1024 * Utils
				.getMemoryClass(MainActivity.this) / 8;
		mImageWorker = ImageWorker.newInstance(this);
		// Registering under TAG must happen before the worker is asked for any image with these
		// parameters.
		mImageWorker.addParams(TAG, cacheParams);

		post_question = (Button) findViewById(R.id.release_question);
		share_scene = (Button) findViewById(R.id.share_scene);
		ask_answer = (Button) findViewById(R.id.ask_answer);
		maket = (Button) findViewById(R.id.maket);
		letter = (Button) findViewById(R.id.letter);
		my_achievements = (Button) findViewById(R.id.my_achievements);
		my_achievements_num_layout = (RelativeLayout) findViewById(R.id.my_achievements_num_layout);
		add = (ImageView) findViewById(R.id.add);
		reduce = (ImageView) findViewById(R.id.reduce);
		menu = (ImageView) findViewById(R.id.menu);
		startGame = (ImageView) findViewById(R.id.startGame);
		message = (ImageView) findViewById(R.id.message);
		gift_bg = (ImageView) findViewById(R.id.gift_bg);
		music_logo = (ImageView) findViewById(R.id.music_logo);
		gold = (ImageView) findViewById(R.id.gold);
		photo = (ImageView) findViewById(R.id.photo);
		menulayout = (LinearLayout) findViewById(R.id.menulayout);
		menulayout1 = (LinearLayout) findViewById(R.id.menulayout1);
		menulayout2 = (LinearLayout) findViewById(R.id.menulayout2);
		gold_layout = (RelativeLayout) findViewById(R.id.gold_layout);
		update_hint_layout = (RelativeLayout) findViewById(R.id.update_hint_layout);
		update_view = (ImageView) findViewById(R.id.update_view);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv_name = (TextView) findViewById(R.id.tv_name);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6=(ImageView) findViewById(R.id.textView6);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_update_hint = (TextView) findViewById(R.id.tv_update_hint);
		tv_achievements_num = (TextView) findViewById(R.id.tv_achievements_num);
		bet_reletive = (RelativeLayout) findViewById(R.id.bet_reletive);
		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		inner = (RelativeLayout) findViewById(R.id.inner);
		message_layout = (RelativeLayout) findViewById(R.id.message_layout);
		gift_root_layout = (RelativeLayout) findViewById(R.id.gift_root_layout);

		tv_layout1 = (RelativeLayout) findViewById(R.id.tv_layout1);
		tv_layout2 = (RelativeLayout) findViewById(R.id.tv_layout2);
		tv_layout3 = (RelativeLayout) findViewById(R.id.tv_layout3);
		tv_layout4 = (RelativeLayout) findViewById(R.id.tv_layout4);
		tv_layout5 = (RelativeLayout) findViewById(R.id.tv_layout5);

		topic_layout = (RelativeLayout) findViewById(R.id.topic_layout);
		
		// tf (the COLLEGED font) styles the bet number and the five digit boxes; tf1 styles only
		// the name label.
		AssetManager mgr = getAssets();// 得到AssetManager
		Typeface tf = Typeface.createFromAsset(mgr, "fonts/COLLEGED.TTF");
		Typeface tf1 = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
		tv1.setTypeface(tf);
		textView1.setTypeface(tf);
		textView2.setTypeface(tf);
		textView3.setTypeface(tf);
		textView4.setTypeface(tf);
		textView5.setTypeface(tf);
		tv_name.setTypeface(tf1);

		// Each block below casts getLayoutParams to RelativeLayout.LayoutParams, so every view
		// resized here must sit directly inside a RelativeLayout, or the cast throws
		// ClassCastException; sizes come from fitX applied to fixed design values.
		RelativeLayout.LayoutParams reParams14 = (RelativeLayout.LayoutParams) content_layout
				.getLayoutParams();
		reParams14.height = fitX(894);
		content_layout.setLayoutParams(reParams14);

		RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) inner
				.getLayoutParams();
		reParams.width = fitX(891);
		reParams.height = fitX(138);
		reParams.topMargin = fitX(84);
		inner.setLayoutParams(reParams);

		RelativeLayout.LayoutParams reParams6 = (RelativeLayout.LayoutParams) gold
				.getLayoutParams();
		reParams6.rightMargin = fitX(20);
		gold.setLayoutParams(reParams6);

		RelativeLayout.LayoutParams reParams7 = (RelativeLayout.LayoutParams) gold_layout
				.getLayoutParams();
		reParams7.width = fitX(312);
		reParams7.height = fitX(93);
		gold_layout.setLayoutParams(reParams7);

		RelativeLayout.LayoutParams reParams8 = (RelativeLayout.LayoutParams) gift_root_layout
				.getLayoutParams();
		// The gift overlay covers the whole screen, so cards added with CENTER_IN_PARENT in
		// addGift and addStrategy are centred on the screen rather than in a smaller area.
		reParams8.width = screenWidth;
		reParams8.height = screenHeight;
		gift_root_layout.setLayoutParams(reParams8);

		RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams) tv_layout1
				.getLayoutParams();
		// Only the first digit box also gets a left margin; all five get the same width.
		reParams9.width = fitX(60);
		reParams9.leftMargin = fitX(5);
		tv_layout1.setLayoutParams(reParams9);

		RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams) tv_layout2
				.getLayoutParams();
		reParams10.width = fitX(60);
		tv_layout2.setLayoutParams(reParams10);

		RelativeLayout.LayoutParams reParams11 = (RelativeLayout.LayoutParams) tv_layout3
				.getLayoutParams();
		reParams11.width = fitX(60);
		tv_layout3.setLayoutParams(reParams11);

		RelativeLayout.LayoutParams reParams12 = (RelativeLayout.LayoutParams) tv_layout4
				.getLayoutParams();
		reParams12.width = fitX(60);
		tv_layout4.setLayoutParams(reParams12);

		RelativeLayout.LayoutParams reParams13 = (RelativeLayout.LayoutParams) tv_layout5
				.getLayoutParams();
		reParams13.width = fitX(60);
		tv_layout5.setLayoutParams(reParams13);
		

		RelativeLayout.LayoutParams reParams16 = (RelativeLayout.LayoutParams) add
				.getLayoutParams();
		reParams16.width = fitX(112);
		reParams16.height = fitX(111);
		reParams16.rightMargin = fitX(14);
		add.setLayoutParams(reParams16);

		RelativeLayout.LayoutParams reParams18 = (RelativeLayout.LayoutParams) reduce
				.getLayoutParams();
		reParams18.width = fitX(112);
		reParams18.height = fitX(111);
		reParams18.leftMargin = fitX(14);
		reduce.setLayoutParams(reParams18);

		RelativeLayout.LayoutParams reParams19 = (RelativeLayout.LayoutParams) message_layout
				.getLayoutParams();
		reParams19.width = fitX(163);
		reParams19.height = fitX(143);
		message_layout.setLayoutParams(reParams19);

		RelativeLayout.LayoutParams reParams20 = (RelativeLayout.LayoutParams) message
				.getLayoutParams();
		reParams20.rightMargin = fitX(48);
		reParams20.topMargin = fitX(48);
		message.setLayoutParams(reParams20);

		RelativeLayout.LayoutParams reParams21 = (RelativeLayout.LayoutParams) tv_message
				.getLayoutParams();
		reParams21.topMargin = fitX(48);
		tv_message.setLayoutParams(reParams21);

		RelativeLayout.LayoutParams reParams23 = (RelativeLayout.LayoutParams) tv_update_hint
				.getLayoutParams();
		reParams23.leftMargin = fitX(44);
		reParams23.rightMargin = fitX(44);
		tv_update_hint.setLayoutParams(reParams23);
		// The update hint text is set here, but the layout that holds it stays hidden unless
		// "canUpdate" is "yes" further down.
		tv_update_hint.setText("虐虐有新版本哦，想被虐的更完全可以点击进行更新。\n作为一个有良心的app，我们是不会做弹出菜单的方式让你们更新的。");

		RelativeLayout.LayoutParams reParams25 = (RelativeLayout.LayoutParams) my_achievements_num_layout
				.getLayoutParams();
		reParams25.rightMargin = fitX(78);
		reParams25.topMargin = fitX(49);
		reParams25.width = fitX(40);
		reParams25.height = fitX(40);
		my_achievements_num_layout.setLayoutParams(reParams25);

		RelativeLayout.LayoutParams reParams26 = (RelativeLayout.LayoutParams) music_logo
				.getLayoutParams();
		reParams26.width = fitX(312);
		reParams26.height = fitX(170);
		music_logo.setLayoutParams(reParams26);

		RelativeLayout.LayoutParams reParams28 = (RelativeLayout.LayoutParams) tv_achievements_num
				.getLayoutParams();
		// A negative top margin lifts the achievement count above its layout's top edge.
		reParams28.topMargin = fitX(-5);
		tv_achievements_num.setLayoutParams(reParams28);

		// Every listener below is this activity, so each tap is routed through the id switch in
		// onClick; a view missing from that switch does nothing when tapped.
		add.setOnClickListener(this);
		reduce.setOnClickListener(this);
		startGame.setOnClickListener(this);
		menu.setOnClickListener(this);
		menulayout1.setOnClickListener(this);
		menulayout2.setOnClickListener(this);

		post_question.setOnClickListener(this);
		share_scene.setOnClickListener(this);
		ask_answer.setOnClickListener(this);
		maket.setOnClickListener(this);
		letter.setOnClickListener(this);
		my_achievements.setOnClickListener(this);
		photo.setOnClickListener(this);
		maket.setOnClickListener(this);
		update_view.setOnClickListener(this);

		// Swipes anywhere on the page background can open the side menu; returning true consumes
		// every event, which keeps ACTION_MOVE events arriving after ACTION_DOWN.
		bet_reletive.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The start X is the only state saved on touch-down; the move test below reads
					// it.
					startX = event.getX();
					if (startX > screenWidth / 6) {

					}
					break;
				case MotionEvent.ACTION_MOVE:
					// a swipe to the right that starts near the left edge opens the menu
					if (!(startX > screenWidth / 6)) {
						// The finger must travel more than 100 px to the right of its start; with
						// a 1080 px screen, a touch at x=50 (below 1080/6 = 180) that reaches
						// x=160 gives 110 and opens the menu.
						if (event.getX() - startX > 100) {
							// The menu slides in from half a screen to the left; fillAfter keeps
							// it at its end position once the animation finishes.
							Animation anim = new TranslateAnimation(-width/2,
									0, 0, 0);
							anim.setDuration(200);
							anim.setFillAfter(true);
							anim.setInterpolator(MainActivity.this,
									android.R.anim.accelerate_decelerate_interpolator);
							menulayout1.startAnimation(anim);
							menulayout.setVisibility(View.VISIBLE);
							anim.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {

								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									// Restoring immersive mode after the slide keeps the system
									// bars hidden once the menu is open.
									HideNavigationBar.hideSystemUI(view);
								}
							});
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		// An "isNewUser" extra equal to 1 opens the menu by itself after a 500 ms delay; the value
		// is cast to Integer, so an extra of another type throws ClassCastException.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.get("isNewUser") != null
					&& ((Integer) bundle.get("isNewUser")) == 1) {
				Animation anim = new TranslateAnimation(-width / 2, 0, 0,0);
				anim.setDuration(500);
				anim.setStartOffset(500);
				anim.setFillAfter(true);
				anim.setInterpolator(MainActivity.this,
						android.R.anim.accelerate_decelerate_interpolator);
				menulayout1.startAnimation(anim);
				menulayout.setVisibility(View.VISIBLE);
			}
		}
		// Both branches apply the saved background colour; "0", null or empty leave the layout's
		// own background, and a non-numeric value throws NumberFormatException. The branches
		// differ only in that the no-token branch also sets the default head image.
		if (application.getProperty("token") != null
				&& !application.getProperty("token").equals("")) {
			if (application.getProperty("backColor") != null
					&& !application.getProperty("backColor").equals("")&&Integer.parseInt(application.getProperty("backColor"))!=0) {
				bet_reletive.setBackgroundColor((Integer
						.parseInt(application.getProperty("backColor"))));
			}
		} else {
			if (application.getProperty("backColor") != null
					&& !application.getProperty("backColor").equals("")&&Integer.parseInt(application.getProperty("backColor"))!=0) {
				bet_reletive.setBackgroundColor((Integer
						.parseInt(application.getProperty("backColor"))));
			}

			photo.setImageResource(R.drawable.default_head);
		}

		// The saved balance is shown at once, before the server answers; 42 becomes "00042" and
		// 123456 is capped to "99999", so balances from 0 to 99999 fill exactly five boxes.
		if (application.getProperty("gold_sum") != null) {

			TextView[] tv_gold_list = new TextView[] { textView1, textView2,
					textView3, textView4, textView5 };

			gold_sum = Integer.parseInt(application.getProperty("gold_sum"));

			if (gold_sum > 99999) {
				goldCount = "99999";
			} else {
				goldCount = String.format("%05d", gold_sum);
			}

			for (int i = 0; i < goldCount.length(); i++) {
				tv_gold_list[i].setText(goldCount.charAt(i) + "");

			}
		}

		// setView starts the network refresh; its replies arrive later and overwrite what was
		// drawn above.
		setView();

		if (application.getProperty("update_image") != null
				&& !application.getProperty("update_image").equals("")) {
			// If loadBitmap returns a bitmap at once, the view is resized to getRealPx of its
			// size; if it returns null, the callback sets the image later without resizing the
			// view.
			asyncBitmapLoader = new AsyncBitmapLoader();
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(update_view,
					Content.PICURLBASE
							+ (application.getProperty("update_image")),
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});

			if (bitmap != null) {
				RelativeLayout.LayoutParams reParames = (RelativeLayout.LayoutParams) update_view
						.getLayoutParams();
				reParames.width = getRealPx(bitmap.getWidth());
				reParames.height = getRealPx(bitmap.getHeight());
				update_view.setLayoutParams(reParames);
				update_view.setImageBitmap(bitmap);
			}
		}

		// 显示gift
		addGift();

		// "canUpdate" was saved by checkUpdate on an earlier run, so this launch shows the hint
		// only if the previous check answered "yes".
		if("yes".equals(application.getProperty("canUpdate"))){
			update_hint_layout.setVisibility(View.VISIBLE);
		}else{
			update_hint_layout.setVisibility(View.GONE);
		}
		
		// Builds the banner only if topic_code already matches the current account's code;
		// otherwise getTopics builds it once its reply arrives.
		setViewPager();

		if(application.getProperty("post_flag")!=null&&application.getProperty("post_flag").equals("yes")){
			budStart(this, TopDialog.class, 3,"发布成功。\n可在[我的分享]版块对分享进行加速。");
			
		}
	}

	@Override
	public void onClick(View v) {

		// Same five digit boxes as in onCreate; the add and reduce cases refill them with the
		// balance minus the bet.
		TextView[] tv_gold_list1 = new TextView[] { textView1, textView2,
				textView3, textView4, textView5 };

		switch (v.getId()) {

		case R.id.menu:
			// Opens the menu with the same half-width slide as the swipe, but it has no
			// interpolator or listener, so the system bars are not hidden again afterwards.
			Animation anim = new TranslateAnimation(-width / 2, 0, 0, 0);
			anim.setDuration(200);
			anim.setFillAfter(true);
			menulayout1.startAnimation(anim);
			menulayout.setVisibility(View.VISIBLE);
			break;
		case R.id.update_view:
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, UpdateActivity.class);
			MainActivity.this.startActivity(intent);
			break;
		case R.id.reduce:
			// Lowers the stake by 2 only when it is between 3 and 20; any other value drops to 0,
			// so 10 becomes 8, 2 becomes 0 and 1 becomes 0.
			if(betGold>2&&betGold<=20){
				betGold = betGold - 2;
			}else{
				betGold=0;
			}
			String betText = Integer.toString(betGold);

			tv1.setText(betText);
			showBet();

			// The boxes show the balance left after the stake: gold_sum 100 with betGold 8 shows
			// "00092".
			if((gold_sum-betGold)>99999){
				goldCount = "99999";
			}else{
				goldCount = String.format("%05d", gold_sum - betGold);
			}

			for (int i = 0; i < goldCount.length(); i++) {
				tv_gold_list1[i].setText(goldCount.charAt(i) + "");

			}
			break;

		case R.id.add:
			// Raises the stake by 2 without passing the balance or 20: gold_sum 5 with betGold 4
			// gives min(6, 5) = 5, betGold 18 gives 20, and gold_sum 0 keeps it at 0.
			if(betGold<20){
				if(betGold<gold_sum){
					betGold = Math.min(betGold + 2, gold_sum);
				}else{
					betGold=gold_sum;
				}
			}else{
				betGold=20;
			}
			String betText1 = Integer.toString(betGold);

			tv1.setText(betText1);

			showBet();

			if((gold_sum-betGold)>99999){
				goldCount = "99999";
			}else{
				goldCount = String.format("%05d", gold_sum - betGold);
			}

			for (int i = 0; i < goldCount.length(); i++) {
				tv_gold_list1[i].setText(goldCount.charAt(i) + "");

			}
			break;

		// A signed-in user only needs a non-zero stake; a visitor also needs visitBean gold and
		// remaining times above 0, or is sent to VisitorsEndActivity.
		case R.id.startGame:

			if (!application.getToken().equals("")) {
				if (betGold != 0) {

					Intent intent1 = new Intent();
					intent1.setClass(MainActivity.this, ChooseActivity.class);
					Bundle bundle = new Bundle();
					// ChooseActivity receives the stake and the topic colour; this activity
					// finishes, so coming back creates it anew.
					bundle.putInt("betGold", betGold);
					bundle.putInt("backcolor", backcolor);
					intent1.putExtras(bundle);
					startActivity(intent1);
					finish();
				} else {
					budStart(this, TopDialog.class, 0,"先下注虐币，才能获得分享。");
				}
			} else {
				if (MyApplication.visitBean.getGold() > 0
						&& MyApplication.visitBean.getRemain_times() > 0) {
					if (betGold != 0) {

						Intent intent1 = new Intent();
						intent1.setClass(MainActivity.this,
								ChooseActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("betGold", betGold);
						bundle.putInt("backcolor", backcolor);
						intent1.putExtras(bundle);
						startActivity(intent1);
						finish();
					} else {
						budStart(this, TopDialog.class, 0,"先下注虐币，才能获得分享。");
					}
				} else {
					this.startActivity(VisitorsEndActivity.class);
				}
			}
			break;

		// Each menu entry from here to "letter" follows one pattern: with a stored token it opens
		// its page and finishes this one; without one it slides the menu out and shows TopDialog
		// with code 1.
		case R.id.photo:
			if (application.getProperty("token") != null
					&& !application.getProperty("token").equals("")) {
				Intent intent1 = new Intent(MainActivity.this,
						SelfMessageActivity.class);
				MainActivity.this.startActivity(intent1);
				MainActivity.this.finish();
			} else {
				// fillAfter is false, so the menu would jump back into place when the slide ends;
				// the listener hides it at that moment instead.
				Animation anim1 = new TranslateAnimation(0, -width / 2, 0, 0);
				anim1.setDuration(200);
				anim1.setFillAfter(false);
				menulayout1.startAnimation(anim1);
				anim1.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						menulayout.setVisibility(View.INVISIBLE);
					}
				});
				budStart(this, TopDialog.class, 1,"您尚未登录。");
			}
			break;

		case R.id.release_question:
			if (application.getProperty("token") != null
					&& !application.getProperty("token").equals("")) {
				Intent intent2 = new Intent(MainActivity.this,
						PostActivity.class);
				MainActivity.this.startActivity(intent2);
				this.finish();
			} else {
				Animation anim2 = new TranslateAnimation(0, -width / 2, 0, 0);
				anim2.setDuration(200);
				anim2.setFillAfter(false);
				menulayout1.startAnimation(anim2);
				anim2.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						menulayout.setVisibility(View.INVISIBLE);
					}
				});
				budStart(this, TopDialog.class, 1,"您尚未登录。");
			}
			break;

		case R.id.my_achievements:
			if (application.getProperty("token") != null
					&& !application.getProperty("token").equals("")) {
				Intent intent10 = new Intent(MainActivity.this,
						AchievementsListActivity.class);
				MainActivity.this.startActivity(intent10);
				this.finish();
			} else {
				Animation anim2 = new TranslateAnimation(0, -width / 2, 0, 0);
				anim2.setDuration(200);
				anim2.setFillAfter(false);
				menulayout1.startAnimation(anim2);
				anim2.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						menulayout.setVisibility(View.INVISIBLE);
					}
				});
				budStart(this,TopDialog.class, 1,"您尚未登录。");
			}
			break;

		case R.id.share_scene:
			if (application.getProperty("token") != null
					&& !application.getProperty("token").equals("")) {
				Intent intent3 = new Intent(MainActivity.this,
						StickersCameraActivity.class);
				MainActivity.this.startActivity(intent3);
				finish();
			} else {
				Animation anim3 = new TranslateAnimation(0, -width / 2, 0, 0);
				anim3.setDuration(200);
				anim3.setFillAfter(false);
				menulayout1.startAnimation(anim3);
				anim3.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						menulayout.setVisibility(View.INVISIBLE);
					}
				});
				budStart(this,TopDialog.class, 1,"您尚未登录。");
			}
			break;

		case R.id.ask_answer:
			if (application.getProperty("token") != null
					&& !application.getProperty("token").equals("")) {
				Intent intent4 = new Intent(MainActivity.this,
						MyQuestionActivity.class);
				Bundle bundle = new Bundle();
				// request_type 1 is the same value the gift cards pass when tapped.
				bundle.putInt("request_type", 1);
				intent4.putExtras(bundle);
				MainActivity.this.startActivity(intent4);
				this.finish();
			} else {
				Animation anim4 = new TranslateAnimation(0, -width / 2, 0, 0);
				anim4.setDuration(200);
				anim4.setFillAfter(false);
				menulayout1.startAnimation(anim4);
				anim4.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						menulayout.setVisibility(View.INVISIBLE);
					}
				});
				budStart(this,TopDialog.class, 1,"您尚未登录。");
			}
			break;

		case R.id.maket:
			if (application.getProperty("token") != null
					&& !application.getProperty("token").equals("")) {
				Bundle bundle=new Bundle();
				// The "Activity" extra names this screen as the caller of ShoppingMallActivity.
				bundle.putString("Activity", "MainActivity");
				this.startActivity(ShoppingMallActivity.class,bundle);
				this.finish();
			} else {
				Animation anim6 = new TranslateAnimation(0, -width / 2, 0, 0);
				anim6.setDuration(200);
				anim6.setFillAfter(false);
				menulayout1.startAnimation(anim6);
				anim6.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						menulayout.setVisibility(View.INVISIBLE);
					}
				});
				budStart(this,TopDialog.class, 1,"您尚未登录。");
			}
			break;
		case R.id.letter:
			if (application.getProperty("token") != null
			&& !application.getProperty("token").equals("")) {
				Intent intent7 = new Intent(MainActivity.this,
						LetterUsersListActivity.class);
				MainActivity.this.startActivity(intent7);
				this.finish();
			} else {
				Animation anim7 = new TranslateAnimation(0, -width / 2, 0, 0);
				anim7.setDuration(200);
				anim7.setFillAfter(false);
				menulayout1.startAnimation(anim7);
				anim7.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						menulayout.setVisibility(View.INVISIBLE);
					}
				});
				budStart(this,TopDialog.class, 1,"您尚未登录。");
			}
			break;
		// The area outside the menu panel closes it with the same slide-out used for signed-out
		// taps.
		case R.id.menulayout2:
			Animation anim8 = new TranslateAnimation(0, -width / 2, 0, 0);
			anim8.setDuration(200);
			anim8.setFillAfter(false);
			menulayout1.startAnimation(anim8);
			anim8.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					menulayout.setVisibility(View.INVISIBLE);
				}
			});

			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	public void showBet() {

		// 0 shows textView6 in place of the coin and number; 1 to 9 shows the coin and number at
		// their base offset; 10 to 19 only resets the number's offset; 20 changes nothing.
		if (betGold == 0) {
			textView6.setVisibility(View.VISIBLE);
			gold.setVisibility(View.INVISIBLE);
			tv1.setVisibility(View.INVISIBLE);
		} else if (betGold < 10) {
			tv1.setTranslationX(0);
			gold.setTranslationX(0);
			textView6.setVisibility(View.INVISIBLE);
			gold.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
		}else if(betGold<20){
			tv1.setTranslationX(0);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is consumed here and never reaches the superclass; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	public void exit() {
		// First press: set the flag and post message 0 to mHandler after 2000 ms to clear it; a
		// second press inside that window goes home, finishes all activities and ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			finish();
			MyApplication.getApp();
			MyApplication.app.finishAllActivity();
			System.exit(0);
		}
	}

	// 取消按钮退出的方法
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	/**
	 * Resets the card stack offset, shows the first-run guide card, then loads either signed-in
	 * data or visitor data; checkUpdate at the end runs on every call in either branch, without
	 * waiting for those replies.
	 */
	public void setView() {

		translationY = 0;
		TextView tv1_gold = textView1;
		TextView tv2_gold = textView2;
		TextView tv3_gold = textView3;
		TextView tv4_gold = textView4;
		TextView tv5_gold = textView5;
		final TextView[] tv_gold_list = new TextView[] { tv1_gold, tv2_gold,
				tv3_gold, tv4_gold, tv5_gold };

		// 初始化gift_bg为不可见
		gift_bg.setVisibility(View.INVISIBLE);
		// Only the first run on this preferences file lacks "shownum1"; that run writes it as 1
		// and shows the guide card. Later runs store the value read from "shownum1" under
		// "shownum", and "shownum1" is not rewritten.
		if (share.contains("shownum1")) {

			int num = share.getInt("shownum1", 0);
			editor.putInt("shownum", num++);
			editor.commit();

		} else {
			editor.putInt("shownum1", 1);
			editor.commit();
			gift_bg.setVisibility(View.VISIBLE);
			addStrategy();
		}

		if (application.getProperty("token") != null
				&& !application.getProperty("token").equals("")) {

			// proMap is emptied before the request, so after the reply it holds only the entries
			// from this response.
			MyApplication.proMap.clear();
			AjaxParams params = new AjaxParams();
			params.put("token", application.getProperty("token"));

			if (checkNet(this)) {
				http().post(Content.COMEBACK, params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						// The reply body is expected as raw bytes holding one MessagePack map; any
						// other type throws ClassCastException.
						byte[] comeback = (byte[]) t;

						MessagePack psPack = new MessagePack();
						try {
							MapValue value = (MapValue) psPack.read(comeback);
							try {
								// praePack fills MyApplication.user from the map; a JSONException
								// there skips the rest of this block, leaving the page as drawn so
								// far.
								MyApplication.user.praePack(value);

								// Each element of "property_had" is a map of "property_id" and
								// "count", and it is stored in proMap as id to count.
								ArrayValue valus = (ArrayValue) value
										.get(ValueFactory
												.createRawValue("property_had"));

								for (int i = 0; i < valus.size(); i++) {
									int property_id = valus.get(i)
											.asMapValue()
											.get(ValueFactory
													.createRawValue("property_id"))
											.asIntegerValue().intValue();
									int count = valus.get(i).asMapValue()
											.get(ValueFactory.createRawValue("count"))
											.asIntegerValue().intValue();

									MyApplication.proMap.put(property_id, count);
								}

								// The new balance is also saved as a property, so the next
								// onCreate can draw it before the server answers.
								gold_sum = MyApplication.user.getGold();
								application.setProperty("gold_sum", gold_sum
										+ "");
								if (MyApplication.user.getGold() > 99999) {
									goldCount = "99999";
								} else {
									goldCount = String.format("%05d",
											MyApplication.user.getGold());
								}

								for (int i = 0; i < goldCount.length(); i++) {
									tv_gold_list[i].setText(goldCount.charAt(i)
											+ "");

								}

								message.setImageResource(R.drawable.message);
								// The message count and its tap target appear only when there are
								// unread messages; with none the icon is removed from the layout.
								if (MyApplication.user.getNew_message() > 0) {
									message.setVisibility(View.VISIBLE);

									tv_message.setText(MyApplication.user.getNew_message()
											+ "");

									message_layout
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													Intent intent = new Intent(
															MainActivity.this,
															LetterUsersListActivity.class);
													MainActivity.this
															.startActivity(intent);
													MainActivity.this.finish();
												}
											});

								} else {
									message.setVisibility(View.GONE);
								}

								displayImage(photo, Content.PICURLBASE
										+ MyApplication.user.getAvatar(),
										MyApplication.user.getAvatar_status());
								tv_name.setText(MyApplication.user.getNickname() + "");

								// Gifts are fetched at most once per ten minutes: the stored value
								// is now plus 600,000 ms. A fetch at time t stores t + 10 min, so
								// a return at t + 5 min skips the fetch and one at t + 11 min
								// fetches again.
								if (share.contains("refresh_time")) {
									Long time = share.getLong("refresh_time",
											(long) 0);
									if (new Date().getTime() - time > 0) {
										getGifts();
										editor.putLong("refresh_time",
												(new Date().getTime() + 10 * 60 * 1000));
										editor.commit();
									}
								} else {
									getGifts();
									editor.putLong("refresh_time",
											(new Date().getTime() + 10 * 60 * 1000));
									editor.commit();
								}

								// Tapping the dim background clears the whole overlay at once,
								// every stacked card included.
								gift_bg.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										gift_root_layout.removeAllViews();
									}
								});

								if (MyApplication.user.getNew_achievement() > 0) {
									my_achievements_num_layout
											.setVisibility(View.VISIBLE);
									tv_achievements_num.setText(MyApplication.user
											.getNew_achievement() + "");
								}

								// If the topic code has not changed, the callback ends here and
								// the carousel keeps its current topics; a new code is stored
								// first and then getTopics fetches its list.
								if (MyApplication.topic_code != null
										&& MyApplication.topic_code != ""
										&& MyApplication.topic_code
												.equals(MyApplication.user.getTopic_code())) {
									return;
								} else {
									MyApplication.topic_code = MyApplication.user
											.getTopic_code();
									getTopics();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Object t, int errorNo, String strMsg) {
						
						// A missing token means the session moved to another device: the token is
						// cleared and the page falls back to visitor data through visit().
						if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
							budStart(MainActivity.this,TopDialog.class, 1,"您的账户在其他设备登录。");
							application.setProperty("token","");
							visit();
						}else if(errorNo==Constants.STATUS_CODE_SERVER_IS_BROKEN){
							budStart(MainActivity.this,TopDialog.class, 1, Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
						}
						// Checked on its own, apart from the chain above; a 504 error opens
						// RegisterMessageActivity and closes this page.
						if(errorNo==504){
							Intent intent = new Intent(
									MainActivity.this,
									RegisterMessageActivity.class);
							MainActivity.this.startActivity(intent);
							
							MainActivity.this.finish();
						}

					};

				});
			} else {
				// Without network the signed-in page keeps its saved balance, but the avatar falls
				// back to the default head.
				photo.setImageResource(R.drawable.default_head);
				budStart(this,TopDialog.class, 0,"无网络连接，请检查网络。");
			}
		} else {
			visit();
		}
		checkUpdate();
	}

	/**
	 * Sends this app's version code (the manifest's) and stores the server's answer under the keys
	 * that the next onCreate reads for the update banner, as "gold_sum" is stored.
	 */
	public void checkUpdate() {
		AjaxParams params = new AjaxParams();
		try {
			// The version code is sent as text; if the package lookup fails, no request is made.
			params.put("version_code", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (checkNet(this)) {
			http().post(Content.CHECKUPDATE, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						MapValue value = (MapValue) new MessagePack().read((byte[]) t);
						// The four keys are overwritten on each successful reply, so the values
						// left in the property store are those from the latest check.
						for (String key : new String[] { "canUpdate", "update_image", "update_content", "apk_url" }) {
							application.setProperty(key, value.get(ValueFactory.createRawValue(key)).asRawValue().getString());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Adds one card per positive count, in the order orangutan, skull, flower, comments; each card
	 * takes the current translationY and lowers it by 100. After the guide card (at 0), an
	 * orangutan card sits at -100 and a skull card at -200.
	 */
	@SuppressLint("NewApi")
	public void addGift() {

		// -2 is WRAP_CONTENT for both width and height; the shared centred params serve every card
		// in this call.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-2,
				-2);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);

		if (orang > 0) {
			final View orangGiftView = LayoutInflater.from(this).inflate(
					R.layout.gift_orang, null);
			final RelativeLayout gift_layout_orang = (RelativeLayout) orangGiftView
					.findViewById(R.id.gift_layout_orang);
			ImageView view = (ImageView) orangGiftView
					.findViewById(R.id.img_gift_orang);
			TextView tv_gift_orang = (TextView) orangGiftView
					.findViewById(R.id.tv_gift_orang);
			tv_gift_orang.setText("您收到" + orang + "个大猩猩");

			RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams) gift_layout_orang
					.getLayoutParams();
			// Cards are almost square: the screen width minus fitX(55) wide and minus fitX(53)
			// tall.
			reParams10.width = screenWidth - fitX(55);
			reParams10.height = screenWidth - fitX(53);
			gift_layout_orang.setLayoutParams(reParams10);
			tv_gift_orang.setTypeface(application.getTypeface());
			gift_root_layout.addView(orangGiftView, lp1);
			// 添加手势
			gift_layout_orang.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent event) {

					// While any card is animating away, move_flag is false and this handler
					// ignores all events, but it still returns true so the gesture is consumed.
					if (move_flag) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startY = event.getY();
							break;

						case MotionEvent.ACTION_MOVE:
							// Dragging more than 100 px upward sends the card up by 80% of the
							// screen height over 500 ms; setFillAfter keeps it off-screen until it
							// is removed.
							if (event.getY() - startY < -100) {
								Animation anim = new TranslateAnimation(0, 0,
										0, (int) (-screenHeight * 0.8));
								anim.setDuration(500);
								anim.setFillAfter(true);
								anim.setInterpolator(MainActivity.this,
										android.R.anim.decelerate_interpolator);
								orangGiftView.startAnimation(anim);
								anim.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation arg0) {
										move_flag = false;
									}

									@Override
									public void onAnimationRepeat(
											Animation arg0) {

									}

									@Override
									public void onAnimationEnd(Animation arg0) {

										gift_root_layout
												.removeView(orangGiftView);
										move_flag = true;
										// When one child is left in the overlay after the removal,
										// the dim background gift_bg is hidden.
										if (gift_root_layout.getChildCount() == 1) {
											gift_bg.setVisibility(View.GONE);

										}

									}
								});
							}
							break;
						case MotionEvent.ACTION_UP:
							// A release within 20 px of the touch-down point, either way, counts
							// as a tap and opens the question list; the case then falls into
							// default, which only breaks.
							if (event.getY() - startY > -20
									&& event.getY() - startY < 20) {
								Intent intent = new Intent(MainActivity.this,
										MyQuestionActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("request_type", 1);
								intent.putExtras(bundle);
								MainActivity.this.startActivity(intent);
								MainActivity.this.finish();
							}
						default:
							break;
						}
					}

					return true;
				}
			});
			orangGiftView.setTranslationY(translationY);
			translationY -= 100;
		}

		if (skull > 0) {
			final View skullGiftView = LayoutInflater.from(this).inflate(
					R.layout.gift_skull, null);
			final RelativeLayout gift_layout_skull = (RelativeLayout) skullGiftView
					.findViewById(R.id.gift_layout_skull);
			ImageView view = (ImageView) skullGiftView
					.findViewById(R.id.img_gift_skull);
			TextView tv_gift_skull = (TextView) skullGiftView
					.findViewById(R.id.tv_gift_skull);
			tv_gift_skull.setText("您收到" + skull + "个骷髅头");
			tv_gift_skull.setTypeface(application.getTypeface());
			RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams) gift_layout_skull
					.getLayoutParams();
			reParams10.width = screenWidth - fitX(55);
			reParams10.height = screenWidth - fitX(53);
			gift_layout_skull.setLayoutParams(reParams10);
			gift_root_layout.addView(skullGiftView, lp1);
			// 添加手势
			gift_layout_skull.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent event) {

					if (move_flag) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startY = event.getY();
							break;

						case MotionEvent.ACTION_MOVE:
							if (event.getY() - startY < -100) {
								Animation anim = new TranslateAnimation(0, 0,
										0, (int) (-screenHeight * 0.8));
								anim.setDuration(500);
								anim.setFillAfter(true);
								anim.setInterpolator(MainActivity.this,
										android.R.anim.decelerate_interpolator);
								skullGiftView.startAnimation(anim);
								anim.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation arg0) {
										move_flag = false;
									}

									@Override
									public void onAnimationRepeat(
											Animation arg0) {

									}

									@Override
									public void onAnimationEnd(Animation arg0) {

										// In this card the flag is reset before the view is
										// removed, unlike the orangutan card, which removes the
										// view first.
										move_flag = true;
										gift_root_layout
												.removeView(skullGiftView);
										if (gift_root_layout.getChildCount() == 1) {
											gift_bg.setVisibility(View.GONE);
											move_flag = true;
										}

									}
								});
							}
							break;
						case MotionEvent.ACTION_UP:
							if (event.getY() - startY > -20
									&& event.getY() - startY < 20) {
								Intent intent = new Intent(MainActivity.this,
										MyQuestionActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("request_type", 1);
								intent.putExtras(bundle);
								MainActivity.this.startActivity(intent);
								MainActivity.this.finish();
							}
						default:
							break;
						}
					}

					return true;
				}
			});
			// Each card's own offset is fixed when it is added; removing a card does not move the
			// cards still on screen.
			skullGiftView.setTranslationY(translationY);
			translationY -= 100;

		}

		if (flower > 0) {
			final View flowerGiftView = LayoutInflater.from(this).inflate(
					R.layout.gift_flower, null);
			final RelativeLayout gift_layout_flower = (RelativeLayout) flowerGiftView
					.findViewById(R.id.gift_layout_flower);
			ImageView view = (ImageView) flowerGiftView
					.findViewById(R.id.img_gift_flower);
			TextView tv_gift_flower = (TextView) flowerGiftView
					.findViewById(R.id.tv_gift_flower);
			tv_gift_flower.setText("您收到" + flower + "朵鲜花");
			tv_gift_flower.setTypeface(application.getTypeface());
			RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams) gift_layout_flower
					.getLayoutParams();
			reParams9.width = screenWidth - fitX(55);
			reParams9.height = screenWidth - fitX(53);
			gift_layout_flower.setLayoutParams(reParams9);
			gift_root_layout.addView(flowerGiftView, lp1);
			// 添加手势
			gift_layout_flower.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent event) {

					if (move_flag) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startY = event.getY();
							break;

						case MotionEvent.ACTION_MOVE:
							if (event.getY() - startY < -100) {
								Animation anim = new TranslateAnimation(0, 0,
										0, (int) (-screenHeight * 0.8));
								anim.setDuration(500);
								anim.setFillAfter(true);
								anim.setInterpolator(MainActivity.this,
										android.R.anim.decelerate_interpolator);
								flowerGiftView.startAnimation(anim);
								anim.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation arg0) {
										move_flag = false;
									}

									@Override
									public void onAnimationRepeat(
											Animation arg0) {

									}

									@Override
									public void onAnimationEnd(Animation arg0) {

										move_flag = true;
										gift_root_layout
												.removeView(flowerGiftView);
										if (gift_root_layout.getChildCount() == 1) {
											gift_bg.setVisibility(View.GONE);

										}

									}
								});
							}
							break;
						case MotionEvent.ACTION_UP:
							if (event.getY() - startY > -20
									&& event.getY() - startY < 20) {
								Intent intent = new Intent(MainActivity.this,
										MyQuestionActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("request_type", 1);
								intent.putExtras(bundle);
								MainActivity.this.startActivity(intent);
								MainActivity.this.finish();
							}
						default:
							break;
						}
					}

					return true;
				}
			});
			flowerGiftView.setTranslationY(translationY);
			translationY -= 100;
		}

		// The comments card uses the discuss_skull layout and its gift_layout_diss ids, and
		// follows the same swipe and tap rules as the other cards.
		if (discussions > 0) {
			final View discussGiftView = LayoutInflater.from(this).inflate(
					R.layout.discuss_skull, null);
			final RelativeLayout gift_layout_diss = (RelativeLayout) discussGiftView
					.findViewById(R.id.gift_layout_diss);
			ImageView view = (ImageView) discussGiftView
					.findViewById(R.id.img_gift_diss);
			TextView tv_gift_diss = (TextView) discussGiftView
					.findViewById(R.id.tv_gift_diss);
			tv_gift_diss.setText("您收到" + discussions + "条新评论");
			tv_gift_diss.setTypeface(application.getTypeface());
			RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams) gift_layout_diss
					.getLayoutParams();
			reParams9.width = screenWidth - fitX(55);
			reParams9.height = screenWidth - fitX(53);
			gift_layout_diss.setLayoutParams(reParams9);
			gift_root_layout.addView(discussGiftView, lp1);
			// 添加手势
			gift_layout_diss.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent event) {

					if (move_flag) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startY = event.getY();
							break;

						case MotionEvent.ACTION_MOVE:
							if (event.getY() - startY < -100) {
								Animation anim = new TranslateAnimation(0, 0,
										0, (int) (-screenHeight * 0.8));
								anim.setDuration(500);
								anim.setFillAfter(true);
								anim.setInterpolator(MainActivity.this,
										android.R.anim.decelerate_interpolator);
								discussGiftView.startAnimation(anim);
								anim.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation arg0) {
										move_flag = false;
									}

									@Override
									public void onAnimationRepeat(
											Animation arg0) {

									}

									@Override
									public void onAnimationEnd(Animation arg0) {

										move_flag = true;
										gift_root_layout
												.removeView(discussGiftView);
										if (gift_root_layout.getChildCount() == 1) {
											gift_bg.setVisibility(View.GONE);

										}

									}
								});
							}
							break;
						case MotionEvent.ACTION_UP:
							if (event.getY() - startY > -20
									&& event.getY() - startY < 20) {
								Intent intent = new Intent(MainActivity.this,
										MyQuestionActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("request_type", 1);
								intent.putExtras(bundle);
								MainActivity.this.startActivity(intent);
								MainActivity.this.finish();
							}
						default:
							break;
						}
					}

					return true;
				}
			});
			discussGiftView.setTranslationY(translationY);
			translationY -= 100;
		}

	}

	/**
	 * Builds the first-run guide card at the current stack offset; setView calls it right after
	 * resetting translationY, so it sits at 0 and the next card starts at -100.
	 */
	@SuppressLint("NewApi")
	public void addStrategy() {

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-2,
				-2);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);

		final View strategyView = LayoutInflater.from(this).inflate(
				R.layout.strategy, null);
		RelativeLayout strategy_layout = (RelativeLayout) strategyView
				.findViewById(R.id.strategy_layout);
		ImageView view = (ImageView) strategyView
				.findViewById(R.id.img_strategy);

		RelativeLayout.LayoutParams reParams19 = (RelativeLayout.LayoutParams) strategy_layout
				.getLayoutParams();
		reParams19.width = screenWidth - fitX(55);
		reParams19.height = screenWidth - fitX(53);
		strategy_layout.setLayoutParams(reParams19);
		strategy_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The card is removed before the guide page opens, and this activity is not
				// finished, so returning shows the page without it.
				gift_root_layout.removeView(strategyView);
				if (gift_root_layout.getChildCount() == 1) {
					gift_bg.setVisibility(View.GONE);

				}
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, NoticeActivity.class);
				Bundle bundle = new Bundle();
				String url = "http://www.app-guide.example/app/guide.htm";
				bundle.putString("url", url);
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
			}
		});
		gift_root_layout.addView(strategyView, lp1);
		strategyView.setTranslationY(translationY);
		translationY -= 100;
	}

	public void getGifts() {

		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));

		if (checkNet(this)) {
			// The reply is one MessagePack map; "skull", "orang" and "flower" must be present as
			// integers, while "discussion" is optional and keeps its earlier value when absent.
			http().post(Content.GETGIFTS, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] gifts = (byte[]) t;
					MessagePack pack = new MessagePack();
					try {
						MapValue value = (MapValue) pack.read(gifts);
						skull = value.get(ValueFactory.createRawValue("skull"))
								.asIntegerValue().intValue();
						orang = value.get(
								ValueFactory.createRawValue("orang"))
								.asIntegerValue().intValue();
						flower = value.get(
								ValueFactory.createRawValue("flower"))
								.asIntegerValue().intValue();
						if (value.get(ValueFactory.createRawValue("discussion")) != null) {
							discussions = value
									.get(ValueFactory
											.createRawValue("discussion"))
									.asIntegerValue().intValue();
						}

						// Only skull, orangutan and flower decide: if all three are 0, gift_bg is
						// hidden and no card is added, even when the comment count is positive.
						if (skull == 0 && orang == 0 && flower == 0) {
							gift_bg.setVisibility(View.GONE);
						} else {
							gift_bg.setVisibility(View.VISIBLE);
							// New cards are appended to any already on screen and continue from
							// the current translationY.
							addGift();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					 if(errorNo==Constants.STATUS_CODE_SERVER_IS_BROKEN){
							budStart(MainActivity.this,TopDialog.class, 1, Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
						}
					
				};
			});
		} else {
			budStart(MainActivity.this,TopDialog.class, 0,"无网络连接，请检查网络。");
		}

	}

	/**
	 * Loads visitor data keyed by device; setView calls it when there is no token, and setView's
	 * failure handler calls it after clearing an expired token.
	 */
	public void visit() {

		TextView tv1_gold = textView1;
		TextView tv2_gold = textView2;
		TextView tv3_gold = textView3;
		TextView tv4_gold = textView4;
		TextView tv5_gold = textView5;
		final TextView[] tv_gold_list = new TextView[] { tv1_gold, tv2_gold,
				tv3_gold, tv4_gold, tv5_gold };

		AjaxParams params = new AjaxParams();
		params.put("device_id", MyApplication.uuid);
		params.put("device_name", MyApplication.model);
		// The os parameter is sent as the literal "2".
		params.put("os", "2");
		params.put("os_ver", MyApplication.release);

		if (checkNet(this)) {
			http().post(Content.VISIT, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					byte[] vist = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(vist);
						try {
							// The reply fills MyApplication.visitBean; a parse error is printed
							// and the code below still runs with whatever visitBean holds.
							MyApplication.visitBean.praePack(value);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					// A null or empty stored code, or one that differs from the visitor's, is
					// replaced and triggers a fresh topic list.
					if (MyApplication.topic_code == null
							|| MyApplication.topic_code == ""
							|| !MyApplication.topic_code.equals(MyApplication.visitBean
									.getTopic_code())) {
						MyApplication.topic_code = MyApplication.visitBean.getTopic_code();
						getTopics();
					}

					gold_sum = MyApplication.visitBean.getGold();
					application.setProperty("gold_sum", gold_sum + "");
					if (MyApplication.visitBean.getGold() > 99999) {
						goldCount = "99999";
					} else {
						goldCount = String.format("%05d",
								MyApplication.visitBean.getGold());
					}

					for (int i = 0; i < goldCount.length(); i++) {
						tv_gold_list[i].setText(goldCount.charAt(i) + "");

					}

					// In visitor mode the message slot turns into a login entry: its count is
					// cleared and a tap opens LoginActivity.
					message.setImageResource(R.drawable.login_logos);
					tv_message.setText("");
					message_layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(MainActivity.this,
									LoginActivity.class);
							MainActivity.this.startActivity(intent);
							MainActivity.this.finish();
						}
					});

					photo.setImageResource(R.drawable.avatar_default);
					application.setProperty("big_path_visit", Environment
							.getExternalStorageDirectory()
							+ "/nuenue/"
							+ img.substring(img.lastIndexOf("/") + 1)
							+ ".png");
					asyncBitmapLoader = new AsyncBitmapLoader("topic");

					tv_name.setText("");
					// When one child is left in the overlay, the dim background is hidden.
					if (gift_root_layout.getChildCount() == 1) {
						gift_bg.setVisibility(View.GONE);
					}

				}

			});

		} else {
			// Without network the same visitor layout is drawn, minus the server data and with the
			// default head.
			message.setImageResource(R.drawable.login_logos);
			tv_message.setText("");
			message_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					MainActivity.this.startActivity(intent);
					MainActivity.this.finish();
				}
			});

			tv_name.setText("");
			photo.setImageResource(R.drawable.default_head);
			budStart(this,TopDialog.class, 0,"无网络连接，请检查网络。");
		}

	}

	/**
	 * These lifecycle overrides only delegate to the superclass; no state is saved or released at
	 * these points.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Does nothing while topic_code is null or empty; otherwise it builds the carousel only when
	 * topic_code equals the code of the current account (user with a token, visitBean without). On
	 * a mismatch it stores the new code without building, and the carousel waits for getTopics.
	 */
	public void setViewPager() {
		if (MyApplication.topic_code != null
				&& MyApplication.topic_code != "") {
			if (application.getProperty("token") != null
					&& !application.getProperty("token").equals("")) {
				// getTopics calls this after setView or visit has already stored the account's
				// code, so in that path the codes match and initialize runs.
				if (!MyApplication.topic_code.equals(MyApplication.user.getTopic_code())) {
					MyApplication.topic_code= MyApplication.user.getTopic_code();
				} else {
					initialize();
				}
			} else {
				if (!MyApplication.topic_code.equals(MyApplication.visitBean.getTopic_code())) {
					MyApplication.topic_code= MyApplication.visitBean.getTopic_code();
				} else {
					initialize();
				}
			}
		}
	}

	public void getTopics() {
		AjaxParams params = new AjaxParams();
		// Appending "" turns a missing token into the text "null", so the parameter is sent in
		// visitor mode too.
		params.put("token", application.getProperty("token") + "");
		if (checkNet(this)) {
			http().post(Content.LISTTOPICS, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] topics = (byte[]) t;
					MessagePack pack = new MessagePack();
					try {

						MapValue value = (MapValue) pack.read(topics);
						ArrayValue values = (ArrayValue) value.get(ValueFactory
								.createRawValue("topics"));
						// -16777216 is 0xFF000000, so adding it to a 24-bit RGB value from the
						// server gives a fully opaque ARGB colour.
						int system_color = -16777216
								+ value.get(
										ValueFactory.createRawValue("system_color"))
										.asIntegerValue().intValue();

						// The shared topic list is cleared and rebuilt in reply order, and each
						// topic gets the same system colour.
						MyApplication.topicList.clear();
						for (int i = 0; i < values.size(); i++) {

							TopicBean topicBean = new TopicBean(values.get(i)
									.asMapValue());

							topicBean.praePack();
							topicBean.setSystem_color(system_color);
							MyApplication.topicList.add(topicBean);
						}

						// The colour is applied now, saved as "backColor" for the next onCreate,
						// and kept in backcolor for startGame.
						bet_reletive.setBackgroundColor(system_color);
						application.setProperty("backColor",
								system_color + "");
						backcolor = system_color;
						setViewPager();

					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

				};
			});
		} else {
			budStart(this,TopDialog.class, 0,"无网络连接，请检查网络。");

		}
	}

	/**
	 * Starts the download thread only when topics exist; the thread runs initialize and then posts
	 * to handler_topic.
	 */
	public void addTopic() {

		if (MyApplication.topicList.size() > 0) {
			thread.start();
		}
	}

	/**
	 * Handler created with the activity, so this repeats setData, the switch time and the
	 * visibility change on the main thread after the thread's message.
	 */
	Handler handler_topic = new Handler() {

		public void handleMessage(android.os.Message msg) {
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			// 轮播控件的切换时间
			cycleViewPager.setTime(2000);

			topic_layout.setVisibility(View.VISIBLE);
			super.handleMessage(msg);
		};
	};

	/**
	 * 异步线程下载图片。
	 */
	Thread thread = new Thread() {
		public void run() {
			initialize();
			handler_topic.sendEmptyMessage(0);
		}
	};

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(View imageView) {

			ImageView imgView = (ImageView) imageView;
			String url = (String) imgView.getTag();
			urls = url.split("/|://");
			if (urls[0].equals("nuenue")) {
				if (urls[1].equals("achievement")) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							AchievementsListActivity.class);
					Bundle bundle = new Bundle();
					// Without a third part no id is passed; a third part that is not a number
					// throws NumberFormatException.
					if (urls.length > 2) {
						bundle.putInt("achievement_id",
								Integer.parseInt(urls[2]));
					}

					intent.putExtras(bundle);
					MainActivity.this.startActivity(intent);
					MainActivity.this.finish();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, NoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
			}

		}

	};

	@SuppressLint("NewApi")
	private void initialize() {
		// The carousel is looked up through the framework FragmentManager, which matches
		// onCreateView leaving the fragment tag to the framework.
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		infos.clear();
		// One info per topic: the image URL is PICURLBASE plus the topic image, and the content is
		// the topic link.
		for (int i = 0; i < MyApplication.topicList.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(Content.PICURLBASE
					+ MyApplication.topicList.get(i).getTopic_image());
			info.setContent(MyApplication.topicList.get(i).getTopic_link());
			infos.add(info);
		}

		// 将最后一个ImageView添加进来
		views.clear();
		// With more than one topic, the views list is wrapped: with topics a, b and c it becomes
		// [c, a, b, c, a], five views for three infos, which lets the pager loop at both ends.
		if (infos.size() > 1) {
			views.add(ViewFactory.getImageView(this,
					infos.get(infos.size() - 1).getUrl(), screenWidth,
					fitY(894), infos.get(infos.size() - 1).getContent()));
		}
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl(),
					screenWidth, fitY(894), infos.get(i).getContent()));
		}
		// 将第一个ImageView添加进来
		if (infos.size() > 1) {
			views.add(ViewFactory.getImageView(this, infos.get(0).getUrl(),
					screenWidth, fitY(894), infos.get(0).getContent()));
		}

		// With no topics, views is empty and the wheel and cycle settings are left as they were,
		// but setData still runs and the banner area is still shown.
		if (infos.size() > 1) {
			cycleViewPager.setWheel(true);
			cycleViewPager.setCycle(true);
		} else if (infos.size() == 1) {
			cycleViewPager.setWheel(false);
			cycleViewPager.setCycle(false);
		}
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 轮播控件的切换时间
		cycleViewPager.setTime(2000);

		topic_layout.setVisibility(View.VISIBLE);
	}

}
