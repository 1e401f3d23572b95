/*
 * Runs one timed multiple-choice question round: it shows the question picture and text, reveals
 * shuffled answer buttons after a fling or a 3-second delay, counts down the time limit, and
 * reports the chosen answer, a timeout or a used prop to the server. Control starts in
 * onActivityCreated, which binds views, wires listeners and schedules the reveal; the reveal
 * starts a one-second ticker that drives mHandler. The inherited counter start collects two
 * events, the server reply and the end of the result animation plus one second, and AnimStart
 * opens the detail screen only when both have happened. The isPause flag gates the ticker and is
 * cleared once a result or prop takes over.
 */
package com.quarinor.nuenue.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinor.nuenue.AddTimeDialog;
import com.quarinor.nuenue.AnswerBaseActivity;
import com.quarinor.nuenue.ProblemDetailsActivity;
import com.quarinor.nuenue.R;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;

/**
 * Fragment built with its question data passed in; it is its own gesture, touch and click
 * listener, so picture flings, prop taps and the countdown area all route here.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class OrdinaryQuestionFragment extends AnswerBaseFragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener,
		View.OnClickListener {
	private ImageView ord_pic, answer_lost, match, tclock, bomb, anmin_img;
	private TextView ord_topquestions, ord_bottomquestions;
	private TextView bettv;
	private FlowLayout ord_flow;
	private RelativeLayout answer_anmin, answer_bottom_clock;
	// 剩余时间
	private TextView clock_txt;
	// Seconds left; seeded from the question's time limit, decremented by each tick in mHandler,
	// and replaced by the value returned from the add-time dialog.
	private int times;
	private ScrollView ord_scroll;
	// True while countdown ticks should reach mHandler; set false once an answer, timeout or prop
	// is handled, and set true again when the add-time dialog returns.
	private boolean isPause = true;
	private Timer timer;
	private TimerTask task;
	// 正确答案
	private String truesanswer;
	// 答案集合
	private List<String> newanswerlist, answerlist;
	private ArrayValue answer_items;
	private GestureDetector detector = new GestureDetector(this);
	// Measured height of the answer FlowLayout, read once after layout.
	private int hight;
	// These two flags stop the reveal from running twice; textanim_falg also marks that answers
	// are shown, so a drag at the top of the list can slide them back.
	private boolean ordanimation_falg = false;
	private boolean textanim_falg = false;
	private BaseBitmapLoader loader;
	private ImageView img;
	private RelativeLayout countdown, answer_blewo, ordinary_rel, answer_rel;
	// 游戏结果
	private AnswerBean answerBean;
	// 手字
	private String letter;
	// 下注金币
	private int betGold;
	// 题目信息
	private GetQuestionBean getQuestionBean;
	// 剩余次数
	private int remain_times;
	// Type of the prop animation in progress, 1 for the bomb frames and 2 for the match frames, as
	// passed to simulationGIF.
	private int giftype = 0;
	// Frame counter for the prop animation; it is incremented before each frame is drawn, so the
	// first frame shown is at index 1.
	private int propsIndex = 0;
	private Timer giftimer;
	private TimerTask giftask;

	// Holds the round's data for the fragment's life; views are bound later, in onActivityCreated.
	public OrdinaryQuestionFragment(String letter, int betGold,
			GetQuestionBean getQuestionBean, ArrayValue answer_items,
			int remain_times) {
		this.letter = letter;
		this.betGold = betGold;
		this.getQuestionBean = getQuestionBean;
		this.answer_items = answer_items;
		this.remain_times = remain_times;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ordinaryquestion, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views must be bound before Initialize attaches listeners and do_operation
		// fills them in.
		findID();
		Initialize();
		do_operation();
	}

	public void findID() {
		ord_pic = (ImageView) getView().findViewById(R.id.ord_pic);
		ord_topquestions = (TextView) getView().findViewById(
				R.id.ord_topquestions);
		ord_bottomquestions = (TextView) getView().findViewById(
				R.id.ord_bottomquestions);
		ord_scroll = (ScrollView) getView().findViewById(R.id.ord_scroll);
		ord_flow = (FlowLayout) getView().findViewById(R.id.ord_flow);
		answer_anmin = (RelativeLayout) getView()
				.findViewById(R.id.answer_anmin);
		answer_lost = (ImageView) getView().findViewById(R.id.answer_lost);
		bettv = (TextView) getView().findViewById(R.id.answer_bet);
		ordinary_rel = (RelativeLayout) getView().findViewById(
				R.id.ordinary_rel);
		img = (ImageView) getView().findViewById(R.id.img);
		clock_txt = (TextView) getView().findViewById(R.id.clock_txt);
		countdown = (RelativeLayout) getView().findViewById(R.id.countdown);
		answer_blewo = (RelativeLayout) getView().findViewById(
				R.id.answer_blewo);
		answer_rel = (RelativeLayout) getView().findViewById(R.id.answer_rel);
		match = (ImageView) getView().findViewById(R.id.match);
		tclock = (ImageView) getView().findViewById(R.id.tclock);
		bomb = (ImageView) getView().findViewById(R.id.bomb);
		answer_bottom_clock = (RelativeLayout) getView().findViewById(
				R.id.answer_bottom_clock);
		anmin_img = (ImageView) getView().findViewById(R.id.anmin_img);
	}

	public void Initialize() {
		// The picture is made square at screen width; Answer_Anmin later sizes the result panel to
		// the height left below it.
		setViewHight(ord_pic, screenWidth);
		setViewMargin(ord_topquestions, getRealPx(51), getRealPx(264),
				getRealPx(51), 0);
		setTextType(ord_topquestions, ord_bottomquestions, bettv);
		setColockTextType(clock_txt);
		loader = new BaseBitmapLoader();
		newanswerlist = new ArrayList<String>();
		answerlist = new ArrayList<String>();
		img.setOnTouchListener(this);
		countdown.setOnClickListener(this);
		// 添加道具点击事件
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
		// Dragging the answer list while it is scrolled to its top undoes the reveal; the listener
		// returns false so the ScrollView still scrolls normally.
		ord_scroll.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int y = v.getScrollY();
					if (y == 0) {
						if (textanim_falg) {
							// 中间文题复位动画
							Animation anims = new TranslateAnimation(0, 0,
									0 - 300, 0);
							anims.setDuration(500);
							anims.setFillAfter(true);

							anims.setInterpolator(getActivity(),
									android.R.anim.accelerate_decelerate_interpolator);
							ord_bottomquestions.startAnimation(anims);

							// 答案自动下滑
							Animation animss = new TranslateAnimation(0, 0, 0,
									1000 - 0);
							animss.setDuration(500);
							animss.setFillAfter(true);
							animss.setInterpolator(getActivity(),
									android.R.anim.accelerate_decelerate_interpolator);
							ord_scroll.startAnimation(animss);
							// textanim_falg is cleared at once so the reset runs once per drag,
							// while ordanimation_falg stays set until the slide-out ends, so a
							// fling cannot reveal again mid-animation.
							textanim_falg = false;
							showView(img);
							animss.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// 动画结束
									// 隐藏答案
									hideView(ord_scroll);
									ordanimation_falg = false;
								}
							});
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

	public void do_operation() {
		showView(img);
		// The label and the counter start from the same time limit; nothing ticks until
		// setAnswerTime runs after the reveal.
		clock_txt.setText(String.valueOf(getQuestionBean.getTime_limit()));
		times = getQuestionBean.getTime_limit();
		// With a picture URL, the picture fills the top and the question goes in the lower text;
		// without one, a default image is used and the question goes in the upper text.
		if (getQuestionBean.getImage1() != null) {
			if (!getQuestionBean.getImage1().equals("")) {
				Bitmap bitmap = loader.loadBitmap(
						ord_pic,
						Content.PICURLBASE
								+ getQuestionBean.getImage1(),
						new BaseBitmapLoader.ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				// A non-null return is shown right away; otherwise the callback sets the image
				// when loading finishes.
				if (bitmap != null) {
					ord_pic.setImageBitmap(bitmap);
				}
				ord_bottomquestions.setText(getQuestionBean.getQuestion());
			} else {
				ord_pic.setBackgroundResource(R.drawable.top_img);
				ord_topquestions.setText(getQuestionBean.getQuestion());
			}
		} else {
			ord_pic.setBackgroundResource(R.drawable.top_img);
			ord_topquestions.setText(getQuestionBean.getQuestion());
		}

		bettv.setText(Constants.bigN + betGold);
		// Schedules the automatic reveal of the answers.
		ord_Aniam();
	}

	@SuppressLint("ResourceAsColor")
	private void addChildTo() {
		// Lists and buttons are cleared first because the reveal can run again after a drag resets
		// it.
		newanswerlist.clear();
		answerlist.clear();
		ord_flow.removeAllViews();
		// The first entry of answer_items is taken as the correct answer, before any shuffling.
		for (int i = 0; i < answer_items.size(); i++) {
			newanswerlist.add(answer_items.get(i).asRawValue().getString());
			// 获取正确答案
			truesanswer = newanswerlist.get(0).toString();
		}

		// Shuffles by repeatedly drawing a random index from the shrinking list: with four answers
		// the index comes from 0..3, then 0..2, and so on, and x stays fixed at 4 so the loop
		// drains the list.
		for (int i = 0, x = newanswerlist.size(); i < x; i++) {
			int index = (int) (Math.random() * (double) newanswerlist.size());

			answerlist.add(newanswerlist.get(index).toString());
			newanswerlist.remove(index);
		}
		for (int i = 0; i < answerlist.size(); i++) {
			Button answerbtn = new Button(getActivity());
			answerbtn.setBackgroundResource(R.drawable.lostanswer_ovals);
			answerbtn.setTextColor(getResources().getColor(R.color.clr));
			answerbtn.setText(answerlist.get(i).toString());
			answerbtn.setTypeface(application.getTypeface());
			answerbtn.setGravity(Gravity.LEFT);
			answerbtn.setTextSize(1, 12);
			// Tags are the string of each button's shuffled position, "0" to "n-1", and are how
			// the click handler finds the buttons.
			answerbtn.setTag(String.valueOf(i));
			answerbtn.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					// Every button is disabled first so only one answer can be sent.
					for (int i = 0; i < answerlist.size(); i++) {
						Button bt = (Button) ord_flow
								.findViewWithTag(String.valueOf(i));
						bt.setClickable(false);
					}
					for (int j = 0; j < ord_flow.getChildCount(); j++) {
						if (ord_flow.getChildAt(j).getTag() != null
								&& !ord_flow.getChildAt(j).getTag()
										.equals("")) {
							if (ord_flow.getChildAt(j).getTag().equals(tag)) {
								String trueanswer = ((TextView) ord_flow
										.getChildAt(j)).getText()
										.toString();
								ord_flow.getChildAt(j).setBackgroundResource(
										R.drawable.trueanswer_oval);
								((TextView) ord_flow.getChildAt(j))
										.setTextColor(getResources()
												.getColor(R.color.btn_pressed));
								// The choice is judged by comparing the button text with the first
								// item's text; 10 is sent as time spent, and 1 or -1 as the
								// result.
								if (trueanswer.equals(truesanswer)) {
									sendAnswer(getQuestionBean.getAnswer_id(),
											getQuestionBean.getCheck_code(), 10,
											1);
									// 显示答案正确动画
									showView(answer_anmin);
									answer_anmin.bringToFront();
									answer_lost.setImageResource(R.drawable.min);
									Answer_Anmin(1);
									isPause = false;
								} else {
									sendAnswer(getQuestionBean.getAnswer_id(),
											getQuestionBean.getCheck_code(), 10,
											-1);
									// 显示答案失败的动画
									showView(answer_anmin);
									answer_anmin.bringToFront();
									answer_lost.setImageResource(R.drawable.lost);
									Answer_Anmin(0);
									isPause = false;
								}
							}
						}
					}
				}
			});
			ord_flow.addView(answerbtn);
		}

		ViewTreeObserver vto = ord_flow.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener removes itself so the height is adjusted only once per
						// reveal.
						ord_flow.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						hight = ord_flow.getHeight();
						LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ord_flow
								.getLayoutParams();
						linearParams = (LinearLayout.LayoutParams) ord_flow
								.getLayoutParams();
						// Tall answer lists get 500 extra pixels so the scroll view has room; the
						// threshold is 140 on a 480x800 screen and 200 elsewhere. For example, a
						// measured height of 250 on a 1080x1920 screen becomes 750, while 180
						// stays 180.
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

						ord_flow.setLayoutParams(linearParams);
					}
				});

	}

	// Posts one result to the answer endpoint: 1 for right, -1 for wrong or timeout, -2 after a
	// bomb and -3 after a match. With -3 the screen is not closed on errors, since the match path
	// moves to the next question itself.
	public void sendAnswer(int answer_id, int check_code, int time_spent,
			int result) {
		AjaxParams params = new AjaxParams();
		// A guest with an empty token is identified by the app's uuid instead.
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		} else {
			params.put("token", MyApplication.uuid);
		}
		params.put("answer_id", String.valueOf(answer_id));
		params.put("check_code", String.valueOf(check_code));
		params.put("time_spent", String.valueOf(time_spent));
		params.put("result", String.valueOf(result));
		// 是否使用道具
		params.put("use_porp", "0");
		if (checkNet(getActivity())) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						// The reply is a MessagePack map parsed into answerBean, which AnimStart
						// reads for the gold value.
						org.msgpack.type.MapValue value = (org.msgpack.type.MapValue) psPack
								.read(answer);
						answerBean = new AnswerBean();
						answerBean.praePack(value);
						// This is one of the two events AnimStart waits for; the other comes from
						// AnswerStopPro.
						start++;
						if (start == 2) {
							AnimStart();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (result != -3) { // 火柴(-3)自己跳下一题
							budStart(getActivity(), TopDialog.class,
									0, "连接网络异常。");
							MyApplication.app.finishActivity(getActivity());
						}
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A token error shows the signed-in-elsewhere dialog without closing the
					// screen.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(getActivity(), TopDialog.class,
								1, "您的账户在其他设备登录。");
					} else if (result != -3) {
						budStart(getActivity(), TopDialog.class,
								0, "连接网络异常。");
						MyApplication.app.finishActivity(getActivity());
					}
				}
			});
		} else {
			budStart(getActivity(), TopDialog.class,
					0, "连接网络异常。");
			if (result != -3) {
				MyApplication.app.finishActivity(getActivity());
			}
		}
	}

	// 关闭效果执行跳转事件
	public void AnimStart() {
		// Passes the question id, the gold from the server reply, the bet and the remaining tries
		// to the detail screen, then closes this activity; answerBean must already be set.
		Bundle bundle = new Bundle();
		bundle.putString("questionId",
				String.valueOf(getQuestionBean.getQuestion_id()));
		bundle.putInt("gold", answerBean.getGold());
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "answerquestion");
		bundle.putInt("remain_times", remain_times);
		startActivity(ProblemDetailsActivity.class, bundle);
		MyApplication.app.finishActivity(getActivity());
	}

	// Shows the win (1) or lose (0) panel by sliding it up from 1000 px below over 500 ms; sound
	// slot 4 plays on a win and slot 3 on a loss.
	public void Answer_Anmin(final int minorlost) {
		showView(answer_anmin);
		getBootomStop(minorlost, answer_lost, bettv);
		answer_anmin.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin
				.getLayoutParams();
		// The panel covers the area below the square picture.
		linearParams.height = screenHeight - screenWidth;
		answer_anmin.setLayoutParams(linearParams);
		// 动画代码
		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(getActivity(),
				android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				LostOrMin(ordinary_rel);
				// 播放音乐
				if (minorlost == 0) {
					// 失败
					soundPool.play(musicId.get(3), 1, 1, 0, 0, 1);
				} else if (minorlost == 1) {
					// 胜利
					soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The animation end feeds the start counter through a one-second delay.
				AnswerStopPro();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 is the add-time dialog opened by the clock prop; result 30 resumes ticking from
		// the new time it returns, or from 0 if that extra is absent.
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			times = data.getIntExtra("newclock_txt", 0);
		}
	}

	public void AnswerStopPro() {
		// After one second this counts the second event; whichever of this and the server reply
		// comes last opens the detail screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				start++;
				if (start == 2) {
					AnimStart();
				}
			}
		}, 1000);

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Any touch on the picture closes the props panel.
		HiddenProps(answer_blewo, answer_rel, bomb, match, tclock);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		// 答案上滑动画效果
		if ((arg0.getY() - arg1.getY()) > 50) {
			if (!ordanimation_falg && !textanim_falg) {
				// 中间文体消失动画
				ord_top_anim();
				ordanimation_falg = true;
				textanim_falg = true;
				setAnswerTime(1000);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps the picture receiving the whole gesture, which the detector needs
		// in order to report flings.
		detector.onTouchEvent(event);
		return true;
	}

	// Slides the question text up 300 px and the answers in from 1000 px below, hides the picture,
	// then builds the answer buttons.
	public void ord_top_anim() {
		// 中间文体消失动画
		Animation anims = new TranslateAnimation(0, 0, 0, 0 - 300);
		anims.setDuration(500);
		anims.setFillAfter(true);
		anims.setInterpolator(getActivity(),
				android.R.anim.accelerate_decelerate_interpolator);
		ord_bottomquestions.startAnimation(anims);
		showView(ord_scroll);
		// 答案自动上滑
		Animation animss = new TranslateAnimation(0, 0, 1000, 0);
		animss.setDuration(500);
		animss.setFillAfter(true);
		animss.setInterpolator(getActivity(),
				android.R.anim.accelerate_decelerate_interpolator);
		ord_scroll.startAnimation(animss);
		textanim_falg = true;
		hideView(img);
		addChildTo();
	}

	// Three seconds after loading, the answers appear by themselves unless a fling already showed
	// them; the countdown then starts one second later.
	public void ord_Aniam() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!ordanimation_falg && !textanim_falg) {
					// 中间文体消失动画
					ord_top_anim();
					ordanimation_falg = true;
					textanim_falg = true;
					setAnswerTime(1000);
				}
			}
		}, 3000);
	}

	// After lintime ms, a one-shot timer replaces any running countdown with a fresh one that
	// posts a tick each second. Cancelling the old timer keeps a second reveal from doubling the
	// tick rate, and ticks are posted only while isPause is true.
	public void setAnswerTime(int lintime) {
		final Timer time = new Timer();
		TimerTask tasks = new TimerTask() {

			@Override
			public void run() {
				time.cancel();
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				task = new TimerTask() {
					public void run() {
						Message msg = Message.obtain();
						msg.what = 1;
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				timer.schedule(task, 0, 1000);
			}
		};
		time.schedule(tasks, lintime);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isPause and removing queued messages keeps ticks and animation frames from
		// reaching views after the fragment is gone.
		isPause = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (giftimer != null) {
			giftimer.cancel();
			giftimer = null;
		}
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
	}

	// 显示与隐藏
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.countdown:
			// Tapping the countdown opens the props panel; each prop closes it before sending its
			// request.
			DisplayProps(answer_blewo, answer_rel, ordinary_rel,
					answer_bottom_clock, answer_anmin);
			break;
		case R.id.match:
			HiddenProps(answer_blewo, answer_rel, bomb, match, tclock);
			// The second argument picks the branch in UseProperty: 1 match, 2 bomb, 3 clock.
			UseProperty(10001, 1);
			break;
		case R.id.tclock:
			HiddenProps(answer_blewo, answer_rel, bomb, match, tclock);
			UseProperty(10004, 3);
			break;
		case R.id.bomb:
			HiddenProps(answer_blewo, answer_rel, bomb, match, tclock);
			UseProperty(10002, 2);
			break;
		case R.id.blank_rels:
			HiddenProps(answer_blewo, answer_rel, bomb, match, tclock);
			break;
		default:
			break;
		}
	}

	// 使用道具
	public void UseProperty(int property_id, final int pro) {

		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("answer_id",
				String.valueOf(getQuestionBean.getAnswer_id()));
		params.put("check_code",
				String.valueOf(getQuestionBean.getCheck_code()));
		params.put("property_id", String.valueOf(property_id));
		if (checkNet(getActivity())) {
			http().post(Content.USEPROPERTY, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// On success the match plays its animation and sends -3, the bomb plays its
					// animation and sends -2, and the clock opens the add-time dialog; in every
					// case ticking pauses and the inherited use count enjoy_it goes up.
					switch (pro) {
					case 1:
						soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
						simulationGIF(2);
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -3);
						break;
					case 2:
						// 播放音效
						soundPool.play(musicId.get(2), 1, 1, 0, 0, 1);
						simulationGIF(1);
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -2);
						break;
					case 3:
						Intent intent = new Intent(getActivity(),
								AddTimeDialog.class);
						intent.putExtra("clock_txt", clock_txt.getText()
								.toString());
						startActivityForResult(intent, 10);
						break;
					default:
						break;
					}
					isPause = false;
					enjoy_it++;
				}

				@Override
				public void onFailure(Object t, int error, String strMsg) {
					super.onFailure(t, error, strMsg);
					if (error == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(getActivity(),
								TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (error == 605) {
						budStart(getActivity(), TopDialog.class,
								0, "道具不足，请到虐虐商城购买。");
					}
				}
			});
		} else {
			budStart(getActivity(), TopDialog.class, 0,
					"连接网络异常。");
		}
	}

	// Plays a prop animation frame by frame: a timer posts message 2 with the type every 100 ms,
	// and mHandler draws each frame.
	public void simulationGIF(final int type) {
		showView(anmin_img);
		giftimer = new Timer();
		giftask = new TimerTask() {

			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 2;
				message.obj = type;
				mHandler.sendMessage(message);
			}
		};
		giftimer.schedule(giftask, 0, 100);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// With a limit of 10, ticks show 9 down to 0, and the eleventh tick, finding 0,
				// ends the round as a wrong answer.
				if (times == 0) {
					clock_txt.setText("0");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}
					// 超时按答错处理
					sendAnswer(getQuestionBean.getAnswer_id(),
							getQuestionBean.getCheck_code(), 10, -1);
					// 显示答案失败的动画
					showView(answer_anmin);
					answer_anmin.bringToFront();
					answer_lost.setImageResource(R.drawable.lost);
					Answer_Anmin(0);
					isPause = false;
				} else {
					times--;
					clock_txt.setText(String.valueOf(times));
				}
				break;
			case 2:
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				propsIndex++;
				// Frames stop once the counter reaches the frame count; messages already queued
				// after that only redraw the final image.
				if (propsIndex >= bobems.length) {
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
					}
					if (giftask != null) {
						giftask.cancel();
						giftask = null;
					}
					if (giftype == 1) {
						anmin_img.setImageResource(R.drawable.bomb11);
					} else {
						anmin_img.setImageResource(R.drawable.match13);
					}
					// Only the message where the counter equals the length acts: a bomb waits
					// through AnswerStopPro for the server reply, and a match opens a new question
					// with the same bet and letter.
					if (propsIndex > bobems.length) { // 只在动画结束时走一次
					} else if (giftype == 1) {
						AnswerStopPro();
					} else { // 火柴：换下一题
						Bundle bundle = new Bundle();
						bundle.putInt("betGold", betGold);
						bundle.putString("letter", letter);
						startActivity(AnswerBaseActivity.class, bundle);
						getActivity().finish();
					}
				} else {
					if (giftype == 1) {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								getActivity(), bobems[propsIndex]));
					} else {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								getActivity(), matchs[propsIndex]));
					}
				}
				break;

			default:
				break;
			}
		};
	};
}
