/*
 * Shows one fill-in-the-blank question passed in through the intent extras, runs a per-second
 * countdown, and checks the typed answer against the first entry of the answer list. In ordinary
 * mode the result goes to the server through sendAnswer; in task mode it goes through
 * TaskSendAnswer. A result panel then slides up. The shared counter start is bumped once by the
 * server reply and once after the panel animation, and reaching 2 opens the details screen. Timers
 * never touch views: they post to mHandler, which handles countdown ticks (what 1), prop animation
 * frames (what 2) and the result panel (what 3) on the main thread.
 */
package com.quarinor.nuenue.answer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.AddTimeDialog;
import com.quarinor.nuenue.HideNavigationBar;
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class BlanksQuestionActivity extends AnswerBasesActivity implements
		OnClickListener {

	private ImageView blank_pic, blank_zuibottom, match, tclock, bomb,tasker_next,taskanswer_back,
			take_bottom;
	private TextView blank_topquestions, blank_bottomquestions, clock_txt,
			bettv, tasker_number;
	private RelativeLayout blank_rel, countdown, answer_blewo, answer_rel,
			black_rel, answer_bottom_clock, answer_anmin, blank_rels,taskanswer_rel;
	private EditText blank_edt;
	private Button blank_btn;
	private GetQuestionBean getQuestionBean;
	private String letter, takeanswer, achievement_id;
	private BaseBitmapLoader loader;
	private AnswerBean answerBean;
	private ArrayValue answer_items;
	/**
	 * start counts finished steps (server reply, end-of-animation delay); only the increment that
	 * makes it exactly 2 opens the details screen. winorlost and number are carried to the
	 * task-mode details screen.
	 */
	private int betGold, remain_times, giftype = 0, propsIndex = 0, start,winorlost,number,times;
	/**
	 * isPause works inverted to its name: while true, countdown ticks are delivered; setting it
	 * false freezes the clock without cancelling the timer.
	 */
	private boolean isPause = true, clockFlag = false;
	private Timer stoptimer, timer,giftimer;
	private TimerTask stoptask, task ,giftask;
	private ImageView answer_lost, anmin_img;
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blanksquestion);
		findID();
		Initialize();
		do_operation();
	}

	public void findID() {
		blank_pic = (ImageView) findViewById(R.id.blank_pic);
		blank_topquestions = (TextView) findViewById(R.id.blank_topquestions);
		blank_bottomquestions = (TextView) findViewById(R.id.blank_bottomquestions);
		blank_rel = (RelativeLayout) findViewById(R.id.blank_rel);
		blank_edt = (EditText) findViewById(R.id.blank_edt);
		blank_btn = (Button) findViewById(R.id.blank_btn);
		clock_txt = (TextView) findViewById(R.id.clock_txt);
		blank_rels = (RelativeLayout) findViewById(R.id.blank_rels);
		countdown = (RelativeLayout) findViewById(R.id.countdown);
		match = (ImageView) findViewById(R.id.match);
		tclock = (ImageView) findViewById(R.id.tclock);
		bomb = (ImageView) findViewById(R.id.bomb);
		answer_blewo = (RelativeLayout) findViewById(R.id.answer_blewo);
		answer_rel = (RelativeLayout) findViewById(R.id.answer_rel);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		answer_bottom_clock = (RelativeLayout) findViewById(R.id.answer_bottom_clock);
		anmin_img = (ImageView) findViewById(R.id.anmin_img);
		answer_lost = (ImageView) findViewById(R.id.answer_lost);
		bettv = (TextView) findViewById(R.id.answer_bet);
		answer_anmin = (RelativeLayout) findViewById(R.id.answer_anmin);
		blank_zuibottom = (ImageView) findViewById(R.id.blank_zuibottom);
		taskanswer_rel = (RelativeLayout) findViewById(R.id.taskanswer_rel);
		tasker_number = (TextView) findViewById(R.id.tasker_number);
		taskanswer_back = (ImageView) findViewById(R.id.taskanswer_back);
		tasker_next = (ImageView) findViewById(R.id.tasker_next);
		take_bottom = (ImageView) findViewById(R.id.take_bottom);
	}

	/**
	 * Reads the launch extras before anything else, because hidColock needs takeanswer to decide
	 * which controls to show.
	 */
	public void Initialize() {
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		getQuestionBean = (GetQuestionBean) bundle
				.getSerializable("getQuestionBean");
		list = (ArrayList<String>) bundle.getStringArrayList("list");
		takeanswer = bundle.getString("takeanswer");
		achievement_id = bundle.getString("achievement_id");

		hidColock();

		// Makes the image and its overlays square, with screenWidth as their height, so the result
		// panel below can later take the remaining screenHeight - screenWidth.
		setViewHight(blank_pic, screenWidth);
		setViewHight(blank_zuibottom, screenWidth);
		setViewHight(blank_rel, screenWidth);

		setViewMargin(blank_topquestions, getRealPx(51), getRealPx(264),
				getRealPx(51), 0);

		setTextType(blank_topquestions, blank_bottomquestions, bettv,
				blank_edt);
		setColockTextType(clock_txt);
		setColockTextType(tasker_number);
		bettv.setText(Constants.bigN + betGold + "");
		loader = new BaseBitmapLoader();

		blank_rels.setOnClickListener(this);
		countdown.setOnClickListener(this);
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
		taskanswer_back.setOnClickListener(this);
		tasker_next.setOnClickListener(this);

		// When the details screen is flagged, its live instance is closed so only one copy stays
		// on the back stack.
		if (RedesignProblemDetailsActivity.takeflag)
			RedesignProblemDetailsActivity.instance.finish();
		
		// Fires on every layout pass, including when the soft keyboard opens or closes; both
		// height outcomes re-hide the system bars, so immersive mode is restored after each
		// change.
		blank_rels.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = blank_rels.getRootView().getHeight()
								- blank_rels.getHeight();
						if (heightDiff > 100) {
							View decorView = getWindow().getDecorView();
							HideNavigationBar.hideSystemUI(decorView);
						} else {
							View decorView = getWindow().getDecorView();
							HideNavigationBar.hideSystemUI(decorView);
						}
					}
				});

	}

	@SuppressLint("DefaultLocale")
	public void do_operation() {

		clock_txt.setText(getQuestionBean.getTime_limit()+"");
		times = getQuestionBean.getTime_limit();
		
		// With an image, the question text and the countdown start only once the bitmap is on
		// screen, either from the loader's cache at once or later in its callback. Without an
		// image, the text goes in the top field and timing starts right away.
		if (!(getQuestionBean.getImage1() == null)
				&& !getQuestionBean.getImage1().equals("")) {
			blank_zuibottom.setImageResource(R.drawable.qs_loading);
			Bitmap bitmap = loader.loadBitmap(blank_pic, Content.PICURLBASE
					+ getQuestionBean.getImage1(),
					new BaseBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmaps) {
							imageView.setImageBitmap(bitmaps);
							setAnswerTime();
							blank_bottomquestions.setText(getQuestionBean
									.getQuestion());
						}
					});
			if (bitmap != null) {
				blank_pic.setImageBitmap(bitmap);
				setAnswerTime();
				blank_bottomquestions.setText(getQuestionBean.getQuestion());
			}
		} else {
			blank_pic.setBackgroundResource(R.drawable.top_img);
			blank_topquestions.setText(getQuestionBean.getQuestion());
			setAnswerTime();
		}

		// Handles submission of the typed answer.
		blank_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button is disabled before any check, so one tap can submit at most once,
				// including a tap made after the clock shows "0".
				blank_btn.setClickable(false);
				if (!(clock_txt.getText().equals("0"))) {
					
					// The comparison ignores case and surrounding spaces: for input " Paris " and
					// list entry "paris", both become "paris" and count as correct.
					String trueanswer=list.get(0).toString().toLowerCase();

					String getanswer=blank_edt.getText().toString().trim().toLowerCase();
							
					if(getanswer.equals(trueanswer)){
						if (takeanswer.equals("ordinary")) {
							sendAnswer(getQuestionBean.getAnswer_id(),
									getQuestionBean.getCheck_code(), 10, 1);
							answer_lost.setImageResource(R.drawable.min);
							answerStop(1);
						} else {
							winorlost=1;
							TaskSendAnswer(1);
							taskanswer_rel.setBackgroundResource(R.drawable.win_color);
							take_bottom.setImageResource(R.drawable.taskanswer_min);
							answerStop(1);
						}
						// Stops further countdown ticks, so the timeout path cannot report a
						// second result.
						isPause = false;
					} else {
						if (takeanswer.equals("ordinary")) {
							sendAnswer(getQuestionBean.getAnswer_id(),
									getQuestionBean.getCheck_code(), 10, -1);
							answer_lost.setImageResource(R.drawable.lost);
							answerStop(0);
						} else {
							winorlost=0;
							TaskSendAnswer(-1);
							taskanswer_rel.setBackgroundResource(R.drawable.lost_color);
							take_bottom.setImageResource(R.drawable.take_lost);
							answerStop(0);
						}
						isPause = false;
					}
				}
			}
		});

	}

	/**
	 * The countdown area opens the props panel. Each prop button hides it again and sends its
	 * property id together with the local code that UseProperty switches on: match 10001/1, bomb
	 * 10002/2, clock 10004/3.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.countdown:
			DisplayProps(this, answer_blewo, answer_rel, black_rel,
					answer_bottom_clock, answer_anmin);
			break;
		case R.id.match:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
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
			finish();
			break;
		case R.id.tasker_next:
			getQuestion(this, 0, "", achievement_id + "", "task");
			break;
		default:
			break;
		}
	}

	// 使用道具
	public void UseProperty(int property_id, final int pro) {
		// Asks the server to spend one prop for this answer. Only on success does the effect run:
		// the match plays its animation and reports result -3, the bomb plays its animation and
		// reports -2, and the clock opens AddTimeDialog with the current time shown (request code
		// 10).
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
								Intent intent = new Intent(
										BlanksQuestionActivity.this,
										AddTimeDialog.class);
								intent.putExtra("clock_txt", clock_txt.getText()
										.toString());
								startActivityForResult(intent, 10);
								break;
							default:
								break;
							}
							// Freezes the countdown for every prop. For the clock,
							// onActivityResult resumes it; for match and bomb, it stays frozen
							// while the animation plays.
							isPause = false;
							enjoy_it++;
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (errorNo == com.quarinor.nuenue.unti.Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(BlanksQuestionActivity.this,
										TopDialog.class, 1, "您的账户在其他设备登录。");
							} else if (errorNo == 605) {
								budStart(BlanksQuestionActivity.this,
										TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
							}
						}
					});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	// 下方结果提交
	public void sendAnswer(int answer_id, int check_code, int time_spent,
			int result) {
		// Without a login token, the device uuid stands in as the token. All callers pass 10 for
		// time_spent.
		AjaxParams params = new AjaxParams();
		if (!application.getToken().equals(""))
			params.put("token", application.getToken());
		else
			params.put("token", MyApplication.uuid);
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
							byte[] answer = (byte[]) t;
							MessagePack psPack = new MessagePack();
							MapValue value = null;
							try {
								value = (MapValue) psPack.read(answer);
								answerBean = new AnswerBean();
								answerBean.praePack(value);
								// A parsed reply is one of the two steps counted by start; the
								// other is the delay in AnswerStopPro.
								start++;
								if (start == 2)
									AnimStart();
							} catch (Exception e) {
								e.printStackTrace();
								// Except for the match result (-3), a reply that cannot be parsed
								// as a map closes the screen after showing the network prompt. The
								// match path moves on by itself through startMain.
								if (result != -3) { // 火柴(-3)自己跳下一题
									budStart(BlanksQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
									finish();
								}
							}

						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A token error shows the re-login dialog but leaves the screen open;
							// any other failure closes it, except for the match result.
							if (errorNo == com.quarinor.nuenue.unti.Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(BlanksQuestionActivity.this,
										TopDialog.class, 1, "您的账户在其他设备登录。");
							} else if (result != -3) {
								budStart(BlanksQuestionActivity.this,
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

	/**
	 * Plays a prop animation by posting a frame message every 100 ms, starting at once. The
	 * handler advances the frame and stops this timer after the last one. Type 1 is the bomb
	 * frames; any other value uses the match frames.
	 */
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

	/**
	 * Runs on the main thread, so all view changes from the timers happen here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The clock reaches zero one tick before timeout is declared. With a limit of 10,
				// ticks at 1..10 s show 9..0, and the tick at 11 s finds times == 0 and reports a
				// loss. In between, the submit handler ignores taps because the text is "0".
				if (times == 0) {
					clock_txt.setText("0");
					clockFlag = true;
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}
					
					if (takeanswer.equals("ordinary")){
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -1);
						answer_lost.setImageResource(R.drawable.lost);
						answerStop(0);
					}else{
						winorlost=0;
						TaskSendAnswer(-1);
						taskanswer_rel.setBackgroundResource(R.drawable.lost_color);
						take_bottom.setImageResource(R.drawable.take_lost);
						answerStop(0);
					}
					isPause = false;
				} else {
					times--;
					clock_txt.setText(times+"");
				}
				break;
			// propsIndex is incremented before use, so frame 0 is never drawn. Once it reaches the
			// frame count, the final frame is set. The bomb then waits for the details screen
			// through AnswerStopPro, and the match loads a new question through startMain.
			case 2:
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				propsIndex++;
				if (propsIndex >= bobems.length) {
					// Frame messages queued before the cancel still arrive. The null check on
					// giftimer makes the final frame and the follow-up action run once.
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
					if (giftype == 1)
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								BlanksQuestionActivity.this, bobems[propsIndex]));
					else
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								BlanksQuestionActivity.this, matchs[propsIndex]));
				}
				break;
			// msg.obj is 1 for a correct answer and 0 for a wrong one or a timeout. It picks the
			// sound (4 or 3) played as the panel starts to move.
			case 3:
				final int minorlost = (Integer) msg.obj;
				if (takeanswer.equals("ordinary")) {
					showView(answer_anmin);
					getBootomStop(minorlost,answer_lost,bettv);
					answer_anmin.bringToFront();
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin
							.getLayoutParams();
					// The panel fills the area below the square image; on a 1080×1920 screen that
					// is 1920 - 1080 = 840 px. It then slides up from 1000 px below over 500 ms
					// and stays in place.
					linearParams.height = screenHeight - screenWidth;
					answer_anmin.setLayoutParams(linearParams);
					Animation anim = new TranslateAnimation(0, 0, 1000, 0);
					anim.setDuration(500);
					anim.setFillAfter(true);
					anim.setInterpolator(BlanksQuestionActivity.this,
							android.R.anim.accelerate_decelerate_interpolator);
					answer_anmin.startAnimation(anim);
					anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
							LostOrMin(BlanksQuestionActivity.this,blank_rels);
							if (minorlost == 0)
								soundPool.play(musicId.get(3), 1, 1, 0, 0, 1);
							else if (minorlost == 1)
								soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// Counts the animation step; with the server reply already counted,
							// this opens the details screen one second later.
							AnswerStopPro();
						}
					});
				}else{
					showView(taskanswer_rel);
					taskanswer_rel.bringToFront();
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) taskanswer_rel
							.getLayoutParams();
					linearParams.height = screenHeight - screenWidth;
					taskanswer_rel.setLayoutParams(linearParams);
					Animation anim = new TranslateAnimation(0, 0, 1000, 0);
					anim.setDuration(500);
					anim.setFillAfter(true);
					anim.setInterpolator(BlanksQuestionActivity.this,
							android.R.anim.accelerate_decelerate_interpolator);
					taskanswer_rel.startAnimation(anim);
					anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
							if (minorlost == 0)
								soundPool.play(musicId.get(3), 1, 1, 0, 0, 1);
							else if (minorlost == 1)
								soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// The task-mode counterpart, which ends in AnimStarts.
							AnswerStopPros();
						}
					});
				}
				break;
			default:
				break;
			}
		};

	};
	// 设置定时器
	public void setAnswerTime() {
		// 界面已结束（如图片在答完后才到）就不再开始倒计时
		if (isFinishing())
			return;
		// The countdown starts after a one-second delay. A one-shot timer then creates the
		// repeating one-second timer, whose first tick fires at once, and cancels itself.
		final Timer time = new Timer();
		// 启动前先记在timer里，界面先销毁时onDestroy一并取消
		timer = time;
		TimerTask tasks;
		tasks = new TimerTask() {
			public void run() {
				// This replaces the field with the repeating timer, so onDestroy and the timeout
				// path cancel the live countdown, not the finished one-shot.
				timer = new Timer();
				task = new TimerTask() {
					public void run() {
						Message msg = Message.obtain();
						msg.what = 1;
						if (isPause)
							mHandler.sendMessage(msg);
					}
				};
				timer.schedule(task, 0, 1000);
				time.cancel();
			}
		};
		time.schedule(tasks, 1000);
	}

	// 答题完毕，关闭键盘
	public void answerStop(final int minorlost) {
		// When the keyboard was open, it is closed again from the focused window, and the result
		// panel waits 500 ms so the keyboard can get out of the way. Otherwise the panel waits
		// only 100 ms.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(blank_edt.getWindowToken(), 0)) {
			imm.showSoftInput(blank_edt, 0);
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			setAnimatin(minorlost, 500);
		} else {
			setAnimatin(minorlost, 100);
		}
	}

	/**
	 * A one-shot timer that posts the result-panel message after the given delay and then cancels
	 * and clears itself.
	 */
	public void setAnimatin(final int minorlost, int time) {
		stoptimer = new Timer();
		stoptask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 3;
				message.obj = minorlost;
				mHandler.sendMessage(message);

				if (stoptimer != null) {
					stoptimer.cancel();
					stoptimer = null;
				}
				if (stoptask != null) {
					stoptask.cancel();
					stoptask = null;
				}
			}
		};
		stoptimer.schedule(stoptask, time);
	}

	// 正常答题，启动解析页面
	public void AnimStart() {
		// Opens the ordinary details screen with the gold value from the server reply. This
		// expects answerBean to have been filled by sendAnswer, and it closes this screen.
		Bundle bundle = new Bundle();
		bundle.putString("questionId",
				getQuestionBean.getQuestion_id() + "");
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
	
	// 分享答题，启动解析页面
	public void AnimStarts() {
		// Task-mode version: gold is fixed at 0, and the screen receives the win/loss flag and the
		// number parsed in TaskSendAnswer.
		Bundle bundle = new Bundle();
		bundle.putString("questionId",
				getQuestionBean.getQuestion_id() + "");
		bundle.putInt("gold", 0);
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "takeback");
		bundle.putInt("remain_times", remain_times);
		bundle.putString("take", "take");
		bundle.putInt("number", number);
		bundle.putInt("winorlost",winorlost);
		bundle.putString("achievement_id",achievement_id);
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the add-time dialog's result code 30 resumes the clock, with the new seconds taken
		// from the extra. If that extra is missing, times becomes 0, and the next tick declares a
		// timeout.
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			times = data.getIntExtra("newclock_txt", 0);
		}
	}

	/**
	 * The one-second delay after the result animation, counted as the second step toward opening
	 * the details screen.
	 */
	public void AnswerStopPro() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				start++;
				if (start == 2)
					AnimStart();
			}
		}, 1000);
	}
	
	public void AnswerStopPros() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				start++;
				if (start == 2)
					AnimStarts();
			}
		}, 1000);
	}

	// 动画放完，请求题目
	public void startMain() {

		// After the match animation, waits 800 ms, then loads another ordinary question with the
		// same bet and letter. When remain_times is 0 or below, it shows the out-of-shares prompt
		// instead; its dialog type is 0 with a login token and 1 without.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				if (remain_times <= 0) {
					if (!application.getToken().equals(""))
						budStart(BlanksQuestionActivity.this, TopDialog.class,
								0, "获得分享的次数用完\n请在商城购买更多分享。");
					else
						budStart(BlanksQuestionActivity.this, TopDialog.class,
								1, "获得分享的次数用完\n请在商城购买更多分享。");
				} else {
					getQuestion(BlanksQuestionActivity.this, betGold,
							letter, "", "ordinary");
				}
			}
		}, 800);
	}

	/**
	 * Guests and task mode get no props panel or bottom clock; only logged-in ordinary play shows
	 * them.
	 */
	public void hidColock() {
		if (application.getToken().equals("")||!takeanswer.equals("ordinary"))
			hideView(black_rel, countdown);
		else
			showView(black_rel, answer_bottom_clock, countdown);
	}

	
	// 挑战任务题目提交
	public void TaskSendAnswer(int result) {
		// Reports a task answer by achievement id and reads the integer "number" from the map
		// reply. Parse errors are only logged and leave start unchanged, so the details screen
		// does not open from this path.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("achievement_id", achievement_id);
		params.put("result", result+"");
		if (checkNet(this)) {
			http().post(Content.ANSWER, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] answer = (byte[]) t;
							MessagePack psPack = new MessagePack();
							MapValue value = null;
							try {
								value = (MapValue) psPack.read(answer);
								number=value.get(ValueFactory.createRawValue("number"))
										.asIntegerValue().intValue();
								start++;
								if (start == 2)
									AnimStarts();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(BlanksQuestionActivity.this,
										TopDialog.class, 1, "您的账户在其他设备登录。");
							}
						}
					});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * Freezes any ticks still pending and cancels whichever countdown timer the field holds at
	 * that moment.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isPause = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
