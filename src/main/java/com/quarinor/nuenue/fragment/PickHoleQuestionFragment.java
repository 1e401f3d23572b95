/*
 * Runs one timed spot-the-difference question with two half-screen images, invisible tap targets
 * over each listed difference, a countdown and a tray of three props that call the server.
 * onActivityCreated wires the views, then do_operation loads the images and parses the difference
 * list. After that, pick_Aniam or an upward fling slides the question text away, lays out the
 * targets and starts the clock through setAnswerTime. Clock ticks and prop-animation steps come
 * from Timer threads and are posted to mHandler, so the UI changes run on the main thread. Finding
 * every difference, running out of time, or using the bomb reports a result through sendAnswer;
 * the start counter then opens the details screen once both the server reply and the closing delay
 * have finished, while the match prop reopens AnswerBaseActivity instead.
 */
package com.quarinor.nuenue.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.quarinor.nuenue.unti.BaseBitmapLoader.ImageCallBack;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.FlowLayout;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;

@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public class PickHoleQuestionFragment extends AnswerBaseFragment implements
		OnGestureListener, OnTouchListener, OnClickListener {

	// Question data read in do_operation and again when reporting results; its parameter string
	// lists the differences as x,y pairs separated by colons.
	private GetQuestionBean getQuestionBean;
	// letter and betGold are only passed through: betGold is shown in bettv, and both go into the
	// bundle for AnswerBaseActivity or ProblemDetailsActivity.
	private String letter;
	private int betGold;
	// Only forwarded to ProblemDetailsActivity by AnimStart.
	private int remain_times;
	private TextView pick_text, following_picktext, pick_number, pick_clock; // 题目，及
																				// 部分文字，挖坑数，倒计时
	private ImageView img_top, img_bellow, pick_match, pick_tclock, pick_bomb; // 图片,
																				// 匹配，倒计时
																				// ，爆炸
	private RelativeLayout pick_countdown, pick_blewo, pickhole_rel, pick_rel,
			answer_anmin; // 点击标签
	private FlowLayout pick_text_rel;
	private BaseBitmapLoader loader;
	// True while the prop tray is out; onClick sets it when opening the tray and PickProps clears
	// it when retracting, so each direction animates at most once per cycle.
	private boolean pickanimation_falg = false; // 道具动画标签
	private AnswerBean answerBean;
	// Counts successful UseProperty calls; once it is non-zero, tapping pick_countdown shows a
	// dialog instead of the tray.
	private int enjoy_it; // 判断道具是否使用过
	// 答对或答错的动画视图
	private ImageView answer_lost, anmin_img;
	private TextView bettv;

	// Scratch array reused by add_pick for the two halves of each pickXY entry.
	private String[] pick;
	private String[] pickXY;
	// Never reset to false, so the slide and add_pick run at most once per fragment.
	private boolean pick_top_flag = false; // 避免快速滑动，产生的动画
	// Seconds left: set from time_limit, decremented by each tick in mHandler, and replaced by the
	// add-time dialog result in onActivityResult.
	private int times; // 秒数
	private boolean pick_anima = false;
	private Timer timer;
	private TimerTask task;

	// Ticks only reach mHandler while this is true; it becomes false on a win, a timeout, a prop
	// use and destroy, and true again when the add-time dialog returns code 30.
	private boolean isPause = true;

	// Starts at the number of pairs and drops once per distinct difference found; the win check
	// reads it through pick_number.
	private int selectPick; // 剩余未找到的数量

	private GestureDetector detector = new GestureDetector(this);

	// Drives simulationGIF; mHandler nulls it on the first message, so later queued messages with
	// what 2 do nothing.
	private Timer giftimer;
	private TimerTask giftask;

	// Only stores the arguments; all view work waits until onActivityCreated.
	public PickHoleQuestionFragment(String letter, int betGold,
			GetQuestionBean getQuestionBean, int remain_times) {
		this.letter = letter;
		this.betGold = betGold;
		this.getQuestionBean = getQuestionBean;
		this.remain_times = remain_times;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.pickhole_question, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// findID has to run first: Initialize and do_operation use the view fields it fills, which
		// would still be null otherwise.
		super.onActivityCreated(savedInstanceState);
		// 找ID
		findID();
		// 初始化
		Initialize();
		// 题目操作
		do_operation();

	}

	/*
	 * (non-Javadoc) 统一份配ID
	 */
	public void findID() {
		pick_text = (TextView) getView().findViewById(R.id.pick_text);
		following_picktext = (TextView) getView().findViewById(
				R.id.following_picktext);
		img_top = (ImageView) getView().findViewById(R.id.img_top);
		img_bellow = (ImageView) getView().findViewById(R.id.img_bellow);
		pick_countdown = (RelativeLayout) getView().findViewById(
				R.id.pick_countdown);
		pick_blewo = (RelativeLayout) getView().findViewById(R.id.pick_blewo);
		pick_number = (TextView) getView().findViewById(R.id.pick_number);
		pick_clock = (TextView) getView().findViewById(R.id.pick_clock);
		pickhole_rel = (RelativeLayout) getView()
				.findViewById(R.id.pickhole_rel);
		pick_text_rel = (FlowLayout) getView().findViewById(R.id.pick_text_rel);
		pick_match = (ImageView) getView().findViewById(R.id.pick_match);
		pick_tclock = (ImageView) getView().findViewById(R.id.pick_tclock);
		pick_bomb = (ImageView) getView().findViewById(R.id.pick_bomb);
		pick_rel = (RelativeLayout) getView().findViewById(R.id.pick_rel);
		answer_lost = (ImageView) getView().findViewById(R.id.answer_lost);
		answer_anmin = (RelativeLayout) getView().findViewById(
				R.id.answer_anmin);
		bettv = (TextView) getView().findViewById(R.id.answer_bet);
		anmin_img = (ImageView) getView().findViewById(R.id.anmin_img);
	}

	/*
	 * (non-Javadoc) 统一设置
	 */
	public void Initialize() {
		setTextType(pick_text, following_picktext, pick_number, bettv);
		setColockTextType(pick_clock);

		// Each image gets exactly half the screen height, which add_pick relies on when it shifts
		// second-row targets down by screenHeight / 2.
		RelativeLayout.LayoutParams linearParames = (RelativeLayout.LayoutParams) img_top
				.getLayoutParams();
		linearParames.height = screenHeight / 2;
		img_top.setLayoutParams(linearParames);
		RelativeLayout.LayoutParams linearParame = (RelativeLayout.LayoutParams) img_bellow
				.getLayoutParams();
		linearParame.height = screenHeight / 2;
		img_bellow.setLayoutParams(linearParame);
		loader = new BaseBitmapLoader();
		// Touches on the container feed the gesture detector for the fling and the tray retract;
		// the four prop views use onClick.
		pickhole_rel.setOnTouchListener(this);
		pick_countdown.setOnClickListener(this);
		pick_match.setOnClickListener(this);
		pick_tclock.setOnClickListener(this);
		pick_bomb.setOnClickListener(this);

	}

	/*
	 * (non-Javadoc) 题目各部分的整合
	 */
	@SuppressLint("DefaultLocale")
	public void do_operation() {
		// A null or empty image name skips loading and leaves the view as laid out.
		if (getQuestionBean.getImage1() != null
				&& !getQuestionBean.getImage1().equals("")) {

			// Both paths set the image: the returned bitmap when it is non-null, and the callback
			// on the view it receives.
			Bitmap bitmap = loader.loadBitmap(img_top, Content.PICURLBASE
					+ getQuestionBean.getImage1(),
					new ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null) {
				img_top.setImageBitmap(bitmap);
			}
		}
		if (getQuestionBean.getImage2() != null
				&& !getQuestionBean.getImage2().equals("")) {
			Bitmap bitmap = loader.loadBitmap(img_bellow, Content.PICURLBASE
					+ getQuestionBean.getImage2(),
					new ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null) {
				img_bellow.setImageBitmap(bitmap);
			}
		}
		bettv.setText(Constants.bigN + betGold);
		// The clock label starts at time_limit but does not move until setAnswerTime runs after
		// the slide.
		pick_clock.setText(getQuestionBean.getTime_limit() + "");
		times = getQuestionBean.getTime_limit();
		following_picktext.setText("(找茬)");
		pick_text.setText(getQuestionBean.getQuestion());
		// For example, a parameter of "100,200:320,400" gives two pairs, so the counter shows 2
		// and two differences must be found.
		pickXY = getQuestionBean.getParameter().split(":");
		pick_number.setText(pickXY.length + "");
		selectPick = pickXY.length;
		// 延时自动上滑
		pick_Aniam();
	}

	/*
	 * (non-Javadoc) 手势
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.
	 * MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		// Any touch on the container retracts the prop tray if it is out.
		PickProps();
		return false;
	}

	/*
	 * (non-Javadoc)滑动动画
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// e1 is the press and e2 the release, so a difference above 50 px is an upward swipe;
		// moving from y 900 to y 800 gives 100 and triggers the slide.
		if (e1.getY() - e2.getY() > 50 && pick_top_flag == false) {
			pick_top_anim();
			// Ticking starts one second after the slide begins.
			setAnswerTime(1000);
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
		// Returning true keeps the container receiving the rest of the gesture, which the detector
		// needs to recognise a fling.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_countdown: // 道具
			if (enjoy_it == 0) {
				// Ignored while the tray is already out.
				if (pickanimation_falg == false) {
					showView(pick_blewo, pick_rel);
					// 道具出来的动画
					Animation anim = new TranslateAnimation(0, 0, 1000, 0);
					// Slides the tray up from 1000 px below its place over 500 ms; setFillAfter
					// keeps it at the end position.
					anim.setDuration(500);
					anim.setFillAfter(true);
					anim.setInterpolator(getActivity(),
							android.R.anim.accelerate_decelerate_interpolator);
					pick_blewo.startAnimation(anim);
					anim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							// Brought to the front so the tray draws over the images and targets.
							pick_blewo.bringToFront();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {

						}
					});
					pickanimation_falg = true;
				}
			} else {
				budStart(getActivity(), TopDialog.class, 0, "每个分享只能用一次任务道具。");
			}
			break;

		case R.id.pick_match: // 匹配
			// Each prop first retracts the tray, then asks the server; the second argument picks
			// the follow-up in UseProperty: 1 match, 2 bomb, 3 add time.
			PickProps();
			UseProperty(10001, 1);
			break;
		case R.id.pick_tclock: // 加时间
			PickProps();
			// 使用道具，有缓冲，在响应里写新的逻辑
			UseProperty(10004, 3);
			break;
		case R.id.pick_bomb: // 爆炸
			PickProps();
			UseProperty(10002, 2);
			break;

		default:
			break;
		}
	}

	/*
	 * (non-Javadoc) 题目上滑动画
	 */
	public void pick_top_anim() {
		// Moves the question text 300 px up and keeps it there, while the lower image slides in
		// from 1000 px below.
		Animation anims = new TranslateAnimation(0, 0, 0, -300);
		anims.setDuration(500);
		anims.setFillAfter(true);
		anims.setInterpolator(getActivity(),
				android.R.anim.accelerate_decelerate_interpolator);
		pick_text_rel.startAnimation(anims);

		showView(img_bellow);
		Animation animss = new TranslateAnimation(0, 0, 1000, 0);
		animss.setDuration(500);
		animss.setFillAfter(true);
		animss.setInterpolator(getActivity(),
				android.R.anim.accelerate_decelerate_interpolator);
		img_bellow.startAnimation(animss);

		pick_top_flag = true;
		// Targets are created only here, so no difference can be tapped before the slide.
		add_pick();
	}

	/*
	 * (non-Javadoc)题目上滑延时任务
	 */
	public void pick_Aniam() {
		// The Handler is created on the calling main thread, so the delayed slide runs there five
		// seconds after do_operation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// pick_top_flag is set by pick_top_anim, so the 5-second auto slide and a swipe
				// cannot both start the animation or a second countdown. onDestroy sets it too, so
				// nothing starts once the fragment is gone.
				if (pick_top_flag == false) {
					pick_top_anim();
					setAnswerTime(1000);
				}
			}
		}, 5000);
	}

	/*
	 * (non-Javadoc)添加点击标签
	 * 
	 * 添加圆点
	 */
	public void add_pick() {
		// Row 0 places targets on the upper image and row 1 repeats them on the lower one, so
		// every difference gets two views sharing the tag i.
		for (int row = 0; row <= 1; row++) {
			for (int i = 0; i < pickXY.length; i++) {
				final ImageView view = new ImageView(getActivity());
				view.setBackgroundResource(R.drawable.round);
				// Alpha 0 keeps the round background invisible until the difference is found.
				view.getBackground().setAlpha(0);
				view.setTag(i + "");
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty tag means this spot was already found, so tapping it again does
						// not lower the count. A timeout drops timer, and no spot counts after it.
						if (timer != null && v.getTag() != null && !v.getTag().equals("")) {
							selectPick--;
							pick_number.setText(selectPick + "");
							// Win when the shown count reaches 0: report result 1, show the
							// success panel and stop the clock through isPause.
							if (pick_number.getText().toString().equals("0")) {
								sendAnswer(getQuestionBean.getAnswer_id(),
										getQuestionBean.getCheck_code(), 10, 1);
								showView(answer_anmin);
								answer_anmin.bringToFront();
								answer_lost.setImageResource(R.drawable.min);
								Answer_Anmin(1);
								isPause = false;
							}

						}
						// Marks every view sharing this tag, on both images, as found: its circle
						// shows at alpha 90 and its tag is cleared so neither view counts again.
						String tag = (String) v.getTag();
						for (int i = 0; i < pickhole_rel.getChildCount(); i++) {
							if (pickhole_rel.getChildAt(i).getTag() != null
									&& !pickhole_rel.getChildAt(i).getTag()
											.equals("")) {
								if (pickhole_rel.getChildAt(i).getTag()
										.equals(tag)) {
									pickhole_rel.getChildAt(i)
											.getBackground()
											.setAlpha(90);

									pickhole_rel.getChildAt(i).setTag("");
								}
							}

						}

					}
				});

				pick = pickXY[i].split(",");
				// x is given on a 640-wide scale: x 320 on a 1080-pixel-wide screen gives 540, and
				// subtracting getRealPx(50), half the target size set below, centres the target
				// there.
				view.setX((float) (((Integer.valueOf(pick[0]) / 640.0) * screenWidth) - getRealPx(50)));
				// y uses the same 640 scale plus the integer offset -(screenWidth / 9 * 8 -
				// screenHeight / 2) / 2, and row 1 adds screenHeight / 2; on 1080 x 1920 the
				// offset is (960 - 960) / 2 = 0, so y 320 lands at 540 on the top image and 1500
				// on the bottom one, before the getRealPx(50) shift.
				view.setY((float) (-(screenWidth / 9 * 8 - (screenHeight / 2))
						/ 2
						+ (Integer.valueOf(pick[1]) / 640.0) * screenWidth)
						- getRealPx(50) + (screenHeight / 2) * row);
				// A new view has layout params only after addView, so its size is set afterwards.
				pickhole_rel.addView(view);
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view
						.getLayoutParams();
				linearParams.height = getRealPx(100);
				linearParams.width = getRealPx(100);
				view.setLayoutParams(linearParams);
			}
		}
	}

	/*
	 * (non-Javadoc) 道具的动画(出来和放进去)
	 */
	public void PickProps() {
		// Does nothing when the tray is already hidden, so onDown and the prop clicks can call it
		// at any time.
		if (pickanimation_falg == true) {
			hideView(pick_blewo);
			// 道具收回的动画
			Animation anims = new TranslateAnimation(0, 0, 0, 1000);
			anims.setDuration(500);
			anims.setFillAfter(true);
			anims.setInterpolator(getActivity(),
					android.R.anim.accelerate_decelerate_interpolator);
			pick_blewo.startAnimation(anims);
			anims.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// The prop buttons stay disabled while the tray slides down, so they cannot be
					// tapped mid-animation.
					pick_bomb.setClickable(false);
					pick_match.setClickable(false);
					pick_tclock.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// pick_rel is hidden only after the slide ends, so the tray stays visible
					// while it moves.
					hideView(pick_rel);
					pick_bomb.setClickable(true);
					pick_match.setClickable(true);
					pick_tclock.setClickable(true);
				}
			});
			pickanimation_falg = false;
		}
	}

	/*
	 * (non-Javadoc) 答题倒计时
	 */
	public void setAnswerTime(int lintime) {
		// The one-second ticker starts only after lintime ms. Ticks are sent through mHandler so
		// times and pick_clock change on the main thread. While isPause is false, ticks are
		// skipped and the clock holds. Until it fires, the one-shot timer is held in timer, so
		// onDestroy cancels it as well.
		final Timer time = new Timer();
		timer = time;
		TimerTask tasks = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread and replaces timer with the repeating ticker, so the
				// later cancels in mHandler and onDestroy stop the ticks.
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 1;
						if (isPause == true) {
							mHandler.sendMessage(msg);
						}

					}
				};
				// A delay of 0 makes the first tick come right at lintime; with time_limit 3 the
				// clock shows 2, 1 and 0, and the fourth tick reports the timeout.
				timer.schedule(task, 0, 1000);
				// Cancelling the one-shot Timer ends its thread now that its task is done.
				time.cancel();
			}
		};
		time.schedule(tasks, lintime);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// On timeout the ticker is cancelled and dropped, which also makes the spot
				// listeners ignore taps; result -1 is then reported and the fail panel shown.
				if (times == 0) {
					pick_clock.setText("0");

					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {

						task = null;
					}
					sendAnswer(getQuestionBean.getAnswer_id(),
							getQuestionBean.getCheck_code(), 10, -1);
					showView(answer_anmin);
					answer_anmin.bringToFront();
					answer_lost.setImageResource(R.drawable.lost);
					Answer_Anmin(0);
					isPause = false;
				} else {
					times--;
					pick_clock.setText(times + "");
				}
				break;
			case 2: // 道具动画：炸弹去详情，火柴换下一题
				// Only the first what 2 message acts; giftimer is null afterwards, so messages the
				// 100 ms timer queued before its cancel are ignored.
				if (giftimer != null) {
					giftimer.cancel();
					giftimer = null;
					// obj is the type passed to simulationGIF: 1 after the bomb waits and then
					// opens details, and 2 after the match restarts AnswerBaseActivity with the
					// same letter and betGold.
					if ((Integer) msg.obj == 1) {
						AnswerStopPro();
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("betGold", betGold);
						bundle.putString("letter", letter);
						startActivity(AnswerBaseActivity.class, bundle);
						getActivity().finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/*
	 * (non-Javadoc)答案结果
	 */
	public void sendAnswer(int answer_id, int check_code, int time_spent,
			int result) {
		AjaxParams params = new AjaxParams();
		// Uses the login token when there is one, otherwise the app-wide uuid.
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		} else {
			params.put("token", MyApplication.uuid);
		}
		params.put("answer_id", answer_id + "");
		params.put("check_code", check_code + "");
		params.put("time_spent", time_spent + "");
		params.put("result", result + "");
		// time_spent is sent as 10 by every call in this class.
		params.put("use_porp", "0");
		if (checkNet(getActivity())) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The reply body is read as MessagePack bytes; the parsed map fills
					// answerBean, whose gold AnimStart forwards.
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue answervalue = (MapValue) psPack.read(answer);
						answerBean = new AnswerBean();
						answerBean.praePack(answervalue);
						// start counts finished steps: this reply is one and the AnswerStopPro
						// delay the other, and whichever comes second opens the details screen.
						start++;
						if (start == 2) {
							AnimStart();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (result != -3) { // a match (-3) moves on by itself
							budStart(getActivity(), TopDialog.class, 0,
									"连接网络异常。");
							MyApplication.app.finishActivity(getActivity());
						}
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A token error shows the other-device login dialog and keeps the activity.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(getActivity(), TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (result != -3) {
						budStart(getActivity(), TopDialog.class, 0,
								"连接网络异常。");
						MyApplication.app.finishActivity(getActivity());
					}

				}

			});
		} else {
			// Offline with result -3 shows the dialog but keeps the activity.
			budStart(getActivity(), TopDialog.class, 0, "连接网络异常。");
			if (result != -3) {
				MyApplication.app.finishActivity(getActivity());
			}
		}
	}

	/*
	 * (non-Javadoc) 跳转到题目详情页
	 */
	public void AnimStart() {
		Bundle bundle = new Bundle();
		bundle.putString("questionId", getQuestionBean.getQuestion_id() + "");
		// answerBean is set by the server reply, so this runs only after a successful sendAnswer.
		bundle.putInt("gold", answerBean.getGold());
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "answerquestion");
		bundle.putInt("remain_times", remain_times);
		startActivity(ProblemDetailsActivity.class, bundle);
		MyApplication.app.finishActivity(getActivity());
	}

	/*
	 * (non-Javadoc) 答对或答错的结果面板
	 */
	public void Answer_Anmin(final int minorlost) {
		showView(answer_anmin);
		getBootomStop(minorlost, answer_lost, bettv);
		answer_anmin.bringToFront();
		// 设定面板高度
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin
				.getLayoutParams();
		// The panel fills the height left below a square of the screen width; on 1080 x 1920 that
		// is 840 px.
		linearParams.height = screenHeight - screenWidth;
		answer_anmin.setLayoutParams(linearParams);

		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(getActivity(),
				android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				LostOrMin(pickhole_rel);
				if (minorlost == 0) { // 声音 0-失败
					soundPool
							.play(musicId.get(3), 1.0f, 1.0f, 0, 0, 1.0f);
				} else if (minorlost == 1) { // 1-成功
					soundPool
							.play(musicId.get(4), 1.0f, 1.0f, 0, 0, 1.0f);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the panel has slid in, AnswerStopPro supplies the second step.
				AnswerStopPro();
			}
		});

	}

	/*
	 * (non-Javadoc) 停留动画
	 */
	public void AnswerStopPro() {
		// After one second this adds the second step to start; if the server reply has already
		// counted, it opens the details screen.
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

	/*
	 * (non-Javadoc) 道具的使用（匹配，爆炸，加时）
	 */
	public void UseProperty(int property_id, final int pro) {
		AjaxParams params = new AjaxParams();
		// Unlike sendAnswer, this call has no uuid fallback for the token.
		params.put("token", application.getToken());
		params.put("answer_id", getQuestionBean.getAnswer_id() + "");
		params.put("check_code", getQuestionBean.getCheck_code() + "");
		params.put("property_id", property_id + "");
		if (checkNet(getActivity())) {
			http().post(Content.USEPROPERTY, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The match reports -3 and the bomb -2, each after a sound and its animation;
					// add time opens a dialog whose result arrives in onActivityResult.
					switch (pro) {
					case 1:
						soundPool.play(musicId.get(1), 1.0f, 1.0f, 0, 0, 1.0f);
						simulationGIF(2);
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -3);
						break;
					case 2:
						soundPool.play(musicId.get(2), 1.0f, 1.0f, 0, 0, 1.0f);
						simulationGIF(1);
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -2);

						break;
					case 3:
						Intent intent = new Intent(getActivity(),
								AddTimeDialog.class);
						intent.putExtra("clock_txt", pick_clock.getText()
								.toString());
						startActivityForResult(intent, 10);
						break;
					}
					// After any successful prop the clock stops; for add time it resumes in
					// onActivityResult, and for match and bomb the question ends.
					isPause = false;
					enjoy_it++;
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(getActivity(), TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (errorNo == 605) {
						budStart(getActivity(), TopDialog.class, 0,
								"道具不足，请到虐虐商城购买。");
					}
				}
			});
		} else {
			budStart(getActivity(), TopDialog.class, 0, "连接网络异常。");
		}

	}

	/*
	 * (non-Javadoc) 匹配与爆炸的动画
	 */
	public void simulationGIF(final int type) {
		// Shows the image and starts a 100 ms repeating timer; mHandler stops it at the first
		// message, so the follow-up runs almost at once.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// times takes the dialog's value and ticking resumes; the label changes only at the next
		// tick, which also decrements it once, and a value of 0 times out at that tick.
		if (requestCode == 10 && resultCode == 30) { // 加时对话框返回后更新倒计时
			isPause = true;
			times = data.getIntExtra("newclock_txt", 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isPause = false;
		pick_top_flag = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
