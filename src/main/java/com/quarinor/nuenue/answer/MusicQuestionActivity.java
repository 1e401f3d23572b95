/*
 * Runs one music quiz question: it plays the question's audio, counts down the time limit, reveals
 * a list of answer buttons, checks the tapped answer against the expected one and reports the
 * result to the server before opening the details screen. onCreate binds the views, reads the
 * question, options and mode from the intent extras and then starts the sequence: after a
 * one-second delay a Timer posts a tick every second, and three seconds after the question art is
 * ready (or on an upward fling) the answers slide in. mHandler is where background work returns to
 * the UI thread: message 1 is a countdown tick, 2 a prop animation frame, 3 a resolved audio URL.
 * The "ordinary" mode reports through sendAnswer and leaves through AnimStart, any other mode
 * reports through TaskSendAnswer and leaves through AnimStarts. In both, the start counter must
 * reach 2, once from the server reply and once from the end of the result animation, before
 * navigation happens.
 */
package com.quarinor.nuenue.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinor.nuenue.AddTimeDialog;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.RedesignProblemDetailsActivity;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AnswerBean;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.music.Player;
import com.quarinor.nuenue.unti.BaseBitmapLoader;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CreatBitmap;
import com.quarinor.nuenue.view.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * Also serves as the gesture and touch listener for img and as the click listener for the prop
 * controls and the task buttons.
 */
