/*
 * Runs one timed quiz question whose picture can be covered by a mask, then reports the result and
 * opens the follow-up screen. onCreate binds the views, reads the launch extras, and do_operation
 * fills in the question, starts the per-second countdown once the picture is loaded, and sets up
 * the mask variant by question type. An upward fling, or a 3-second delay, slides the answer
 * buttons in. A tap, a timeout or a prop ends the round through sendAnswer (normal mode) or
 * TaskSendAnswer (task mode), together with a result animation. The shared counter start must
 * reach 2, one step from the server reply and one from the animation, before AnimStart or
 * AnimStarts opens the next screen.
 */
package com.quarinor.nuenue.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quarinor.nuenue.AddTimeDialog;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.RedesignProblemDetailsActivity;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AnswerBean;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.BaseBitmapLoader;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CreatBitmap;
import com.quarinor.nuenue.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 黑匣子
 * 蒙版
 */
public class MaskQuestionActivity extends AnswerBasesActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	private BaseBitmapLoader loader;
	private TextView make_bottomquestions, answer_bet;// 下方题目
	private ImageView make_pic, img, answer_lost;// 图片、题目背景
	private ScrollView make_scroll;
	/**
	 * takeanswer equal to "ordinary" selects normal mode. Any other value sends results through
	 * the task-mode branches (TaskSendAnswer, Answer_Anmins, AnimStarts).
	 */
	private String letter, takeanswer, truesanswer, achievement_id;// 关键词、使用道具答题标示、答案
	private RelativeLayout countdown, answer_blewo, answer_rel, answer_anmin,
			make_rel;// 倒数计时，使用道具、赠送金币
	private RelativeLayout black_rel, answer_bottom_clock, answer_mark_bac;
	/** 道具动画 */
	private ImageView match, tclock, bomb, anmin_img;// 道具、恭喜兔子，滑屏动画图
	private TextView clock_txt, following_noimaquestion;// 倒数时间，填不填图追问
	private int betGold;// 押注
	private TimerTask task;
	private int times;// 时间总数
	private Timer timer;
	/**
	 * Despite its name, isPause true lets countdown ticks reach mHandler and false stops them. A
	 * finished answer, a prop and onDestroy set it false; onActivityResult sets it back to true.
	 */
	private boolean isPause = true, textanim_falg = false,
			ordanimation_falg = false;// 暂停，切换题目是否可点击，动画标示，
	/**
	 * propsIndex counts prop-animation frames. giftype picks the frame array, with 1 for bomb
	 * frames and anything else for match frames.
	 */
	private int winorlost, giftype = 0, propsIndex = 0, remain_times;// 答题结束输赢，
																		// 动画图标示，观看宝箱次数
	private ImageView make_zuibottom, ima_mask;// 最底部,蒙版
	// 注册手上滑动事件
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * allowscool and dowscll are shared by the scroll listener and every answer button. A
	 * pull-down gesture counts only if it started while make_scroll was scrolled to the top.
	 */
	private boolean allowscool = false;// 是否允许滑动
	private float dowscll;// 单击屏幕坐标
	private FlowLayout make_flow;// 显示填空答案东西
	private TableLayout answer_mark_tab, answer_mark_tabs;// 掩码图继续答题
	private List<String> answerlist, newanswerlist;
	/**
	 * True only for question type 203. maskBlackBox ignores taps on the black boxes while it is
	 * false.
	 */
	public boolean maskBlackBoxFlag = false;// 判断是否放入答案黑匣子
	public ArrayList<Button> selectMaskBlackBoxlist = new ArrayList<Button>();
	private Button top_btn_one, top_btn_ones, top_btn_twos, top_btn_two,
			top_btn_threes, top_btn_three, top_btn_fours, top_btn_four,
			top_btn_five, top_btn_fives, top_btn_six, top_btn_sixs,
			top_btn_seven, top_btn_sevens, top_btn_eight, top_btn_eights,
			top_btn_nine, top_btn_nines;
	/**
	 * Digit d maps to the (d+1)th button pair. For example, "0" maps to top_btn_one/top_btn_ones
	 * and "8" to top_btn_nine/top_btn_nines.
	 */
	private String[] digits = { "0", "1", "2", "3", "4", "5", "6", "7", "8" };// 删除重复黑匣子的参数值
	private String[] ordinary;
	private RelativeLayout taskanswer_rel;
	private ImageView tasker_next;
	private TextView tasker_number;
	private ImageView taskanswer_back, take_bottom;
	private int number;// 排名
	private boolean clockFlag = false;
	private GetQuestionBean getQuestionBean;
	private ArrayList<String> list;
	private AnswerBean answerBean;
	/**
	 * start is only ever incremented and never reset, so the == 2 checks can fire AnimStart or
	 * AnimStarts at most once per screen.
	 */
	private int start;// 提交结果与动画都完成后（计数到2）跳转

	/**
	 * The order matters: Initialize uses the views bound by findID, and do_operation reads
	 * getQuestionBean, which Initialize loads from the extras.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makequestion);
		findID();
		Initialize();
		do_operation();
	}

	/**
	 * Binds every view field, including noimgquestions_rel, which is declared further down. It
	 * must run before any other method touches these views.
	 */
	@SuppressLint("CutPasteId")
	public void findID() {
		make_bottomquestions = (TextView) findViewById(R.id.make_bottomquestions);
		make_pic = (ImageView) findViewById(R.id.make_pic);
		make_scroll = (ScrollView) findViewById(R.id.make_scroll);
		make_flow = (FlowLayout) findViewById(R.id.make_flow);
		img = (ImageView) findViewById(R.id.img);
		countdown = (RelativeLayout) findViewById(R.id.countdown);
		answer_blewo = (RelativeLayout) findViewById(R.id.answer_blewo);
		answer_rel = (RelativeLayout) findViewById(R.id.answer_rel);
		match = (ImageView) findViewById(R.id.match);
		tclock = (ImageView) findViewById(R.id.tclock);
		bomb = (ImageView) findViewById(R.id.bomb);
		answer_bottom_clock = (RelativeLayout) findViewById(R.id.answer_bottom_clock);
		clock_txt = (TextView) findViewById(R.id.clock_txt);
		anmin_img = (ImageView) findViewById(R.id.anmin_img);
		answer_anmin = (RelativeLayout) findViewById(R.id.answer_anmin);
		answer_lost = (ImageView) findViewById(R.id.answer_lost);
		answer_bet = (TextView) findViewById(R.id.answer_bet);
		make_rel = (RelativeLayout) findViewById(R.id.make_rel);
		/** 掩码图继续答题 */
		answer_mark_tab = (TableLayout) findViewById(R.id.answer_mark_tab);
		top_btn_one = (Button) findViewById(R.id.top_btn_one);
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
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		following_noimaquestion = (TextView) findViewById(R.id.following_noimaquestion);
		answer_mark_tabs = (TableLayout) findViewById(R.id.answer_mark_tabs);
		ima_mask = (ImageView) findViewById(R.id.ima_mask);
		answer_mark_bac = (RelativeLayout) findViewById(R.id.answer_mark_bac);
		noimgquestions_rel = (FlowLayout) findViewById(R.id.noimgquestions_rel);
		make_zuibottom = (ImageView) findViewById(R.id.make_zuibottom);
		taskanswer_rel = (RelativeLayout) findViewById(R.id.taskanswer_rel);
		tasker_number = (TextView) findViewById(R.id.tasker_number);
		taskanswer_back = (ImageView) findViewById(R.id.taskanswer_back);
		tasker_next = (ImageView) findViewById(R.id.tasker_next);
		take_bottom = (ImageView) findViewById(R.id.take_bottom);
	}

	/**
	 * Needs launch extras carrying at least getQuestionBean, list, truesanswer and takeanswer.
	 * getExtras returning null, or a missing bean, fails here or in do_operation.
	 */
	public void Initialize() {
		Bundle bundle = this.getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		remain_times = bundle.getInt("remain_times");// 观看宝箱机会次数
		letter = bundle.getString("letter");
		getQuestionBean = (GetQuestionBean) bundle
				.getSerializable("getQuestionBean");
		list = bundle.getStringArrayList("list");
		truesanswer = bundle.getString("truesanswer");
		takeanswer = bundle.getString("takeanswer");
		achievement_id = bundle.getString("achievement_id");// 任务id
		// Must come after takeanswer is read, because hidColock compares it with "ordinary".
		hidColock();
		// 设置图片题目背景高度
		setViewHight(make_pic, screenWidth);// 顶部图片
		setViewHight(make_zuibottom, screenWidth);// 设置底部单选高度
		setViewHight(ima_mask, screenWidth);// 设置掩码图片大小
		/** 设置蒙版表格文哪件大小 */
		setViewHight(answer_mark_tab, screenWidth);
		setViewHight(answer_mark_tabs, screenWidth);
		// 设置题目字体
		setTextType(make_bottomquestions, answer_bet, following_noimaquestion);
		answer_bet.setText(Constants.bigN + betGold);// 答案押注字段
		// 设置时间字体
		setColockTextType(clock_txt);
		setColockTextType(tasker_number);
		newanswerlist = new ArrayList<String>();
		answerlist = new ArrayList<String>();
		loader = new BaseBitmapLoader();
		// img and make_rel route their touches to onTouch, and so to the gesture detector that
		// detects the upward fling.
		img.setOnTouchListener(this);// 题目背景手上滑动
		make_rel.setOnTouchListener(this);// 答题页面手上滑动
		countdown.setOnClickListener(this);// 倒计时点击
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
		// 掩码所有黑匣子点击
		top_btn_one.setOnClickListener(this);
		top_btn_two.setOnClickListener(this);
		top_btn_three.setOnClickListener(this);
		top_btn_four.setOnClickListener(this);
		top_btn_five.setOnClickListener(this);
		top_btn_six.setOnClickListener(this);
		top_btn_seven.setOnClickListener(this);
		top_btn_eight.setOnClickListener(this);
		top_btn_nine.setOnClickListener(this);
		taskanswer_back.setOnClickListener(this);
		tasker_next.setOnClickListener(this);
		// 答题页面刷新
		if (RedesignProblemDetailsActivity.takeflag == true) {
			RedesignProblemDetailsActivity.instance.finish();
		}
		// Handles the pull-down gesture that reverses ord_top_anim, bringing the picture back and
		// sliding the answer list away.
		make_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dowscll = event.getY();
					// Counts as being at the top only when scrollY is 0.
					allowscool = v.getScrollY() < 1 ? true : false;// 获取坐标值
					HiddenProps(MaskQuestionActivity.this, answer_blewo,
							answer_rel, bomb, match, tclock);
					break;
				case MotionEvent.ACTION_UP:
					allowscool = false;// 获取坐标值
					break;
				case MotionEvent.ACTION_MOVE:
					// Fires when the finger has moved more than 50 px down since ACTION_DOWN while
					// the answers are showing. For example, a down at y=300 and a move to y=360
					// gives 60 > 50.
					if (allowscool && (event.getY() - dowscll) > 50
							&& textanim_falg) {
						Animation anims = new TranslateAnimation(0, 0, -1000, 0);
						anims.setDuration(500);
						anims.setFillAfter(true);
						anims.setInterpolator(MaskQuestionActivity.this,
								android.R.anim.accelerate_decelerate_interpolator);
						noimgquestions_rel.startAnimation(anims);

						Animation animss = new TranslateAnimation(0, 0, 0, 1000);
						animss.setDuration(500);
						animss.setFillAfter(true);
						animss.setInterpolator(MaskQuestionActivity.this,
								android.R.anim.accelerate_decelerate_interpolator);
						make_scroll.startAnimation(animss);
						// textanim_falg is cleared at once so later MOVE events in the same
						// gesture don't restart the animation. ordanimation_falg is cleared only
						// when the 500 ms animation ends, so onFling can't slide the answers in
						// mid-animation.
						textanim_falg = false;
						showView(img);
						/**
						 * 底部单选掩码图答题切换		 
						 */
						animss.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
								hideView(make_flow);
								ordanimation_falg = false;
							}

						});
					}
					break;
				}

				// Returns false so the ScrollView still handles its own scrolling.
				return false;
			}
		});
	}

	public void do_operation() {
		showView(img);// 显示掩码图片
		// The clock shows the full limit at first, and ticking only starts after the picture
		// arrives. If image1 is null or empty, this method calls neither setAnswerTime nor
		// ord_Aniam.
		clock_txt
				.setText(String.valueOf(getQuestionBean
						.getTime_limit()));
		times = getQuestionBean.getTime_limit();// 获取倒计时总时间
		make_bottomquestions.setText(getQuestionBean.getQuestion());// 问题描述
		/**
		 * 图标
		 */
		if (getQuestionBean.getImage1() != null
				&& !getQuestionBean.getImage1().equals("")) {
			make_zuibottom.setImageResource(R.drawable.qs_loading);
			// Both the returned-bitmap path and the callback path do the same three steps: set the
			// picture, start the countdown after 1000 ms, and schedule the automatic slide.
			Bitmap bitmap = loader.loadBitmap(
					make_pic,
					Content.PICURLBASE + getQuestionBean.getImage1(),
					new BaseBitmapLoader.ImageCallBack() {
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							make_pic.setImageBitmap(bitmap);
							setAnswerTime(1000);// 设置计时
							ord_Aniam();// 图标动画
						}
					});
			if (bitmap != null) {
				make_pic.setImageBitmap(bitmap);
				setAnswerTime(1000);
				ord_Aniam();
			}
		}
		// 题目
		switch (getQuestionBean.getType()) {
		case 203:
			showView(answer_mark_bac, following_noimaquestion);
			following_noimaquestion.setText("(点击黑色块，9选3)");
			maskBlackBoxFlag = true;
			break;
		case 204:
			showView(answer_mark_bac);
			// The parameter is split into single characters, and every digit 0-8 not among them
			// has its box pair hidden. For example, "036" leaves keys 1,2,4,5,7,8, so only the
			// first, fourth and seventh pairs stay visible. Characters outside digits are never in
			// the map, so they change nothing.
			ordinary = getQuestionBean.getParameter().split("");
			Object object = new Object();
			Map<String, Object> map = new HashMap<String, Object>();
			for (String a : digits) {
				map.put(a, object);
			}
			for (String mString : ordinary) {
				if (map.get(mString) != null) {
					map.remove(mString);
				}
			}

			// Holds the digits absent from the parameter. HashMap order doesn't matter, because
			// each key hides its own pair independently.
			String[] keysString = new String[map.size()];
			String[] npr = map.keySet().toArray(keysString);
			for (int i = 0; i < npr.length; i++) {
				if (npr[i].toString().equals("0")) {
					top_btn_one.setVisibility(View.INVISIBLE);
					top_btn_ones.setVisibility(View.INVISIBLE);
				} else if (npr[i].toString().equals("1")) {
					top_btn_twos.setVisibility(View.INVISIBLE);
					top_btn_two.setVisibility(View.INVISIBLE);
				} else if (npr[i].toString().equals("2")) {
					top_btn_threes.setVisibility(View.INVISIBLE);
					top_btn_three.setVisibility(View.INVISIBLE);
				} else if (npr[i].toString().equals("3")) {
					top_btn_fours.setVisibility(View.INVISIBLE);
					top_btn_four.setVisibility(View.INVISIBLE);
				} else if (npr[i].toString().equals("4")) {
					top_btn_five.setVisibility(View.INVISIBLE);
					top_btn_fives.setVisibility(View.INVISIBLE);
				} else if (npr[i].toString().equals("5")) {
					top_btn_six.setVisibility(View.INVISIBLE);
					top_btn_sixs.setVisibility(View.INVISIBLE);
				} else if (npr[i].toString().equals("6")) {
					top_btn_seven.setVisibility(View.INVISIBLE);
					top_btn_sevens.setVisibility(View.INVISIBLE);
				} else if (npr[i].toString().equals("7")) {
					top_btn_eight.setVisibility(View.INVISIBLE);
					top_btn_eights.setVisibility(View.INVISIBLE);
				} else if (npr[i].toString().equals("8")) {
					top_btn_nine.setVisibility(View.INVISIBLE);
					top_btn_nines.setVisibility(View.INVISIBLE);
				}
			}

			// In type 204 the visible boxes are display only, and taps on them are ignored by
			// maskBlackBox.
			maskBlackBoxFlag = false;
			break;
		case 205:
			showView(ima_mask);// 掩码
			// A parameter of "0", "1" or "2" picks one of three drawables. An empty or other value
			// leaves ima_mask's existing image.
			if (getQuestionBean.getParameter().equals("") || getQuestionBean == null) {
			} else if (getQuestionBean.getParameter().equals("0")) {
				ima_mask.setImageResource(R.drawable.ball);
			} else if (getQuestionBean.getParameter().equals("1")) {
				ima_mask.setImageResource(R.drawable.door);
			} else if (getQuestionBean.getParameter().equals("2")) {
				ima_mask.setImageResource(R.drawable.article);
			}
			hideView(answer_mark_bac);
			break;
		}

	}

	/**
	 *  继续答题    文字
	 */

	public void AnimStart() {
		// Normal-mode hand-off to the details screen, reached through start == 2. It then finishes
		// this activity.
		Bundle bundle = new Bundle();
		bundle.putString("questionId",
				new StringBuilder(
						String.valueOf(getQuestionBean.getQuestion_id()))
						.toString());
		// Reads answerBean, which is filled in only by sendAnswer's success handler. If no reply
		// has been parsed, this call has no bean to read.
		bundle.putInt("gold", answerBean.getGold());// 下一个显示金币
		bundle.putInt("type", getQuestionBean.getType());// 题目类型
		bundle.putString("letter", letter);// 抽象答案
		bundle.putInt("betGold", betGold);// 押注金币
		bundle.putString("back_type", "answerquestion");// 返回标示
		bundle.putInt("remain_times", remain_times);// 观看机会次数
		bundle.putString("take", "ordinary");
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		finish();
	}

	/**
	 * Task-mode hand-off. It passes gold 0, plus winorlost and the rank number that TaskSendAnswer
	 * read from the server reply.
	 */
	public void AnimStarts() {
		Bundle bundle = new Bundle();
		bundle.putString("questionId",
				new StringBuilder(
						String.valueOf(getQuestionBean.getQuestion_id()))
						.toString());
		bundle.putInt("gold", 0);// 下一个显示金币
		bundle.putInt("type", getQuestionBean.getType());// 题目类型
		bundle.putString("letter", letter);// 抽象答案
		bundle.putInt("betGold", betGold);// 押注金币
		bundle.putString("back_type", "takeback");// 返回标示
		bundle.putInt("remain_times", remain_times);// 观看机会次数
		bundle.putString("take", "take");
		bundle.putInt("winorlost", winorlost);// 答题成功1、失败或超时0
		bundle.putInt("number", number);// 答题排名
		bundle.putString("achievement_id", achievement_id);
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		finish();
	}

	/**
	 * Only the first button of each black-box pair has a click listener. maskBlackBox receives
	 * both buttons so the pair disappears together.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 掩码图继续答题所有黑匣子点击
		 */
		case R.id.top_btn_one:
			maskBlackBox(top_btn_one, top_btn_ones);
			break;
		case R.id.top_btn_two:
			maskBlackBox(top_btn_two, top_btn_twos);
			break;
		case R.id.top_btn_three:
			maskBlackBox(top_btn_three, top_btn_threes);
			break;
		case R.id.top_btn_four:
			maskBlackBox(top_btn_four, top_btn_fours);
			break;
		case R.id.top_btn_five:
			maskBlackBox(top_btn_five, top_btn_fives);
			break;
		case R.id.top_btn_six:
			maskBlackBox(top_btn_six, top_btn_sixs);
			break;
		case R.id.top_btn_seven:
			maskBlackBox(top_btn_seven, top_btn_sevens);
			break;
		case R.id.top_btn_eight:
			maskBlackBox(top_btn_eight, top_btn_eights);
			break;
		case R.id.top_btn_nine:
			maskBlackBox(top_btn_nine, top_btn_nines);
			break;
		case R.id.countdown:
			DisplayProps(this, answer_blewo, answer_rel, black_rel,
					answer_bottom_clock, answer_anmin);
			break;
		case R.id.match:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			// The first argument is the server prop id and the second the local effect selector:
			// 10001 maps to 1, 10004 to 3 and 10002 to 2.
			UseProperty(10001, 1);
			break;
		case R.id.tclock:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			UseProperty(10004, 3);
			break;
		case R.id.bomb:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			UseProperty(10002, 2);
			break;
		case R.id.blank_rels:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			break;
		case R.id.taskanswer_back:
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.tasker_next:
			// Requests the next task question with bet 0 and an empty letter, passing
			// achievement_id.
			getQuestion(this, 0, "", new StringBuilder(
					String.valueOf(achievement_id)).toString(), "task");
			break;
		}
	}

	/**
	 * type：1炸弹，2火柴
	 */
	public void simulationGIF(final int type) {
		// The timer thread posts message 2 every 100 ms, and mHandler advances one frame per
		// message on the main thread. mHandler cancels the timer after the last frame, so N frames
		// take about N×100 ms.
		showView(anmin_img);
		giftimer = new Timer();
		giftask = new TimerTask() {

			public void run() {
				Message message = Message.obtain();
				message.what = 2;
				message.obj = type;
				mHandler.sendMessage(message);
			}
		};

		giftimer.schedule(giftask, 0, 100);
	}

	/**
	 * Set by simulationGIF and cleared by mHandler once the frame index runs past the end.
	 */
	private Timer giftimer;
	private TimerTask giftask;

	public void UseProperty(final int property_id, final int pro) {
		// The prop is charged on the server first. Its local effect runs only in onSuccess.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("answer_id",
				String.valueOf(getQuestionBean.getAnswer_id()));
		params.put("check_code",
				String.valueOf(getQuestionBean.getCheck_code()));
		params.put("property_id",
				String.valueOf(property_id));
		if (checkNet(this)) {
			http().post(Content.USEPROPERTY, params,
					new AjaxCallBack<Object>() {

						public void onSuccess(Object t) {
							super.onSuccess(t);
							// Case 1 plays the match frames and reports result -3; the animation's
							// end calls startMain. Case 2 plays the bomb frames and reports -2;
							// the end calls AnswerStopPro. Case 3 opens AddTimeDialog with request
							// code 10.
							switch (pro) {
							case 1:
								/** 调用播放Pool里的声音 */
								soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
								simulationGIF(2);
								sendAnswer(getQuestionBean.getAnswer_id(),
										getQuestionBean.getCheck_code(), 10,
										-3);
								break;
							case 2:
								/** 调用播放Pool里的声音 */
								soundPool.play(musicId.get(2), 1, 1, 0, 0, 1);
								simulationGIF(1);
								sendAnswer(getQuestionBean.getAnswer_id(),
										getQuestionBean.getCheck_code(), 10,
										-2);
								break;
							case 3:
								Intent intent = new Intent(
										MaskQuestionActivity.this,
										AddTimeDialog.class);
								intent.putExtra("clock_txt",
										clock_txt.getText().toString());
								startActivityForResult(intent, 10);
								break;
							}
							// Every successful prop stops the countdown. Only the add-time path
							// restarts it, through onActivityResult.
							isPause = false;
							enjoy_it++;
						}

						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Besides the token error, only error code 605 gets its own dialog;
							// other failures are passed to the superclass and otherwise ignored.
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(MaskQuestionActivity.this,
										TopDialog.class, 1, "您的账户在其他设备登录。");
							} else if (errorNo == 605) {
								budStart(MaskQuestionActivity.this,
										TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
							}
						}

					});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * The result codes used in this class are 1 (right), -1 (wrong or timeout), -2 (bomb) and -3
	 * (match). Every caller here passes time_spent 10.
	 */
	public void sendAnswer(int answer_id, int check_code, int time_spent,
			int result) {
		AjaxParams params = new AjaxParams();
		// Guests with an empty token are identified by MyApplication.uuid instead.
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		} else {
			params.put("token", MyApplication.uuid);
		}
		params.put("answer_id", String.valueOf(answer_id));
		params.put("check_code", String.valueOf(check_code));
		params.put("time_spent", String.valueOf(time_spent));
		params.put("result", String.valueOf(result));
		params.put("use_porp", "0");
		if (checkNet(this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {

				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The reply is a MessagePack map that AnswerBean.praePack unpacks. Only a
					// successful parse counts as one of the two steps toward AnimStart.
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue map = (MapValue) psPack.read(answer);
						answerBean = new AnswerBean();
						answerBean.praePack(map);
						start++;
						if (start == 2) {
							AnimStart();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						// For -3 the match animation moves on by itself through startMain, so
						// errors don't close the screen in that case.
						if (result != -3) { // 火柴(-3)自己跳下一题
							budStart(MaskQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
							finish();
						}
					}
				}

				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(MaskQuestionActivity.this, TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (result != -3) {
						budStart(MaskQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
						finish();
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
			if (result != -3) {
				finish();
			}
		}
	}

	/**
	 * Returns true so the view keeps receiving the rest of the gesture after ACTION_DOWN. Without
	 * that, the detector would never see the moves needed for onFling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}

	/**
	 * Any touch on img or make_rel calls HiddenProps on the props panel.
	 */
	public boolean onDown(MotionEvent e) {
		HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// An upward fling means the start is more than 50 px below the end; for example, 400 → 300
		// gives 100. It is blocked while either flag is set, so the answers slide in only once
		// until the pull-down resets the flags.
		if (e1.getY() - e2.getY() > 50 && !ordanimation_falg
				&& !textanim_falg) {
			ord_top_anim();
			ordanimation_falg = true;// 是否可以点击
			textanim_falg = true;// 控制只能向上答题进行填空，不能返回答题
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void ord_Aniam() {
		// The same guard as onFling. If the user has already flung up within 3 s, the automatic
		// slide does nothing.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!ordanimation_falg && !textanim_falg) {
					ord_top_anim();
					ordanimation_falg = true;
					textanim_falg = true;
				}
			}
		}, 3000);
	}

	// 答题时间
	public void setAnswerTime(int lintime) {
		// A one-shot timer waits lintime ms, cancels itself, then starts the field timer with a
		// 1000 ms period. Each tick posts message 1 only while isPause is true.
		final Timer timer = new Timer();
		TimerTask tasks = new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				MaskQuestionActivity.this.timer = new Timer();
				task = new TimerTask() {

					@Override
					public void run() {
						// 需要做的事:发送消息
						Message msg = Message.obtain();
						msg.what = 1;
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				// Delay 0 means the first tick arrives right after the initial wait.
				MaskQuestionActivity.this.timer
						.schedule(task, 0, 1000);
			}
		};
		timer.schedule(tasks, lintime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping ticks and cancelling the timer keeps mHandler from counting down after the
		// screen is gone.
		isPause = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// 2.重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// With a time_limit of 30, ticks 1-30 count 29 down to 0, and tick 31 finds times
				// == 0 and ends the round as a loss. That is about 31 s after the 1 s start delay.
				if (times == 0) {
					clock_txt.setText("0");// 答题当做输
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}

					// Normal mode reports -1 and shows the loss panel; task mode reports through
					// TaskSendAnswer and the task panel.
					if (takeanswer.equals("ordinary")) {
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -1);// 答题输
						showView(answer_anmin);
						answer_anmin.bringToFront();
						answer_lost.setImageResource(R.drawable.lost);
						Answer_Anmin(0);// 0为输
					} else {
						winorlost = 0;
						TaskSendAnswer(0, -1);
						taskanswer_rel
								.setBackgroundResource(R.drawable.lost_color);
						take_bottom.setImageResource(R.drawable.take_lost);
						Answer_Anmins(0);
					}
					// The timer is already cancelled; clearing isPause also stops any tick already
					// in flight from being posted.
					isPause = false;// 停止倒计时
				} else {
					times--;
					clock_txt.setText(String.valueOf(times));
				}
				break;
			case 2:
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				// The index is incremented before use, so the first frame drawn is at index 1.
				// Both frame types stop when the index reaches bobems.length.
				propsIndex++;
				if (propsIndex >= bobems.length) {
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
						// The last bomb frame leads to AnswerStopPro and the normal hand-off. The
						// last match frame leads to startMain, which loads another question.
						if (giftype == 1) {
							anmin_img.setImageResource(R.drawable.bomb11);
							AnswerStopPro();
						} else {
							anmin_img.setImageResource(R.drawable.match13);
							startMain();
						}
					}
					if (giftask != null) {
						giftask.cancel();
						giftask = null;
					}
					// Returning here skips the frame drawing below once the sequence is over.
					return;
				}

				if (giftype == 1) {
					anmin_img.setImageBitmap(CreatBitmap.readBitMap(MaskQuestionActivity.this,
							bobems[propsIndex]));
				} else {
					anmin_img.setImageBitmap(CreatBitmap.readBitMap(MaskQuestionActivity.this,
							matchs[propsIndex]));
				}
				break;
			}
		}
	};

	/**
	 * 恭喜虐兔子答题成功失败动画界面，是否答对标示成功（1）或者失败（0）
	 */
	public void Answer_Anmin(final int minorlost) {
		// Slides the result panel up from 1000 px below over 500 ms. Its height is whatever is
		// left under a screen-width square; for example, 1920 − 1080 = 840 px. The start plays
		// sound 3 for a loss or 4 for a win, and the end calls AnswerStopPro as one of the two
		// steps toward AnimStart.
		showView(answer_anmin);
		getBootomStop(minorlost, answer_lost, answer_bet);
		answer_anmin.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin
				.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		answer_anmin.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(MaskQuestionActivity.this,
				android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				LostOrMin(MaskQuestionActivity.this, make_rel);
				if (minorlost == 0) {
					/** 调用播放Pool里的声音 */
					soundPool.play(musicId.get(3), 1, 1, 0, 0, 1);
				} else if (minorlost == 1) {
					/** 调用播放Pool里的声音 */
					soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				AnswerStopPro();
			}

		});
	}

	/**
	 * 答录 点击正确答案，切换下一题
	 */
	public void Answer_Anmins(final int minorlost) {
		// The task-mode version of Answer_Anmin. It uses taskanswer_rel, and its end calls
		// AnswerStopPros toward AnimStarts.
		showView(taskanswer_rel);
		taskanswer_rel.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) taskanswer_rel
				.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		taskanswer_rel.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(MaskQuestionActivity.this,
				android.R.anim.accelerate_decelerate_interpolator);
		taskanswer_rel.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				if (minorlost == 0) {
					/** 调用播放Pool里的声音 */
					soundPool.play(musicId.get(3), 1, 1, 0, 0, 1);
				} else if (minorlost == 1) {
					/** 调用播放Pool里的声音 */
					soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				AnswerStopPros();
			}

		});
	}

	/**
	 * ord_top_anim runs on every upward slide, but this flag limits answer-button creation to the
	 * first slide.
	 */
	private boolean firstaddchi = false;

	/**
	 * Builds one button per entry in list, tagged with its index as a string, adds them to
	 * make_flow, then adjusts make_flow's height after layout.
	 */
	@SuppressLint("ResourceAsColor")
	private void addChildTo() {
		if (firstaddchi == false) {
			for (int j = 0; j < list.size(); j++) {
				final Button answerbtn = new Button(this);
				answerbtn.setBackgroundResource(R.drawable.lostanswer_ovals);// 背景
				answerbtn.setTextColor(getResources().getColor(R.color.clr));
				answerbtn.setText(list.get(j).toString());// 显示问题答案
				answerbtn.setTypeface(application.getTypeface());
				answerbtn.setGravity(Gravity.LEFT);
				answerbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				// Click handling uses the tag both to lock every answer button and to find the
				// tapped one again.
				answerbtn.setTag(String.valueOf(j));
				answerbtn.setOnTouchListener(new View.OnTouchListener() {

					@SuppressLint("NewApi")
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The start point is recorded only when the list is at the top,
							// mirroring the make_scroll listener.
							allowscool = make_scroll.getScrollY() < 1;
							if (allowscool) {
								dowscll = event.getY() + v.getY();
							}
							break;
						case MotionEvent.ACTION_MOVE:
							allowscool = allowscool && make_scroll.getScrollY() < 1;
							if (allowscool && (event.getY() - dowscll) > 50
									&& textanim_falg) {
								Animation anims = new TranslateAnimation(0, 0,
										-1000, 0);
								anims.setDuration(500);
								anims.setFillAfter(true);
								anims.setInterpolator(
										MaskQuestionActivity.this,
										android.R.anim.accelerate_decelerate_interpolator);
								noimgquestions_rel.startAnimation(anims);

								Animation animss = new TranslateAnimation(0, 0,
										0, 1000);
								animss.setDuration(500);
								animss.setFillAfter(true);
								animss.setInterpolator(
										MaskQuestionActivity.this,
										android.R.anim.accelerate_decelerate_interpolator);
								make_scroll.startAnimation(animss);
								textanim_falg = false;
								showView(img);
								animss.setAnimationListener(new Animation.AnimationListener() {

									public void onAnimationStart(
											Animation animation) {
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									public void onAnimationEnd(
											Animation animation) {
										hideView(make_flow);
										ordanimation_falg = false;
									}

								});
							}
							break;
						}
						return false;
					}
				});
				answerbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps are ignored once the clock shows 0, because the timeout has already
						// reported a loss.
						if (!clock_txt.getText().equals("0")) {
							String tag = (String) v.getTag();
							// Every answer button is made unclickable, so only the first tap sends
							// a result.
							for (int n = 0; n < list.size(); n++) {
								Button bt = (Button) make_flow.findViewWithTag(String.valueOf(n));
								bt.setClickable(false);
							}

							for (int i = 0; i < make_flow.getChildCount(); i++) {
								if (make_flow.getChildAt(i).getTag() != null && !make_flow.getChildAt(i).getTag().equals("")) {
									if (make_flow.getChildAt(i).getTag().equals(tag)) {
										String trueanswer = ((TextView) make_flow.getChildAt(i)).getText().toString();// 点击按钮答案
										make_flow.getChildAt(i).setBackgroundResource(R.drawable.trueanswer_oval);
										((TextView) make_flow.getChildAt(i)).setTextColor(getResources().getColor(R.color.btn_pressed));
										// Exact string match between the button's text and
										// truesanswer. Win and loss each branch on normal versus
										// task mode like the timeout path.
										if (trueanswer.equals(truesanswer)) {// 判断选择答案是否正确
											if (takeanswer.equals("ordinary")) {
												sendAnswer(
														getQuestionBean.getAnswer_id(),
														getQuestionBean.getCheck_code(), 10, 1);// 答题对
												showView(answer_anmin);
												answer_anmin.bringToFront();
												answer_lost.setImageResource(R.drawable.min);
												Answer_Anmin(1);
											} else {
												winorlost = 1;
												TaskSendAnswer(1, 1);
												taskanswer_rel.setBackgroundResource(R.drawable.win_color);
												take_bottom.setImageResource(R.drawable.taskanswer_min);
												Answer_Anmins(1);
											}
											isPause = false;
										} else {
											if (takeanswer.equals("ordinary")) {
												sendAnswer(getQuestionBean.getAnswer_id(), getQuestionBean.getCheck_code(), 10, -1);// 答题错
												showView(answer_anmin);
												answer_anmin.bringToFront();
												answer_lost.setImageResource(R.drawable.lost);
												Answer_Anmin(0);
											} else {
												winorlost = 0;
												TaskSendAnswer(0, -1);
												taskanswer_rel.setBackgroundResource(R.drawable.lost_color);
												take_bottom.setImageResource(R.drawable.take_lost);
												Answer_Anmins(0);
											}
											isPause = false;
										}
									}
								}
							}
						}
					}
				});
				make_flow.addView(answerbtn);
			}

			// 获取view显示高度
			ViewTreeObserver vto = make_flow.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					make_flow.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					hight = make_flow.getHeight();
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) make_flow
							.getLayoutParams();
					linearParams = (LinearLayout.LayoutParams) make_flow
							.getLayoutParams();
					// On a 480x800 screen, a measured height of 180 exceeds 140, so it becomes
					// 680. On other screens the threshold is 200, so the same 180 stays 180.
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
					make_flow.setLayoutParams(linearParams);
				}
			});
		}
		// Set even when list is empty, so a later slide won't rebuild the buttons.
		firstaddchi = true;

	}

	private int hight;

	/**
	 * Runs 1 s after the result animation. Together with sendAnswer's successful reply, it brings
	 * start to 2.
	 */
	public void AnswerStopPro() {// 文字显示答案后延迟1秒跳转
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				start++;
				if (start == 2) {
					AnimStart();
				}
			}
		}, 1000);
	}

	/**
	 * The task-mode counterpart; TaskSendAnswer's successful reply supplies the other step.
	 */
	public void AnswerStopPros() {// 文字显示答案后延迟1秒跳转 答录
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				start++;
				if (start == 2) {
					AnimStarts();
				}
			}
		}, 1000);
	}

	/**
	 * The question area, slid up out of view by ord_top_anim and back by the pull-down gesture.
	 */
	private FlowLayout noimgquestions_rel;
	/**
	 * 图片滑动动画
	 */

	public void ord_top_anim() {
		// Moves the question area 1000 px up while make_scroll rises from 1000 px below, both over
		// 500 ms and held at the end. addChildTo fills the list only on the first call.
		Animation anims = new TranslateAnimation(0, 0, 0, -1000);
		anims.setDuration(500);
		anims.setFillAfter(true);
		anims.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		noimgquestions_rel.startAnimation(anims);
		showView(make_scroll, make_flow);

		Animation animss = new TranslateAnimation(0, 0, 1000, 0);
		animss.setDuration(500);
		animss.setFillAfter(true);
		animss.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		make_scroll.startAnimation(animss);
		// Setting this here lets the pull-down gesture reverse the slide.
		textanim_falg = true;
		hideView(img);
		addChildTo();

	}

	public void startMain() {
		Handler handler = new Handler();
		// After 800 ms, either shows the out-of-shares dialog (mode 0 when logged in, 1 for
		// guests) or fetches a new question with the same bet and letter.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (remain_times <= 0) {
					if (!application.getToken().equals("")) {
						budStart(MaskQuestionActivity.this, TopDialog.class, 0,
								"获得分享的次数用完\n请在商城购买更多分享。");
					} else {
						budStart(MaskQuestionActivity.this, TopDialog.class, 1,
								"获得分享的次数用完\n请在商城购买更多分享。");
					}
				} else {
					getQuestion(MaskQuestionActivity.this, betGold, letter, "",
							"ordinary");
				}
			}
		}, 800);

	}

	/**
	 * 加时道具返回后更新倒计时
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the add-time dialog's reply (request 10, result 30) resumes the clock. A missing
		// extra gives times 0, so the next tick ends the round.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			times = data.getIntExtra("newclock_txt", 0);
		}
	}

	/**
	 * 
	 * @param oneselect
	 *            第一次输入黑匣子内数字
	 * @param twoselect
	 *            第二次输入黑匣子内数字
	 */
	public void maskBlackBox(Button oneselect, Button twoselect) {
		// In type 203, up to three boxes can be chosen. A fourth tap is ignored and its pair stays
		// visible. Only the first button of each pair is recorded in the list.
		if (maskBlackBoxFlag == true && selectMaskBlackBoxlist.size() < 3) {
			selectMaskBlackBoxlist.add(oneselect);
			oneselect.setVisibility(View.INVISIBLE);
			twoselect.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 如果用户没有登录，隐藏倒计时以及道具
	 */
	public void hidColock() {
		// The clock and props are shown only for logged-in users in normal mode. Otherwise
		// black_rel and countdown are hidden, while the countdown itself still runs.
		if (!application.getToken().equals("") && takeanswer.equals("ordinary")) {
			showView(black_rel, answer_bottom_clock, countdown);
		} else {
			hideView(black_rel, countdown);
		}
	}

	/**
	 * 答录答题
	 */
	public void TaskSendAnswer(int winorlost, int result) {
		// Reports a task-mode result to the same ANSWER endpoint, keyed by achievement_id. It
		// reads the rank from the reply's "number" entry before counting one step toward
		// AnimStarts.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("achievement_id", achievement_id);
		params.put("result", String.valueOf(result));
		if (checkNet(this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {

				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue map = (MapValue) psPack.read(answer);
						number = map.get(ValueFactory.createRawValue("number"))
								.asIntegerValue().intValue();
						start++;
						if (start == 2) {
							AnimStarts();
						}
					} catch (Exception e1) {
						// A reply that fails to parse skips the increment, so this path adds no
						// step toward AnimStarts.
						e1.printStackTrace();
					}
				}

				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(MaskQuestionActivity.this, TopDialog.class, 1,
								"您的账户在其他设备登录。");
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}
}
