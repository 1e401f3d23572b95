/*
 * Runs one picture-puzzle question. The question image is loaded on a background thread, cut into
 * nine pieces scattered over the screen, and the player drags each piece until it snaps into its
 * grid cell. A per-second countdown runs through mHandler. Locking all nine pieces before it
 * reaches zero is a win, otherwise a loss, and props (match, bomb, extra time) can be used
 * mid-question through a server call. The result is sent as an ordinary answer or as a task
 * answer, and a slide-up result panel plays meanwhile. The shared counter start lets the details
 * page open only after both the server reply and the post-animation delay have arrived.
 */
package com.quarinor.nuenue.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quarinor.nuenue.AddTimeDialog;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.RedesignProblemDetailsActivity;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AnswerBean;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CreatBitmap;
import com.quarinor.nuenue.unti.ImageLoader;
import com.quarinor.nuenue.view.ImagePiece;
import com.quarinor.nuenue.view.ImageSplitter;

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
 * 拼图的题型页面
 */
public class PuzzleQuestionActivity extends AnswerBasesActivity implements
		View.OnClickListener {
	private RelativeLayout puzz_rel; // 拼图的relativelayout的布局
	private TextView puzzle_rel_text; // 显示题目
	private List<ImagePiece> mbtlist; // 图片切割后存储的list数组
	private RelativeLayout black_rel; // 背景的黑色
	private RelativeLayout answer_anmin; // 显示正确或者错误的动画
	private RelativeLayout puzzle_rel; // 拼图的整个布局
	private TextView clock_txt; // 显示时钟上的时间
	private ImageView anmin_img; // 动画的图片
	private ImageView match, tclock, bomb; // 道具按钮
	private RelativeLayout countdown, answer_blewo, answer_rel; // 计时和出显示道具的布局
	private Timer timer, giftimer; // 计时器
	private TimerTask task, giftask; // 计时器的任务
	private int betGold; // 赌注
	private int times; // 答题剩余时间
	private String letter; // 服用的答题信息(普通，朋友，战队)
	private ArrayList<String> list; // 进入大厅的信息
	private ImageView answer_lost, border;
	private TextView bettv;
	private GetQuestionBean getQuestionBean; // 获取到的题

	private RelativeLayout answer_bottom_clock;
	private Bitmap mbtm; // 获取到的图片
	private int mscreenWidth; // 屏幕宽度
	private int mscreenHeight; // 屏幕高度减去50
	private int picturesize; // 每个格子的占用的宽度与高度
	private int mheight;

	/**
	 * endflag never exceeds 9: a piece is counted when it locks, and a locked piece ignores later
	 * touches.
	 */
	private int endflag = 0, giftype = 0; // 记录拼图结束的个数；道具动画的类型
	/**
	 * relhight is read once, after the first layout of puzzle_rel, and bounds the bottom edge of a
	 * drag.
	 */
	private int lastX, lastY, relhight; // 记录最后的一个x,y轴的坐标;父类对象的高度;

	/**
	 * True lets countdown ticks reach the handler. It is set false on a win, a timeout, a
	 * successful prop use and onDestroy, and set back to true only in onActivityResult.
	 */
	private boolean isPause = true; // 控制倒计时暂停和显示

	private TableLayout puzz_mark_tabs; // 标记位的布局文件

	private AnswerBean answerBean; // 返回的回答结果
	private int remain_times;
	private String take; // 获取类型
	private String achievement_id; // 成就id

	/**
	 * result becomes -1 when time runs out, which then blocks the win branch in the touch handler.
	 */
	private int propsIndex = 0, winorlost, number, result = 0; // 道具动画的帧下标，输赢，领悟个数，答题结果
	private int start; // 动画结束与请求返回的计数，到2时进入详情页
	private RelativeLayout taskanswer_rel; // 开启任务的布局文件
	private TextView tasker_number; // 控制任务中的小时数
	private ImageView taskanswer_back, tasker_next;// 返回和下一题
	private ImageView take_bottom; // 任务结束的状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: findID fills the view fields that Initialize sizes and wires, and
		// do_operation starts the image load whose handler lays pieces into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzlequestion);
		findID();
		Initialize();
		do_operation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isPause stops a still-running countdown task from posting another tick.
		// Removing all handler messages drops pending load, frame or tick messages that would
		// otherwise touch views of a closed screen.
		isPause = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (giftimer != null) {
			giftimer.cancel();
			giftimer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化组件
	 */
	public void findID() {
		puzz_rel = (RelativeLayout) findViewById(R.id.puzz_rel);
		puzzle_rel_text = (TextView) findViewById(R.id.puzzle_rel_text);
		puzz_mark_tabs = (TableLayout) findViewById(R.id.puzz_mark_tabs);
		border = (ImageView) findViewById(R.id.border);
		puzzle_rel = (RelativeLayout) findViewById(R.id.puzzle_rel);
		answer_lost = (ImageView) findViewById(R.id.answer_lost);
		answer_anmin = (RelativeLayout) findViewById(R.id.answer_anmin);
		bettv = (TextView) findViewById(R.id.answer_bet);
		clock_txt = (TextView) findViewById(R.id.clock_txt);
		countdown = (RelativeLayout) findViewById(R.id.countdown);
		match = (ImageView) findViewById(R.id.match);
		tclock = (ImageView) findViewById(R.id.tclock);
		bomb = (ImageView) findViewById(R.id.bomb);
		anmin_img = (ImageView) findViewById(R.id.anmin_img);
		answer_blewo = (RelativeLayout) findViewById(R.id.answer_blewo);
		answer_rel = (RelativeLayout) findViewById(R.id.answer_rel);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		answer_bottom_clock = (RelativeLayout) findViewById(R.id.answer_bottom_clock);
		taskanswer_rel = (RelativeLayout) findViewById(R.id.taskanswer_rel);
		tasker_number = (TextView) findViewById(R.id.tasker_number);
		taskanswer_back = (ImageView) findViewById(R.id.taskanswer_back);
		tasker_next = (ImageView) findViewById(R.id.tasker_next);
		take_bottom = (ImageView) findViewById(R.id.take_bottom);
	}

	/**
	 * 数据的初始化
	 */
	public void Initialize() {
		// take must be read before hidColock runs below, because hidColock compares it with
		// "ordinary".
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		getQuestionBean = (GetQuestionBean) bundle.getSerializable("getQuestionBean");
		list = bundle.getStringArrayList("list");
		take = bundle.getString("takeanswer");
		achievement_id = bundle.getString("achievement_id");
		hidColock();

		// 拼图区域、标记区域和边框的高度都设为屏幕宽度
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) puzz_rel.getLayoutParams();
		linearParams.height = screenWidth;
		puzz_rel.setLayoutParams(linearParams);
		puzz_mark_tabs.setLayoutParams(linearParams);
		border.setLayoutParams(linearParams);

		setColockTextType(clock_txt);
		setColockTextType(tasker_number);
		setViewMargin(puzz_mark_tabs, getRealPx(98), getRealPx(98),getRealPx(98), getRealPx(98));
		setTextType(puzzle_rel_text, bettv);
		bettv.setText(Constants.bigN + betGold);

		mscreenWidth = screenWidth;
		mscreenHeight = screenHeight - 50;

		// Three cells plus the 0.09-width offset used for the snap targets on each side come to
		// about the full width. For example, 1000 px gives 274 px cells starting at 90 and ending
		// at 912.
		picturesize = (int) (mscreenWidth * 0.274); // 每个格子占据16/58的宽与高
		// The image is scaled to a square of side screenWidth before the 3 by 3 split.
		mheight = (int) (mscreenWidth);

		puzzle_rel.setOnClickListener(this);
		countdown.setOnClickListener(this);
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);
		taskanswer_back.setOnClickListener(this);
		tasker_next.setOnClickListener(this);
		// When the details screen's static takeflag is set, its stored instance is finished so it
		// does not stay open underneath this one.
		if (RedesignProblemDetailsActivity.takeflag==true) {
			RedesignProblemDetailsActivity.instance.finish();
		}

	}

	/**
	 * 操作设置图片的函数
	 */
	public void do_operation() {
		setPuzzlePic(); // 设置拼图题的图片函数
	}

	// 设置拼图题的图片
	public void setPuzzlePic() {
		// The image is fetched off the main thread and handed to mHandler as message 1. If image1
		// is null or empty, nothing is sent, so no pieces are built and the countdown never
		// starts.
		new Thread() {
			@Override
			public void run() {
				super.run();
				if (getQuestionBean.getImage1() != null
						&& !getQuestionBean.getImage1().equals("")) {
					mbtm = ImageLoader.getbBitmapForURL(Content.PICURLBASE + getQuestionBean.getImage1());
					Message message = Message.obtain();
					message.what = 1;
					message.obj = mbtm;
					mHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 主线程
	 */
	private Handler mHandler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 builds the board, 2 advances a prop animation frame, and 3 is one
			// countdown second.
			switch (msg.what) {
			// 拼图剪裁图片
			case 1:
				mbtm = (Bitmap) msg.obj;
				puzzle_rel_text.setText(getQuestionBean.getQuestion());
				clock_txt.setText(getQuestionBean.getTime_limit() + "");
				times = getQuestionBean.getTime_limit();
				// A 3 by 3 split gives nine pieces, so tags run from 0 to 8 and endflag's target
				// of 9 matches this count.
				mbtlist = ImageSplitter.split(
						CreatBitmap.zoomImg(mbtm, mscreenWidth, mheight), 3, 3);
				for (int i = 0; i < mbtlist.size(); i++) {

					final int dex = i;
					// Random top-left corner kept one cell inside the right and bottom edges. With
					// width 1000 and 274 px cells, x falls between 0 and 725.
					int dex_x = (int) (Math.random() * (screenWidth - picturesize));
					int dex_y = (int) (Math.random() * (screenHeight - picturesize));
					ImageView views = new ImageView(PuzzleQuestionActivity.this);
					views.setImageBitmap(mbtlist.get(i).bitmap);
					// The tag is the piece's home index. The value 10 later marks a locked piece,
					// and no index here can equal it.
					views.setTag(dex);
					puzzle_rel.addView(views);

					RelativeLayout.LayoutParams bln = (RelativeLayout.LayoutParams) views.getLayoutParams();
					bln.height = picturesize;
					bln.width = picturesize;
					bln.setMargins(dex_x, dex_y, 0, 0);
					views.requestLayout();
					views.setLayoutParams(bln);

					views.setOnTouchListener(new View.OnTouchListener() {
						@Override
						@SuppressLint("NewApi")
						public boolean onTouch(View v, MotionEvent event) {
							// 已经拼好的块不再响应
							if ((Integer) v.getTag() == 10)
								return false;
							// 获取触摸事件触摸方式
							final int action = event.getAction();
							switch (action) {
							// 按下的时间
							case MotionEvent.ACTION_DOWN:
								// Raw screen coordinates are used so the deltas stay correct while
								// the view moves under the finger.
								lastX = (int) event.getRawX();// 获取触摸事件触摸的横坐标
								lastY = (int) event.getRawY();// 获取触摸事件触摸的纵坐标
								v.bringToFront();

								// Starting a drag also calls HiddenProps, the same call the prop
								// buttons and a background click make.
								HiddenProps(PuzzleQuestionActivity.this,
										answer_blewo, answer_rel, bomb, match,
										tclock);
								break;
							// 移动的时间
							case MotionEvent.ACTION_MOVE:
								int dx = (int) event.getRawX() - lastX;
								int dy = (int) event.getRawY() - lastY;
								// The new position is the current layout position plus the finger
								// movement since the last event; left 100 with dx 15 gives 115.
								int left = v.getLeft() + dx;
								int top = v.getTop() + dy;

								// 设置不能出界
								if (left < 0) {
									left = 0;
								}
								if (left > mscreenWidth - v.getWidth()) {
									left = mscreenWidth - v.getWidth();
								}
								if (top < 0) {
									top = 0;
								}

								if (top > (relhight - v.getHeight())) {
									top = relhight - v.getHeight();
								}
								RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) v.getLayoutParams();
								btnLp.setMargins(left, top, 0, 0);
								v.requestLayout();

								// 将当前的位置信息进行保存即可
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
								break;
							// 离开的时间
							case MotionEvent.ACTION_UP:
								int rals = (Integer) v.getTag();
								// The home cell is column tag%3 and row tag/3, offset by 0.09 of
								// the width. With width 1000, tag 5 is column 2, row 1, so the
								// target is (638, 364) and the snap tolerance below is 27.4 px on
								// each axis.
								int lefts = (int) (mscreenWidth * 0.09 + picturesize * (rals % 3));
								int tops = (int) (mscreenWidth * 0.09 + picturesize
										* (rals / 3));
								// 靠近正确位置时吸附并锁定
								if (Math.abs(v.getX() - lefts) < (screenWidth * 0.274) / 10
										&& Math.abs(v.getY() - tops) < (screenWidth * 0.274) / 10) {

									// Snapping writes the exact home margins. The piece is then
									// re-inserted at child index 8, leaving the top of the drawing
									// order that bringToFront gave it, and tag 10 makes later
									// touches return false.
									RelativeLayout.LayoutParams btnLpe = (RelativeLayout.LayoutParams) v.getLayoutParams();
									btnLpe.setMargins(lefts, tops, 0, 0);
									puzzle_rel.removeView(v);
									puzzle_rel.addView(v, 8);
									v.setTag(10);
									endflag++;
								}
								// Only the release that locks the ninth piece sees 9 here. If
								// result is -1 the countdown has already declared a loss, so a
								// late finish sends nothing.
								if (endflag == 9) {
									if(result!=-1){
										// Ordinary play reports result 1 through sendAnswer and
										// shows the win panel; any other take value goes the task
										// way.
										if (take.equals("ordinary")) {
										sendAnswer(getQuestionBean.getAnswer_id(),
												getQuestionBean.getCheck_code(), 10, 1);
										showView(answer_anmin);
										answer_anmin.bringToFront();
										answer_lost
												.setImageResource(R.drawable.min);
										Answer_Anmin(1);
									 } else {
										winorlost = 1;
										TaskSendAnswer(1, 1);
										taskanswer_rel.setBackgroundResource(R.drawable.win_color);
										take_bottom.setImageResource(R.drawable.taskanswer_min);
										Answer_Anmins(1);
									 }
									// Stops further countdown ticks from being posted.
									isPause = false;
									}
								} else {
									ImageView views = new ImageView(PuzzleQuestionActivity.this);
									puzzle_rel.addView(views);
									puzzle_rel.removeView(views);
								}
								break;
							}
							return true;
						}
					});
				}
				// The listener removes itself, so relhight keeps the height from the first layout
				// after the pieces were added.
				ViewTreeObserver vto = puzzle_rel.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						puzzle_rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						relhight = puzzle_rel.getHeight();
					}
				});
				// The countdown starts only once the board exists.
				setAnswerTime();
				break;

			// 道具动画
			case 2:
				anmin_img.bringToFront();
				// obj carries the type given to simulationGIF: 1 is the bomb, 2 the match.
				giftype = (Integer) msg.obj;
				// The index is raised before drawing, so the frames shown start at index 1, one
				// every 100 ms.
				propsIndex++;
				// Both frame sets stop once the index reaches bobems.length. After that the bomb
				// counts toward start like a finished answer, while the match moves on to a new
				// question.
				if (propsIndex >= bobems.length) {
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
					}
					if (giftask != null) {
						giftask.cancel();
						giftask = null;
					}
					if (giftype==1) {
						anmin_img.setImageResource(R.drawable.bomb11);
						AnswerStopPro();
					} else {
						anmin_img.setImageResource(R.drawable.match13);
						startMain();
					}
					return;
				}
				if (giftype==1) {
					anmin_img.setImageBitmap(CreatBitmap.readBitMap(
							PuzzleQuestionActivity.this, bobems[propsIndex]));
				} else {
					anmin_img.setImageBitmap(CreatBitmap.readBitMap(
							PuzzleQuestionActivity.this, matchs[propsIndex]));
				}
				break;

			// 改变时间
			case 3:
				// With a limit of 30, the first tick one second after setup shows 29 and the
				// thirtieth shows 0. The loss is declared on the next tick, about 31 seconds in.
				if (times == 0) {
					clock_txt.setText("0");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}
					// Setting result to -1 keeps a piece that locks afterwards from also sending a
					// win.
					result = -1;
					if (take.equals("ordinary")) {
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
					break;
				}
				times--;
				clock_txt.setText(times + "");
				break;
			}
		}
	};

	// 答题成功与否的发送
	public void sendAnswer(int answerts, int checks, int time_spent, int results) {
		AjaxParams params = new AjaxParams();
		// An empty token means no signed-in account, so the device uuid is sent in its place.
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		} else {
			params.put("token", MyApplication.uuid);
		}
		params.put("answer_id", answerts + "");
		params.put("check_code", checks + "");
		params.put("time_spent", time_spent + "");
		// Values passed here: 1 win, -1 time out, -2 bomb, -3 match.
		params.put("result", results + "");
		params.put("use_porp", "0");
		if(checkNet(this)){
		http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				byte[] answer = (byte[]) t;
				MessagePack psPack = new MessagePack();
				try {
					MapValue value = (MapValue) psPack.read(answer);
					answerBean = new AnswerBean();
					answerBean.praePack(value);
					// start counts two events: this reply and the delay after the result
					// animation. Whichever comes second opens the details page. If the request
					// fails or the reply can't be read, the screen says so and closes instead.
					start++;
					if (start == 2) {
						AnimStart();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (results != -3) { // 火柴(-3)自己跳下一题
						budStart(PuzzleQuestionActivity.this, TopDialog.class,
								0, "连接网络异常。");
						finish();
					}
				}
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Token-not-found shows the other-device dialog without closing. Other errors
				// close the screen, except for the match, whose own flow moves on to the next
				// question.
				if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
					budStart(PuzzleQuestionActivity.this, TopDialog.class,
								1, "您的账户在其他设备登录。");
				} else if (results != -3) {
					budStart(PuzzleQuestionActivity.this, TopDialog.class,
							0, "连接网络异常。");
					finish();
				}
			}
		});
		}else{
			// Without a network the dialog is always shown, but a match still keeps the screen
			// open.
			budStart(this, TopDialog.class,
					0, "连接网络异常。");
			if (results != -3) {
				finish();
			}
		}
	}
	
	
	/**
	 * 普通答题结束后进入题目详情页
	 */
	public void AnimStart() {
		// Reads answerBean, which a successful sendAnswer reply fills before it counts toward
		// start.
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

	/**
	 * 答题结果出来动画
	 */
	public void Answer_Anmin(final int minorlost) {
		// minorlost is 0 for a loss and 1 for a win; it picks the margin rule and the sound.
		showView(answer_anmin);
		getBootomStop(minorlost, answer_lost, bettv);
		answer_anmin.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin.getLayoutParams();
		linearParams.height = screenHeight - screenWidth; // 高度设为屏幕高度减去拼图区域
		answer_anmin.setLayoutParams(linearParams);

		// 动画
		Animation anim = new TranslateAnimation(0.0f, 0.0f, 1000.0f, 0.0f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				LostOrMin(PuzzleQuestionActivity.this, puzzle_rel);
				if (minorlost == 0) {
					// Sound index 3 plays for a loss, 4 for a win.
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
				// The end of the slide starts the one-second wait that counts toward start.
				AnswerStopPro();
			}
		});
	}

	// 动画后进入界面
	public void AnswerStopPro() {
		// After one second this adds the animation's share to start. The details page opens on
		// whichever of this and the server reply comes second.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				start++;
				if (start == 2) {
					AnimStart();
				}
			}
		};
		handler.postDelayed(runnable, 1000);// 打开新的Activity
	}

	// 当任务结束的时候弹出的黑色框
	public void Answer_Anmins(final int minorlost) {
		// Task-mode result panel with the same slide and sounds; its end leads to AnimStarts
		// through AnswerStopPros.
		showView(taskanswer_rel);
		taskanswer_rel.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) taskanswer_rel.getLayoutParams();
		linearParams.height = screenHeight - screenWidth; // 高度设为屏幕高度减去拼图区域
		taskanswer_rel.setLayoutParams(linearParams);

		// 动画
		Animation anim = new TranslateAnimation(0.0f, 0.0f, 1000.0f, 0.0f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		taskanswer_rel.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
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
				AnswerStopPros();
			}
		});
	}

	// 结束之后延迟一秒
	public void AnswerStopPros() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Same one-second count as AnswerStopPro, but start reaching 2 opens the task
				// details.
				start++;
				if (start == 2) {
					AnimStarts();
				}
			}
		};
		handler.postDelayed(runnable, 1000);// 打开新的Activity
	}

	// 进入操作页面
	public void AnimStarts() {
		// Task results go to the same details screen with gold 0, plus the outcome, the number
		// read from TaskSendAnswer's reply, and achievement_id.
		Bundle bundle = new Bundle();
		bundle.putString("questionId",getQuestionBean.getQuestion_id() + "");
		bundle.putInt("gold", 0);
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "takeback");
		bundle.putInt("remain_times", remain_times);
		bundle.putString("take", "take");
		bundle.putInt("winorlost", winorlost);// 1赢，0输
		bundle.putInt("number", number);
		bundle.putString("achievement_id", achievement_id);
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		finish();
	}

	/**
	 * 计算不同尺寸下的marin的像素
	 * 
	 * @param i
	 * @param answer_lost
	 * @param bettv
	 */
	@Override
	public void getBootomStop(int i, final ImageView answer_lost,
			final TextView bettv) {
		// i is the minorlost value: 0 places bettv for the loss image, 1 for the win image, and
		// any other value leaves it unmoved.
		if (i == 0) {
			ViewTreeObserver vto = answer_lost.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					answer_lost.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					// The margins scale with the measured image, read only after layout. Width 400
					// and height 400 give margins of 94 and 80.
					Lostmagwith = (int) (0.23737374f * answer_lost.getWidth());
					Lostmaghight = (int) (0.20100503f * answer_lost.getHeight());
					setmargin(bettv, Lostmagwith, Lostmaghight, 0, 0);
				}
			});

		} else if (i == 1) {
			ViewTreeObserver vto = answer_lost.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					answer_lost.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					// Width 400 and height 400 give margins of 231 and 130.
					Minmagwith = (int) (0.57828283f * answer_lost.getWidth());
					Minmaghight = (int) (0.32663316f * answer_lost.getHeight());
					setmargin(bettv, Minmagwith, Minmaghight, 0, 0);
				}
			});
		}
	}

	// 道具使用接口
	public void UseProperty(int property_id, final int pro) {
		AjaxParams params = new AjaxParams();
		// Unlike sendAnswer, there is no uuid fallback here, so the stored token is sent as is.
		params.put("token", application.getToken());
		params.put("answer_id", getQuestionBean.getAnswer_id() + "");
		params.put("check_code", getQuestionBean.getCheck_code() + "");
		params.put("property_id", property_id + "");
		if(checkNet(this)){
		http().post(Content.USEPROPERTY, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// pro names the button. 1 is the match, reported as -3 with its animation; 2 is
				// the bomb, reported as -2; 3 is the clock, which opens AddTimeDialog with the
				// shown time and is resolved in onActivityResult.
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
					Intent intent = new Intent(PuzzleQuestionActivity.this,AddTimeDialog.class);
					intent.putExtra("clock_txt", clock_txt.getText().toString());
					startActivityForResult(intent, 10);
					break;
				}
				// Any successful prop pauses the countdown; only a clock result with code 30
				// resumes it.
				isPause = false;
				enjoy_it++;
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
					budStart(PuzzleQuestionActivity.this, TopDialog.class,
							1, "您的账户在其他设备登录。");
				}else if (errorNo==605) {
					budStart(PuzzleQuestionActivity.this, TopDialog.class,
							0, "道具不足，请到虐虐商城购买。");
				}
			}
		});
		}else{
			budStart(this, TopDialog.class,
					0, "连接网络异常。");
		}
	}

	/**
	 * 道具的点击事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		// 点击出现道具
		case R.id.countdown:
			// Tapping the countdown area opens the props panel.
			DisplayProps(this, answer_blewo, answer_rel, black_rel,
					answer_bottom_clock, answer_anmin);
			break;

		// 点击火柴道具
		case R.id.match:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			// Each prop closes the panel and sends its property id: 10001 match, 10004 clock,
			// 10002 bomb.
			UseProperty(10001, 1);
			break;

		// 点击闹钟
		case R.id.tclock:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			UseProperty(10004, 3);
			break;

		// 点击炸弹
		case R.id.bomb:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			UseProperty(10002, 2);
			break;

		// 关闭的时候
		case R.id.taskanswer_back:
			Intent intent=new Intent();
	 		// RESULT_OK is set before closing, so a caller waiting for a result receives it.
	 		setResult(RESULT_OK, intent);
			finish();
			break;

		// 下一题
		case R.id.tasker_next:
			// Fetches the next task question, with bet 0 and an empty letter.
			getQuestion(this, 0, "", achievement_id+"", "task");
			break;
		case R.id.puzzle_rel:
			HiddenProps(this, answer_blewo, answer_rel, bomb, match, tclock);
			break;
		}
	}

	/**
	 * 道具的动图
	 * 
	 * @param type
	 */
	public void simulationGIF(final int type) {
		showView(anmin_img);
		// giftimer is kept in a field so handler case 2 and onDestroy can cancel it. The first
		// frame is posted at once, then one every 100 ms.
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

	// 一秒后开始每秒倒计时
	public void setAnswerTime() {
		// The outer one-shot timer waits one second, then starts the per-second timer and cancels
		// itself. timer holds the outer one first, so onDestroy can cancel it during that second,
		// and the inner one once it starts.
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
						msg.what = 3;
						// While isPause is false, ticks are dropped rather than queued, so a pause
						// freezes times at its current value.
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				timer.schedule(task, 0, 1000);
				time.cancel();
			}
		};
		time.schedule(tasks, 1000);
	}

	/**
	 * 延迟后获取下一题
	 */
	public void startMain() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Runs 800 ms after the match animation. With no shares left, a dialog is shown
				// instead: type 0 for a signed-in user, 1 for a guest.
				if (remain_times <= 0) {
					if (!application.getToken().equals("")) {
						budStart(PuzzleQuestionActivity.this, TopDialog.class,
								0, "获得分享的次数用完\n请在商城购买更多分享。");
					} else {
						budStart(PuzzleQuestionActivity.this, TopDialog.class,
								1, "获得分享的次数用完\n请在商城购买更多分享。");
					}
				} else {
					// Otherwise fetches the next ordinary question with the same bet and letter.
					getQuestion(PuzzleQuestionActivity.this, betGold, letter,
							"", "ordinary");
				}
			}
		};
		handler.postDelayed(runnable, 800);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the AddTimeDialog opened by the clock prop; result 30 carries the new
		// remaining time and resumes ticks. A missing extra gives 0, so the next tick ends the
		// question as lost, and any other result leaves the countdown paused.
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			times = data.getIntExtra("newclock_txt", 0);
		}
	}

	public void hidColock() {
		// The clock and props are shown only to a signed-in user in ordinary mode. Otherwise
		// countdown is hidden, so the props panel it opens can't be reached.
		if (!application.getToken().equals("") && take.equals("ordinary")) {
			showView(black_rel, answer_bottom_clock, countdown);
		} else {
			hideView(black_rel, countdown);
		}
	}
	// 领悟
		public void TaskSendAnswer(int winorlost, int result) {
			// Task answers go to the same ANSWER endpoint, but carry achievement_id and result
			// instead of the answer id and check code.
			AjaxParams params = new AjaxParams();
			params.put("token", application.getToken());
			params.put("achievement_id", achievement_id);
			params.put("result", result + "");
			if(checkNet(this)){
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(answer);
						// The number from the reply is kept for AnimStarts; only once it has been
						// read does the reply count toward start.
						number = value.get(ValueFactory.createRawValue("number")).asIntegerValue().intValue();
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
						budStart(PuzzleQuestionActivity.this, TopDialog.class,
								1, "您的账户在其他设备登录。");
					}
				}
			});
			}else{
				budStart(PuzzleQuestionActivity.this, TopDialog.class,
						0, "连接网络异常。");
			}
		}

}
