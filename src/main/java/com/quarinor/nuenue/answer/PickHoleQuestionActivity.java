/*
 * Runs one spot-the-difference round: two pictures from the server are stacked, and after an
 * upward fling or a five-second delay the lower one slides in, invisible circles are laid over
 * both halves at the points in the question's parameter, and a one-second countdown starts. Each
 * hit lowers the count of differences left; finding them all or letting the clock run out ends the
 * round, reports the result and raises a result panel. The pick_match, pick_bomb and pick_tclock
 * props are spent through a server call that holds the clock. Timer threads pass countdown ticks
 * and prop frames to the main thread through mHandler. The details screen opens only when the
 * shared start counter reaches 2, that is, once the server reply and the delayed end of the result
 * animation have both arrived.
 */
package com.quarinor.nuenue.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * Touches on pickhole_rel are passed to the GestureDetector, which reports back through the
 * OnGestureListener methods below. Button taps arrive through onClick.
 */
public class PickHoleQuestionActivity extends AnswerBasesActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener,
		View.OnClickListener {
	// 声明主视图控件
	private TextView pick_text, following_picktext, pick_number, pick_clock,
			bettv, tasker_number;
	/**
	 * Holds the question text. pick_top_anim lifts it 300 px when the lower picture slides in.
	 */
	private FlowLayout pick_text_rel;
	/**
	 * pickhole_rel takes the touch listener and is the parent of every circle add_pick creates, so
	 * a hit searches its children for the circle's twin by tag.
	 */
	private RelativeLayout pickhole_rel, pick_blewo, pick_rel, answer_anmin,
			pick_countdown, taskanswer_rel;
	/**
	 * Scratch field reused for each size change: it reads a view's current params, edits them and
	 * sets them back.
	 */
	private RelativeLayout.LayoutParams linearParams;
	private ImageView img_top, img_bellow, pick_match, pick_tclock, pick_bomb,
			imgtop_zuibottom, anmin_img, answer_lost, taskanswer_back,
			tasker_next, take_bottom;
	/**
	 * pickanimation_falg is true while the prop tray is open. pick_top_flag turns true once the
	 * lower picture has slid in. isPause true lets countdown ticks reach mHandler, and false holds
	 * the clock.
	 */
	private boolean pickanimation_falg = false, pick_top_flag = false,
			pick_anima = false, isPause = true;
	// 找茬坐标
	private String[] pickXY, pick;
	// 声明整型变量
	private int times, selectPick, start, enjoy_it, giftype = 0,
			propsIndex = 0, number, winorlost;
	// 手势拖动类
	private GestureDetector detector = new GestureDetector(this);
	// 声明加载的图片
	private BaseBitmapLoader loader;
	/**
	 * Becomes true only when the lower picture is on screen; until then an upward fling is
	 * ignored.
	 */
	private boolean slidingflag = false;
	private ArrayList<String> list;
	// 定时器
	private Timer timer, giftimer;
	/**
	 * timer/task drive the countdown and giftimer/giftask drive the prop frames. handleMessage
	 * cancels and nulls each pair when its run ends.
	 */
	private TimerTask task, giftask;
	private String letter, takeanswer, achievement_id;
	/**
	 * Filled from the ordinary-mode answer reply; AnimStart reads its gold.
	 */
	private AnswerBean answerBean;
	private int betGold;
	private int remain_times;
	/**
	 * The question handed in by the caller. Its images, time limit, parameter string, answer id
	 * and check code drive the whole round.
	 */
	private GetQuestionBean getQuestionBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickhole_question);
		// The order matters: views must be found before Initialize sizes them and reads the
		// extras, and do_operation uses the extras that Initialize stores.
		findID();
		Initialize();
		do_operation();
	}

	public void findID() {
		pick_text = (TextView) findViewById(R.id.pick_text);
		following_picktext = (TextView) findViewById(R.id.following_picktext);
		img_top = (ImageView) findViewById(R.id.img_top);
		img_bellow = (ImageView) findViewById(R.id.img_bellow);
		pick_countdown = (RelativeLayout) findViewById(R.id.pick_countdown);
		pick_blewo = (RelativeLayout) findViewById(R.id.pick_blewo);
		pick_number = (TextView) findViewById(R.id.pick_number);
		pick_clock = (TextView) findViewById(R.id.pick_clock);
		pickhole_rel = (RelativeLayout) findViewById(R.id.pickhole_rel);
		pick_text_rel = (FlowLayout) findViewById(R.id.pick_text_rel);
		pick_match = (ImageView) findViewById(R.id.pick_match);
		pick_tclock = (ImageView) findViewById(R.id.pick_tclock);
		pick_bomb = (ImageView) findViewById(R.id.pick_bomb);
		pick_rel = (RelativeLayout) findViewById(R.id.pick_rel);
		answer_lost = (ImageView) findViewById(R.id.answer_lost);
		answer_anmin = (RelativeLayout) findViewById(R.id.answer_anmin);
		bettv = (TextView) findViewById(R.id.answer_bet);
		anmin_img = (ImageView) findViewById(R.id.anmin_img);
		imgtop_zuibottom = (ImageView) findViewById(R.id.imgtop_zuibottom);
		taskanswer_rel = (RelativeLayout) findViewById(R.id.taskanswer_rel);
		tasker_number = (TextView) findViewById(R.id.tasker_number);
		taskanswer_back = (ImageView) findViewById(R.id.taskanswer_back);
		tasker_next = (ImageView) findViewById(R.id.tasker_next);
		take_bottom = (ImageView) findViewById(R.id.take_bottom);
	}

	public void Initialize() {
		// 接收参数
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		getQuestionBean = (GetQuestionBean) bundle
				.getSerializable("getQuestionBean");
		list = bundle.getStringArrayList("list");
		// takeanswer is read here, before hidColock, which compares it with "ordinary".
		takeanswer = bundle.getString("takeanswer");
		achievement_id = bundle.getString("achievement_id");
		hidColock();
		// 统一字体
		setTextType(pick_text, following_picktext, pick_number, bettv);
		setColockTextType(pick_clock);
		setColockTextType(tasker_number);
		// 背景高度
		linearParams = (RelativeLayout.LayoutParams) img_top.getLayoutParams();
		// Each picture view gets half the screen height, so the top and bottom pictures fill one
		// half each. add_pick uses the same half height to offset the circles for the lower copy.
		linearParams.height = screenHeight / 2;
		img_top.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) img_bellow
				.getLayoutParams();
		linearParams.height = screenHeight / 2;
		img_bellow.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imgtop_zuibottom
				.getLayoutParams();
		linearParams.height = screenHeight / 2;
		imgtop_zuibottom.setLayoutParams(linearParams);
		// 初始化下载图片的方法
		loader = new BaseBitmapLoader();
		// 注册点击事件
		pickhole_rel.setOnTouchListener(this);
		pick_countdown.setOnClickListener(this);
		pick_match.setOnClickListener(this);
		pick_tclock.setOnClickListener(this);
		pick_bomb.setOnClickListener(this);
		taskanswer_back.setOnClickListener(this);
		tasker_next.setOnClickListener(this);

		if (RedesignProblemDetailsActivity.takeflag) {
			RedesignProblemDetailsActivity.instance.finish();
		}
	}

	// 设置数据
	@SuppressLint("DefaultLocale")
	public void do_operation() {
		// The lower picture is requested only after the upper one is shown. Because loadBitmap may
		// return the bitmap directly or deliver it later through the callback, both branches
		// repeat the same steps. Whichever branch shows the lower picture sets slidingflag and
		// schedules pick_Aniam. Without image1 nothing loads, and slidingflag stays false.
		if (getQuestionBean.getImage1() != null
				&& !getQuestionBean.getImage1().equals("")) {

			// Shows a loading picture while the upper image is fetched.
			imgtop_zuibottom.setImageResource(R.drawable.qs_loading);
			Bitmap bitmap = loader.loadBitmap(img_top, Content.PICURLBASE
					+ getQuestionBean.getImage1(),
					new BaseBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView,
								Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							if (getQuestionBean.getImage2() != null
									&& !getQuestionBean.getImage2().equals("")) {
								Bitmap bitmap1 = loader.loadBitmap(img_bellow,
										Content.PICURLBASE
												+ getQuestionBean.getImage2(),
										new BaseBitmapLoader.ImageCallBack() {
											@Override
											public void imageLoad(
													ImageView imageView,
													Bitmap bitmap) {
												slidingflag = true;
												imageView
														.setImageBitmap(bitmap);
												pick_Aniam();
											}
										});
								if (bitmap1 != null) {
									slidingflag = true;
									img_bellow.setImageBitmap(bitmap1);
									pick_Aniam();
								}
							}
						}
					});
			if (bitmap != null) {
				img_top.setImageBitmap(bitmap);
				if (getQuestionBean.getImage2() != null
						&& !getQuestionBean.getImage2().equals("")) {
					Bitmap bitmap1 = loader.loadBitmap(img_bellow,
							Content.PICURLBASE + getQuestionBean.getImage2(),
							new BaseBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									slidingflag = true;
									imageView.setImageBitmap(bitmap);
									pick_Aniam();
								}
							});
					if (bitmap1 != null) {
						slidingflag = true;
						img_bellow.setImageBitmap(bitmap1);
						pick_Aniam();
					}
				}
			}
		}

		bettv.setText(Constants.bigN + betGold);
		pick_clock.setText(getQuestionBean.getTime_limit() + "");
		// times starts at the time limit, and mHandler lowers it by one on each tick.
		times = getQuestionBean.getTime_limit();
		following_picktext.setText("(找茬)");
		pick_text.setText(getQuestionBean.getQuestion());
		// The parameter holds one x,y pair per difference, separated by ':'. For example,
		// "100,200:300,400" gives two differences, so the shown count and selectPick both start at
		// 2.
		pickXY = getQuestionBean.getParameter().split(":");
		pick_number.setText(pickXY.length + "");
		selectPick = pickXY.length;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pick_countdown:
			// enjoy_it counts props used this round. Once one has been used, this button only
			// shows a notice.
			if (enjoy_it == 0) {
				// 动画
				if (!pickanimation_falg) {
					showView(pick_blewo, pick_rel);
					Animation anim = new TranslateAnimation(0f, 0f, 1000f, 0f);
					anim.setDuration(500);
					anim.setFillAfter(true);
					anim.setInterpolator(this,
							android.R.anim.accelerate_decelerate_interpolator);
					pick_blewo.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// Raised as the slide starts so the tray draws above the pictures and
							// circles.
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
				budStart(this, TopDialog.class, 0, "每个分享只能用一次任务道具。");
			}
			break;
		case R.id.pick_match:
			// Each prop button first closes the tray, then asks the server to spend the prop. The
			// second argument selects UseProperty's success branch: 1 for pick_match, 2 for
			// pick_bomb, 3 for pick_tclock.
			PickProps();
			UseProperty(10001, 1);
			break;
		case R.id.pick_tclock:
			PickProps();
			UseProperty(10004, 3);
			break;
		case R.id.pick_bomb:
			PickProps();
			UseProperty(10002, 2);
			break;
		case R.id.taskanswer_back:
			// Returns RESULT_OK with an empty intent to the screen that started this one, then
			// closes.
			Intent intent = new Intent();
			PickHoleQuestionActivity.this.setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tasker_next:
			// Fetches the next task question for this achievement id; task mode passes a bet of 0
			// and an empty letter.
			getQuestion(this, 0, "", achievement_id + "", "task");
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps the rest of the gesture coming to this listener, so the detector
		// sees the whole down-to-up sequence it needs to recognise a fling.
		detector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Any touch the detector receives closes the prop tray if it is open.
		PickProps();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// e1 is where the finger went down and e2 where it lifted, so a difference over 50 is an
		// upward swipe. For example, down at y 800 and up at 700 gives 100. This works only after
		// the lower picture is loaded, and only before the slide has happened.
		if (e1.getY() - e2.getY() > 50 && slidingflag && !pick_top_flag) {
			pick_top_anim();
			// The countdown begins one second after the slide starts.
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

	// 图片滑动
	public void pick_top_anim() {
		// The text rises 300 px while the lower picture rises from 1000 px below into place.
		// setFillAfter keeps both views drawn at their end positions once the animations finish.
		Animation anims = new TranslateAnimation(0f, 0f, 0f, -300f);
		anims.setDuration(500);
		anims.setFillAfter(true);
		anims.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		pick_text_rel.startAnimation(anims);
		showView(img_bellow);
		Animation animss = new TranslateAnimation(0f, 0f, 1000f, 0f);
		animss.setDuration(500);
		animss.setFillAfter(true);
		animss.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		img_bellow.startAnimation(animss);
		// Set before add_pick, so a later fling or the delayed slide cannot add a second set of
		// circles.
		pick_top_flag = true;
		// 动态添加圈
		add_pick();
	}

	// 延时自动滑动图片
	public void pick_Aniam() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The slide and countdown can start from this delay or from a fling.
				// pick_top_flag, set in pick_top_anim and in onDestroy, keeps them from
				// starting twice or after the screen is gone.
				if (!pick_top_flag) {
					pick_top_anim();
					setAnswerTime(1000);
				}
			}
		}, 5000);
	}

	// 动态添加圈
	@SuppressLint("NewApi")
	public void add_pick() {
		// Creates two circles per difference: one over the upper picture (j = 0) and one over the
		// lower (j = 1). Both carry the difference's index as their tag. Points are scaled from a
		// 640-wide reference: x is pick[0] / 640 * screenWidth minus getRealPx(50), half the
		// circle's getRealPx(100) size, so the circle centres on the point.
		ImageView imageview = null;
		for (int j = 0; j <= 1; j++) {
			for (int i = 0; i < pickXY.length; i++) {
				imageview = new ImageView(this);
				imageview.setBackgroundResource(R.drawable.round);
				// Alpha 0 keeps each circle invisible until it is hit; a hit raises it to 90.
				imageview.getBackground().setAlpha(0);
				imageview.setTag(i + "");
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PickProps();
						// Only a circle whose tag is still set counts as a hit. After the first
						// hit both copies get an empty tag, so tapping either again leaves
						// selectPick unchanged. A timeout drops timer, and no hit counts after it.
						if (timer != null && v.getTag() != null && !v.getTag().equals("")) {
							selectPick--;
							pick_number.setText(selectPick + "");
							// A shown count of 0 means every difference is found. Ordinary mode
							// reports result 1 through sendAnswer, task mode through
							// TaskSendAnswer, and each raises its win panel.
							if (pick_number.getText().toString().equals("0")) {
								if (takeanswer.equals("ordinary")) {
									sendAnswer(getQuestionBean.getAnswer_id(),
											getQuestionBean.getCheck_code(),
											10, 1);
									showView(answer_anmin);
									answer_anmin.bringToFront();
									answer_lost.setImageResource(R.drawable.min);
									Answer_Anmin(1);
								} else {
									winorlost = 1;
									TaskSendAnswer(1, 1);
									taskanswer_rel
											.setBackgroundResource(R.drawable.win_color);
									take_bottom
											.setImageResource(R.drawable.taskanswer_min);
									Answer_Anmins(1);
								}
								// Holds the clock so a later tick cannot turn this win into a
								// timeout while the panel plays.
								isPause = false;
							}
						}
						// Makes every circle carrying the tapped tag visible and empties its tag.
						// This covers the tapped circle and its twin on the other half.
						String tag = (String) v.getTag();
						for (int i = 0; i < pickhole_rel.getChildCount(); i++) {
							if (pickhole_rel.getChildAt(i).getTag() != null
									&& !pickhole_rel.getChildAt(i).getTag()
											.equals("")
									&& pickhole_rel.getChildAt(i).getTag()
											.equals(tag)) {
								pickhole_rel.getChildAt(i).getBackground()
										.setAlpha(90);
								pickhole_rel.getChildAt(i).setTag("");
							}
						}
					}
				});
				pick = pickXY[i].split(",");
				imageview
						.setX((float) ((Integer.valueOf(pick[0]) / 640.0 * screenWidth) - getRealPx(50)));
				// y scales pick[1] the same way, adds a shift of -(screenWidth / 9 * 8 -
				// screenHeight / 2) / 2, and adds half the screen height for the lower copy. On a
				// 1080 x 1920 screen the shift is -(960 - 960) / 2 = 0. So pick[1] = 320 gives 540
				// - getRealPx(50) for the upper circle and 960 more for the lower one.
				imageview
						.setY((float) (-(screenWidth / 9 * 8 - screenHeight / 2) / 2 + Integer
								.valueOf(pick[1]) / 640.0 * screenWidth)
								- getRealPx(50) + screenHeight / 2 * j);
				// The view is added before its params are read, because a view gets RelativeLayout
				// params only once it has a parent. It is then sized to getRealPx(100) square.
				pickhole_rel.addView(imageview);
				linearParams = (RelativeLayout.LayoutParams) imageview
						.getLayoutParams();
				linearParams.height = getRealPx(100);
				linearParams.width = getRealPx(100);
				imageview.setLayoutParams(linearParams);
			}
		}
	}

	// 收起道具栏动画
	public void PickProps() {
		// Does nothing when the tray is already closed, so every tap and prop button can call it.
		// The prop buttons stay unclickable while the tray slides away, and become clickable again
		// once pick_rel is hidden.
		if (pickanimation_falg) {
			hideView(pick_blewo);
			Animation anims = new TranslateAnimation(0f, 0f, 0f, 1000f);
			anims.setDuration(500);
			anims.setFillAfter(true);
			anims.setInterpolator(this,
					android.R.anim.accelerate_decelerate_interpolator);
			pick_blewo.startAnimation(anims);
			anims.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					pick_bomb.setClickable(false);
					pick_match.setClickable(false);
					pick_tclock.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					hideView(pick_rel);
					pick_bomb.setClickable(true);
					pick_match.setClickable(true);
					pick_tclock.setClickable(true);
				}
			});
			// Cleared at once rather than when the animation ends, so a tap during the slide does
			// not start a second close.
			pickanimation_falg = false;
		}
	}

	// 设置时间
	public void setAnswerTime(final int lintime) {
		// A one-shot timer waits lintime ms and then starts the repeating one-second countdown.
		// While isPause is false, ticks still fire but are not delivered, so setting isPause back
		// to true resumes the clock where it stopped. Until it fires, the one-shot timer is held in
		// timer, so onDestroy cancels it as well.
		final Timer time = new Timer();
		timer = time;
		TimerTask tasks = new TimerTask() {
			@Override
			public void run() {
				// Runs on the one-shot Timer's thread. The new repeating Timer replaces the
				// one-shot one in timer, and the one-shot cancels itself after scheduling it.
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						// Ticks go out as message 1 because Timer threads must not touch views;
						// mHandler updates the clock on the main thread.
						Message msg = Message.obtain();
						msg.what = 1;
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				// First tick at once, then one every second.
				timer.schedule(task, 0, 1000);
				time.cancel();
			}
		};
		time.schedule(tasks, lintime);
	}

	// 提交答案
	public void sendAnswer(final int answer_id, final int check_code,
			final int time_spent, final int result) {
		// Reports an ordinary-mode result: 1 when all differences are found, -1 on timeout, -2
		// after pick_bomb and -3 after pick_match. A user without a login token is identified by
		// MyApplication.uuid instead.
		AjaxParams params = new AjaxParams();
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		} else {
			params.put("token", MyApplication.uuid);
		}
		params.put("answer_id", answer_id + "");
		params.put("check_code", check_code + "");
		params.put("time_spent", time_spent + "");
		params.put("result", result + "");
		params.put("use_porp", "0");
		if (checkNet(this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The reply body is a MessagePack map, decoded into AnswerBean.
					byte[] answer = (byte[]) t;
					MessagePack packAnswer = new MessagePack();
					try {
						MapValue mapValue = (MapValue) packAnswer.read(answer);
						answerBean = new AnswerBean();
						answerBean.praePack(mapValue);
						// start is shared with AnswerStopPro. Whichever of the reply and the
						// post-animation delay arrives second makes it 2 and opens the details
						// screen.
						start++;
						if (start == 2) {
							AnimStart();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (result != -3) { // a match (-3) moves on by itself
							budStart(PickHoleQuestionActivity.this,
									TopDialog.class, 0, "连接网络异常。");
							finish();
						}
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A missing token means the account signed in elsewhere. That notice is shown
					// without closing this screen.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(PickHoleQuestionActivity.this,
								TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (result != -3) {
						budStart(PickHoleQuestionActivity.this,
								TopDialog.class, 0, "连接网络异常。");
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

	// 跳转到题目详情
	public void AnimStart() {
		// Passes the question, the gold from answerBean, and the round's bet, letter and remaining
		// count to the details screen, marked as ordinary, then closes this one. answerBean is
		// filled by sendAnswer's reply.
		Bundle bundle = new Bundle();
		bundle.putString("questionId", getQuestionBean.getQuestion_id() + "");
		bundle.putInt("gold", answerBean.getGold());
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "answerquestion");
		bundle.putInt("remain_times", remain_times);
		bundle.putString("take", "ordinary");
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		finish();
	}

	// 普通答题结果动画
	public void Answer_Anmin(final int minorlost) {
		// minorlost is 0 for a timeout and 1 for a full find; it selects the bottom graphics in
		// getBootomStop and the sound. The panel is screenHeight - screenWidth tall, for example
		// 840 px on a 1080 x 1920 screen, and rises from 1000 px below.
		showView(answer_anmin);
		getBootomStop(minorlost, answer_lost, bettv);
		answer_anmin.bringToFront();
		linearParams = (RelativeLayout.LayoutParams) answer_anmin
				.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		answer_anmin.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0f, 0f, 1000f, 0f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LostOrMin(PickHoleQuestionActivity.this, pickhole_rel);
				if (minorlost == 0) {
					soundPool.play(musicId.get(3), 1, 1, 0, 0, 1);
				} else if (minorlost == 1) {
					soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the slide ends, AnswerStopPro adds the animation's count toward start.
				AnswerStopPro();
			}
		});
	}

	// 闯关答题结果动画
	public void Answer_Anmins(final int minorlost) {
		// Task-mode counterpart of Answer_Anmin: same height and slide, sound 3 for a loss and 4
		// for a win, and AnswerStopPros at the end.
		showView(taskanswer_rel);
		taskanswer_rel.bringToFront();
		linearParams = (RelativeLayout.LayoutParams) taskanswer_rel
				.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		taskanswer_rel.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0f, 0f, 1000f, 0f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		taskanswer_rel.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (minorlost == 0) {
					soundPool.play(musicId.get(3), 1, 1, 0, 0, 1);
				} else if (minorlost == 1) {
					soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AnswerStopPros();
			}
		});
	}

	// 闯关答题停止
	public void AnswerStopPros() {
		// Waits one second after the panel settles, then counts toward start. TaskSendAnswer's
		// reply supplies the other count, and whichever comes second calls AnimStarts.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				start++;
				if (start == 2) {
					AnimStarts();
				}
			}
		}, 1000);
	}

	// 普通题型答题停止
	public void AnswerStopPro() {
		// The same one-second wait for ordinary mode. It runs after the result panel and after the
		// bomb frames, with sendAnswer's reply as the other count.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				start++;
				if (start == 2) {
					AnimStart();
				}
			}
		}, 1000);
	}

	// 跳转到闯关题目详情
	public void AnimStarts() {
		// Task mode passes gold 0, the winorlost flag set where the round ended, and number read
		// from the task reply. The start count means this runs only after that reply has been
		// handled.
		Bundle bundle = new Bundle();
		bundle.putString("questionId", getQuestionBean.getQuestion_id() + "");
		bundle.putInt("gold", 0);
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "takeback");
		bundle.putInt("remain_times", remain_times);
		bundle.putString("take", "take");
		bundle.putInt("winorlost", winorlost);
		bundle.putInt("number", number);
		bundle.putString("achievement_id", achievement_id);
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		finish();
	}

	// 道具
	public void UseProperty(final int property_id, final int pro) {
		// Spends one prop on the server; nothing changes unless the call succeeds. On success,
		// pick_match (1) runs the match frames and reports -3, pick_bomb (2) runs the bomb frames
		// and reports -2, and pick_tclock (3) opens AddTimeDialog with the current clock for
		// request 10. In every case the clock is then held and enjoy_it rises.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("answer_id", getQuestionBean.getAnswer_id() + "");
		params.put("check_code", getQuestionBean.getCheck_code() + "");
		params.put("property_id", property_id + "");
		if (checkNet(this)) {
			http().post(Content.USEPROPERTY, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					switch (pro) {
					case 1:
						soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
						simulationGIF(2);
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -3);
						break;
					case 2:
						soundPool.play(musicId.get(2), 1, 1, 0, 0, 1);
						simulationGIF(1);
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -2);
						break;
					case 3:
						Intent intent = new Intent(PickHoleQuestionActivity.this,
								AddTimeDialog.class);
						intent.putExtra("clock_txt", pick_clock.getText()
								.toString());
						startActivityForResult(intent, 10);
						break;
					}
					isPause = false;
					enjoy_it++;
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(PickHoleQuestionActivity.this,
								TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (errorNo == 605) {
						budStart(PickHoleQuestionActivity.this,
								TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	// 模拟GIF动画
	public void simulationGIF(final int type) {
		// Plays a frame animation by posting message 2 every 100 ms. mHandler advances propsIndex
		// and takes frames from bobems for type 1 and from matchs otherwise.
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

	// 开始刷题
	public void startMain() {
		// After 800 ms this either loads a fresh ordinary question with the same bet and letter,
		// or shows the out-of-shares notice when remain_times is 0 or less. The notice uses dialog
		// type 0 for a logged-in user and 1 otherwise.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (remain_times <= 0) {
					if (!application.getToken().equals("")) {
						budStart(PickHoleQuestionActivity.this,
								TopDialog.class, 0, "获得分享的次数用完\n请在商城购买更多分享。");
					} else {
						budStart(PickHoleQuestionActivity.this,
								TopDialog.class, 1, "获得分享的次数用完\n请在商城购买更多分享。");
					}
				} else {
					getQuestion(PickHoleQuestionActivity.this, betGold, letter,
							"", "ordinary");
				}
			}
		}, 800);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the AddTimeDialog started from UseProperty. Result 30 carries the new
		// seconds in newclock_txt, and setting isPause back to true resumes the held countdown
		// from that value.
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			times = data.getIntExtra("newclock_txt", 0);
		}
	}

	// 倒计时与道具动画处理
	private Handler mHandler = new Handler() {
		// Message 1 is a countdown tick and message 2 a prop frame. Both come from Timer threads
		// and are handled here on the main thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The zero check comes before the decrement. With times 3, the clock shows 2, 1
				// and 0 on three ticks, and the round ends on the fourth.
				if (times == 0) {
					pick_clock.setText("0");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}
					// The loss is reported with -1: through sendAnswer and the lose panel in
					// ordinary mode, or through TaskSendAnswer and the task lose panel in task
					// mode.
					if (takeanswer.equals("ordinary")) {
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -1);
						showView(answer_anmin);
						answer_anmin.bringToFront();
						answer_lost.setImageResource(R.drawable.lost);
						Answer_Anmin(0);
					} else {
						winorlost = 0;
						TaskSendAnswer(1, -1);
						taskanswer_rel.setBackgroundResource(R.drawable.lost_color);
						take_bottom.setImageResource(R.drawable.take_lost);
						Answer_Anmins(0);
					}
					isPause = false;
				} else {
					times -= 1;
					pick_clock.setText(times + "");
				}
				break;
			case 2:
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				propsIndex++;
				// Once propsIndex passes the last frame, the frame timer stops. The bomb ends the
				// round through AnswerStopPro, while the match keeps its last frame and startMain
				// loads the next question. propsIndex rises before each frame is drawn, so index 0
				// is never drawn by this timer.
				if (propsIndex >= bobems.length) {
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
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
				} else {
					if (giftype == 1) {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								PickHoleQuestionActivity.this,
								bobems[propsIndex]));
					} else {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								PickHoleQuestionActivity.this,
								matchs[propsIndex]));
					}
				}
				break;
			}
		}
	};

	// 已登录的普通答题才显示道具按钮
	public void hidColock() {
		// Props need a login token and apply only to ordinary rounds, so the button is hidden for
		// visitors and in task mode.
		if (!application.getToken().equals("") && takeanswer.equals("ordinary")) {
			showView(pick_countdown);
		} else {
			hideView(pick_countdown);
		}
	}

	/**
	 * Reports a task-mode result (1 for a win, -1 for a timeout) for achievement_id. Its
	 * successful reply is one of the two counts start needs before AnimStarts.
	 */
	public void TaskSendAnswer(int winorlost, final int result) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("achievement_id", achievement_id);
		params.put("result", result + "");
		if (checkNet(this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] answer = (byte[]) t;
					MessagePack packAnswer = new MessagePack();
					try {
						MapValue mapValue = (MapValue) packAnswer.read(answer);
						// The reply's "number" entry is stored in the field for AnimStarts to pass
						// on.
						number = mapValue.get(ValueFactory.createRawValue("number")).asIntegerValue().intValue();
						start++;
						if (start == 2) {
							AnimStarts();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(PickHoleQuestionActivity.this,
								TopDialog.class, 1, "您的账户在其他设备登录。");
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isPause stops a tick task that is still running from posting to mHandler.
		// Cancelling timer stops whichever timer it holds at that moment, the one-shot or the
		// countdown.
		isPause = false;
		pick_top_flag = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
