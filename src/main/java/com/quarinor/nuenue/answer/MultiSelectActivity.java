/*
 * Runs one timed multiple-select question screen: it reads the question and its options from the
 * launching intent, shows either a picture-first layout or a text layout, lets the player toggle
 * option buttons and submit, and reports the result to the server. A one-second countdown driven
 * by Timer threads posts to mHandler, which also steps the frame animations of the match and bomb
 * props. Results go through sendAnswer when takeanswer is "ordinary" and through TaskSendAnswer
 * otherwise. The next screen opens once two events, the server reply and the end of the result
 * animation, have each incremented the shared start counter. The countdown, prop and touch
 * handlers share isPause, the two animation flags and times.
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
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinor.nuenue.AddTimeDialog;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.RedesignProblemDetailsActivity;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AnswerBean;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.BaseBitmapLoader;
import com.quarinor.nuenue.unti.BaseBitmapLoader.ImageCallBack;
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
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * Implements the click, gesture and touch listeners itself; gesture callbacks are fed only from
 * the picture view's onTouch below.
 */
public class MultiSelectActivity extends AnswerBasesActivity implements
		OnClickListener, OnGestureListener, OnTouchListener {
	private ImageView multiselect_pic, img, match, tclock, bomb, anmin_img,
			answer_lost, multiselect_view, multiselect_zuibottom,take_bottom;
	private TextView multiselect_bottomquestions, multiselect_topquestions,
			following_noimaquestion, following_imaquestion, answer_bet,
			clock_txt,tasker_number;
	private RelativeLayout countdown, answer_rel, answer_bottom_clock,
			answer_anmin, multiselect_rel, black_rel,taskanswer_rel;
	/**
	 * Question from the intent extras; supplies the time limit, image name and text, and the
	 * answer_id and check_code pair sent by sendAnswer and UseProperty.
	 */
	private GetQuestionBean getQuestionBean;
	private ScrollView multiselect_scroll;
	/**
	 * Option texts, turned into one button per entry in list order by addChildTo.
	 */
	private ArrayList<String> list;
	private FlowLayout multiselect_flow, imgquestions_rel,
			noimgquestions_rel;
	private BaseBitmapLoader loader;
	/**
	 * isPause is true while countdown ticks should be delivered; textanim_falg is true while the
	 * options panel is slid in; ordanimation_falg blocks another open until the close animation
	 * has ended.
	 */
	private boolean isPause = true, textanim_falg = false,
			ordanimation_falg = false;
	private AnswerBean answerBean;
	private List<String> answerlist, newanswerlist;
	private ImageView tasker_next,taskanswer_back;
	private TimerTask task;
	private Timer timer;
	/**
	 * times is the remaining seconds shown in clock_txt; number is read from the task-mode reply
	 * and passed on to the details screen.
	 */
	private int times,number;
	/**
	 * Y where the current drag began, compared with later move events against a 50 px threshold.
	 */
	private float dowscll;
	private RelativeLayout answer_blewo;
	private TextView bettv;
	/**
	 * takeanswer "ordinary" selects the normal answer flow; any other value selects the task flow
	 * keyed by achievement_id.
	 */
	private String takeanswer, achievement_id,letter,truesanswer;
	/**
	 * winorlost is 1 for a task win and 0 for a loss.
	 */
	private int betGold, remain_times,winorlost,hight;
	private Timer giftimer;
	private TimerTask giftask;
	/**
	 * giftype is 1 for the bomb and 2 for the match; propsIndex is the frame counter of the
	 * running prop animation.
	 */
	private int giftype = 0, propsIndex = 0;
	/**
	 * allowscool is true only while a drag began with the scroll view at its top, so a pull-down
	 * closes the panel instead of scrolling.
	 */
	private boolean allowscool = false, clockFlag = false;
	/**
	 * Correct answers; selectlist below holds the texts of the currently toggled buttons and is
	 * compared with it on submit.
	 */
	public List<String> multiselectlist;
	public List<String> selectlist;
	/**
	 * Uses this activity as the gesture listener; events reach it only through onTouch.
	 */
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * Guards addChildTo so option buttons are created once even if the open animation runs again.
	 */
	private boolean firstaddchi = false;

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A tick at zero ends the question as a timeout; with a limit of 20, twenty ticks
				// count 20 down to 0 and the twenty-first lands here.
				if (times  == 0) {
					// The "0" label also makes the option buttons ignore clicks.
					clock_txt.setText("0");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}
					// A timeout counts as a wrong answer: result -1 in ordinary mode, and a loss
					// with result -1 in task mode.
					if(takeanswer.equals("ordinary")) {
						 // 发送网络答案
						 sendAnswer(getQuestionBean
						 .getAnswer_id(), getQuestionBean
						 .getCheck_code(), 10, -1);
						 showView(answer_anmin);
						 answer_anmin.bringToFront();
						 answer_lost.setImageResource(R.drawable.lost);
						 Answer_Anmin(0);
	
					}else {
						winorlost = 0;
						TaskSendAnswer(0,-1);
						taskanswer_rel.setBackgroundResource(R.drawable.lost_color);
						take_bottom.setImageResource(R.drawable.take_lost);
						Answer_Anmins(0);
					}
					// Clearing isPause keeps the tick task from posting more messages, and the
					// submit button stops responding.
					isPause = false;
					multiselect_view.setClickable(false);
				} else {
					times--;
					clock_txt.setText(times + "");
				}
				break;
				
			case 2:
				// 道具

				anmin_img.bringToFront();
				// msg.obj carries the type passed to simulationGIF.
				giftype = (Integer) msg.obj;

				// propsIndex is bumped before drawing, so the first frame drawn is index 1; with
				// 12 frames, indices 1 to 11 are drawn and the next tick ends the animation. The
				// end test uses bobems.length for both props.
				propsIndex ++;
				if (propsIndex >= bobems.length) {
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
						// The bomb ends on its last image and waits for the answer reply through
						// AnswerStopPro; the match ends by loading a new question through
						// startMain.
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
								MultiSelectActivity.this, bobems[propsIndex]));
					} else {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								MultiSelectActivity.this, matchs[propsIndex]));
					}
				}
				

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiselectquestion);
		// Views must be bound before Initialize and do_operation use them, and Initialize reads
		// the extras that do_operation relies on.
		findID();
		Initialize();
		do_operation();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown timer so no ticks are posted to mHandler after the screen closes.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@SuppressLint("CutPasteId")
	public void findID() {
		multiselect_bottomquestions = (TextView) findViewById(R.id.multiselect_bottomquestions);
		multiselect_topquestions = (TextView) findViewById(R.id.multiselect_topquestions);
		multiselect_pic = (ImageView) findViewById(R.id.multiselect_pic);
		multiselect_scroll = (ScrollView) findViewById(R.id.multiselect_scroll);
		multiselect_flow = (FlowLayout) findViewById(R.id.multiselect_flow);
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
		multiselect_rel = (RelativeLayout) findViewById(R.id.multiselect_rel);
		// bettv and answer_bet are bound to the same answer_bet view.
		bettv = (TextView) findViewById(R.id.answer_bet);
		multiselect_view = (ImageView) findViewById(R.id.multiselect);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		following_noimaquestion = (TextView) findViewById(R.id.following_noimaquestion);
		noimgquestions_rel = (FlowLayout) findViewById(R.id.noimgquestions_rel);
		imgquestions_rel = (FlowLayout) findViewById(R.id.imgquestions_rel);
		following_imaquestion = (TextView) findViewById(R.id.following_imaquestion);
		multiselect_zuibottom = (ImageView) findViewById(R.id.multiselect_zuibottom);
		taskanswer_rel = (RelativeLayout) findViewById(R.id.taskanswer_rel);
		tasker_number = (TextView) findViewById(R.id.tasker_number);
		taskanswer_back = (ImageView) findViewById(R.id.taskanswer_back);
		tasker_next = (ImageView) findViewById(R.id.tasker_next);
		take_bottom = (ImageView) findViewById(R.id.take_bottom);
		
	}

	/**
	 * Reads the launch extras, sizes the layout, wires the listeners and installs the scroll
	 * view's pull-down handler.
	 */
	public void Initialize() {
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		getQuestionBean = (GetQuestionBean) bundle
				.getSerializable("getQuestionBean");
		list = bundle.getStringArrayList("list");
		multiselectlist=bundle.getStringArrayList("multiselectlist");
		takeanswer = bundle.getString("takeanswer");
		achievement_id = bundle.getString("achievement_id");
		// Depends on takeanswer, which is read just above.
		hidColock();
		// Picture and bottom image are made square, screenWidth tall, which is why the result
		// panels use screenHeight - screenWidth as their height.
		setViewHight(multiselect_pic, screenWidth);
		setViewHight(multiselect_zuibottom, screenWidth);
		setViewMargin(imgquestions_rel, getRealPx(51), getRealPx(264), getRealPx(51), 0);
		//统一设置字体 
		setTextType(multiselect_bottomquestions, multiselect_topquestions, answer_bet, following_noimaquestion,
				following_imaquestion);
		setColockTextType(clock_txt);
		setColockTextType(tasker_number);
		answer_bet.setText(Constants.bigN + betGold);
		newanswerlist = new ArrayList<String>();
		answerlist = new ArrayList<String>();
		selectlist = new ArrayList<String>();
		loader = new BaseBitmapLoader();
		img.setOnTouchListener(this);
		// 监听事件

		countdown.setOnClickListener(this);
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
		taskanswer_back.setOnClickListener(this);
		tasker_next.setOnClickListener(this);
		// In task mode the previous details screen is closed through its static instance.
		if(RedesignProblemDetailsActivity.takeflag) {
			RedesignProblemDetailsActivity.instance.finish();
		}
		// A downward pull of more than 50 px that starts with the scroll view at its top slides
		// the options away and brings back the picture.
		multiselect_scroll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dowscll = arg1.getY();
					allowscool = arg0.getScrollY() < 1;
					HiddenProps(MultiSelectActivity.this, answer_blewo, answer_rel,
							bomb, match, tclock);
					break;
				case MotionEvent.ACTION_MOVE:
					// textanim_falg limits the close to the time the options are shown, and
					// clearing it at once stops later move events from restarting it.
					if (allowscool && arg1.getY() - dowscll > 50
							&& textanim_falg) {
						// The question panel returns from 1000 px above while the scroll view
						// drops 1000 px; setFillAfter keeps both views at their end positions.
						Animation anims = new TranslateAnimation(0f, 0f, -1000f, 0f);
						anims.setDuration(500);
						anims.setFillAfter(true);
						anims.setInterpolator(MultiSelectActivity.this,
								android.R.anim.accelerate_decelerate_interpolator);
						noimgquestions_rel.startAnimation(anims);

						Animation animss = new TranslateAnimation(0f, 0f, 0f, 1000f);
						animss.setDuration(500);
						animss.setFillAfter(true);
						animss.setInterpolator(MultiSelectActivity.this,
								android.R.anim.accelerate_decelerate_interpolator);
						multiselect_scroll.startAnimation(animss);
						textanim_falg = false;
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
								// 按顺序隐藏view
								hideView(multiselect_flow, multiselect_view);
								// Reset only after the close ends, so a fling or the delayed open
								// can slide the options in again.
								ordanimation_falg = false;
							}
						});
					}
					break;
				case MotionEvent.ACTION_UP:
					allowscool = false;
					break;
				}

				// Returning false leaves normal scrolling to the ScrollView.
				return false;
			}

		});
	}

	/**
	 * Picks the layout from image1: with an image the picture is shown first and the options open
	 * later; without one, the text question and options show at once.
	 */
	public void do_operation() {
		clock_txt.setText(getQuestionBean.getTime_limit() + "");
		times = getQuestionBean.getTime_limit();
		if (getQuestionBean.getImage1()!=null&&!getQuestionBean
				.getImage1().equals("")) {
			showView(img,following_noimaquestion);
			hideView(multiselect_scroll);
			multiselect_zuibottom.setImageResource(R.drawable.qs_loading);
			// A non-null return from loadBitmap is used at once; the callback runs the same setup,
			// question text, countdown after 1000 ms and the delayed auto-open, when the image
			// arrives.
			Bitmap bitmap = loader.loadBitmap(multiselect_pic,
					Content.PICURLBASE
							+ getQuestionBean.getImage1(),
							new ImageCallBack() {

								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									imageView.setImageBitmap(bitmap);
									multiselect_bottomquestions.setText(getQuestionBean
											.getQuestion());
									following_noimaquestion.setText("(多选题)");
									setAnswerTime(1000);
									 ord_Aniam();
								}
							});
			if (bitmap != null) {
				multiselect_pic.setImageBitmap(bitmap);
				multiselect_bottomquestions.setText(getQuestionBean
						.getQuestion());
				following_noimaquestion.setText("(多选题)");
				setAnswerTime(1000);
				 ord_Aniam();
			}
		} else {
			// The text layout leaves textanim_falg false, so the pull-down close in the scroll
			// handler stays inactive here.
			showView(multiselect_scroll, following_imaquestion);
			hideView(img);
			multiselect_pic.setBackgroundResource(R.drawable.top_img);
			multiselect_topquestions.setText(getQuestionBean.getQuestion());
			following_imaquestion.setText("(多选题)");
			 // Buttons exist before the countdown starts 1000 ms later.
			 addChildTo();
			setAnswerTime(1000);
		}
	}

	/**
	 * Ordinary-mode exit: passes the question, the gold from answerBean and the bet context to the
	 * details screen and closes this one. answerBean is filled by sendAnswer's success branch
	 * before it counts toward start.
	 */
	public void AnimStart() {
		Bundle bundle = new Bundle();
		
		bundle.putString("questionId", getQuestionBean.getQuestion_id() + "");
		bundle.putInt("gold", answerBean.getGold());
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "answerquestion");
		bundle.putString("take", "ordinary");
		bundle.putInt("remain_times", remain_times);
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		finish();
	}

	/**
	 * Task-mode exit: gold is fixed at 0, and the task result winorlost and the server's number go
	 * along instead.
	 */
	@SuppressWarnings("deprecation")
	public void AnimStarts() {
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

	/**
	 * Starts a 100 ms Timer whose ticks post what 2 messages with the prop type; mHandler draws
	 * each frame and cancels this timer after the last.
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
	 * Spends a prop on the server and applies it only on success: pro 1 is the match (10001), 2
	 * the bomb (10002), 3 added time (10004).
	 */
	public void UseProperty(int property_id, final int pro) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("answer_id", getQuestionBean.getAnswer_id() + "");
		params.put("check_code", getQuestionBean.getCheck_code() + "");
		params.put("property_id", property_id + "");
		if(checkNet(this)) {
			http().post(Content.USEPROPERTY, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							switch (pro) {
							// The match reports result -3; its animation end loads a new question
							// rather than waiting on start.
							case 1:
								soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
								simulationGIF(2);
								sendAnswer(getQuestionBean.getAnswer_id(),
										getQuestionBean.getCheck_code(), 10, -3);
								break;
							// The bomb reports result -2; its animation end and the server reply
							// both count toward start.
							case 2:
								soundPool.play(musicId.get(2), 1, 1, 0, 0, 1);
								simulationGIF(1);
								sendAnswer(getQuestionBean.getAnswer_id(),
										getQuestionBean.getCheck_code(), 10, -2);
								break;
							// Added time opens AddTimeDialog with the current label;
							// onActivityResult restarts the countdown when it returns code 30.
							case 3:
								Intent intent = new Intent(
										MultiSelectActivity.this,
										AddTimeDialog.class);
								intent.putExtra("clock_txt", clock_txt.getText()
										.toString());
								startActivityForResult(intent, 10);
								break;
							}
							// Pauses the countdown for every prop; only the added-time path turns
							// it back on.
							isPause = false;
							enjoy_it++;
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Token not found means the account is signed in on another device;
							// 605 means the player has none of this prop left.
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(MultiSelectActivity.this, TopDialog.class, 1,
										"您的账户在其他设备登录。");
							} else if (errorNo == 605) {
								budStart(MultiSelectActivity.this,
										TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
							}
						}
					});
		}else {
			budStart(this,TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * Reports an ordinary-mode result: 1 correct, -1 wrong or timed out, -2 bomb, -3 match. Every
	 * caller here passes time_spent 10.
	 */
	public void sendAnswer(int answer_id, int check_code, int time_spent,
			int result) {
		AjaxParams params = new AjaxParams();
		// Players without a token are identified by MyApplication.uuid.
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		}else {
			params.put("token", MyApplication.uuid);
		}
		params.put("answer_id", answer_id + "");
		params.put("check_code", check_code + "");
		params.put("time_spent", time_spent+"");
		params.put("result", result+"");
		params.put("use_porp", 0+"");
		if (checkNet(this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						// The reply is a MessagePack map decoded into answerBean before start is
						// counted, so AnimStart can read its gold.
						MapValue value = (MapValue) psPack.read(answer);
						answerBean = new AnswerBean();
						answerBean.praePack(value);
						start++;
						if (start == 2) {
							AnimStart();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (result != -3) { // 火柴(-3)自己跳下一题
							budStart(MultiSelectActivity.this, TopDialog.class, 0, "连接网络异常。");
							finish();
						}
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(MultiSelectActivity.this, TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (result != -3) {
						budStart(MultiSelectActivity.this, TopDialog.class, 0, "连接网络异常。");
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

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Feeds picture touches to the gesture detector; returning true keeps move and up events
		// coming so a fling can be recognised.
		detector.onTouchEvent(arg1);
		return true;
	}

	/**
	 * Counts the events that end a question, the server reply and the end of the result or bomb
	 * animation; the details screen opens when it reaches 2.
	 */
	private int start;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onDown(MotionEvent arg0) {
		// Any touch on the picture hides the props panel.
		HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// An upward fling of more than 50 px opens the options unless they are open or still
		// closing.
		if (e1.getY() - e2.getY() > 50 && !ordanimation_falg && !textanim_falg) {
			ord_top_anim();
			ordanimation_falg = true;
			textanim_falg = true;
		}
		return false;
	}
	   /**
	    * Opens the options 3 seconds after the image is shown if the player has not already flung
	    * them open.
	    */
	   public void ord_Aniam(){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (!ordanimation_falg&&!textanim_falg) {
						ord_top_anim();
						ordanimation_falg = true;
						textanim_falg = true;
					}
				}
			}, 3000);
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

	@SuppressWarnings("deprecation")
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.countdown:
			// Tapping the countdown opens the props panel.
			DisplayProps(this,answer_blewo, answer_rel, black_rel,
					answer_bottom_clock, answer_anmin);
			break;
		case R.id.match:
			// Each prop button closes the panel before calling the server.
			HiddenProps(this, answer_blewo, answer_rel,bomb, match, tclock);
			UseProperty(10001, 1);
			break;
		case R.id.tclock:
			HiddenProps(this, answer_blewo, answer_rel,bomb, match, tclock);
			UseProperty(10004, 3);
			break;
		case R.id.bomb:
			HiddenProps(this, answer_blewo, answer_rel,bomb, match, tclock);
			UseProperty(10002, 2);
			break;
		case R.id.blank_rels:
			HiddenProps(this,answer_blewo, answer_rel,bomb, match, tclock);
			break;
		case R.id.taskanswer_back:
			// The task back button returns RESULT_OK to the caller.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tasker_next:
				// Loads the next task question with bet 0 and no letter.
				getQuestion(this, 0, "",achievement_id + "", "task");
			break;
		}
	}
	//答题倒计时
	public void setAnswerTime(int lintime) {
		// A one-shot Timer waits lintime ms, then builds the repeating one-second timer on its own
		// thread and cancels itself. The first tick comes right away, so with 1000 ms the first
		// decrement lands one second after the call.
		final Timer time = new Timer();
		TimerTask tasks = new TimerTask() {
			
			@Override
			public void run() {
				timer = new Timer();
				task = new TimerTask() {
					
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 1;
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				timer.schedule(task, 0, 1000);
				time.cancel();
			}
		};
		time.schedule(tasks, lintime);
	}

	/**
	 * Slides the ordinary-mode result panel up from 1000 px below, sized to the area under the
	 * square picture, e.g. 1920 - 1080 = 840 px. Its start plays the loss (0) or win (1) sound,
	 * and its end counts toward start through AnswerStopPro.
	 */
	public void Answer_Anmin(final int minorlost) {
		showView(answer_anmin);
		getBootomStop(minorlost, answer_lost, bettv);
		answer_anmin.bringToFront();
		LayoutParams linearParams = (LayoutParams) answer_anmin.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		answer_anmin.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0f, 0f, 1000f, 0f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				LostOrMin(MultiSelectActivity.this,multiselect_rel);
				if (minorlost == 0) {
					soundPool
							.play(musicId.get(3), 1, 1, 0, 0, 1);
				}else if(minorlost == 1){
					soundPool.play(musicId.get(4), 1, 1, 0, 0,
							1);
				}
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				
				AnswerStopPro();
				
			}
		});
	}

	/**
	 * Builds one toggle button per option and installs the submit handler; once firstaddchi is
	 * set, later calls return at once.
	 */
	@SuppressLint("ResourceAsColor")
	private void addChildTo() {

		if (!firstaddchi) {
			for (int i = 0; i < list.size(); i++) {
				Button answerbtn = new Button(this);
				answerbtn.setTextSize(23);
				answerbtn.setBackgroundResource(R.drawable.lostanswer_ovals);
				answerbtn.setTextColor(getResources().getColor(R.color.clr));
				answerbtn.setText(list.get(i)
						.toString());
				answerbtn.setGravity(Gravity.CENTER);
				answerbtn.setTypeface(application.getTypeface());
				// This size replaces the 23 set above.
				answerbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				// The tag records whether the button is currently selected.
				answerbtn.setTag(false);
				answerbtn.setOnTouchListener(new OnTouchListener() {

					@SuppressLint("NewApi")
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						switch (arg1.getAction()) {
						case MotionEvent.ACTION_DOWN:

							// 当滚动条滚到最上方 才可以操作
							allowscool = multiselect_scroll.getScrollY() < 1;
							if (allowscool) {
								// The down position adds the button's own Y in the flow to the
								// event Y.
								dowscll = arg1.getY() + arg0.getY();
							}
							break;
						case MotionEvent.ACTION_MOVE:
							// Arming is lost as soon as the scroll view leaves its top during the
							// drag.
							allowscool = allowscool && multiselect_scroll.getScrollY() < 1;
							// 控制scollview什么时候触碰得到
							if (allowscool && arg1.getY() - dowscll > 50
									&& textanim_falg) {
								Animation anims = new TranslateAnimation(0f, 0f,
										-1000f, 0f);
								anims.setDuration(500);
								anims.setFillAfter(true);
								anims.setInterpolator(MultiSelectActivity.this,
										android.R.anim.accelerate_decelerate_interpolator);
								noimgquestions_rel.startAnimation(anims);
								Animation animss = new TranslateAnimation(0f, 0f,
										0f, 1000f);
								animss.setDuration(500);
								animss.setFillAfter(true);
								animss.setInterpolator(MultiSelectActivity.this,
										android.R.anim.accelerate_decelerate_interpolator);
								multiselect_scroll.startAnimation(animss);
								textanim_falg = false;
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
										// Only the flow is hidden here; the submit button stays
										// visible.
										hideView(multiselect_flow);
										ordanimation_falg = false;
									}
								});
							}
							break;
						}
						// Returning false lets the button still receive its click.
						return false;
					}
				});
				answerbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!clock_txt.getText().equals("0")) {

							boolean tag = (Boolean) arg0.getTag();

							if (!tag) {
								// 背景改变
								((Button) arg0)
										.setBackgroundResource(R.drawable.trueanswer_oval);
								// 文字变色
								((Button) arg0).setTextColor(getResources()
										.getColor(R.color.btn_pressed));
								// Selecting adds the button text and deselecting removes one equal
								// entry, so the list follows the current selection.
								selectlist.add(((Button) arg0).getText()
										.toString());
								arg0.setTag(true);
							} else {
								((Button) arg0)
										.setBackgroundResource(R.drawable.lostanswer_ovals);
								((Button) arg0).setTextColor(getResources()
										.getColor(R.color.clr));
								selectlist.remove(((Button) arg0).getText()
										.toString());
								arg0.setTag(false);
							}
						}
					}
				});

				multiselect_flow.addView(answerbtn);
				// Set inside the loop, so each pass installs the same listener and the last one
				// remains; with an empty option list no submit listener is set.
				multiselect_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A selection that Content.compare accepts is result 1 and a win; anything
						// else is result -1 and a loss.
						if (Content.compare(multiselectlist,selectlist)) {
							if(takeanswer.equals("ordinary")) {
								sendAnswer(getQuestionBean
								.getAnswer_id(), getQuestionBean
								.getCheck_code(), 10, 1);
								showView(answer_anmin);
								answer_anmin.bringToFront();
								answer_lost.setImageResource(R.drawable.min);
								Answer_Anmin(1);
								
							}else {
								winorlost = 1;
								TaskSendAnswer(1,1);
								taskanswer_rel.setBackgroundResource(R.drawable.win_color);
								take_bottom.setImageResource(R.drawable.taskanswer_min);
								Answer_Anmins(1);
							}
							isPause = false;
						} else {
							
							if(takeanswer.equals("ordinary")) {
								sendAnswer(getQuestionBean
								.getAnswer_id(), getQuestionBean
								.getCheck_code(), 10, -1);
								showView(answer_anmin);
								answer_anmin.bringToFront();
								answer_lost.setImageResource(R.drawable.lost);
								Answer_Anmin(0);
							}else {
								winorlost = 0;
								TaskSendAnswer(0,-1);
								taskanswer_rel.setBackgroundResource(R.drawable.lost_color);
								take_bottom.setImageResource(R.drawable.take_lost);
								Answer_Anmins(0);
							}
							isPause = false;
						}
						// Only the first submission is accepted.
						multiselect_view.setClickable(false);
					}
				});

			}

			firstaddchi = true;
		} else {
			return;
		}
		
	}

	/**
	 * Task-mode result panel: same slide and sounds as Answer_Anmin, without LostOrMin, and its
	 * end counts toward start through AnswerStopPros.
	 */
	public void Answer_Anmins(final int minorlost) {
		showView(taskanswer_rel);
		taskanswer_rel.bringToFront();
		LayoutParams linearParams = (LayoutParams) taskanswer_rel.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		taskanswer_rel.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0f, 0f, 1000f, 0f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		taskanswer_rel.startAnimation(anim);
		
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				if (minorlost == 0) {
					soundPool
					.play(musicId.get(3), 1, 1, 0, 0, 1);
				}else if(minorlost == 1){
					soundPool.play(musicId.get(4), 1, 1, 0, 0,
							1);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				AnswerStopPros();
			}
		});
	}


	   
	   /**
	    * Holds the result for one second, then counts the animation side of start; AnimStart runs
	    * only if the server reply has already been counted.
	    */
	   public void AnswerStopPro(){
		   new  Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				start++;
				if (start == 2) {
					AnimStart();
				}
			}
		}, 1000);
	   }


	   /**
	    * Task-mode twin of AnswerStopPro, ending in AnimStarts.
	    */
	   public void AnswerStopPros(){
		   new  Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				start++;
				if (start == 2) {
					AnimStarts();
				}
			}
		}, 1000);
	   }


	   /**
	    * The question panel slides 1000 px up and out while the scroll view, flow and submit
	    * button slide in from below. Setting textanim_falg enables the pull-down close, and
	    * addChildTo creates the buttons on first use.
	    */
	   public void ord_top_anim(){
		   Animation anims = new TranslateAnimation(0f, 0f, 0f,
					-1000f);
			anims.setDuration(500);
			anims.setFillAfter(true);
			anims.setInterpolator(MultiSelectActivity.this,
					android.R.anim.accelerate_decelerate_interpolator);
			noimgquestions_rel.startAnimation(anims);
			showView(multiselect_scroll, multiselect_flow,multiselect_view);
			Animation animss = new TranslateAnimation(0f, 0f, 1000f,
					0f);
			animss.setDuration(500);
			animss.setFillAfter(true);
			animss.setInterpolator(MultiSelectActivity.this,
					android.R.anim.accelerate_decelerate_interpolator);
			multiselect_scroll.startAnimation(animss);
			textanim_falg = true;
			hideView(img);
			addChildTo();
	   }
	   /**
		 * 延迟执行方法
		 */
	public void startMain() {
		// After 800 ms, loads another ordinary question with the same bet and letter. When
		// remain_times is 0 or less it shows the shares-used-up dialog instead, with type 1 for
		// players without a token and 0 for signed-in ones.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (remain_times <= 0) {
					if(!application.getToken().equals("")) {
						budStart(MultiSelectActivity.this,TopDialog.class, 0,
								"获得分享的次数用完\n请在商城购买更多分享。");
					}else {
						budStart(MultiSelectActivity.this, TopDialog.class,
								1,
								"获得分享的次数用完\n请在商城购买更多分享。");
					}
				} else {
					getQuestion(MultiSelectActivity.this, betGold, letter,
							"", "ordinary");
				}
			}
		}, 800);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 30 from AddTimeDialog resumes the countdown from newclock_txt, which defaults to 0
		// and then times out on the next tick; other results leave it paused.
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			times = data.getIntExtra("newclock_txt", 0);
		}
	}

	public void hidColock() {
		// The props area and countdown button are shown only to signed-in players in ordinary
		// mode.
		if (!application.getToken().equals("") && takeanswer.equals("ordinary")) {
			showView(black_rel, answer_bottom_clock,countdown);
		} else {
			hideView(black_rel, countdown);
		}
	}
	/**
	 * Task-mode report to the same ANSWER endpoint, keyed by achievement_id. The reply's number
	 * field is kept for AnimStarts and counts toward start. A parse error is only printed, so
	 * start is not counted.
	 */
	public void TaskSendAnswer(final int winorlost,int result) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("achievement_id", achievement_id);
		params.put("result", result+"");
		if (checkNet(this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(answer);
						number = value.get(
								ValueFactory.createRawValue("number"))
								.asIntegerValue().intValue();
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
						budStart(MultiSelectActivity.this, TopDialog.class, 1,
								"您的账户在其他设备登录。");
					}
				}
			});
		} else {
			budStart(this,TopDialog.class, 0, "连接网络异常。");
		}
	}

}
