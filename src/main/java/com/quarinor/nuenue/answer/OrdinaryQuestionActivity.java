/*
 * Runs one timed quiz question: it shows the question, either as an image whose text slides away
 * to reveal answer buttons or as plain text with the buttons, counts down the time limit, and
 * reports the chosen answer or a timeout to the server. Two modes share the code, chosen by the
 * takeanswer extra: "ordinary" goes through sendAnswer and Answer_Anmin, and any other value goes
 * through TaskSendAnswer and Answer_Anmins. Timers post tick and prop-frame messages to mHandler,
 * which updates the clock and frames on the UI thread. The field start counts finishing events,
 * and the details screen opens only on the second one, so both the result-animation delay and the
 * server reply must finish first.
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 答题
 */
public class OrdinaryQuestionActivity extends AnswerBasesActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {

	private ImageView ord_pic, match, tclock, bomb, anmin_img, img,answer_lost,ord_zuibottom,take_bottom;// 图片

	private ScrollView ord_scroll;

	private FlowLayout ord_flow;
	// 问题
	private TextView ord_bottomquestions, ord_topquestions, clock_txt,answer_bet,tasker_number;

	/**
	 * Both lists are only created in Initialize; the answer buttons are built from list instead.
	 */
	private List<String> answerlist,newanswerlist;

	private RelativeLayout countdown, answer_blewo, answer_rel, answer_bottom_clock,answer_anmin,taskanswer_rel,
			ordinary_rel,black_rel;

	/**
	 * isPause true means countdown ticks are forwarded to mHandler; textanim_falg is true while
	 * the answer buttons are revealed; ordanimation_falg is true from a reveal until the collapse
	 * animation ends, which blocks repeated reveals.
	 */
	private boolean isPause = true, textanim_falg = false,
			ordanimation_falg = false;

	private BaseBitmapLoader loader;

	private GetQuestionBean getQuestionBean;

	/**
	 * Answer option texts from the launching intent; each becomes one button in ord_flow, tagged
	 * with its index.
	 */
	private ArrayList<String> list;

	private Timer timer, giftimer;

	/**
	 * takeanswer selects the mode ("ordinary" or task), truesanswer is the correct option text
	 * compared against the tapped button's text, and letter is passed on unchanged to the next
	 * screen or question request.
	 */
	private String takeanswer, truesanswer, achievement_id,letter;

	private TimerTask task, giftask;

	/**
	 * times holds the remaining seconds; start counts finishing events (two trigger navigation);
	 * giftype and propsIndex track the prop animation; winorlost and number are forwarded to the
	 * details screen in task mode.
	 */
	private int times, giftype = 0, propsIndex = 0,betGold,remain_times,start,winorlost,number;

	/**
	 * Y position of the last press, used to measure a downward pull.
	 */
	private float dowscll;

	/**
	 * Receives the touches on img through onTouch, so onDown and onFling below drive revealing the
	 * answers.
	 */
	private GestureDetector detector = new GestureDetector(this);

	private AnswerBean answerBean;

	/**
	 * allowscool is true only when the current press began with the scroll view at its top, so a
	 * pull-down collapses the answers only from there; firstaddchi keeps addChildTo from adding
	 * the buttons twice.
	 */
	private boolean allowscool = false, clockFlag = false,firstaddchi = false;