public class MusicQuestionActivity extends AnswerBasesActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	private TextView music_bottomquestions, answer_bet, clock_txt,
			tasker_number;
	private ImageView music_pic, anmin_img, big_disc, medium_disc, small_disc,
			img, bomb, match, music_groud, answer_lost, tasker_next,
			taskanswer_back, take_bottom, music_zuibottom, tclock;
	private CheckBox start_music;
	private ScrollView music_scroll;
	private FlowLayout music_flow;
	private RelativeLayout music_rel, answer_blewo, answer_anmin, countdown,
			answer_rel, black_rel, answer_bottom_clock, music_rels,
			music_big_rel, taskanswer_rel;
	/**
	 * isPause gates the countdown: ticks are posted only while it is true. textanim_falg is true
	 * while the answer list is shown, and ordanimation_falg blocks another reveal until the hide
	 * animation has finished.
	 */
	private boolean isPause = true, textanim_falg = false,
			ordanimation_falg = false;
	private GetQuestionBean getQuestionBean;
	private AnswerBean answerBean;
	/**
	 * start counts finished steps toward leaving the screen; the server reply and the delayed end
	 * of the result animation each add one, and navigation happens only when it equals 2.
	 * winorlost and number are carried into the task-mode details screen.
	 */
	private int betGold, remain_times, winorlost, number, start;
	/**
	 * truesanswer is compared with the tapped button's text; takeanswer "ordinary" selects the
	 * normal mode and any other value the task mode. loc ends up holding the URL that is actually
	 * played.
	 */
	private String letter, loc, truesanswer, takeanswer, achievement_id;
	private Timer timer;
	private TimerTask task;
	private BaseBitmapLoader loader;
	private List<String> newanswerlist, answerlist;
	/**
	 * times is the remaining seconds shown in clock_txt; giftype selects bomb or match frames and
	 * propsIndex is the current frame number.
	 */
	private int times, giftype = 0, propsIndex = 0;
	private Timer giftimer;
	private TimerTask giftask;
	/**
	 * dowscll is the touch-down y used to measure a downward drag; allowscool is true only when
	 * that drag started with the list scrolled to its top.
	 */
	private float dowscll;
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * Laid-out height of music_flow, read once after the answer buttons are added.
	 */
	private int hight;
	private boolean allowscool = false;
	/**
	 * Answer option texts; each becomes one button tagged with its index.
	 */
	private ArrayList<String> list;
	private Player player;
	/**
	 * True while nothing is playing, so the next check change starts playback; set false once
	 * playback begins.
	 */
	private boolean isPlay = true;
	/**
	 * Set on each play request and cleared by the redirect thread after it has posted the URL;
	 * volatile so that thread's write is seen by onCheckedChanged.
	 */
	private volatile boolean allow = true;
	/**
	 * Disc artwork pool; randomImageview picks one of these eight entries for small_disc.
	 */
	public int[] drawble = new int[] { R.drawable.red_brd, R.drawable.red_nue,
			R.drawable.blue_brd, R.drawable.blue_nue, R.drawable.green_brd,
			R.drawable.green_nue, R.drawable.purple_brd, R.drawable.purple_nue };
	/**
	 * Measured size of the last view scaled in the measuring branch of setImaHightWidthBig; each
	 * such call overwrites it.
	 */
	public int musicwidth, musicheight;
	private boolean clockFlag = false;
	/**
	 * Keeps addChildTo from building the answer buttons more than once, since the list can be
	 * revealed again after a swipe-down.
	 */
	private boolean firstaddchi = false;
	
	/**
	 * Order matters: Initialize and do_operation use the views bound by findID, and do_operation
	 * uses the question read in Initialize.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicquestion);
		findID();
		Initialize();
		do_operation();
	}
	@SuppressLint("CutPasteId")
	public void findID() {
		music_rel = (RelativeLayout) findViewById(R.id.music_rel);
		music_bottomquestions = (TextView) findViewById(R.id.music_bottomquestions);
		music_pic = (ImageView) findViewById(R.id.music_pic);
		music_groud = (ImageView) findViewById(R.id.music_groud);
		big_disc = (ImageView) findViewById(R.id.big_disc);
		medium_disc = (ImageView) findViewById(R.id.medium_disc);
		small_disc = (ImageView) findViewById(R.id.small_disc);
		start_music = (CheckBox) findViewById(R.id.start_music);
		music_scroll = (ScrollView) findViewById(R.id.music_scroll);
		music_flow = (FlowLayout) findViewById(R.id.music_flow);
		img = (ImageView) findViewById(R.id.img);
		countdown = (RelativeLayout) findViewById(R.id.countdown);
		answer_blewo = (RelativeLayout) findViewById(R.id.answer_blewo);
		answer_rel = (RelativeLayout) findViewById(R.id.answer_rel);
		answer_bottom_clock = (RelativeLayout) findViewById(R.id.answer_bottom_clock);
		match = (ImageView) findViewById(R.id.match);
		tclock = (ImageView) findViewById(R.id.tclock);
		bomb = (ImageView) findViewById(R.id.bomb);
		clock_txt = (TextView) findViewById(R.id.clock_txt);
		anmin_img = (ImageView) findViewById(R.id.anmin_img);
		answer_anmin = (RelativeLayout) findViewById(R.id.answer_anmin);
		answer_lost = (ImageView) findViewById(R.id.answer_lost);
		answer_bet = (TextView) findViewById(R.id.answer_bet);
		music_rels = (RelativeLayout) findViewById(R.id.music_rels);
		music_big_rel = (RelativeLayout) findViewById(R.id.music_big_rel);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		music_zuibottom = (ImageView) findViewById(R.id.music_zuibottom);
		taskanswer_rel = (RelativeLayout) findViewById(R.id.taskanswer_rel);
		tasker_number = (TextView) findViewById(R.id.tasker_number);
		taskanswer_back = (ImageView) findViewById(R.id.taskanswer_back);
		tasker_next = (ImageView) findViewById(R.id.tasker_next);
		take_bottom = (ImageView) findViewById(R.id.take_bottom);
	}

	/**
	 * Reads the question, bet, options and mode from the intent extras, sizes the artwork to the
	 * screen width and wires all listeners. hidColock reads takeanswer, so the extras must be read
	 * before it.
	 */
	public void Initialize() {
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		getQuestionBean = (GetQuestionBean) bundle.getSerializable(
				"getQuestionBean");
		list = bundle.getStringArrayList("list");
		truesanswer = bundle.getString("truesanswer");
		takeanswer = bundle.getString("takeanswer");
		achievement_id = bundle.getString("achievement_id");
		hidColock();
		setViewHight(music_pic, screenWidth);
		setViewHight(music_zuibottom, screenWidth);
		setViewHight(music_big_rel, screenWidth);
		setTextType(music_bottomquestions, answer_bet);
		answer_bet.setText(Constants.bigN
				+ betGold);
		setColockTextType(clock_txt);
		setColockTextType(tasker_number);
		player = new Player();
		newanswerlist = new ArrayList<String>();
		answerlist = new ArrayList<String>();
		loader = new BaseBitmapLoader();
		img.setOnTouchListener(this);
		countdown.setOnClickListener(this);
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
		taskanswer_back.setOnClickListener(this);
		tasker_next.setOnClickListener(this);
		// When the static takeflag is set, finishes the activity held in
		// RedesignProblemDetailsActivity.instance.
		if(RedesignProblemDetailsActivity.takeflag){
			RedesignProblemDetailsActivity.instance.finish();
		}
		// Swipe-down on the answer list hides the answers again and brings the question text back.
		music_scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dowscll = event.getY();
					// A drag only counts when it starts with the list scrolled to the top, so
					// normal scrolling is not taken as a dismiss.
					allowscool = view.getScrollY() < 1 ? true : false;
					HiddenProps(MusicQuestionActivity.this, answer_blewo,
							answer_rel, bomb, match, tclock);
					break;
				case MotionEvent.ACTION_UP:
					allowscool = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Needs more than 50 px of downward drag, e.g. down at y=300 and move to y=360
					// gives 60 and triggers; clearing textanim_falg makes it fire once per reveal.
					if (allowscool && event.getY() - dowscll > 50 && textanim_falg) {
						// The text slides in from 1000 px above while the list slides 1000 px
						// down; fillAfter keeps the list off-screen when it ends.
						Animation anims = new TranslateAnimation(0, 0, -1000, 0);
						anims.setDuration(500);
						anims.setFillAfter(true);
						anims.setInterpolator(MusicQuestionActivity.this, android.R.anim.accelerate_decelerate_interpolator);
						music_bottomquestions.startAnimation(anims);
						Animation animss = new TranslateAnimation(0, 0,	0, 1000);
						animss.setDuration(500);
						animss.setFillAfter(true);
						animss.setInterpolator(MusicQuestionActivity.this, android.R.anim.accelerate_decelerate_interpolator);
						music_scroll.startAnimation(animss);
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
								hideView(music_flow);
								ordanimation_falg = false;
							}
						});
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ScrollView so ordinary scrolling still
				// works.
				return false;
			}
		});
		start_music
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.i("info", "aaa");
						// isPlay true means nothing is playing, so this change starts playback;
						// otherwise it pauses.
						if (isPlay) {
							allow = true;
							// Resolve a redirect of the audio URL before playing
							new Thread() {
								@SuppressLint("DefaultLocale")
								public void run() {
									// loc starts as the raw audio URL, so that URL is used as is
									// when there is no Location header or the request fails.
									loc = getQuestionBean.getAudio1();
									AndroidHttpClient httpClient = AndroidHttpClient
											.newInstance("com.quarinor.nuenue1.0");
									try {
										HttpHead httpHead = new HttpHead(
												getQuestionBean.getAudio1());
										HttpResponse httpResponse = httpClient
												.execute(httpHead);
										Header[] headers = httpResponse
												.getAllHeaders();
										if (headers != null) {
											for (int i = 0; i < headers.length; i++) {

												// Header names are compared in lower case because
												// HTTP header names are case-insensitive; the first
												// Location header wins.
												if (headers[i].getName()
														.toLowerCase()
														.equals("location")) {
													loc = headers[i].getValue();
													break;
												}
											}
										}
									} catch (IOException e) {
										e.printStackTrace();
									} catch (RuntimeException e) {
										e.printStackTrace();
									} finally {
										// The client is closed on success and on failure alike.
										if (httpClient != null) {
											httpClient.close();
										}
									}

									// Playback and view changes happen on the UI thread, so the
									// URL is handed to mHandler as message 3.
									Message message = Message.obtain();
									message.what = 3;
									message.obj = loc;
									mHandler.sendMessage(message);
									allow = false;
								};
							}.start();

							while (allow) {

							}

						} else {
							// Pause branch: restores the stop icon, stops the disc spin and resets
							// isPlay so the next change plays again.
							start_music
									.setBackgroundResource(R.drawable.stop_music1);
							medium_disc.clearAnimation();
							small_disc.clearAnimation();
							pauseMusic();
							isPlay = true;
						}
					}
				});
		// When the track ends the same reset as a manual pause runs, so playback can be started
		// again.
		player.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						start_music.setBackgroundResource(R.drawable.stop_music1);
						medium_disc.clearAnimation();
						small_disc.clearAnimation();
						pauseMusic();
						isPlay = true;
					}
				});
	}

	/**
	 * Shows the question text and time limit, then lays out either the loaded picture or the disc
	 * player and starts the countdown and the delayed answer reveal.
	 */
	public void do_operation() {
		showView(img);
		clock_txt.setText(String.valueOf(getQuestionBean
				.getTime_limit()));
		// times is the countdown state; clock_txt only displays it.
		times = getQuestionBean.getTime_limit();
		music_bottomquestions.setText(getQuestionBean.getQuestion());
		randomImageview();
		// With an image, the countdown and the reveal wait until the bitmap is available, either
		// returned directly by the loader or delivered to its callback.
		if (getQuestionBean.getImage1() != null
				&& !getQuestionBean.getImage1().equals("")) {
			hideView(music_groud);
			music_zuibottom.setImageResource(R.drawable.qs_loading);
			Bitmap bit = loader.loadBitmap(music_pic, Content.PICURLBASE
					+ getQuestionBean.getImage1(),
					new BaseBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							setAnswerTime(1000);
							ord_Aniam();
						}
					});
			// When loadBitmap returns a bitmap directly, it is shown and the timers start here
			// instead of in the callback.
			if (bit != null) {
				music_pic.setImageBitmap(bit);
				setAnswerTime(1000);
				ord_Aniam();
			}
			// Mode 2 shrinks each view to 70% of its natural size; the ratio argument is not used
			// in that mode.
			setImaHightWidthBig(2, music_rels, 0.00);
			setImaHightWidthBig(2, big_disc, 0.00);
			setImaHightWidthBig(2, small_disc, 0.00);
			setImaHightWidthBig(2, start_music, 0.00);
		} else {
			showView(music_groud);
			// Without an image the disc views become squares sized as fractions of the screen
			// width, e.g. 0.78 of a 720 px screen gives 561 px.
			setImaHightWidthBig(1, music_rels, 0.78);
			setImaHightWidthBig(1, big_disc, 0.78);
			setImaHightWidthBig(1, medium_disc, 0.78);
			setImaHightWidthBig(1, small_disc, 0.40151121605667056);
			setImaHightWidthBig(1, start_music, 0.14550177095631642);
			setAnswerTime(1000);
			ord_Aniam();
		}
	}

	/**
	 * Mode 1 makes the view a square of screenWidth * width; any other mode measures the view
	 * unconstrained and sets 70% of each measured side, e.g. 200 x 150 becomes 140 x 105. The
	 * view's layout params must be RelativeLayout ones or the cast throws ClassCastException.
	 */
	public void setImaHightWidthBig(int btn, View view, double width) {
		if (btn == 1) {
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			linearParams.width = (int) (screenWidth * width);
			linearParams.height = linearParams.width;
			view.setLayoutParams(linearParams);
		} else {
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			musicwidth = view.getMeasuredWidth();
			musicheight = view.getMeasuredHeight();
			RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			relaParams.width = musicwidth * 7 / 10;
			relaParams.height = musicheight * 7 / 10;
			view.setLayoutParams(relaParams);
		}
	}

	/**
	 * Opens the details screen for ordinary mode with the gold from the server's answer reply and
	 * finishes this screen; every caller here reaches it only when start equals 2, and it reads
	 * answerBean, which sendAnswer's reply sets.
	 */
	public void AnimStart() {
		Bundle bundle = new Bundle();
		bundle.putString("questionId",
				String.valueOf(getQuestionBean
						.getQuestion_id()));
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

	/**
	 * Task-mode counterpart: passes gold 0, the win flag, the number from the task reply and the
	 * achievement id.
	 */
	public void AnimStarts() {
		Bundle bundle = new Bundle();
		bundle.putString("questionId",
				String.valueOf(getQuestionBean
						.getQuestion_id()));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the prop panel.
		case R.id.countdown:
			DisplayProps(this, answer_blewo, answer_rel, black_rel,
					answer_bottom_clock, answer_anmin);
			break;
		// Each prop first closes the panel, then asks the server to consume it; the second
		// argument picks the effect applied on success (1 match, 2 bomb, 3 clock).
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
		// Returns RESULT_OK to the caller with an empty intent.
		case R.id.taskanswer_back:
			Intent i=new Intent();
			setResult(RESULT_OK,i);
			finish();
			break;
		// Loads the next task question for the same achievement.
		case R.id.tasker_next:
			getQuestion(this, 0, "",String.valueOf(achievement_id), "task");
			break;
		default:
			break;
		}
	}

	/**
	 * Plays a prop animation by posting message 2 every 100 ms; type 1 shows bomb frames and ends
	 * through AnswerStopPro, any other type shows match frames and ends through startMain. The
	 * handler cancels giftimer after the last frame.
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
	 * Consumes a prop on the server and, on success, applies its effect and pauses the countdown
	 * by clearing isPause.
	 */
	public void UseProperty(int property_id, final int pro) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("answer_id", String.valueOf(getQuestionBean.getAnswer_id()));
		params.put("check_code",String.valueOf(getQuestionBean.getCheck_code()));
		params.put("property_id",String.valueOf(property_id));
		if (checkNet(MusicQuestionActivity.this)) {
			http().post(Content.USEPROPERTY, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							switch (pro) {
							case 1:
								// Match: plays sound 1, runs the match frames and reports result
								// -3; the frames end in startMain, which loads another question.
								soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
								simulationGIF(2);
								sendAnswer(getQuestionBean.getAnswer_id(),
										getQuestionBean.getCheck_code(), 10,
										-3);
								break;
							case 2:
								// Bomb: reports result -2 and leaves through AnswerStopPro once
								// the frames end.
								soundPool.play(musicId.get(2), 1, 1, 0, 0, 1);
								simulationGIF(1);
								sendAnswer(getQuestionBean.getAnswer_id(),
										getQuestionBean.getCheck_code(), 10,
										-2);
								break;
							case 3:
								// Clock: opens AddTimeDialog with the current seconds; the
								// countdown stays paused until onActivityResult receives result
								// code 30.
								Intent intent = new Intent(MusicQuestionActivity.this, AddTimeDialog.class);
								intent.putExtra("clock_txt",clock_txt.getText().toString());
								startActivityForResult(intent, 10);
								break;
							}
							// The countdown is paused for every prop; only the clock path resumes
							// it.
							isPause = false;
							enjoy_it++;
						}

						@Override
						public void onFailure(Object t, int errorNo,String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Only a missing token and error 605 show a dialog; other failures are
							// silent and leave the countdown running.
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(MusicQuestionActivity.this,TopDialog.class, 1, "您的账户在其他设备登录。");
							} else if (errorNo == 605) {
								budStart(MusicQuestionActivity.this,TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
							}
						}
					});
		} else {
			budStart(MusicQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * Reports the answer result to the server; callers here pass 1 for a correct tap, -1 for a
	 * wrong tap or timeout, -2 for bomb and -3 for match, each with time_spent 10.
	 */
	public void sendAnswer(int answer_id, int check_code, int time_spent,
			int result) {
		AjaxParams params = new AjaxParams();
		// Without a login token the installation uuid identifies the player.
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		} else {
			params.put("token", MyApplication.uuid);
		}
		params.put("answer_id",String.valueOf(answer_id));
		params.put("check_code",String.valueOf(check_code));
		params.put("time_spent",String.valueOf(time_spent));
		params.put("result",String.valueOf(result));
		params.put("use_porp", "0");
		if (checkNet(MusicQuestionActivity.this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The reply is a MessagePack map parsed into answerBean, which AnimStart later
					// reads.
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(answer);
						answerBean = new AnswerBean();
						answerBean.praePack(value);
						// One of the two steps counted by start; the result animation, through
						// AnswerStopPro, supplies the other.
						start+=1;
						if(start==2){
							AnimStart();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (result != -3) { // 火柴(-3)自己跳下一题
							budStart(MusicQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
							finish();
						}
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A token error only shows the dialog; other errors close the screen unless
					// this was the match report, whose flow goes on through startMain.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(MusicQuestionActivity.this,TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (result != -3) {
						budStart(MusicQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
						finish();
					}
				}
			});
		} else {
			// With no network the dialog always shows, but the match report keeps the screen open.
			budStart(MusicQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
			if (result != -3) {
				finish();
			}
		}
	}
	/**
	 * Feeds touches on img to the gesture detector and consumes them by returning true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}

	/**
	 * Any touch on img closes the prop panel.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// An upward fling of more than 50 px, e.g. from y=600 to y=520, reveals the answers unless
		// they are already shown or still hiding.
		if (e1.getY() - e2.getY() > 50 && !ordanimation_falg && !textanim_falg) {
			ord_top_anim();
			ordanimation_falg = true;
			textanim_falg = true;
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

	/**
	 * Reveals the answers automatically 3 s after the question is ready, unless a fling already
	 * did.
	 */
	public void ord_Aniam() {
		new Handler().postDelayed(new Runnable() {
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

	/**
	 * Waits lintime ms, then starts a Timer that posts message 1 every second while isPause is
	 * true. The outer one-shot Timer cancels itself after storing the ticking one in the timer
	 * field, which onDestroy and the timeout branch cancel. With a 10 s limit and lintime 1000,
	 * ticks at 1 s to 10 s count down to 0 and the tick at 11 s reports the timeout.
	 */
	public void setAnswerTime(int lintime) {
		final Timer time = new Timer();
		timer = time;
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
	 * Shows the ordinary-mode result panel: minorlost 0 is a loss and 1 a win, each with its own
	 * sound. The panel fills the space below the square artwork, e.g. 1280 - 720 = 560 px, and
	 * slides up from 1000 px below. When it lands the audio stops and AnswerStopPro counts the
	 * second step toward leaving.
	 */
	public void Answer_Anmin(final int minorlost) {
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
		anim.setInterpolator(MusicQuestionActivity.this, android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LostOrMin(MusicQuestionActivity.this, music_rel);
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
				AnswerStopPro();
				medium_disc.clearAnimation();
				small_disc.clearAnimation();
				start_music.setBackgroundResource(R.drawable.stop_music2);
				pauseMusic();
			}
		});
	}

	/**
	 * Builds one button per option into music_flow, each tagged with its index as a string, and
	 * after layout enlarges the flow so it can scroll; firstaddchi limits this to one run.
	 */
	@SuppressLint("ResourceAsColor")
	private void addChildTo() {
		if (!firstaddchi) {
			for (int i = 0; i < list.size(); i++) {
				Button answerbtn = new Button(this);
				answerbtn.setBackgroundResource(R.drawable.lostanswer_ovals);
				answerbtn.setTextColor(getResources().getColor(R.color.clr));
				answerbtn.setText(list.get(i).toString());
				answerbtn.setTypeface(application.getTypeface());
				answerbtn.setGravity(Gravity.LEFT);
				answerbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				answerbtn.setTag(String.valueOf(i));
				// Repeats the list's swipe-down dismiss for touches that start on an answer
				// button.
				answerbtn.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							allowscool = music_scroll.getScrollY() < 1;
							if (allowscool) {
								// The touch y is shifted by the button's offset within the flow.
								dowscll = event.getY() + v.getY();
							}
							break;
						case MotionEvent.ACTION_UP:
							break;
						case MotionEvent.ACTION_MOVE:
							allowscool = allowscool && music_scroll.getScrollY() < 1;
							if (allowscool && event.getY() - dowscll > 50 && textanim_falg) {
								Animation anims = new TranslateAnimation(0, 0, -1000, 0);
								anims.setDuration(500);
								anims.setFillAfter(true);
								anims.setInterpolator(MusicQuestionActivity.this, android.R.anim.accelerate_decelerate_interpolator);
								music_bottomquestions.startAnimation(anims);
								Animation animss = new TranslateAnimation(0, 0,	0, 1000);
								animss.setDuration(500);
								animss.setFillAfter(true);
								animss.setInterpolator(MusicQuestionActivity.this, android.R.anim.accelerate_decelerate_interpolator);
								music_scroll.startAnimation(animss);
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
										hideView(music_flow);
										ordanimation_falg = false;
									}
								});
							}
							break;
						default:
							break;
						}
						return false;
					}
				});
				answerbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping an option answers the question: ignored once the clock shows 0,
						// otherwise every option is locked so only one answer is sent.
						if (!clock_txt.getText().equals("0")) {
							String tag = (String) v.getTag();
							// Buttons are looked up by the index tags set above.
							for (int i = 0; i < list.size(); i++) {
								Button bt = (Button) music_flow
										.findViewWithTag(new StringBuilder(
												String.valueOf(i)).toString());
								bt.setClickable(false);
							}
							for (int j = 0; j < music_flow.getChildCount(); j++) {
								if (music_flow.getChildAt(j).getTag() != null
										&& !music_flow.getChildAt(j).getTag()
												.equals("")) {
									// The tapped button is found by its tag and highlighted, and
									// its text is compared with truesanswer.
									if (music_flow.getChildAt(j).getTag()
											.equals(tag)) {
										String trueanswer = ((TextView) music_flow
												.getChildAt(j)).getText()
												.toString();
										music_flow
												.getChildAt(j)
												.setBackgroundResource(
														R.drawable.trueanswer_oval);
										((TextView) music_flow.getChildAt(j))
												.setTextColor(getResources()
														.getColor(
																R.color.btn_pressed));
										if (trueanswer.equals(truesanswer)) {
											// Ordinary mode reports 1 through sendAnswer and shows
											// the win panel; task mode records winorlost 1 and
											// reports through TaskSendAnswer.
											if (takeanswer
													.equals("ordinary")) {
												sendAnswer(
														getQuestionBean
																.getAnswer_id(),
														getQuestionBean
																.getCheck_code(),
														10, 1);
												showView(answer_anmin);
												answer_anmin.bringToFront();
												answer_lost
														.setImageResource(R.drawable.min);
												Answer_Anmin(1);
											} else {
												winorlost = 1;
												TaskSendAnswer(winorlost, 1);
												taskanswer_rel
														.setBackgroundResource(R.drawable.win_color);
												take_bottom
														.setImageResource(R.drawable.taskanswer_min);
												Answer_Anmins(1);
											}
											// Pauses the countdown so no timeout follows the
											// answer.
											isPause = false;
										} else {

											// Wrong answer: same split between the modes,
											// reporting -1 and showing the loss panels.
											if (takeanswer
													.equals("ordinary")) {
												sendAnswer(
														getQuestionBean
																.getAnswer_id(),
														getQuestionBean
																.getCheck_code(),
														10, -1);
												showView(answer_anmin);
												answer_anmin.bringToFront();
												answer_lost
														.setImageResource(R.drawable.lost);
												Answer_Anmin(0);
											} else {
												winorlost = 0;
												TaskSendAnswer(winorlost,
														-1);
												taskanswer_rel
														.setBackgroundResource(R.drawable.lost_color);
												take_bottom
														.setImageResource(R.drawable.take_lost);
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
				music_flow.addView(answerbtn);
			}
			ViewTreeObserver vto = music_flow.getViewTreeObserver();
			// Runs after layout so the real height is known; the listener removes itself so it
			// runs once.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					music_flow.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					hight = music_flow.getHeight(); // 控件的高度
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) music_flow
							.getLayoutParams();
					linearParams = (LinearLayout.LayoutParams) music_flow
							.getLayoutParams();
					// Tall lists get 500 px extra, e.g. on a 480x800 screen a 150 px list (over
					// the 140 threshold) becomes 650 px; other screens use a 200 threshold, and
					// shorter lists keep their height.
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
					music_flow.setLayoutParams(linearParams);
				}
			});
			firstaddchi = true;
		}
	}public void Answer_Anmins(final int minorlost) {
		// Task-mode result panel: like Answer_Anmin but on taskanswer_rel, and after the slide
		// ends AnswerStopPros counts the second step toward AnimStarts.
		showView(taskanswer_rel);
		taskanswer_rel.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) taskanswer_rel.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		taskanswer_rel.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(MusicQuestionActivity.this, android.R.anim.accelerate_decelerate_interpolator);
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
				medium_disc.clearAnimation();
				small_disc.clearAnimation();
				start_music.setBackgroundResource(R.drawable.stop_music2);
				pauseMusic();
				AnswerStopPros();
			}
		});
	}

	/**
	 * Waits 1 s after the result animation, then counts it as one step; whichever of this and the
	 * server reply comes second opens the details screen.
	 */
	public void AnswerStopPro() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				start+=1;
				if(start==2){
					AnimStart();
				}
			}
		}, 1000);
	}
	
	/**
	 * Task-mode version, leading to AnimStarts once TaskSendAnswer's reply has also been counted.
	 */
	public void AnswerStopPros() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				start+=1;
				if(start==2){
					AnimStarts();
				}
			}
		}, 1000);
	}
	
	/**
	 * Reveals the answers: slides the question text 1000 px up and the list in from 1000 px below,
	 * hides img and builds the buttons on first use.
	 */
	public void ord_top_anim() {
		Animation anims = new TranslateAnimation(0, 0, 0, -1000);
		anims.setDuration(500);
		anims.setFillAfter(true);
		anims.setInterpolator(MusicQuestionActivity.this, android.R.anim.accelerate_decelerate_interpolator);
		music_bottomquestions.startAnimation(anims);
		showView(music_scroll, music_flow);
		Animation animss = new TranslateAnimation(0, 0, 1000, 0);
		animss.setDuration(500);
		animss.setFillAfter(true);
		animss.setInterpolator(MusicQuestionActivity.this, android.R.anim.accelerate_decelerate_interpolator);
		music_scroll.startAnimation(animss);
		textanim_falg = true;
		hideView(img);
		addChildTo();
	}

	/**
	 * After 800 ms loads another question with the same bet and letter, or, when no plays remain,
	 * shows a dialog whose mode depends on whether the player is logged in.
	 */
	public void startMain() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (remain_times <= 0) {
					if (!application.getToken().equals("")) {
						budStart(MusicQuestionActivity.this,
								TopDialog.class, 0,
								"获得分享的次数用完\n请在商城购买更多分享。");
					} else {
						budStart(MusicQuestionActivity.this,
								TopDialog.class, 1,
								"获得分享的次数用完\n请在商城购买更多分享。");
					}
				} else {
					getQuestion(MusicQuestionActivity.this, betGold, letter,
							"", "ordinary");
				}
			}
		}, 800);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is AddTimeDialog; result code 30 resumes ticking with the new seconds from
		// newclock_txt, and any other result leaves the countdown paused.
		if (requestCode == 10) {
			if (resultCode == 30) {
				isPause = true;
				times = data.getIntExtra("newclock_txt", 0);
			}
		}
	}

	public void playMusic(String url) {
		// Null or empty URLs are ignored.
		if (url != null && !url.equals("")) {
			player.playUrl(url);
		}
	}
	public void pauseMusic() {
		player.pause();
	}
	public void stopMusic() {
		player.stop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (giftimer != null) {
			giftimer.cancel();
			giftimer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.stop();
			player = null;
		}
	}
	/**
	 * Runs on the main thread and receives the countdown ticks, prop animation frames and the
	 * resolved audio URL.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Timeout: at 0 the ticking stops and the question is reported as wrong, in the
				// same way as a wrong tap.
				if (times == 0) {
					clock_txt.setText("0");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}
					if (takeanswer.equals("ordinary")) {
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10,
								-1);
						showView(answer_anmin);
						answer_anmin.bringToFront();
						answer_lost.setImageResource(R.drawable.lost);
						Answer_Anmin(0);
					} else {
						winorlost = 0;
						TaskSendAnswer(winorlost, -1);
						taskanswer_rel
								.setBackgroundResource(R.drawable.lost_color);
						take_bottom.setImageResource(R.drawable.take_lost);
						Answer_Anmins(0);
					}
					isPause = false;

				} else {
					// Otherwise one second passes, e.g. 5 becomes 4 on screen.
					times--;
					clock_txt.setText(String.valueOf(times));
				}
				break;
			case 2:
				// Prop animation frame: the index advances on each tick until it reaches
				// bobems.length, which ends both kinds of animation.
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				propsIndex++;
				if (propsIndex >= bobems.length) {
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
						// The final frame is set and the flow goes on: the bomb toward the details
						// screen, the match toward the next question.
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
					break;
				}
				if (giftype == 1) {
					anmin_img
							.setImageBitmap(CreatBitmap.readBitMap(
									MusicQuestionActivity.this,
									bobems[propsIndex]));
				} else {
					anmin_img
							.setImageBitmap(CreatBitmap.readBitMap(
									MusicQuestionActivity.this,
									matchs[propsIndex]));
				}
				break;
			case 3:
				// Starts playback with the resolved URL and marks it playing so the next check
				// change pauses.
				loc = (String) msg.obj;
				start_music.setBackgroundResource(R.drawable.play_music1);
				setPlayAnim(medium_disc);
				setPlayAnim(small_disc);
				playMusic(loc);
				isPlay = false;
				break;
			}
			
		};
	};
	
	public void randomImageview() {
		// Math.random() * 8 floors to 0..7, e.g. 0.6 gives index 4.
		int i = (int) (Math.random() * drawble.length);
		small_disc.setImageResource(drawble[i]);
	}

	public void hidColock() {
		// Prop and clock controls are shown only to logged-in players in ordinary mode.
		if (!application.getToken().equals("") && takeanswer.equals("ordinary")) {// 有token
			showView(black_rel, answer_bottom_clock, countdown);
		} else {
			hideView(black_rel, countdown);
		}
	}

	/**
	 * Reports a task answer to the same endpoint with the achievement id and result, and reads the
	 * reply's number field, which AnimStarts passes on.
	 */
	public void TaskSendAnswer(int winorlost, int result) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("achievement_id", achievement_id);
		params.put("result",String.valueOf(result));
		if (checkNet(MusicQuestionActivity.this)) {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(answer);
						number=value.get(ValueFactory.createRawValue("number")).asIntegerValue().intValue();
						// One step toward AnimStarts; AnswerStopPros supplies the other.
						start+=1;
						if(start==2){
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
						budStart(MusicQuestionActivity.this,
								TopDialog.class, 1, "您的账户在其他设备登录。");
					}
				}
			});
		} else {
			budStart(MusicQuestionActivity.this, TopDialog.class, 0,
					"连接网络异常。");
		}
	}
}
