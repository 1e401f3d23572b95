/*
 * Runs one timed fill-in-the-blank question: it shows the question text and optional picture,
 * counts down the time limit and checks the typed answer against the first answer item. A
 * submission, a timeout or a match or bomb item posts a result through sendAnswer, and a clock
 * item opens AddTimeDialog to replace the remaining seconds. Timer threads never touch views
 * themselves; they post messages to mHandler, which does the countdown ticks (1), the item frame
 * animation (2) and the result panel slide-in (3). The shared counter start must reach 2, from the
 * server reply plus a delayed AnswerStopPro call in either order, before AnimStart opens the
 * details screen. onActivityCreated must run findID, Initialize and do_operation in that order,
 * because each one uses views or fields set by the one before.
 */
package com.quarinor.nuenue.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.AddTimeDialog;
import com.quarinor.nuenue.AnswerActivity;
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

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;

/**
 * 填空题逻辑
 */
@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public class BlanksQuestionFragment extends AnswerBaseFragment implements
		View.OnClickListener {
	// Accepted answers for this question; only element 0 is read, as a raw string, when checking
	// the typed text.
	private ArrayValue answer_items;
	private GetQuestionBean getQuestionBean;
	private Timer timer;
	private TimerTask task;
	private Timer giftimer;
	private TimerTask giftask;
	private Timer stoptimer;
	private TimerTask stoptask;
	private ImageView blank_pic;
	private TextView blank_bottomquestions;
	private ImageView match;
	private ImageView tclock;
	private ImageView bomb;
	// Seconds left on the countdown, starting at the question's time limit and replaced when the
	// clock item dialog returns a new value.
	private int times;
	private RelativeLayout countdown;
	private RelativeLayout blank_rels;
	private RelativeLayout answer_rel;
	private RelativeLayout black_rel;
	private Button blank_btn;
	private TextView blank_topquestions;
	private TextView clock_txt;
	private EditText blank_edt;
	private RelativeLayout blank_rel;
	// Which frame set the item animation is playing, taken from each message 2: 1 plays the bobems
	// frames, any other value plays the matchs frames.
	private int giftype = 0;
	// Frame counter for the item animation; it is raised before each frame is drawn, so the first
	// frame shown is index 1.
	private int propsIndex = 0;
	private RelativeLayout answer_blewo;
	private RelativeLayout answer_bottom_clock;
	private ImageView anmin_img;
	private BaseBitmapLoader loader;
	// Despite the name, true means countdown ticks are delivered; it is set false once an answer
	// or item is used and set true again only by the clock dialog result.
	private boolean isPause = true;
	private AnswerBean answerBean;
	private RelativeLayout answer_anmin;
	private String letter;
	private int betGold;
	private TextView bettv;
	private ImageView answer_lost;
	// Set on the first submission or on timeout so that later button taps do nothing and only one
	// answer result is sent from there.
	private boolean answered = false;
	// The one-shot timer that starts the countdown after one second, kept so onDestroyView can
	// cancel it if the view goes away before it fires.
	private Timer delayTimer;

	// The fragment is built with its arguments through this constructor instead of a Bundle, so
	// the values are only kept while this instance is alive.
	public BlanksQuestionFragment(String letter, int betGold,
			GetQuestionBean getQuestionBean, ArrayValue answer_items,
			int remain_times) {
		this.letter = letter;
		this.betGold = betGold;
		this.getQuestionBean = getQuestionBean;
		this.answer_items = answer_items;
		this.remain_times = remain_times;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contain,
			Bundle arg2) {
		return inflater.inflate(R.layout.blanksquestion, contain, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findID must come first, because Initialize and do_operation use the views it looks up.
		findID();
		Initialize();
		do_operation();
	}

	// 加载ID
	public void findID() {
		blank_pic = (ImageView) getView().findViewById(R.id.blank_pic);
		blank_topquestions = (TextView) getView().findViewById(
				R.id.blank_topquestions);
		blank_bottomquestions = (TextView) getView().findViewById(
				R.id.blank_bottomquestions);
		blank_rel = (RelativeLayout) getView().findViewById(R.id.blank_rel);
		blank_edt = (EditText) getView().findViewById(R.id.blank_edt);
		blank_btn = (Button) getView().findViewById(R.id.blank_btn);
		clock_txt = (TextView) getView().findViewById(R.id.clock_txt);
		blank_rels = (RelativeLayout) getView().findViewById(R.id.blank_rels);
		countdown = (RelativeLayout) getView().findViewById(R.id.countdown);
		match = (ImageView) getView().findViewById(R.id.match);
		tclock = (ImageView) getView().findViewById(R.id.tclock);
		bomb = (ImageView) getView().findViewById(R.id.bomb);
		answer_blewo = (RelativeLayout) getView()
				.findViewById(R.id.answer_blewo);
		answer_rel = (RelativeLayout) getView().findViewById(R.id.answer_rel);
		black_rel = (RelativeLayout) getView().findViewById(R.id.black_rel);
		answer_bottom_clock = (RelativeLayout) getView().findViewById(
				R.id.answer_bottom_clock);
		anmin_img = (ImageView) getView().findViewById(R.id.anmin_img);
		answer_lost = (ImageView) getView().findViewById(R.id.answer_lost);
		bettv = (TextView) getView().findViewById(R.id.answer_bet);
		answer_anmin = (RelativeLayout) getView().findViewById(
				R.id.answer_anmin);
	}

	// 初始化
	public void Initialize() {

		// The picture and its overlay are given a height equal to the screen width, which makes a
		// square area; the result panel later takes the height that remains below it.
		setViewHight(blank_pic, screenWidth);
		setViewHight(blank_rel, screenWidth);
		setViewMargin(blank_topquestions, getRealPx(51), getRealPx(264),
				getRealPx(51), 0);

		setTextType(blank_topquestions, blank_bottomquestions, bettv);
		setColockTextType(clock_txt);

		// The bet line is the Constants.bigN prefix followed by the bet amount.
		bettv.setText(Constants.bigN
				+ betGold);
		loader = new BaseBitmapLoader();

		blank_rels.setOnClickListener(this);
		countdown.setOnClickListener(this);
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
	}

	// 加载数据
	@SuppressLint("DefaultLocale")
	public void do_operation() {
		// Both the displayed clock and the countdown counter start at the question's time limit.
		clock_txt.setText(String.valueOf(getQuestionBean
				.getTime_limit()));
		times = getQuestionBean.getTime_limit();
		// When the question has a picture, the text goes below it; without one, a default top
		// image is used and the text goes at the top.
		if (getQuestionBean.getImage1() != null
				&& !getQuestionBean.getImage1().equals("")) {
			// The loader can return a bitmap right away, which is set directly below; when it
			// returns null, the callback sets the image once loading finishes.
			Bitmap bitmap = loader.loadBitmap(blank_pic, Content.PICURLBASE
					+ getQuestionBean.getImage1(),
					new BaseBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null) {
				blank_pic.setImageBitmap(bitmap);
			}
			blank_bottomquestions.setText(getQuestionBean.getQuestion());
		} else {
			blank_pic.setBackgroundResource(R.drawable.top_img);
			blank_topquestions.setText(getQuestionBean.getQuestion());
		}
		blank_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Blocks a second submission, including one made after a timeout has already sent
				// a losing result.
				if (answered) {
					return;
				}
				answered = true;
				// The check ignores case, and only the typed text is trimmed; for example, an
				// accepted answer "Paris" and input " paris " both become "paris", which sends
				// result 1.
				String trueanswer = answer_items.get(0).asRawValue()
						.getString().toLowerCase();
				String getanswer = blank_edt.getText().toString().trim()
						.toLowerCase();

				// Both branches send time_spent 10 whatever time was used, then set isPause false,
				// which stops any further countdown ticks from being posted.
				if (getanswer.equals(trueanswer)) {

					sendAnswer(getQuestionBean.getAnswer_id(),
							getQuestionBean.getCheck_code(), 10, 1);
					answer_lost.setImageResource(R.drawable.min);
					answerStop(1);
					isPause = false;
				} else {

					sendAnswer(getQuestionBean.getAnswer_id(),
							getQuestionBean.getCheck_code(), 10, -1);
					answer_lost.setImageResource(R.drawable.lost);
					answerStop(0);
					isPause = false;
				}
			}
		});
		// Starts the countdown only after the submit listener is in place.
		setAnswerTime();
	}

	// The props strip opens from the countdown area, and a tap on the picture overlay or on any
	// item closes it again.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countdown:
			DisplayProps(answer_blewo, answer_rel, black_rel,
					answer_bottom_clock, answer_anmin);
			break;
		case R.id.match:
			HiddenProps(answer_blewo, answer_rel, bomb, match, tclock);
			// Each item view sends its own property id and a local code: match uses 1, bomb uses 2
			// and clock uses 3, and the callback acts on that code.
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
		// The token is read without the empty check that sendAnswer makes, so this request never
		// falls back to MyApplication.uuid.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("answer_id",
				String.valueOf(getQuestionBean.getAnswer_id()));
		params.put(
				"check_code",
				String.valueOf(getQuestionBean
						.getCheck_code()));
		params.put("property_id",
				String.valueOf(property_id));
		if (checkNet(getActivity())) {
			http().post(Content.USEPROPERTY, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Match plays frame set 2 and reports result -3; bomb plays frame set 1 and
					// reports -2; clock opens the add-time dialog with request code 10, which
					// onActivityResult checks.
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
						Intent intent = new Intent(getActivity(),
								AddTimeDialog.class);
						intent.putExtra("clock_txt", clock_txt.getText()
								.toString());
						startActivityForResult(intent, 10);
						break;
					default:
						break;
					}
					// This runs after any of the cases, so the countdown also stops while the
					// clock dialog is open, until a result code of 30 turns it back on.
					isPause = false;
					enjoy_it++;
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A missing-token error opens the dialog with type 1, and error code 605 opens
					// the item-shortage message; other failures show nothing.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(getActivity(), TopDialog.class, 1, "您的账户在其他设备登录。");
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

	// 答案
	public void sendAnswer(int answer_id, int check_code, int time_spent,
			int result) {
		// When there is no login token, the app's uuid is sent in its place.
		AjaxParams params = new AjaxParams();
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		}else{
			params.put("token", MyApplication.uuid);
		}
		params.put("answer_id",
				String.valueOf(answer_id));
		params.put("check_code",
				String.valueOf(check_code));
		params.put("time_spent",
				String.valueOf(time_spent));
		params.put("result",
				String.valueOf(result));
		params.put("use_porp", "0");
		// Without a network connection, the error dialog is shown at once, and the activity is
		// closed unless this was the match result (-3).
		if (checkNet(getActivity())) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The reply is a MessagePack map that AnswerBean unpacks; AnimStart later
					// reads the gold amount from that bean.
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue map = (MapValue) psPack.read(answer);
						answerBean = new AnswerBean();
						answerBean.praePack(map);
						// This is one of the two increments that start needs; the other comes from
						// AnswerStopPro, so navigation waits for both the reply and the end of the
						// animation.
						start++;
						if (start == 2) {
							AnimStart();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (result != -3) { // 火柴(-3)自己跳下一题
							budStart(getActivity(), TopDialog.class, 0, "连接网络异常。");
							MyApplication.app.finishActivity(getActivity());
						}
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// The match result is left out here because startMain moves to the next
					// question by itself after the match animation.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(getActivity(), TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (result != -3) {
						budStart(getActivity(), TopDialog.class, 0, "连接网络异常。");
						MyApplication.app.finishActivity(getActivity());
					}
				}
			});

		} else {
			budStart(getActivity(), TopDialog.class, 0, "连接网络异常。");
			if (result != -3) {
				MyApplication.app.finishActivity(getActivity());
			}
		}
	}

	// 游戏道具播放
	public void simulationGIF(int type) {
		// A timer posts message 2 every 100 ms with the frame set type; mHandler draws one frame
		// per message and cancels this timer after the last one.
		final int types = type;
		showView(anmin_img);
		giftimer = new Timer();
		giftask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 2;
				message.obj = types;
				mHandler.sendMessage(message);
			}
		};
		giftimer.schedule(giftask, 0, 100);
	}

	// 设置时间
	public void setAnswerTime() {
		// The outer one-shot timer waits one second and then creates the repeating one-second tick
		// timer, so the first decrement comes one second after start and the next ones follow
		// every second.
		Timer time = new Timer();
		TimerTask tasks = new TimerTask() {
			@Override
			public void run() {
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 1;
						// Ticks are dropped instead of queued while isPause is false, so the clock
						// holds its value during the dialog and after an answer.
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				timer.schedule(task, 0, 1000);
			}
		};
		time.schedule(tasks, 1000);
		delayTimer = time;
	}

	// 答题完成
	public void answerStop(int minorlost) {
		// hideSoftInputFromWindow returns true only if the keyboard was showing; in that case the
		// result panel waits 500 ms instead of 100 ms before it slides in.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(blank_edt.getWindowToken(), 0)) {
			imm.showSoftInput(blank_edt, 0);
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			setAnimatin(minorlost, 500);
		} else {
			setAnimatin(minorlost, 100);
		}
	}

	// A one-shot timer posts message 3 with the win (1) or loss (0) flag after the given delay,
	// then cancels itself and clears its fields.
	public void setAnimatin(int minorlost, int time) {
		final int minorlosts = minorlost;
		stoptimer = new Timer();
		stoptask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 3;
				message.obj = minorlosts;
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

	// 开始跳转界面
	public void AnimStart() {
		// Called only when start reaches 2; it passes the question, gold, bet and remaining count
		// to the details screen and closes the current activity.
		Bundle bundle = new Bundle();
		bundle.putString("questionId", new StringBuilder(String
				.valueOf(getQuestionBean.getQuestion_id())).toString());
		// answerBean is assigned only in the success path of sendAnswer, so this depends on an
		// answer reply having arrived.
		bundle.putInt("gold", answerBean.getGold());
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "answerquestion");
		bundle.putInt("remain_times", remain_times);
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		MyApplication.app.finishActivity(getActivity());
	}

	// Cancels every timer and clears pending messages 1 to 3, so that no ticks, frames or
	// slide-ins run against views that have been released.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (giftimer != null) {
			giftimer.cancel();
			giftimer = null;
		}
		if (stoptimer != null) {
			stoptimer.cancel();
			stoptimer = null;
		}
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
	}

	// 时间选择后得到返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only code 30 from the add-time dialog resumes the countdown; if the extra is missing,
		// times becomes 0 and the next tick ends the question as lost.
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			times = intent.getIntExtra("newclock_txt", 0);
		}
	}

	// 动画1执行完成
	public void AnswerStopPro() {
		// Adds a one-second pause after the result panel or the bomb animation finishes before it
		// counts toward start.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start++;
				if (start == 2) {
					AnimStart();
				}
			}
		}, 1000);
	}

	// 判断跳转
	public void startMain() {
		// After 800 ms it either starts a fresh AnswerActivity with the same bet and letter or,
		// when no attempts are left, shows a dialog whose type depends on whether a login token
		// exists.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (remain_times <= 0) {
					if (!application.getToken().equals("")) {
						budStart(getActivity(), TopDialog.class, 0,
								"获得分享的次数用完\n请在商城购买更多分享。");
					} else {
						budStart(getActivity(), TopDialog.class, 1,
								"获得分享的次数用完\n请在商城购买更多分享。");
					}

				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("betGold", betGold);
					bundle.putString("letter", letter);
					startActivity(AnswerActivity.class, bundle);
					getActivity().finish();
				}
			}
		}, 800);
	}

	// Attempts left, passed in by the constructor and handed on to the details screen; startMain
	// stops when it is 0 or less.
	private int remain_times;

	// 倒计时、道具动画和答题结束动画
	private Handler mHandler = new Handler() {
		// Win/loss flag from message 3, stored on the handler so the animation listener can read
		// it when the animation starts.
		int minorlost;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// With a 10 s limit, ticks take the clock from 9 down to 0, and the eleventh tick,
				// about 11 s after start, sends the losing result.
				if (times == 0) {
					clock_txt.setText("0");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}
					// Marks the question as answered so that a tap after the timeout cannot send a
					// second result.
					answered = true;

					sendAnswer(getQuestionBean.getAnswer_id(),
							getQuestionBean.getCheck_code(), 10, -1);
					answer_lost.setImageResource(R.drawable.lost);
					answerStop(0);
				} else {
					times--;
					clock_txt.setText(String.valueOf(times));
				}
				break;
			case 2:
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				// Messages posted before the timer was cancelled can still arrive, so the index
				// can go past the frame count; those extra messages only cancel and change
				// nothing.
				propsIndex = propsIndex + 1;
				// The frame count comes from bobems for both frame sets; reaching it shows the
				// final still image and starts the follow-up step.
				if (propsIndex >= bobems.length) {
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
					}
					if (giftask != null) {
						giftask.cancel();
						giftask = null;
					}

					if (propsIndex > bobems.length) { // 只在动画结束时走一次
					} else if (giftype == 1) {
						anmin_img.setImageResource(R.drawable.bomb11);
						AnswerStopPro();
					} else {
						anmin_img.setImageResource(R.drawable.match13);
						startMain();
					}
				} else {
					// Frames are decoded from resources one at a time for each message, and only
					// the current one is shown.
					if (giftype == 1) {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								getActivity(), bobems[propsIndex]));
					} else {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								getActivity(), matchs[propsIndex]));
					}
				}
				break;
			case 3:
				minorlost = (Integer) msg.obj;
				showView(answer_anmin);
				getBootomStop(minorlost, answer_lost, bettv);
				answer_anmin.bringToFront();
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin.getLayoutParams();
				// The panel fills the screen height that is left below the square picture area, so
				// it sits under the question image.
				linearParams.height = screenHeight - screenWidth;
				answer_anmin.setLayoutParams(linearParams);
				// Slides the panel up from 1000 px below into place over 500 ms; fillAfter keeps
				// it there after the animation ends.
				TranslateAnimation anim = new TranslateAnimation(0, 0, 1000, 0);
				anim.setDuration(500);
				anim.setFillAfter(true);
				anim.setInterpolator(getActivity(),
						android.R.anim.accelerate_decelerate_interpolator);
				answer_anmin.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						// The loss sound is musicId entry 3 and the win sound is entry 4, matching
						// the flag passed to answerStop.
						LostOrMin(blank_rels);
						if (minorlost == 0) {
							soundPool.play(musicId.get(3), 1, 1, 0, 0, 1);
						} else if (minorlost == 1) {
							soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
						}
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// The end of the slide-in supplies the second increment of start, after
						// the server reply, so the details screen opens only once both are done.
						AnswerStopPro();
					}
				});
				break;
			default:
				break;
			}
		}
	};
}
