/*
 * Shows one quiz question fetched from the server and handles the player's answer. onCreate binds
 * the views, then do_view starts the clock and calls getQuestion. getQuestion posts the token, bet
 * and letter, decodes the MessagePack reply into getQuestionBean and the answer_items array,
 * starts the countdown for every type except 104, and picks a builder method by question type.
 * Each answer path sets result to 1 or -1, calls sendAnswer and slides in the result panel through
 * Answer_Anmin. The shared counter start is raised once by the server reply and once by the
 * panel's delayed end, and ProblemDetailsActivity opens when it reaches 2.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AnswerBean;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.music.Player;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CreatBitmap;
import com.quarinor.nuenue.unti.ImageLoader;
import com.quarinor.nuenue.view.FlowLayout;
import com.quarinor.nuenue.view.ImagePiece;
import com.quarinor.nuenue.view.ImageSplitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/***
 * 
 * @function 答题界面
 *
 */
public class AnswerTheQuestionsActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnGestureListener {
	/**
	 * Set only in getQuestion's success callback, so every builder method and sendAnswer must run
	 * after the reply has been decoded.
	 */
	public GetQuestionBean getQuestionBean;
	private TextView top_questions;// 文字问题
	private RelativeLayout fill_blanks; // 填空
	private FlowLayout answer_flo;
	private Button top_btn_one, top_btn_two, top_btn_three, top_btn_four, top_btn_five, top_btn_six, top_btn_seven, top_btn_eight, top_btn_nine;
	// 选项的零 壹 贰 叁 。。。。。。。。。。。
	private Button top_btn_ones, top_btn_twos, top_btn_threes, top_btn_fours, top_btn_fives, top_btn_sixs, top_btn_sevens, top_btn_eights, top_btn_nines;
	/**
	 * The nine cell keys of the mask grid; in type 204 any key missing from the parameter hides
	 * its button pair, with key k matching the (k+1)th pair.
	 */
	private String[] digits = { "0", "1", "2", "3", "4", "5", "6", "7", "8" };
	/**
	 * Eight disc images; setDrawle draws a random index from 0 to 7.
	 */
	private int[] drawble = { R.drawable.red_brd, R.drawable.red_nue, R.drawable.blue_brd, R.drawable.blue_nue, R.drawable.green_brd,
			R.drawable.green_nue, R.drawable.purple_brd, R.drawable.purple_nue };
	private TextView clock_txt; // 时钟时间显示
	private FlowLayout layout;// 答案显示及排版
	private ImageView top_view;// 图片
	private RelativeLayout countdown; // 点击出现答案层Layout
	private RelativeLayout answer_below;// 答案列表显示
	private RelativeLayout rel;
	private ImageView img;
	/**
	 * Set in PuzzleQuestion; mscreenWidth is the right edge a dragged piece may not pass.
	 */
	int mscreenWidth;
	int mscreenHeight;
	private MyApplication application;
	/**
	 * Side of one puzzle piece, 0.274 of the screen width; on a 720 px wide screen that is
	 * (int)197.28 = 197.
	 */
	int picturesize;
	private ImageView views;
	private Bitmap mbtp;
	private List<ImagePiece> mbtlist;
	private ImagePiece piece;
	/**
	 * Height the puzzle bitmap is scaled to; it equals the width, so the picture is square before
	 * the 3 by 3 split.
	 */
	int mheight;
	private RelativeLayout answer_touchrel;
	/**
	 * Points still to be found in the pick-hole question; starts at the point count and drops once
	 * per point.
	 */
	int x;
	/**
	 * Raw screen position of the previous drag event; each move adds the change since this point,
	 * then stores the new position.
	 */
	int lastX;
	int lastY;
	/**
	 * Measured height of rel, used as the bottom edge for dragged pieces; stays 0 until the global
	 * layout callback runs.
	 */
	int relhight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerthequestions);
		application = MyApplication.getApp();
		// findById must come before do_view, which attaches listeners to the views bound here.
		findById();
		do_view();
	}

	private ScrollView scrollView; // 滚动视图
	private ImageView match, tclock, bomb, border;
	private RelativeLayout answer_rel;
	private TextView no_ima_questions;
	private EditText fill_edt, noima_fill_edt;// 填空题勿缺
	private Button fill_btn, noima_fill_btn;

	@SuppressLint("CutPasteId")
	public void findById() {
		top_view = (ImageView) findViewById(R.id.imag_toppicture);
		top_questions = (TextView) findViewById(R.id.top_questions);
		answer_flo = (FlowLayout) findViewById(R.id.answer_layout);
		clock_txt = (TextView) findViewById(R.id.clock_txt);
		countdown = (RelativeLayout) findViewById(R.id.countdown);
		answer_below = (RelativeLayout) findViewById(R.id.answer_blewo);
		rel = (RelativeLayout) findViewById(R.id.rel);
		img = (ImageView) findViewById(R.id.img);
		scrollView = (ScrollView) findViewById(R.id.scoll);
		match = (ImageView) findViewById(R.id.match);
		tclock = (ImageView) findViewById(R.id.tclock);
		bomb = (ImageView) findViewById(R.id.bomb);
		answer_rel = (RelativeLayout) findViewById(R.id.answer_rel);
		no_ima_questions = (TextView) findViewById(R.id.no_ima_questions);
		// Uses the same id as answer_flo, so layout and answer_flo are the same FlowLayout and
		// hiding either hides the answer list.
		layout = (FlowLayout) findViewById(R.id.answer_layout);
		answer_touchrel = (RelativeLayout) findViewById(R.id.answer_touchrel);
		ima_mask = (ImageView) findViewById(R.id.ima_mask);
		answer_mark_tab = (TableLayout) findViewById(R.id.answer_mark_tab);
		top_btn_one = (Button) findViewById(R.id.top_btn_one);
		answer_mark_tabs = (TableLayout) findViewById(R.id.answer_mark_tabs);
		top_btn_ones = (Button) findViewById(R.id.top_btn_ones);
		top_btn_twos = (Button) findViewById(R.id.top_btn_twos);
		top_btn_two = (Button) findViewById(R.id.top_btn_two);
		top_btn_threes = (Button) findViewById(R.id.top_btn_threes);
		top_btn_three = (Button) findViewById(R.id.top_btn_three);
		top_btn_fours = (Button) findViewById(R.id.top_btn_fours);
		top_btn_four = (Button) findViewById(R.id.top_btn_four);
		top_btn_five = (Button) findViewById(R.id.top_btn_five);
		top_btn_fives = (Button) findViewById(R.id.top_btn_fives);
		top_btn_six = (Button) findViewById(R.id.top_btn_six);
		top_btn_sixs = (Button) findViewById(R.id.top_btn_sixs);
		top_btn_seven = (Button) findViewById(R.id.top_btn_seven);
		top_btn_sevens = (Button) findViewById(R.id.top_btn_sevens);
		top_btn_eight = (Button) findViewById(R.id.top_btn_eight);
		top_btn_eights = (Button) findViewById(R.id.top_btn_eights);
		top_btn_nine = (Button) findViewById(R.id.top_btn_nine);
		top_btn_nines = (Button) findViewById(R.id.top_btn_nines);

		answer_mark_bac = (RelativeLayout) findViewById(R.id.answer_mark_bac);
		// 音乐
		music_groud = (ImageView) findViewById(R.id.music_groud);
		medium_disc = (ImageView) findViewById(R.id.medium_disc);
		small_disc = (ImageView) findViewById(R.id.small_disc);
		start_music = (CheckBox) findViewById(R.id.start_music);
		big_disc = (ImageView) findViewById(R.id.big_disc);
		music_rel = (RelativeLayout) findViewById(R.id.music_rel);
		anmin_img = (ImageView) findViewById(R.id.anmin_img);
		answer_anmin = (RelativeLayout) findViewById(R.id.answer_anmin);
		line = findViewById(R.id.line);
		noima_fill_blanks = (RelativeLayout) findViewById(R.id.noima_fill_blanks);
		fill_blanks = (RelativeLayout) findViewById(R.id.fill_blanks);
		no_ima_fillquestions = (TextView) findViewById(R.id.no_ima_fillquestions);
		ima_line = findViewById(R.id.ima_line);
		music_big_rel = (RelativeLayout) findViewById(R.id.music_big_rel);
		// 选中图图的控件
		pick_number = (TextView) findViewById(R.id.pick_number);
		pick_clock = (TextView) findViewById(R.id.pick_clock);
		pick_tops = (RelativeLayout) findViewById(R.id.pick_tops);
		pick_blewo = (RelativeLayout) findViewById(R.id.pick_blewo);
		pick_match = (ImageView) findViewById(R.id.pick_match);
		pickhole_rel = (RelativeLayout) findViewById(R.id.pickhole_rel);
		img_top = (ImageView) findViewById(R.id.img_top);
		img_bellow = (ImageView) findViewById(R.id.img_bellow);
		// 拼图布局
		puzzle_rel = (RelativeLayout) findViewById(R.id.puzz_rel);
		puzz_mark_tabs = (TableLayout) findViewById(R.id.puzz_mark_tabs);
		border = (ImageView) findViewById(R.id.border); // 拼图边框

		answer_clock = (ImageView) findViewById(R.id.answer_clock);

		black_rel = (RelativeLayout) findViewById(R.id.black_rel); // 按钮布局和倒计时布局
		answer_lost = (ImageView) findViewById(R.id.answer_lost); // 胜利和失败
		fill_edt = (EditText) findViewById(R.id.fill_edt); // 填空
		noima_fill_edt = (EditText) findViewById(R.id.noima_fill_edt);
		noima_fill_btn = (Button) findViewById(R.id.noima_fill_btn);
		fill_btn = (Button) findViewById(R.id.fill_btn);
		answer_bottom_clock = (RelativeLayout) findViewById(R.id.answer_bottom_clock);// 显示问题时间
		puzzle_rel_text = (TextView) findViewById(R.id.puzzle_rel_text);
		pick_text = (TextView) findViewById(R.id.pick_text);
		enjoy_rel = (RelativeLayout) findViewById(R.id.enjoy_rel);
		enjoy_share = (ImageButton) findViewById(R.id.enjoy_share);
		enjoy_ku_head = (ImageButton) findViewById(R.id.enjoy_ku_head);
		enjoy_orangutans = (ImageButton) findViewById(R.id.enjoy_orangutans);
		enjoy_flowers = (ImageButton) findViewById(R.id.enjoy_flowers);
		enjoy_next = (ImageButton) findViewById(R.id.enjoy_next);
		enjoy_share_number = (TextView) findViewById(R.id.enjoy_share_number);
		enjoy_ku_head_number = (TextView) findViewById(R.id.enjoy_ku_head_number);
		enjoy_orangutans_number = (TextView) findViewById(R.id.enjoy_orangutans_number);
		enjoy_flowers_number = (TextView) findViewById(R.id.enjoy_flowers_number);
	}

	private Player player;
	private ImageView big_disc, medium_disc, small_disc, music_groud;
	private CheckBox start_music;

	@SuppressLint("NewApi")
	public void do_view() {
		// The elapsed time reported as time_spent is measured from this moment by sendTime.
		dt = new Date();
		starttime = dt.getTime();
		answerlist = new ArrayList<String>();

		newanswerlist = new ArrayList<String>();

		loader = new ImageLoader();
		// The extras must carry letter and betGold; getQuestion sends both to the server.
		Bundle bundle = getIntent().getExtras();
		letter = bundle.getString("letter");
		betGold = bundle.getInt("betGold");

		// The request is asynchronous: the builders run in its callback, so the setup below always
		// runs before any question data exists.
		getQuestion();
		// 给ImageView设置高度和宽度给异步加载
		LayoutParams linearParams = (LayoutParams) top_view.getLayoutParams();
		linearParams.height = screenWidth;

		top_view.setLayoutParams(linearParams);

		/***
		 * 音频控件
		 */
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);

		setTextFont(clock_txt, "fonts/COLLEGED.TTF");
		clock_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the clock opens PickHoleActivity with the same extras.
				startActivity(PickHoleActivity.class, getIntent().getExtras());
			}
		});
		countdown.setOnClickListener(this);
		match.setOnClickListener(this);
		bomb.setOnClickListener(this);
		tclock.setOnClickListener(this);
		rel.setOnClickListener(this);
		img.setOnClickListener(this);
		pick_tops.setOnClickListener(this);
		// Touches on this area go to onTouch, which feeds the GestureDetector so onFling can react
		// to swipes there.
		answer_touchrel.setOnTouchListener(this);
		top_btn_one.setOnClickListener(this);
		top_btn_two.setOnClickListener(this);
		top_btn_three.setOnClickListener(this);
		top_btn_four.setOnClickListener(this);
		top_btn_five.setOnClickListener(this);
		top_btn_six.setOnClickListener(this);
		top_btn_seven.setOnClickListener(this);
		top_btn_eight.setOnClickListener(this);
		top_btn_nine.setOnClickListener(this);
		pickhole_rel.setOnClickListener(this);

	}

	private int betGold;
	/**
	 * Holds elapsed milliseconds since start, not time left; sendTime updates it and sendAnswer
	 * sends it.
	 */
	private long remainingtime;
	private AnswerBean answerBean;
	private RelativeLayout answer_bottom_clock, music_big_rel;
	/**
	 * Builders set this when no remote image has to load; getQuestion closes the loading dialog
	 * only when it is true and then clears it.
	 */
	private boolean noPicFlag = false;

	/**
	 * Type 101. Without an image the text sits on the top area and the answer buttons are added at
	 * once; with an image the text goes below it and setNoImaAnim adds the buttons after its 3
	 * second delay.
	 */
	public void OrdinaryQuestion() { // 普通题
		showView(answer_flo, top_view, scrollView);
		clock_txt.setText(time + "");
		if (getQuestionBean.getImage1() == null || getQuestionBean.getImage1().equals("")) {
			showView(top_questions);
			top_view.setBackgroundResource(R.drawable.top_img);
			top_questions.setText(getQuestionBean.getQuestion());
			addChildTo();
			noPicFlag = true;
		} else {
			loader.showByTheard(top_view, Content.PICURLBASE + getQuestionBean.getImage1());
			showView(no_ima_questions, line);
			no_ima_questions.setText(getQuestionBean.getQuestion());
			setNoImaAnim();
			setscllow();
		}
	}

	/**
	 * Type 104 has no countdown: the clock views are hidden and the share, flower, discussion and
	 * skull counts are shown instead.
	 */
	public void EnjoyQuestion() {
		hideView(black_rel, answer_bottom_clock, countdown);
		showView(top_view, enjoy_rel);
		enjoy_share_number.setText(getQuestionBean.getShared_count() + "");
		enjoy_flowers_number.setText(getQuestionBean.getFlower_countl() + "");
		enjoy_orangutans_number.setText(getQuestionBean.getDiscussion_count() + "");
		enjoy_ku_head_number.setText(getQuestionBean.getSkull_count() + "");

		if (getQuestionBean.getImage1() == null || getQuestionBean.getImage1().equals("")) {
			showView(top_questions);
			top_view.setBackgroundResource(R.drawable.top_img);
			top_questions.setText(getQuestionBean.getQuestion());
			noPicFlag = true;
		} else {
			loader.showByTheard(top_view, Content.PICURLBASE + getQuestionBean.getImage1());
			showView(no_ima_questions, line);
			no_ima_questions.setText(getQuestionBean.getQuestion());
		}

	}

	/**
	 * Type 103. The typed text must equal the first answer item exactly, with case and spaces
	 * counting; any other text is a loss.
	 */
	public void BlanksQuestion() {// 填空题
		showView(top_view);
		clock_txt.setText(time + "");
		if (getQuestionBean.getImage1() == null || getQuestionBean.getImage1().equals("")) {
			showView(fill_blanks, top_questions, ima_line);
			top_view.setBackgroundResource(R.drawable.top_img);
			top_questions.setText(getQuestionBean.getQuestion());
			fill_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The first entry of answer_items is taken as the correct answer.
					boolean eq = fill_edt.getText().toString().equals(values.get(0).asRawValue().getString());
					// 提交服务器答案是否正确
					if (eq) {
						// Clearing isPause stops the countdown, because the tick task in setTime
						// posts only while isPause is true.
						result = 1; // 胜利
						sendAnswer();
						showView(answer_anmin);// 显示弹出的时间表显示界面
						answer_anmin.bringToFront();// 弹出框
						answer_lost.setImageResource(R.drawable.min);
						Answer_Anmin();
						minflag = true;
						isPause = false;// 暂停时间线程
					} else {
						result = -1; // 失败
						sendAnswer();
						showView(answer_anmin);// 显示弹出的时间表显示界面
						answer_anmin.bringToFront();// 弹出框
						answer_lost.setImageResource(R.drawable.lost);
						Answer_Anmin();
						minflag = true;
						isPause = false;// 暂停时间线程
					}
				}
			});
			noPicFlag = true;
		} else {
			showView(noima_fill_blanks);
			loader.showByTheard(top_view, Content.PICURLBASE + getQuestionBean.getImage1());
			no_ima_fillquestions.setText(getQuestionBean.getQuestion());
			noima_fill_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Compares only against the first item and leaves after one pass through the
					// break; with an empty answer list the body never runs and nothing is sent.
					for (int i = 0; i < values.size(); i++) {
						boolean eq = noima_fill_edt.getText().toString().equals(values.get(0).asRawValue().getString());
						if (eq) {
							result = 1;
							sendAnswer();
							showView(answer_anmin);// 显示弹出的时间表显示界面
							answer_anmin.bringToFront();// 弹出框
							answer_lost.setImageResource(R.drawable.min);
							Answer_Anmin();
							minflag = true;
							isPause = false;
						} else {
							result = -1;
							sendAnswer();
							showView(answer_anmin);// 显示弹出的时间表显示界面
							answer_anmin.bringToFront();// 弹出框
							answer_lost.setImageResource(R.drawable.lost);
							Answer_Anmin();
							minflag = true;
							isPause = false;
						}
						break;
					}
				}
			});
		}

	}

	/**
	 * Type 301. Without an image the disc views are sized as fractions of the screen width; with
	 * one they are shrunk to 70% of their natural size. The check box starts and stops playback.
	 */
	public void MusicQuestion() {// 音乐题
		showView(music_rel, top_view, line, answer_flo, scrollView, no_ima_questions);
		clock_txt.setText(time + "");
		no_ima_questions.setText(getQuestionBean.getQuestion());

		// Takes top_view's params object, already square, and applies it to the music area.
		LayoutParams linearParams = (LayoutParams) top_view.getLayoutParams();
		linearParams.height = screenWidth;
		music_big_rel.setLayoutParams(linearParams);

		setNoImaAnim();
		setscllow();
		setDrawle();
		if (getQuestionBean.getImage1() == null || getQuestionBean.getImage1().equals("")) {
			showView(music_groud);
			top_view.setBackgroundResource(R.drawable.top_img);
			// Each view becomes a square whose side is the given fraction of screen width, e.g.
			// 0.78 of 720 px gives 561 px.
			setImaHightWidthBig(music_rel, 0.78);
			setImaHightWidthBig(big_disc, 0.78);
			setImaHightWidthBig(medium_disc, 0.78);
			setImaHightWidthBig(small_disc, 0.40151121605667056);
			setImaHightWidthBig(start_music, 0.14550177095631642);
			noPicFlag = true;
		} else {
			loader.showByTheard(top_view, Content.PICURLBASE + getQuestionBean.getImage1());
			setImaHightWidthSmall(music_rel);
			setImaHightWidthSmall(big_disc);
			setImaHightWidthSmall(small_disc);
			setImaHightWidthSmall(start_music);
		}

		// A Player is made only for music questions; stopMusic and playMusic check it for null.
		player = new Player();
		start_music.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					playMusic();
				} else {
					stopMusic();
				}
			}
		});

	}

	private ImageView ima_mask, anmin_img;

	/**
	 * Handles every type not routed elsewhere; only 205, 203 and 204 get their own layout, any
	 * other type just shows the image and answer list.
	 */
	public void MaskQuestion() {
		showView(top_view, scrollView, answer_flo);
		clock_txt.setText(time + "");
		type = getQuestionBean.getType();

		setNoImaAnim();
		setscllow();
		// Type 205 lays a bitmap over the square image; the parameter picks it.
		if (type == 205) {
			showView(ima_mask, no_ima_questions);
			LayoutParams linearParams = (LayoutParams) top_view.getLayoutParams();
			linearParams.height = screenWidth;
			ima_mask.setLayoutParams(linearParams);
			no_ima_questions.setText(getQuestionBean.getQuestion());
			if (getQuestionBean.getImage1() == null || getQuestionBean.getImage1().equals("")) {
				top_view.setBackgroundResource(R.drawable.top_img);
			} else {
				loader.showByTheard(top_view, Content.PICURLBASE + getQuestionBean.getImage1());
			}

			if (!getQuestionBean.getParameter().equals("") && getQuestionBean != null) {
				// Parameters other than "0", "1" and "2" leave btp as it was, which is null the
				// first time.
				if (getQuestionBean.getParameter().equals("0")) {
					btp = CreatBitmap.readBitMap(this, R.drawable.article);
				} else if (getQuestionBean.getParameter().equals("1")) {
					btp = CreatBitmap.readBitMap(this, R.drawable.ball); // 球
				} else if (getQuestionBean.getParameter().equals("2")) {
					btp = CreatBitmap.readBitMap(this, R.drawable.door);// 门
				}
			}

			ima_mask.setImageBitmap(btp);
		} else if (type == 203) {
			showView(answer_mark_bac, no_ima_questions);
			LayoutParams linearParames = (LayoutParams) top_view.getLayoutParams();
			linearParames.height = screenWidth;
			answer_mark_tab.setLayoutParams(linearParames);
			answer_mark_tabs.setLayoutParams(linearParames);
			answer_mark_bac.setLayoutParams(linearParames);
			no_ima_questions.setText(getQuestionBean.getQuestion() + "(" + "只能点击3个黑框" + ")");
			if (getQuestionBean.getImage1() == null || getQuestionBean.getImage1().equals("")) {
				top_view.setBackgroundResource(R.drawable.top_img);
			} else {
				loader.showByTheard(top_view, Content.PICURLBASE + getQuestionBean.getImage1());
			}
			flag = true;
		} else if (type == 204) {
			showView(answer_mark_bac, no_ima_questions);
			LayoutParams linearParames = (LayoutParams) top_view.getLayoutParams();
			linearParames.height = screenWidth;
			answer_mark_tab.setLayoutParams(linearParames);
			answer_mark_tabs.setLayoutParams(linearParames);
			answer_mark_bac.setLayoutParams(linearParames);

			no_ima_questions.setText(getQuestionBean.getQuestion());

			// Splitting on the empty string gives single characters, e.g. "036" gives "0", "3",
			// "6"; an empty piece matches no key.
			ordinary = getQuestionBean.getParameter().split("");
			/**
			 * 蔽罩分层布局：隐藏参数中未出现的格子
			 */
			Object object = new Object();
			// Starts with all nine keys and removes those in the parameter; for "036" the keys 1,
			// 2, 4, 5, 7 and 8 remain and their cells are hidden.
			Map<String, Object> map = new HashMap<String, Object>();
			for (String init : digits) {
				map.put(init, object);
			}

			for (String delete : ordinary) {
				if (map.get(delete) != null)
					map.remove(delete);
			}
			String[] newProducts = new String[map.size()];

			String[] a = (String[]) map.keySet().toArray(newProducts);
			// The map's key order does not matter, since each key hides its own pair.
			for (int i = 0; i < a.length; i++) {
				if (a[i].toString().equals("0")) {
					top_btn_one.setVisibility(View.INVISIBLE);
					top_btn_ones.setVisibility(View.INVISIBLE);
				} else if (a[i].toString().equals("1")) {
					top_btn_twos.setVisibility(View.INVISIBLE);
					top_btn_two.setVisibility(View.INVISIBLE);
				} else if (a[i].toString().equals("2")) {
					top_btn_threes.setVisibility(View.INVISIBLE);
					top_btn_three.setVisibility(View.INVISIBLE);

				} else if (a[i].toString().equals("3")) {
					top_btn_fours.setVisibility(View.INVISIBLE);
					top_btn_four.setVisibility(View.INVISIBLE);

				} else if (a[i].toString().equals("4")) {
					top_btn_five.setVisibility(View.INVISIBLE);
					top_btn_fives.setVisibility(View.INVISIBLE);

				} else if (a[i].toString().equals("5")) {
					top_btn_six.setVisibility(View.INVISIBLE);
					top_btn_sixs.setVisibility(View.INVISIBLE);

				} else if (a[i].toString().equals("6")) {
					top_btn_seven.setVisibility(View.INVISIBLE);
					top_btn_sevens.setVisibility(View.INVISIBLE);
				} else if (a[i].toString().equals("7")) {
					top_btn_eight.setVisibility(View.INVISIBLE);
					top_btn_eights.setVisibility(View.INVISIBLE);

				} else if (a[i].toString().equals("8")) {
					top_btn_nine.setVisibility(View.INVISIBLE);
					top_btn_nines.setVisibility(View.INVISIBLE);
				}
			}

			if (getQuestionBean.getImage1() == null || getQuestionBean.getImage1().equals("")) {
				top_view.setBackgroundResource(R.drawable.top_img);
			} else {
				loader.showByTheard(top_view, Content.PICURLBASE + getQuestionBean.getImage1());
			}
			// Type 204 clears flag, so selectPic ignores taps on the grid.
			flag = false;
		}
	}

	/**
	 * Type 202 stacks two images, each half the screen high. The parameter lists points as
	 * "x,y:x,y" in a 640 unit square. Each point gets two transparent round markers, one over each
	 * image, sharing the tag i. A tap reveals both and clears their tags, so each point counts
	 * once; when the count reaches 0 the round is won.
	 */
	public void PickHoleQuestion() {// 选中

		showView(pickhole_rel);
		hideView(countdown, answer_clock, clock_txt, black_rel, answer_below);
		setTextFont(pick_clock, "fonts/COLLEGED.TTF");
		pick_clock.setText(time + "");
		pick_text.setText(getQuestionBean.getQuestion());

		LayoutParams linearParames = (LayoutParams) img_top.getLayoutParams();

		linearParames.height = screenHeight / 2;

		img_top.setLayoutParams(linearParames);

		LayoutParams linearParame = (LayoutParams) img_bellow.getLayoutParams();

		linearParame.height = screenHeight / 2;

		img_bellow.setLayoutParams(linearParame);

		// 图片加载
		if (getQuestionBean.getImage1() == null || getQuestionBean.getImage1().equals("")) {
			img_top.setBackgroundResource(R.drawable.top_img);
		} else {
			displayImage(img_top, Content.PICURLBASE + getQuestionBean.getImage1());
		}
		if (getQuestionBean.getImage2() == null || getQuestionBean.getImage2().equals("")) {
			img_bellow.setBackgroundResource(R.drawable.top_img);
		} else {
			displayImage(img_bellow, Content.PICURLBASE + getQuestionBean.getImage2());
		}

		PickAnaim();

		// The number of colon-separated pairs is the number of points to find.
		newpick = getQuestionBean.getParameter().split(":");

		pick_number.setText(String.valueOf(newpick.length));
		x = newpick.length;

		// a = 0 places the marker over the top image and a = 1 over the lower one, shifted down by
		// half the screen height.
		for (int a = 0; a <= 1; a++) {

			for (int i = 0; i < newpick.length; i++) {
				view = new ImageView(this);
				view.setBackgroundResource(R.drawable.round);
				view.getBackground().setAlpha(0);
				view.setTag(i + "");

				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A marker whose tag was already cleared does not count again; the win
						// test compares the shown count with "0".
						if (arg0.getTag() != null && !arg0.getTag().equals("")) {
							x--;
							pick_number.setText(String.valueOf(x)); // 选中总数量的显示
							if (pick_number.getText().toString().equals("0")) {

								result = 1;
								sendAnswer();
								showView(answer_anmin);// 显示弹出的时间表显示界面
								answer_anmin.bringToFront();// 弹出框
								answer_lost.setImageResource(R.drawable.min);
								Answer_Anmin();
								minflag = true;
								isPause = false;
							}
						}
						// Every child with the tapped tag becomes partly visible (alpha 90) and
						// loses its tag, which disables the twin marker on the other image as
						// well.
						String tag = (String) arg0.getTag(); // 记录 标记位置
						for (int j = 0; j < answer_touchrel.getChildCount(); j++) {
							if (answer_touchrel.getChildAt(j).getTag() != null && !answer_touchrel.getChildAt(j).getTag().equals("")) {
								if (answer_touchrel.getChildAt(j).getTag().equals(tag)) {
									answer_touchrel.getChildAt(j).getBackground().setAlpha(90);
									answer_touchrel.getChildAt(j).setTag("");
								}
							}
						}
					}
				});

				pick = newpick[i].split(",");

				// Scales x from 640 units to pixels, then subtracts getRealPx(50), half the
				// getRealPx(100) marker, so the point sits at the marker's centre.
				view.setX((float) (Integer.valueOf(pick[0]) / 640.00 * screenWidth - getRealPx(50)));
				// Worked case with a 720 by 1280 screen: 720/9*8 = 640, half height 640, so the
				// shift is 0; y = 320 maps to 360 minus getRealPx(50), and the lower copy adds
				// 640.
				view.setY((float) (-((screenWidth / 9 * 8 - screenHeight / 2) / 2) + Integer.valueOf(pick[1]) / 640.00 * screenWidth
						- getRealPx(50) + (screenHeight / 2 * a)));

				LayoutParams linearParams = (LayoutParams) top_view.getLayoutParams();
				linearParams.height = getRealPx(100);
				linearParams.width = getRealPx(100);
				view.setLayoutParams(linearParams);

				answer_touchrel.addView(view);
			}
		}
		noPicFlag = true;

	}

	/**
	 * Type 201. Makes the puzzle area square, sets the piece size, and calls Image, whose result
	 * reaches the handler as message 0 for splitting.
	 */
	public void PuzzleQuestion() { // 拼图

		showView(puzzle_rel, puzzle_rel_text);
		clock_txt.setText(time + "");
		puzzle_rel_text.setText(getQuestionBean.getQuestion());
		mscreenWidth = screenWidth;// 获得当前手机的宽度
		mscreenHeight = screenHeight - 50;
		picturesize = (int) (mscreenWidth * 0.274);

		mheight = (int) (mscreenWidth);
		// 边框
		LayoutParams linearParams = (LayoutParams) puzzle_rel.getLayoutParams();
		linearParams.height = screenWidth;
		puzzle_rel.setLayoutParams(linearParams);
		puzz_mark_tabs.setLayoutParams(linearParams);
		border.setLayoutParams(linearParams);
		// Insets the grid table by getRealPx(98) on each side inside the square frame.
		setmargin(puzz_mark_tabs, getRealPx(98), getRealPx(98), getRealPx(98), getRealPx(98));
		Image();
	}

	/**
	 * After 3 seconds the question text slides up 300 px and the lower image slides in from 1000
	 * px below; both delays start together.
	 */
	public void PickAnaim() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Animation anims = new TranslateAnimation(0, 0, 0, -300);
				anims.setDuration(500);
				anims.setFillAfter(true);// 图片停留在动画结束位置
				anims.setInterpolator(AnswerTheQuestionsActivity.this, android.R.anim.accelerate_decelerate_interpolator);
				pick_text.startAnimation(anims);
			}
		}, 3000);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				showView(img_bellow);
				Animation animss = new TranslateAnimation(0, 0, 1000, 0);
				animss.setDuration(500);
				animss.setFillAfter(true);// 图片停留在动画结束位置
				animss.setInterpolator(AnswerTheQuestionsActivity.this, android.R.anim.accelerate_decelerate_interpolator);
				img_bellow.startAnimation(animss);
			}
		}, 3000);
	}

	// 后台加载拼图原图，完成后交给 handler 切块
	public void Image() {
		// Loads on a worker thread; the bitmap goes to the main thread in message.obj, and
		// handleMessage reads it back from there.
		new Thread() {
			@Override
			public void run() {
				super.run();
				mbtp = CreatBitmap.returnBitMap(Content.PICURLBASE + getQuestionBean.getImage1());
				Message message = Message.obtain();
				message.obj = mbtp;
				message.what = 0;
				handler.sendMessage(message);
			}
		}.start();
	}

	private ImageLoader loader;
	private String letter;
	private ImageView img_top, img_bellow;
	private RelativeLayout puzzle_rel, pick_tops, pickhole_rel, pick_blewo;
	// 蔽罩题
	private TableLayout puzz_mark_tabs;
	private TableLayout answer_mark_tab;
	private RelativeLayout answer_mark_bac;
	private TableLayout answer_mark_tabs;

	private Handler mHandler = new Handler();

	/**
	 * Created during field setup on the main thread, so every message runs there. Message 0 builds
	 * the puzzle, 1 steps the bomb frames, 2 is one countdown tick.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mbtp = (Bitmap) msg.obj;
			anmin_img.bringToFront();
			// Moves to the next bomb frame; after the last one it cancels the frame timer and task
			// and shows the final image, so later bomb taps cannot restart it.
			if (msg.what == 1) {
				logi("---" + idex);
				idex++;
				if (idex >= bobems.length) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task.cancel();
						task = null;
					}
					anmin_img.setImageResource(R.drawable.bomb11);
				} else {
					anmin_img.setImageBitmap(CreatBitmap.readBitMap(AnswerTheQuestionsActivity.this, bobems[idex]));
				}
			} else if (msg.what == 2) {
				// With time_limit 30 the first 30 ticks show 29 down to 0, and the 31st tick finds
				// 0, stops the countdown and records a loss.
				if (time == 0) {

					clock_txt.setText("0");
					pick_clock.setText("0");
					if (timers != null) {
						timers.cancel();
						timers = null;
					}
					if (tasks != null) {
						tasks = null;
					}
					result = -1;
					sendAnswer();

					showView(answer_anmin);// 显示弹出的时间表显示界面
					answer_anmin.bringToFront();// 弹出框
					answer_lost.setImageResource(R.drawable.lost);
					Answer_Anmin();
					minflag = true;
					sendTime();
				} else {
					time--;
					clock_txt.setText(time + "");
					pick_clock.setText(time + "");
					// 发送时间
					sendTime();
				}
			} else if (msg.what == 0) {
				// Cuts the square picture into nine pieces; each is placed at random within the
				// screen minus one piece size, and its tag is its correct cell, row t/3 and column
				// t%3.
				mbtlist = ImageSplitter.split(CreatBitmap.zoomImg(mbtp, mscreenWidth, mheight), 3, 3);

				piece = new ImagePiece();
				for (int i = 0; i < mbtlist.size(); i++) {
					int dex_x = (int) (Math.random() * (screenWidth - picturesize));
					int dex_y = (int) (Math.random() * (screenHeight - picturesize));
					views = new ImageView(AnswerTheQuestionsActivity.this);
					views.setImageBitmap(mbtlist.get(i).bitmap);
					views.setTag(i);
					answer_touchrel.addView(views);

					RelativeLayout.LayoutParams bln = (RelativeLayout.LayoutParams) views.getLayoutParams();
					bln.height = picturesize;// 设置图片的宽高
					bln.width = picturesize;

					bln.setMargins(dex_x, dex_y, 0, 0);

					views.requestLayout();
					views.setLayoutParams(bln);

					views.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int mmX;
							int mmY;
							// Tag 10 marks a piece already snapped into place, which then ignores
							// touches; tags 0 to 8 never clash with it.
							if ((Integer) (v.getTag()) == 10) {
								return false;
							} else {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
									lastY = (int) event.getRawY();
									v.bringToFront();
									setAnim();

									break;
								case MotionEvent.ACTION_MOVE:
									// Moves the piece by the finger's change since the last event,
									// then clamps it inside the width and relhight.
									int dx = (int) event.getRawX() - lastX;
									int dy = (int) event.getRawY() - lastY;
									int left = v.getLeft() + dx;
									int top = v.getTop() + dy;
									int right = v.getRight() + dx;
									int bottom = v.getBottom() + dy;

									if (left < 0) {
										left = 0;
										right = left + v.getWidth();
									}
									if (right > mscreenWidth) {
										right = mscreenWidth;
										left = right - v.getWidth();
									}
									if (top < 0) {
										top = 0;
										bottom = top + v.getHeight();
									}
									if (bottom > relhight) {
										bottom = relhight;
										top = bottom - v.getHeight();
									}
									RelativeLayout.LayoutParams bln = (RelativeLayout.LayoutParams) v.getLayoutParams();
									bln.setMargins(left, top, 0, 0);
									v.requestLayout();

									lastX = (int) event.getRawX();
									lastY = (int) event.getRawY();
									break;
								case MotionEvent.ACTION_UP:
									int t = (int) (v.getTag());

									// Cell origin is 9% of the width plus one piece per column or
									// row; with width 720 and piece 197, t = 5 gives x =
									// (int)(64.8 + 394) = 458 and y = (int)(64.8 + 197) = 261.
									mmX = (int) (mscreenWidth * 0.09 + picturesize * (t % 3));
									mmY = (int) (mscreenWidth * 0.09 + picturesize * (t / 3));
									// A piece dropped within a third of a piece size of its cell
									// on both axes snaps there and is locked with tag 10.
									if (Math.abs(v.getX() - mmX) < (screenWidth * 0.274) / 3 && Math.abs(v.getY() - mmY) < (screenWidth * 0.274) / 3) {
										((RelativeLayout.LayoutParams) v.getLayoutParams()).setMargins(mmX, mmY, 0, 0);
										v.bringToFront();
										v.setTag(10);
										endflag++;
									}
									// endflag counts locked pieces; when all nine are placed the
									// round is won.
									if (endflag == 9) {
										result = 1;
										sendAnswer();
										showView(answer_anmin);// 显示弹出的时间表显示界面
										answer_anmin.bringToFront();// 弹出框
										answer_lost.setImageResource(R.drawable.min);
										Answer_Anmin();
										minflag = true;
										isPause = false;// 暂停时间线程
									} else {
										ImageView views = new ImageView(AnswerTheQuestionsActivity.this);
										answer_touchrel.addView(views);
										answer_touchrel.removeView(views);
									}
									break;
								default:
									break;
								}
								return true;
							}
						}
					});

				}
				// Measures rel once after layout; the listener removes itself, so relhight is set
				// a single time.
				ViewTreeObserver vto = rel.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						relhight = rel.getHeight();
					}
				});
			}
		}
	};
	/**
	 * Raised by the server reply in sendAnswer and by the delay after the result animation; the
	 * second raise opens the details screen.
	 */
	private int start = 0; // 确定两个走到之后在执行跳转到下一页面
	/**
	 * Seconds left, from time_limit; each tick lowers it by one.
	 */
	int time;
	/**
	 * While true, countdown ticks reach the handler; answer handlers set it false to freeze the
	 * clock.
	 */
	private boolean isPause = true;

	public void sendTime() {
		// Elapsed milliseconds since do_view, updated on each tick; before the first tick it stays
		// 0.
		stoptime = new Date().getTime();
		remainingtime = stoptime - starttime;
	}

	public void Answer_Anmin() {
		// The panel fills the space below the square image, screenHeight minus screenWidth, and
		// slides up from 1000 px below over one second.
		LayoutParams linearParams = (LayoutParams) answer_anmin.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		answer_anmin.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(1000);
		anim.setFillAfter(true);// 图片停留在动画结束位置
		anim.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		// 动画结束之后传递界面
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// The overlay goes in as the panel starts moving, so no further taps reach the
				// question.
				LostOrMin();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 延时2秒跳转问题
				new Handler().postDelayed(new Runnable() {
					public void run() {
						start = start + 1;
						if (start == 2) {
							AnimStart();
						}

					}
				}, 2000);

			}
		});
	}

	/**
	 * Reads answerBean, which only the server reply in sendAnswer sets.
	 */
	public void AnimStart() {
		Bundle bundle = new Bundle();
		bundle.putString("questionId", getQuestionBean.getQuestion_id() + "");
		bundle.putInt("gold", answerBean.getGold());
		startActivity(ProblemDetailsActivity.class, bundle);
	}

	/**
	 * Sets both sides to screenWidth times the fraction, keeping the view square.
	 */
	public void setImaHightWidthBig(View view, double x) {

		RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
		linearParam.width = (int) (screenWidth * x);
		linearParam.height = linearParam.width;
		view.setLayoutParams(linearParam);
	}

	int musicwidth, musicheight;

	/**
	 * Measures the view with no limits to get its natural size, then sets 70% of it; 200 by 200
	 * becomes 140 by 140 with integer division.
	 */
	public void setImaHightWidthSmall(View view) {

		int wi = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int hi = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(wi, hi);
		musicwidth = view.getMeasuredWidth();
		musicheight = view.getMeasuredHeight();

		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		relaParams.width = musicwidth * 7 / 10;
		relaParams.height = musicheight * 7 / 10;
		view.setLayoutParams(relaParams);

	}

	private int tiems;
	private int answertime;
	private String golds;
	private ImageView answer_clock;
	private RelativeLayout black_rel;
	private ImageView answer_lost;
	private TextView puzzle_rel_text, pick_text;
	private Date dt;
	private AudioManager audio;

	public void playMusic() {

		// play_falgs keeps repeated checks from restarting playback; the discs spin while the
		// audio1 URL plays.
		if (!play_falgs && player != null) {
			player.playUrl(getQuestionBean.getAudio1());
			setPlayAnim(medium_disc);
			setPlayAnim(small_disc);
			play_falgs = true;
		}
	}

	public void stopMusic() {
		// Works on non-music questions too, where player is null; the animations and flag are
		// still cleared.
		if (player != null) {
			player.stop();
		}
		medium_disc.clearAnimation();
		small_disc.clearAnimation();
		play_falgs = false;
	}

	public void setDrawle() {
		// Math.random() is below 1, so the index stays between 0 and 7.
		int index = (int) (Math.random() * drawble.length);
		small_disc.setImageResource(drawble[index]);
	}

	private List<String> answerlist;
	private List<String> newanswerlist;
	private View line;
	private View ima_line;
	private int hight;
	private Button answerbtn;// 动态添加按钮
	private String[] answer;// 存放选项个数和答案

	/**
	 * 答案
	 */
	private int result;// 问题成功失败标志
	private long starttime;
	private long stoptime;
	/**
	 * Filled by addChildTo from the first answer item before shuffling, so the correct text is
	 * known after the buttons are reordered.
	 */
	private String truesanswer;

	@SuppressLint("ResourceAsColor")
	private void addChildTo() {

		for (int i = 0; i < values.size(); i++) {

			newanswerlist.add(values.get(i).asRawValue().getString());
			// 正确答案赋值
			truesanswer = newanswerlist.get(0).toString();
		}
		// 集合的长度
		int x = newanswerlist.size();
		// Drawing a random index from what remains and removing it gives a shuffle without
		// repeats; for [A, B, C] three draws empty newanswerlist.
		for (int j = 0; j < x; j++) {
			// 获得随机数
			int index = (int) (Math.random() * newanswerlist.size());
			answerlist.add(newanswerlist.get(index).toString());
			newanswerlist.remove(index);
		}

		for (int i = 0; i < answerlist.size(); i++) {
			answerbtn = new Button(this);
			answerbtn.setTextSize(23);
			answerbtn.setBackgroundResource(R.drawable.answer_tn);
			ColorStateList csl = (ColorStateList) getResources().getColorStateList(R.drawable.answer_text);
			answerbtn.setTextColor(csl);
			answerbtn.setText(answerlist.get(i).toString());
			logi(values.get(i).asRawValue().getString());
			answerbtn.setGravity(Gravity.LEFT);

			answerbtn.setTag(i + "");
			answerbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The tag is the button's index, so the loop finds the button that was tapped
					// and compares its text.
					String tag = (String) arg0.getTag(); // 记录 标记位置
					for (int j = 0; j < answer_flo.getChildCount(); j++) {
						if (answer_flo.getChildAt(j).getTag() != null && !answer_flo.getChildAt(j).getTag().equals("")) {

							if (answer_flo.getChildAt(j).getTag().equals(tag)) {
								String trueanswer = ((TextView) answer_flo.getChildAt(j)).getText().toString();
								boolean ed = trueanswer.equals(truesanswer);
								if (ed) {
									result = 1; // 胜利
									sendAnswer();
									showView(answer_anmin);// 显示弹出的时间表显示界面
									answer_anmin.bringToFront();// 弹出框
									answer_lost.setImageResource(R.drawable.min);
									Answer_Anmin();
									minflag = true;
									isPause = false;// 暂停时间线程
								} else {
									result = -1; // 失败
									sendAnswer();
									showView(answer_anmin);// 显示弹出的时间表显示界面
									answer_anmin.bringToFront();// 弹出框
									answer_lost.setImageResource(R.drawable.lost);
									Answer_Anmin();
									minflag = true;
									isPause = false;// 暂停时间线程
								}
							}
						}
					}
					// Any answer, right or wrong, stops the music and resets the play button
					// image.
					stopMusic();// 当选择答案停止播放音乐
					start_music.setBackgroundResource(R.drawable.stop_music1);
				}
			});
			answer_flo.addView(answerbtn);
		}

		ViewTreeObserver vto = answer_flo.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// 布局完成后按答案区实际高度调整其高度
				answer_flo.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				hight = answer_flo.getHeight();
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) answer_flo.getLayoutParams();
				linearParams = (LinearLayout.LayoutParams) answer_flo.getLayoutParams();
				logi("info", widthPixels + "---");
				// On 480 by 800 screens a list taller than 140 px gains 500 px, elsewhere the
				// limit is 200 px; for example 250 px becomes 750 px.
				if (widthPixels == 480 && heightPixels == 800) {
					if (hight > 140) {
						linearParams.height = hight + 500;
					} else {
						linearParams.height = hight;
					}
				} else {
					if (hight > 200) {
						linearParams.height = hight + 500;
					} else {
						linearParams.height = hight;
					}
				}
				answer_flo.setLayoutParams(linearParams);
			}
		});
	}

	private Timer timers;
	TimerTask tasks;

	// 点击事件
	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rel:
			setAnim();
			break;
		case R.id.pickhole_rel:
			hiddAnim();
			break;
		case R.id.pick_tops:
			hiddAnim();
			break;
		case R.id.pick_match:
			hiddAnim();
			break;
		case R.id.top_btn_one:
			selectPic(top_btn_one, top_btn_ones);
			break;
		case R.id.top_btn_two:
			selectPic(top_btn_two, top_btn_twos);
			break;
		case R.id.top_btn_three:
			selectPic(top_btn_three, top_btn_threes);
			break;
		case R.id.top_btn_four:
			selectPic(top_btn_four, top_btn_fours);
			break;
		case R.id.top_btn_five:
			selectPic(top_btn_five, top_btn_fives);
			break;
		case R.id.top_btn_six:
			selectPic(top_btn_six, top_btn_sixs);
			break;
		case R.id.top_btn_seven:
			selectPic(top_btn_seven, top_btn_sevens);
			break;
		case R.id.top_btn_eight:
			selectPic(top_btn_eight, top_btn_eights);
			break;
		case R.id.top_btn_nine:
			selectPic(top_btn_nine, top_btn_nines);
			break;
		case R.id.img:
			setAnim();
			break;
		case R.id.countdown:
			// animation_falg stops a second open until setAnim closes the panel.
			if (!animation_falg) {
				showView(answer_below, img, answer_rel); // 布局
				Animation anim = new TranslateAnimation(0, 0, 1000, 0);
				anim.setDuration(500);
				anim.setFillAfter(true);// 图片停留在动画结束位置
				anim.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
				answer_below.startAnimation(anim);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						answer_below.bringToFront();
						black_rel.bringToFront();
						answer_bottom_clock.bringToFront();
						answer_anmin.bringToFront();
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {

					}
				});
				animation_falg = true;
				// While the panel is open this listener consumes every scroll touch; setAnim later
				// swaps it for the setscllow listener.
				scrollView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return true;
					}
				});
			}
			break;

		case R.id.match:
			setAnim();
			break;
		case R.id.tclock:
			setAnim();
			break;
		case R.id.bomb:
			showView(anmin_img);
			setAnim();
			logi("a");
			// Starts the 100 ms frame timer only if none is running and the task still exists;
			// once the last frame has cancelled the task, taps no longer restart it.
			if (timer == null && task != null) {
				timer = new Timer();
				timer.schedule(task, 0, 100);
			}
			break;

		default:
			break;
		}

	}

	private RelativeLayout answer_anmin;
	private AnimationDrawable animationDrawable;
	private TextView no_ima_fillquestions;
	private TextView pick_clock, pick_number;
	private ImageView pick_match;
	private RelativeLayout music_rel;

	// 隐藏底层Layout
	public void hiddAnim() {
		// Runs only while pickanimation_falg is set and clears it, so repeated taps slide the
		// lower layout out once.
		if (pickanimation_falg) {
			hideView(pick_blewo);
			Animation anims = new TranslateAnimation(0, 0, 0, 1000);
			anims.setDuration(500);
			anims.setFillAfter(true);// 图片停留在动画结束位置
			anims.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
			pick_blewo.startAnimation(anims);
			pickanimation_falg = false;
		}
	}

	int endflag = 0;

	Timer timer;

	/**
	 * Each run posts message 1, one bomb frame, to the handler; the bomb tap schedules it every
	 * 100 ms.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * Set for type 203 and cleared for 204; selectPic ignores taps while false.
	 */
	private boolean flag = false;
	private String[] ordinary;
	private ArrayValue values;
	private int type;
	private String[] newordary;
	private int idex = 0;

	private String[] newpick;
	private String[] pick;
	private Bitmap btp;

	// 标记题：最多选中三个格子
	public void selectPic(Button selectX, Button selectY) {
		if (flag) {
			if (list.size() < 3) {
				list.add(selectX);
				selectX.setVisibility(View.INVISIBLE);
				selectY.setVisibility(View.INVISIBLE);
			}
		}
	}

	private boolean minflag = false;
	private RelativeLayout enjoy_rel, noima_fill_blanks;
	private ImageButton enjoy_share, enjoy_ku_head, enjoy_orangutans, enjoy_flowers, enjoy_next;
	private TextView enjoy_share_number, enjoy_ku_head_number, enjoy_orangutans_number, enjoy_flowers_number;

	public void setAnim() {
		// Does nothing unless the answer panel is open; textanim_falgs decides whether img stays
		// shown.
		if (animation_falg) {
			if (textanim_falgs) {
				hideView(answer_below);
			} else {
				hideView(answer_below, img);
			}

			Animation anims = new TranslateAnimation(0, 0, 0, 1000);
			anims.setDuration(500);
			anims.setFillAfter(true);// 图片停留在动画结束位置
			anims.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
			answer_below.startAnimation(anims);

			anims.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					// The bomb cannot be tapped while the panel slides away, and is enabled again
					// when it ends.
					bomb.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					hideView(answer_rel);
					bomb.setClickable(true);
				}
			});

			animation_falg = false;

			// Reinstalls the scroll listener in place of the one that blocked scrolling while the
			// panel was open.
			setscllow();
		}
	}

	public void LostOrMin() {
		// Lays a view with an empty click listener over the answer area so taps stop on it and
		// reach nothing underneath.
		ImageView view = new ImageView(this);
		view.setBackgroundResource(R.drawable.grid_color);
		view.bringToFront();
		answer_touchrel.addView(view);

		RelativeLayout.LayoutParams bln = (RelativeLayout.LayoutParams) view.getLayoutParams();
		bln.height = screenWidth;// 设置图片的宽高
		bln.width = screenHeight;
		view.setLayoutParams(bln);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	public void setscllow() {
		// When the finger lifts with the list scrolled to the top and the text raised, the list
		// slides down, the text drops back and the two flags swap.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_UP:
					int scrollY = arg0.getScrollY();
					if (scrollY == 0) {
						hideView(img);
						if (textanim_falg) {
							Animation animss = new TranslateAnimation(0, 0, 0, 1000);
							animss.setDuration(500);
							animss.setFillAfter(true);// 图片停留在动画结束位置
							animss.setInterpolator(AnswerTheQuestionsActivity.this, android.R.anim.accelerate_decelerate_interpolator);
							scrollView.startAnimation(animss);
							Animation anims = new TranslateAnimation(0, 0, -300, 0);
							anims.setDuration(500);
							anims.setFillAfter(true);// 图片停留在动画结束位置
							anims.setInterpolator(AnswerTheQuestionsActivity.this, android.R.anim.accelerate_decelerate_interpolator);
							no_ima_questions.startAnimation(anims);

							textanim_falg = false;
							textanim_falgs = true;
							showView(img);
							animss.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {
								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									hideView(layout);
								}
							});

						}
					}
					break;
				default:
					break;
				}
				// Returning false lets the ScrollView still scroll normally.
				return false;
			}
		});

	}

	// 无图动画进来
	public void setNoImaAnim() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Animation anims = new TranslateAnimation(0, 0, 0, -300);
				anims.setDuration(500);
				anims.setFillAfter(true);// 图片停留在动画结束位置
				anims.setInterpolator(AnswerTheQuestionsActivity.this, android.R.anim.accelerate_decelerate_interpolator);
				no_ima_questions.startAnimation(anims);
				textanim_falg = true;
			}
		}, 3000);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Animation animss = new TranslateAnimation(0, 0, 1000, 0);
				animss.setDuration(500);
				animss.setFillAfter(true);// 图片停留在动画结束位置
				animss.setInterpolator(AnswerTheQuestionsActivity.this, android.R.anim.accelerate_decelerate_interpolator);
				scrollView.startAnimation(animss);
				addChildTo();
			}
		}, 3000);
		img.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int a = (int) arg0.getY();
					if (((int) a - arg1.getY()) > 50) {
						if (animation_falg) {
							showView(img);
						} else if (textanim_falgs) {
							Animation anims = new TranslateAnimation(0, 0, 0, -300);
							anims.setDuration(500);
							anims.setFillAfter(true);// 图片停留在动画结束位置
							anims.setInterpolator(AnswerTheQuestionsActivity.this, android.R.anim.accelerate_decelerate_interpolator);
							no_ima_questions.startAnimation(anims);
							showView(layout);
							Animation animss = new TranslateAnimation(0, 0, 1000, 0);
							animss.setDuration(500);
							animss.setFillAfter(true);// 图片停留在动画结束位置
							animss.setInterpolator(AnswerTheQuestionsActivity.this, android.R.anim.accelerate_decelerate_interpolator);
							scrollView.startAnimation(animss);

							textanim_falgs = false;
							textanim_falg = true;
							scrollView.scrollTo(0, 0);
							hideView(img);
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops grid picks and stops music when the screen leaves the foreground.
		list.clear();
		if (play_falgs) {
			stopMusic();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both timers so no frame or tick messages reach the handler after the screen
		// closes.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timers != null) {
			timers.cancel();
			timers = null;
		}
	}

	/**
	 * @function 时间线程
	 */
	public void setTime() {
		// A one-shot timer waits 3 seconds, starts the one-second tick timer and cancels itself;
		// ticks then arrive at 3, 4, 5 seconds and so on.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				tasks = new TimerTask() {
					public void run() {
						Message msg = Message.obtain();
						msg.what = 2;
						if (isPause) {
							handler.sendMessage(msg);
						}
					}
				};
				timers = new Timer();
				timers.schedule(tasks, 0, 1000);
				timer.cancel();
			}
		};
		timer.schedule(task, 3000);
	}

	/**
	 * The activity itself is the gesture listener, so fling events land in onFling.
	 */
	private GestureDetector detector = new GestureDetector(this);

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe up of more than 50 px restores the lowered list; a swipe down of more than 50 px
		// lowers it. Each path runs only in the matching flag state.
		if ((e1.getY() - e2.getY()) > 50) {
			if (textanim_falgs) {
				Animation anims = new TranslateAnimation(0, 0, 0, -300);
				anims.setDuration(500);
				anims.setFillAfter(true);// 图片停留在动画结束位置
				anims.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
				no_ima_questions.startAnimation(anims);
				showView(layout);
				Animation animss = new TranslateAnimation(0, 0, 1000, 0);
				animss.setDuration(500);
				animss.setFillAfter(true);// 图片停留在动画结束位置
				animss.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
				scrollView.startAnimation(animss);

				textanim_falgs = false;
				textanim_falg = true;
				scrollView.scrollTo(0, 0);
				hideView(img);
			}
		}
		if ((e2.getY() - e1.getY()) > 50) {
				hideView(img);
				if (textanim_falg) {
					Animation animss = new TranslateAnimation(0, 0, 0, 1000);
					animss.setDuration(500);
					animss.setFillAfter(true);// 图片停留在动画结束位置
					animss.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
					layout.startAnimation(animss);
					Animation anims = new TranslateAnimation(0, 0, -300, 0);
					anims.setDuration(500);
					anims.setFillAfter(true);// 图片停留在动画结束位置
					anims.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
					no_ima_questions.startAnimation(anims);
					textanim_falg = false;
					textanim_falgs = true;
					showView(img);
				}
			}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning true keeps the whole touch stream coming here, so the detector sees full fling
		// gestures.
		return true;
	}

	private ArrayList<Button> list = new ArrayList<Button>();

	private ImageView view;

	/**
	 * Steps the bomb frames the same way as message 1 of the handler; it changes anmin_img, so it
	 * must run on the main thread.
	 */
	class NewClassCut implements Runnable {

		@Override
		public void run() {

			idex++;
			if (idex >= bobems.length) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (task != null) {
					task.cancel();
					task = null;
				}
				anmin_img.setImageResource(R.drawable.bomb11);
			} else {
				anmin_img.setImageBitmap(CreatBitmap.readBitMap(AnswerTheQuestionsActivity.this, bobems[idex]));
			}

		}
	}

	// 点击音量键直接加减---------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the music stream at once and are consumed; other keys go to the base
		// class.
		boolean checked = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN: // 音量减的时候
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);// 调整减
			break;
		case KeyEvent.KEYCODE_VOLUME_UP: // 音量加的时候
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			checked = super.onKeyDown(keyCode, event);
		}
		return checked;
	}

	/**
	 * @function 得到题目
	 */
	public void getQuestion() {
		// Sends the token, bet and letter; the reply is a MessagePack map with the question fields
		// and an answer_items array.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("gold_bet", betGold + "");
		params.put("letter", letter);
		if (AnswerTheQuestionsActivity.this.checkNet(AnswerTheQuestionsActivity.this)) {
			Basedialog = new ProgressDialog(AnswerTheQuestionsActivity.this, R.style.custom_alert_dialog);
			Basedialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置为旋转的圆形
			Basedialog.setMessage("正在加载数据");
			Basedialog.setIndeterminate(false);
			Basedialog.show();
			http().post(Content.GETQUESTION, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] ques = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue values = (MapValue) psPack.read(ques);
						getQuestionBean = new GetQuestionBean(values);
						getQuestionBean.praePack();
						// answer_items is stored only when it is an array, otherwise values keeps
						// its earlier value.
						if (values.get(ValueFactory.createRawValue("answer_items")).isArrayValue()) {
							AnswerTheQuestionsActivity.this.values = (ArrayValue) values.get(ValueFactory.createRawValue("answer_items"));
						}
						// 给ImageView设置高度和宽度给异步加载
						LayoutParams linearParams = (LayoutParams) top_view.getLayoutParams();
						linearParams.height = screenWidth;

						top_view.setLayoutParams(linearParams);

						time = getQuestionBean.getTime_limit();

						tiems = getQuestionBean.getTime_limit();
						// Type 104 runs without a countdown.
						if (getQuestionBean.getType() != 104) {
							setTime();
						}

						// Type 102 builds nothing; any unlisted type goes to MaskQuestion.
						if (getQuestionBean.getType() == 101) {
							OrdinaryQuestion();
						} else if (getQuestionBean.getType() == 102) {

						} else if (getQuestionBean.getType() == 103) {
							BlanksQuestion();
						} else if (getQuestionBean.getType() == 201) {
							PuzzleQuestion();
						} else if (getQuestionBean.getType() == 202) {
							PickHoleQuestion();
						} else if (getQuestionBean.getType() == 301) {
							MusicQuestion();
						} else if (getQuestionBean.getType() == 104) {
							EnjoyQuestion();
						} else {
							MaskQuestion();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A decode or build failure closes the loading dialog so the screen does
						// not stay blocked.
						Basedialog.dismiss();
					}
					// Closes the dialog only when the builder set noPicFlag; for paths that leave
					// it false the dialog stays open here.
					if (noPicFlag) {
						// 取消问题提加载问题
						Basedialog.dismiss();
						noPicFlag = false;
					}

				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					// Known codes show a dialog, with mode 1 for the token case; unknown codes
					// show none, but the spinner still closes.
					if (errorNo == 502) {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "题目字母有误");
					} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 1, "您的令牌已过期，请重新登录");
					} else if (errorNo == 601) {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "答题剩余次数已经用完");
					} else if (errorNo == 602) {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "N 币不足");
					} else if (errorNo == 603) {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "下注超限");
					}
					Basedialog.dismiss();
				}
			});
		} else {
			budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * @function 提交答案
	 */
	public void sendAnswer() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		// 问题ID
		params.put("answer_id", getQuestionBean.getAnswer_id() + "");
		// 提交答案标志
		params.put("check_code", getQuestionBean.getCheck_code() + "");
		// 答案所用时间
		params.put("time_spent", remainingtime + "");
		// 成功失败标志
		params.put("result", result + "");
		// 使用道具
		params.put("use_porp", "0");
		if (AnswerTheQuestionsActivity.this.checkNet(AnswerTheQuestionsActivity.this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] aswer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue values = (MapValue) psPack.read(aswer);
						answerBean = new AnswerBean();
						answerBean.praePack(values);
						// Pairs with the delay in Answer_Anmin; whichever comes second opens the
						// details screen.
						start = start + 1;

						if (start == 2) {
							AnimStart();
						}
						loge("进来了" + answerBean.getGold());
					} catch (Exception e) {
						e.printStackTrace();
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "连接网络异常。");
						finish();
					}

				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {

					if (errorNo == 502) {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "资源不存在");
					} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 1, "您的令牌已过期，请重新登录");
					} else if (errorNo == 604) {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "校验码不存在");
					} else {
						budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "连接网络异常。");
					}
					// On the token error the screen stays open under the dialog; every other
					// failure closes it.
					if (errorNo != Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						finish();
					}
				}
			});
		} else {
			budStart(AnswerTheQuestionsActivity.this, TopDialog.class, 0, "连接网络异常。");
			finish();
		}

	}
}