	/**
	 * Measured height of ord_flow after its first layout.
	 */
	private int hight;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three setup calls must run in this order: views are found first, Initialize reads
		// extras and wires listeners, then do_operation uses the loaded question bean.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordinaryquestion); 
		findID();
		Initialize();
		do_operation();
	}

	@SuppressLint("CutPasteId")
	public void findID() {
		ord_bottomquestions = (TextView) findViewById(R.id.ord_bottomquestions);
		ord_topquestions = (TextView) findViewById(R.id.ord_topquestions);
		ord_pic = (ImageView) findViewById(R.id.ord_pic);
		ord_scroll = (ScrollView) findViewById(R.id.ord_scroll);
		ord_flow = (FlowLayout) findViewById(R.id.ord_flow);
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
		ordinary_rel =(RelativeLayout) findViewById(R.id.ordinary_rel);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		ord_zuibottom= (ImageView) findViewById(R.id.ord_zuibottom);
		taskanswer_rel = (RelativeLayout) findViewById(R.id.taskanswer_rel);
		tasker_number = (TextView) findViewById(R.id.tasker_number);
		take_bottom= (ImageView) findViewById(R.id.take_bottom);
	}

	/**
	 * Reads the question state from the launching intent's extras, which must be present, since
	 * getExtras is used without a check; hidColock depends on takeanswer, so it must come after
	 * the reads.
	 */
	public void Initialize() {
		Bundle bundle = getIntent().getExtras();
		betGold= bundle.getInt("betGold");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		getQuestionBean = (GetQuestionBean) bundle.getSerializable("getQuestionBean");
		list = bundle.getStringArrayList("list");
		truesanswer = bundle.getString("truesanswer");
		takeanswer = bundle.getString("takeanswer");
		achievement_id = bundle.getString("achievement_id");

		hidColock();

		// Makes the picture and bottom image as tall as the screen is wide, which the result
		// panels rely on when they take the remaining height.
		setViewHight(ord_pic, screenWidth);
		setViewHight(ord_zuibottom, screenWidth);
		setViewMargin(ord_topquestions, getRealPx(51), getRealPx(264),
				getRealPx(51), 0);

		setTextType(ord_topquestions, ord_bottomquestions,answer_bet);


		answer_bet.setText(Constants.bigN+betGold+"");

		setColockTextType(clock_txt);
		setColockTextType(tasker_number);

		newanswerlist =new ArrayList<String>();
		answerlist = new ArrayList<String>();
		loader = new BaseBitmapLoader();

		img.setOnTouchListener(this);
		countdown.setOnClickListener(this);
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
		// When that static flag on the details activity is set, its stored instance is finished.
		if(RedesignProblemDetailsActivity.takeflag){
			RedesignProblemDetailsActivity.instance.finish();
		}

		// Collapses the revealed answers on a downward pull. A press records its Y and whether the
		// scroll view is at its top; a move that then travels more than 50 px down, while the
		// answers are shown, slides the scroll view off by 1000 px and brings the question text
		// back from 1000 px above. Returning false lets the ScrollView still scroll normally.
		ord_scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dowscll = arg1.getY();
					// Scrolled by less than one pixel counts as being at the top.
					allowscool = arg0.getScrollY() < 1 ? true : false;
					HiddenProps(OrdinaryQuestionActivity.this, answer_blewo,answer_rel, bomb, match, tclock);
					break;
				case MotionEvent.ACTION_UP:
					allowscool = false;
					break;

				case MotionEvent.ACTION_MOVE:
					if (allowscool && (arg1.getY() - dowscll > 50)&& textanim_falg) {
						Animation animss = new TranslateAnimation(0, 0, 0,1000);
						animss.setDuration(500);
						animss.setFillAfter(true);// 保持动画执行后的状态
						animss.setInterpolator(OrdinaryQuestionActivity.this,android.R.anim.accelerate_decelerate_interpolator);
						ord_scroll.startAnimation(animss);
						Animation anims = new TranslateAnimation(0, 0, -1000, 0);
						anims.setDuration(500);
						anims.setFillAfter(true);// 保持动画执行后的状态
						anims.setInterpolator(OrdinaryQuestionActivity.this,android.R.anim.accelerate_decelerate_interpolator);
						ord_bottomquestions.startAnimation(anims);
						textanim_falg = false;
						showView(img);
						animss.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation arg0) {
							}
							public void onAnimationRepeat(Animation arg0) {
							}
							public void onAnimationEnd(Animation arg0) {
								// The flow is hidden only after the slide ends and the flag is
								// reset there, so a new reveal cannot start mid-animation.
								hideView(ord_flow);
								ordanimation_falg = false;
							}
						});
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Sets the clock to the question's time limit. With an image, the question text and timer
	 * start once the bitmap is ready: straight away if the loader returns one, otherwise in its
	 * callback. ord_Aniam then reveals the answers after a delay. Without an image, the question
	 * goes into the top text, the buttons are added at once and the timer starts.
	 */
	public void do_operation() {
		clock_txt.setText(getQuestionBean.getTime_limit() + "");
		times = getQuestionBean.getTime_limit();
		if (getQuestionBean.getImage1() != null&& !getQuestionBean.getImage1().equals("")) {
			showView(img,ord_flow);
			ord_zuibottom.setImageResource(R.drawable.qs_loading);
			Bitmap bitmap = loader.loadBitmap(ord_pic, Content.PICURLBASE+ getQuestionBean.getImage1(),new BaseBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView dImageView,Bitmap bitmap) {
							dImageView.setImageBitmap(bitmap);
							setAnswerTime(1000);
							ord_bottomquestions.setText(getQuestionBean.getQuestion());
							ord_Aniam();
						}
					});
			// A non-null return is handled here as well as in the callback, so the same start-up
			// steps run for both paths.
			if (bitmap != null) {
				ord_pic.setImageBitmap(bitmap);
				setAnswerTime(1000);
				ord_bottomquestions.setText(getQuestionBean.getQuestion());
				ord_Aniam();
			}
		} else {
			hideView(img);
			ord_pic.setBackgroundResource(R.drawable.top_img);
			ord_topquestions.setText(getQuestionBean.getQuestion());
			addChildTo();
			setAnswerTime(1000);
		}
	}

	/**
	 * Opens the details screen for an ordinary answer and closes this one. It reads gold from
	 * answerBean, which is set only by a successful sendAnswer reply.
	 */
	public void AnimStart() {
		Bundle bundle = new Bundle();
		bundle.putString("questionId", getQuestionBean.getQuestion_id()+ "");
		bundle.putInt("gold",answerBean.getGold());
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
	 * Task-mode counterpart of AnimStart: gold is fixed at 0, and the win flag, server number and
	 * achievement id are added.
	 */
	public void AnimStarts() {
		Bundle bundle = new Bundle();
		bundle.putString("questionId", getQuestionBean.getQuestion_id()+ "");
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
		case R.id.countdown:
			// Shows the prop panel.
			DisplayProps(this, answer_blewo, answer_rel, black_rel, answer_bottom_clock,answer_anmin);
			break;
		case R.id.match:
			// Each prop button first hides the panel, then spends a prop: the arguments are the
			// property id sent to the server and the local branch UseProperty runs on success.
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
		case R.id.blank_rels:// 道具
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			break;
		// Returns RESULT_OK with an empty intent to the caller and closes.
		case R.id.taskanswer_back:
			Intent intent = new Intent();// 创建Intent对象
			setResult(RESULT_OK, intent);// 通过这个方法的第一个参数来控制是否成功
			finish();
			break;

		case R.id.tasker_next:
			// Requests the next task question with no bet and no letter.
			getQuestion(OrdinaryQuestionActivity.this, 0, "", achievement_id+ "", "task");
			break;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Always consumes the event, so img itself gets no other touch handling.
		detector.onTouchEvent(arg1);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// An upward swipe reveals the answers: for example, a fling from y=600 to y=520 gives 80,
		// over the 50 px threshold. Neither flag may be set, so a reveal cannot restart while one
		// is showing or collapsing.
		if (e1.getY() - e2.getY() > 50&& !ordanimation_falg&&!textanim_falg) {
			ord_top_anim();
			ordanimation_falg = true;
			textanim_falg =true;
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

	/**
	 * Reveals the answers by itself 3 seconds after the question text appears, unless the user has
	 * already swiped them up by then.
	 */
	public void ord_Aniam() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ordanimation_falg || textanim_falg) {

				} else {
					ord_top_anim();
					ordanimation_falg = true;
					textanim_falg = true;
				}
			}
		}, 3000);
	}

	/**
	 * 倒计时计时器
	 * @param lintime 预设延迟时间
	 */
	public void setAnswerTime(int lintime) {
		// 界面已结束（如图片在离开后才到）就不再开始倒计时
		if (isFinishing()) {
			return;
		}
		// Two timers are used: this one-shot timer waits lintime ms, then its task creates the
		// repeating one-second timer and cancels itself. With a 10 s limit and lintime 1000, the
		// clock shows 9 at 1 s and 0 at 10 s, and the timeout fires on the tick at 11 s.
		final Timer time = new Timer();
		// 启动前先记在timer里，界面先销毁时onDestroy一并取消
		timer = time;
		TimerTask tasks = new TimerTask() {
			@Override
			public void run() {
					// Replaces the field with the repeating timer, so later cancellations in
					// mHandler and onDestroy stop the ticking one.
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							Message msg = Message.obtain();
							msg.what = 1;
							// Ticks are dropped while isPause is false, which freezes the
							// countdown without cancelling the timer.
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

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At zero the timer is stopped and the question is scored as lost: ordinary mode
				// sends result -1 and plays the loss panel, while task mode sends -1 through
				// TaskSendAnswer. isPause false then drops any tick still queued.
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
						sendAnswer(getQuestionBean.getAnswer_id(),getQuestionBean.getCheck_code(), 10, -1);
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
					times--;
					clock_txt.setText(times + "");
				}
				break;
			case 2:
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				// The index is incremented before use, so the first frame drawn is index 1. The
				// end test uses the length of bobems for both frame arrays.
				propsIndex++;
				if (propsIndex >= bobems.length) {
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
						// Type 1 is the bomb: its last frame stays shown and AnswerStopPro counts
						// toward navigation. Any other type is the match, which moves on to a new
						// question through startMain.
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
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(OrdinaryQuestionActivity.this,bobems[propsIndex]));
					} else {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(OrdinaryQuestionActivity.this,matchs[propsIndex]));
					}
				}
				break;
			}
		}
	};

	/**
	 * Slides the ordinary result panel up from 1000 px below over 500 ms. Its height is the space
	 * left under the square image: on a 1080×1920 screen, 1920-1080 = 840 px. minorlost 0 plays
	 * sound 3 and 1 plays sound 4. When the slide ends, AnswerStopPro adds one finishing event.
	 */
	public void Answer_Anmin(final int minorlost) {
		showView(answer_anmin);
		getBootomStop(minorlost, answer_lost,answer_bet);
		answer_anmin.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		answer_anmin.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);// 保持动画执行后的状态
		anim.setInterpolator(this,android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				LostOrMin(OrdinaryQuestionActivity.this,ordinary_rel);
				 if (minorlost == 0) {
					soundPool.play(musicId.get(3), 1, 1, 0,0, 1);
				} else if (minorlost == 1) {
					soundPool.play(musicId.get(4), 1, 1, 0,0, 1);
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

	@SuppressLint("ResourceAsColor")
	private void addChildTo() {
		if(!firstaddchi){
		for (int i = 0; i < list.size(); i++) {// 添加View
			final Button answerbtn = new Button(this);
			answerbtn.setBackgroundResource(R.drawable.lostanswer_ovals);
			answerbtn.setTextColor(getResources().getColor(R.color.clr));
			answerbtn.setText(list.get(i).toString());
			answerbtn.setTypeface(application.getTypeface());
			answerbtn.setGravity(Gravity.LEFT);
			answerbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);// 设置字体大小
			answerbtn.setTag(i + "");
			answerbtn.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The press Y is offset by the button's own position inside the flow.
						allowscool = ord_scroll.getScrollY() < 1;
						if (allowscool) {
							dowscll = event.getY() + v.getY();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						allowscool = allowscool && ord_scroll.getScrollY() < 1;
						if (allowscool && (event.getY() - dowscll > 50)&& textanim_falg) {
							Animation animss = new TranslateAnimation(0, 0, 0,1000);
							animss.setDuration(500);
							animss.setFillAfter(true);// 保持动画执行后的状态
							animss.setInterpolator(OrdinaryQuestionActivity.this,android.R.anim.accelerate_decelerate_interpolator);
							ord_scroll.startAnimation(animss);
							Animation anims = new TranslateAnimation(0, 0, -300,0);
							anims.setDuration(500);
							anims.setFillAfter(true);// 保持动画执行后的状态
							anims.setInterpolator(OrdinaryQuestionActivity.this,android.R.anim.accelerate_decelerate_interpolator);
							ord_bottomquestions.startAnimation(anims);
							textanim_falg = false;
							showView(img);
							animss.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation arg0) {
								}
								public void onAnimationRepeat(Animation arg0) {
								}
								public void onAnimationEnd(Animation arg0) {
									hideView(ord_flow);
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
					// A tap after the clock shows "0" is ignored, since the timeout has already
					// been scored.
					if(!clock_txt.getText().equals("0")){
						String tag = (String) v.getTag();
						// All buttons are made unclickable first, so only one answer is ever
						// submitted.
						for (int i = 0; i < list.size(); i++) {
							Button bt = (Button) ord_flow
									.findViewWithTag(i + "");
							bt.setClickable(false);
						}
						for (int i = 0; i < ord_flow.getChildCount(); i++) {
							if (ord_flow.getChildAt(i).getTag() != null
									&& !ord_flow.getChildAt(i).getTag()
											.equals("")) {
								// Finds the tapped button by its index tag, marks it, and compares
								// its text with truesanswer. A match sends result 1, any other
								// sends -1, through the branch for the current mode.
								if (ord_flow.getChildAt(i).getTag().equals(tag)) {
									String trueanswer = ((TextView) ord_flow
											.getChildAt(i)).getText().toString();

									ord_flow.getChildAt(i).setBackgroundResource(
											R.drawable.trueanswer_oval);
									((TextView) ord_flow.getChildAt(i))
											.setTextColor(getResources().getColor(
													R.color.btn_pressed));
									if (trueanswer.equals(truesanswer)) {
										if (takeanswer.equals("ordinary")) {
											sendAnswer(getQuestionBean.getAnswer_id(),
													getQuestionBean.getCheck_code(), 10,
													1);
											showView(answer_anmin);
											answer_anmin.bringToFront();
											answer_lost.setImageResource(R.drawable.min);
											Answer_Anmin(1);
										} else {
											winorlost=1;
											TaskSendAnswer(1, 1);
											taskanswer_rel.setBackgroundResource(R.drawable.win_color);
											take_bottom.setImageResource(R.drawable.taskanswer_min);
											Answer_Anmins(1);
										}
										isPause = false;
									} else {
										if (takeanswer.equals("ordinary")) {
											sendAnswer(getQuestionBean.getAnswer_id(),
													getQuestionBean.getCheck_code(), 10,
													-1);
											showView(answer_anmin);
											answer_anmin.bringToFront();
											answer_lost.setImageResource(R.drawable.lost);
											Answer_Anmin(0);
										} else {
											winorlost=0;
											TaskSendAnswer(1, -1);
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
			ord_flow.addView(answerbtn);
		
			// A layout listener is added for each button, and each removes itself after its first
			// call. Once ord_flow is measured, a height over the threshold (140 px on a 480×800
			// screen, 200 px otherwise) gets 500 px added: on 480×800, 180 becomes 680, while 120
			// stays 120.
			ViewTreeObserver vto = ord_flow.getViewTreeObserver();

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    	ord_flow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            hight = ord_flow.getHeight();
                            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) ord_flow.getLayoutParams();
            				LinearLayout.LayoutParams linearParamss =(LinearLayout.LayoutParams) ord_flow.getLayoutParams();
            				if(widthPixels==480&&heightPixels==800){
            				if(hight>140){
            					linearParams.height =hight+500;      		             				
            				}else{
            					linearParams.height =hight;
            				}
            				}else{
            					if(hight>200){
                					linearParams.height =hight+500;      		             				
                				}else{
                					linearParams.height =hight;
                				}	
            				}
                            ord_flow.setLayoutParams(linearParams);          
                    }
            });
			
		}
		// Set after the loop, so an empty list also blocks later calls.
		firstaddchi=true;
		}
	}
	
	/**
	 * Task-mode result panel: it slides up the same way as Answer_Anmin and plays the same sounds,
	 * then calls AnswerStopPros when the slide ends.
	 */
	public void Answer_Anmins(final int minorlost) {
		showView(taskanswer_rel);
		taskanswer_rel.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) taskanswer_rel.getLayoutParams();
		linearParams.height = screenHeight - screenWidth;
		 taskanswer_rel.setLayoutParams(linearParams);
		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);// 保持动画执行后的状态
		anim.setInterpolator(this,android.R.anim.accelerate_decelerate_interpolator);
		 taskanswer_rel.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
				 if (minorlost == 0) {
					soundPool.play(musicId.get(3), 1, 1, 0,0, 1);
				} else if (minorlost == 1) {
					soundPool.play(musicId.get(4), 1, 1, 0,0, 1);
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
	 * One second later it adds a finishing event. Whichever of this and the sendAnswer reply comes
	 * second brings start to 2 and opens the details screen.
	 */
	public void AnswerStopPro() {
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
	
	/**
	 * Same counting as AnswerStopPro, but the second event opens the task details screen.
	 */
	public void AnswerStopPros() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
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
	 * Slides the question text up and off by 1000 px while the scroll view with the answers slides
	 * in from 1000 px below, then builds the buttons if needed and hides the swipe target img.
	 */
	public void ord_top_anim() {
		Animation anims = new TranslateAnimation(0, 0, 0, -1000);
		anims.setDuration(500);
		anims.setFillAfter(true);// 保持动画执行后的状态
		anims.setInterpolator(this,android.R.anim.accelerate_decelerate_interpolator);
		ord_bottomquestions.startAnimation(anims);
		
		showView(ord_flow,ord_scroll);
		Animation animss = new TranslateAnimation(0, 0,1000, 0);
		animss.setDuration(500);
		animss.setFillAfter(true);// 保持动画执行后的状态
		animss.setInterpolator(this,android.R.anim.accelerate_decelerate_interpolator);
		ord_scroll.startAnimation(animss);
		
		textanim_falg = true;
		addChildTo();
		hideView(img);
	}
	
	/**
	 * Used after a match: after 800 ms it loads a new question with the same bet and letter, or
	 * shows a dialog when remain_times is 0 or less. The dialog flag is 0 with a non-empty token
	 * and 1 without one.
	 */
	public void startMain() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (remain_times <= 0) {
							/** 次数已经用完 */
							if (!application.getToken().equals("")) {
								budStart(OrdinaryQuestionActivity.this,
										TopDialog.class, 0, "获得分享的次数用完\n请在商城购买更多分享。");
							} else {
								budStart(OrdinaryQuestionActivity.this,
										TopDialog.class, 1, "获得分享的次数用完\n请在商城购买更多分享。");
							}
						} else {
							OrdinaryQuestionActivity.this.getQuestion(OrdinaryQuestionActivity.this, betGold, letter, "",
									"ordinary");
						}
					}
				}, 800);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent arg2) {
			super.onActivityResult(requestCode, resultCode, arg2);
					// Request 10 is the add-time dialog opened by UseProperty. Only result 30
					// resumes the countdown, from the returned seconds (0 if absent); any other
					// result leaves it paused.
					if (requestCode == 10 && resultCode == 30) 
					 {
						isPause = true;
						times = arg2.getIntExtra("newclock_txt", 0);
					}
	}

	/**
	 * 是否显示倒计时
	 */
	public void hidColock() {
		// The clock and props bar show only when the application token is non-empty and the mode
		// is "ordinary".
		if (!application.getToken().equals("") && takeanswer.equals("ordinary")) {
			showView(black_rel,answer_bottom_clock,countdown);
		} else {
			hideView(black_rel,countdown);
		}
	}
	
	/**
	 * Posts a task-mode answer result for achievement_id. A successful reply is read as a
	 * MessagePack map whose integer "number" is stored for the details screen, and then counts one
	 * finishing event. Parse errors are only logged.
	 */
	public void TaskSendAnswer(final int winorlost, int result) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("achievement_id", achievement_id);
		params.put("result", result + "");
		if (checkNet(this)) {
			http().post(Content.ANSWER, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] answer = (byte[]) t;
							MessagePack psPack = new MessagePack();
							try {
								MapValue value = (MapValue) psPack.read(answer);
								number = value.get(ValueFactory.createRawValue("number")).asIntegerValue().intValue();
								start++;
								if (start == 2) {
									AnimStarts();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						/**
						 * status_codes.TOKEN_NOT_FOUND ： 账号在其他设备登录
						 */
						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Only the token-not-found code gets a dialog here; other failures
							// leave the screen as it is.
							if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
								budStart(OrdinaryQuestionActivity.this, TopDialog.class, 1,"您的账户在其他设备登录。");
							}
						}
					});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * 使用的道具
	 */
	public void UseProperty(final int property_id, final int pro) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("answer_id", getQuestionBean.getAnswer_id() + "");
		params.put("check_code", getQuestionBean.getCheck_code() + "");
		params.put("property_id", property_id + "");
		if (checkNet(this)) {
			http().post(Content.USEPROPERTY, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							switch (pro) {
							case 1:
								soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
								simulationGIF(2);
								sendAnswer(getQuestionBean.getAnswer_id(),getQuestionBean.getCheck_code(), 10, -3);
								break;
							case 2:
								soundPool.play(musicId.get(2), 1, 1, 0, 0, 1);
								simulationGIF(1);
								sendAnswer(getQuestionBean.getAnswer_id(),getQuestionBean.getCheck_code(), 10, -2);
								break;
							case 3:
								Intent intent = new Intent(
										OrdinaryQuestionActivity.this,AddTimeDialog.class);
								intent.putExtra("clock_txt",clock_txt.getText().toString());
								OrdinaryQuestionActivity.this.startActivityForResult(intent, 10);
								break;
							}
							isPause = false;
							enjoy_it++;
						}

						/**
						 *  STATUS_CODE_TOKEN_NOT_FOUND ： 账号在其他设备登录
						 */
						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
								budStart(OrdinaryQuestionActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
							}else if(errorNo == 605){
								budStart(OrdinaryQuestionActivity.this, TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
							}		
						}
					});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}
	
	/**
	 * 使用道具的动画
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
	
	/** 提交答案 */
	public void sendAnswer(int answer_id, int check_code, int time_spent,int result) {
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
		params.put("use_porp", 0 + "");

		if (checkNet(this)) {
			http().post(Content.ANSWER, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] answer = (byte[]) t;
							MessagePack psPack = new MessagePack();
							try {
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
									budStart(OrdinaryQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
									finish();
								}
							}	
						}

						/**
						 * status_codes.TOKEN_NOT_FOUND ： 账号在其他设备登录
						 */
						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND){
								budStart(OrdinaryQuestionActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
							}else if(result != -3){
								budStart(OrdinaryQuestionActivity.this, TopDialog.class, 0, "连接网络异常。");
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
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isPause drops any tick that is already running, and cancelling the timer stops
		// later ones.
		isPause = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
