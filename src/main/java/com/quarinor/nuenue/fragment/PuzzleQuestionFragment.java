/*
 * Runs one timed jigsaw question: a background thread downloads the question image, and the
 * main-thread handler scales it to a square and cuts it into a 3 by 3 grid of draggable pieces
 * scattered at random. A piece dropped near its home cell snaps in place and locks; once all nine
 * lock, the result is posted to the server before the fragment moves on. A one-second countdown, a
 * bomb or match prop with a frame animation, and a time-adding dialog all share the clock state
 * and the `start` counter. Timer threads only post messages, so every view change happens in
 * mHandler on the main thread.
 */
package com.quarinor.nuenue.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quarinor.nuenue.AddTimeDialog;
import com.quarinor.nuenue.AnswerActivity;
import com.quarinor.nuenue.ProblemDetailsActivity;
import com.quarinor.nuenue.R;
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

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;

@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public class PuzzleQuestionFragment extends AnswerBaseFragment implements
		View.OnClickListener {

	private RelativeLayout puzz_rel, puzzle_rel, answer_anmin, black_rel,
			answer_blewo, answer_rel, answer_bottom_clock;
	private TableLayout puzz_mark_tabs;
	private TextView puzzle_rel_text;
	private ImageView border;
	private TextView bettv;
	private TextView clock_txt;
	private ImageView tclock;
	private RelativeLayout countdown;

	// Pieces cut from the downloaded image; a piece's list index becomes its view tag and gives
	// its home cell, row by row.
	private List<ImagePiece> mbtlist;
	private Bitmap mbtm;

	private int mscreenWidth;
	private int mscreenHeight;
	private int mheight;
	private int lastX, lastY;

	// Side of one piece view in pixels, 0.274 of the screen width, e.g. 274 px on a 1000 px wide
	// screen.
	private int picturesize;
	private int relhight;
	// Seconds left on the clock; the handler counts it down and the time-adding dialog's result
	// can overwrite it.
	private int times;

	private int endflag = 0;// 计算是否全部还原

	// Kind of prop animation now playing: 1 picks the bobems frames, any other value the matchs
	// frames.
	private int giftype = 0;

	private Timer timer, giftimer;
	private TimerTask task, giftask;
	// The countdown ticks only while this is true; a finished, failed or destroyed question and
	// any prop use set it to false.
	private boolean isPause = true;
	// Volatile because the timer thread reads it to skip starting the countdown after onDestroy
	// has run on the main thread.
	private volatile boolean destroyed = false;
	private ImageView answer_lost, anmin_img, match, bomb;
	private AnswerBean answerBean;
	// Index of the next prop animation frame; it grows by one per 100 ms tick.
	private int propsIndex = 0;

	// Set to -1 when time runs out, so a puzzle completed afterwards reports no success.
	private int result = 0;

	// Messages: 1 carries the downloaded bitmap and builds the board, 2 is one prop animation
	// tick, 3 is one countdown second.
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 获取图片
				mbtm = (Bitmap) msg.obj;
				puzzle_rel_text.setText(getQuestionBean.getQuestion());
				clock_txt.setText(getQuestionBean.getTime_limit() + "");
				times = getQuestionBean.getTime_limit();
				// Scales the image to mscreenWidth by mheight, both the screen width, so the
				// square image splits into nine equal pieces.
				mbtlist = ImageSplitter.split(CreatBitmap.zoomImg(mbtm,
						mscreenWidth, mheight), 3, 3);
				for (int i = 0; i < mbtlist.size(); i++) {
					// 随机数
					int xxx = (int) (Math.random() * (screenWidth - picturesize));
					int yyy = (int) (Math.random() * (screenHeight - picturesize));
					ImageView mb = new ImageView(getActivity());
					mb.setImageBitmap(mbtlist.get(i).bitmap);
					mb.setTag(i);
					puzzle_rel.addView(mb);
					RelativeLayout.LayoutParams btns = (android.widget.RelativeLayout.LayoutParams) mb
							.getLayoutParams();
					btns.height = picturesize;
					btns.width = picturesize;
					btns.setMargins(xxx, yyy, 0, 0);
					mb.requestLayout();
					mb.setLayoutParams(btns);
					// Drag handling: touch down records the raw pointer position, each move shifts
					// the margins by the change since the last event, and release checks for a
					// snap.
					mb.setOnTouchListener(new View.OnTouchListener() {
						@SuppressLint("NewApi")
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Tag 10 marks a piece already snapped home; real tags are only 0 to
							// 8, so there is no clash. Returning false leaves the locked piece out
							// of any further drag.
							if ((Integer) v.getTag() == 10) {
								return false;
							}
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
								v.bringToFront();
								HiddenProps(answer_blewo, answer_rel, bomb,
										match, tclock);
								break;
							case MotionEvent.ACTION_MOVE:
								int dx = (int) event.getRawX() - lastX;
								int dy = (int) event.getRawY() - lastY;
								// Uses raw screen coordinates so the offset stays correct while
								// the view itself moves under the finger.
								int left = v.getLeft() + dx;
								int top = v.getTop() + dy;
								if (left < 0) {
									left = 0;
								}
								// Clamps the piece inside the board: x within the screen width, y
								// within relhight, the measured height of puzzle_rel.
								if (left > mscreenWidth - v.getWidth()) {
									left = mscreenWidth - v.getWidth();
								}
								if (top < 0) {
									top = 0;
								}
								if (top > relhight - v.getHeight()) {
									top = relhight - v.getHeight();
								}
								RelativeLayout.LayoutParams btnLp = (android.widget.RelativeLayout.LayoutParams) v
										.getLayoutParams();
								btnLp.setMargins(left, top, 0, 0);
								v.requestLayout();
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
								break;
							case MotionEvent.ACTION_UP:
								int xxx = (Integer) v.getTag();// 图片号
								// Home cell of piece n is column n % 3, row n / 3, placed after a
								// 0.09 width inset. For n = 4 on a 1000 px screen that is 90 + 274
								// * 1 = 364 px on both axes.
								int dex_x = (int) (mscreenWidth * 0.09 + picturesize
										* (xxx % 3));
								int dex_y = (int) (mscreenWidth * 0.09 + picturesize
										* (xxx / 3));
								// Snaps only if both axes are within a tenth of a piece, 27.4 px
								// for a 1000 px screen; farther drops stay where released.
								if (Math.abs(v.getX() - dex_x) < screenWidth
										* 0.274 / 10
										&& Math.abs(v.getY() - dex_y) < screenWidth
												* 0.274 / 10) {
									RelativeLayout.LayoutParams btnLpe = (android.widget.RelativeLayout.LayoutParams) v
											.getLayoutParams();
									btnLpe.setMargins(dex_x, dex_y, 0, 0);
									v.bringToFront();
									// Locks the piece so later touches pass through it and a
									// second drop cannot count it twice.
									v.setTag(10);
									// Counts locked pieces; reaching 9 means every piece is home.
									endflag++;
								}
								// 判断是否全部移动完成
								if (endflag == 9) {
									// 得到正确答案
									if (result != -1)
									{
										// Reports success with result 1 and a fixed time_spent of
										// 10, then shows the win panel and stops the clock.
										sendAnswer(getQuestionBean
												.getAnswer_id(),
												getQuestionBean.getCheck_code(),
												10, 1);
										showView(answer_anmin);
										answer_anmin.bringToFront();
										answer_lost
												.setImageResource(R.drawable.min);
										Answer_Anmin(1);
										isPause = false;
									}
									break;
								} else {
									ImageView imageview = new ImageView(
											getActivity());
									puzzle_rel.addView(imageview);
									puzzle_rel.removeView(imageview);
									break;
								}
							default:
								break;
							}
							return true;
						}
					});
				}

				// Reads the board height once after the next layout pass, because it is 0 until
				// the views are measured. The listener removes itself so the value is read only
				// once.
				ViewTreeObserver vto = puzzle_rel.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						puzzle_rel.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						relhight = puzzle_rel.getHeight();
					}
				});

				// 开始定时器
				setAnswerTime();
				break;
			// One frame of the bomb or match animation, sent every 100 ms by simulationGIF.
			case 2:
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				propsIndex++;
				if (propsIndex < bobems.length) {
					if (giftype == 1)
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								getActivity(), bobems[propsIndex]));
					else
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								getActivity(), matchs[propsIndex]));
				} else {
					// After the last frame the animation timer is stopped so no more type 2
					// messages arrive.
					if (giftimer != null) {
						giftimer.cancel();
						giftimer = null;
					}
					if (giftask != null) {
						giftask.cancel();
						giftask = null;
					}
					// A bomb ends the question through the shared result path; a match falls
					// through to startMain and loads a new question.
					if (giftype == 1) {
						anmin_img.setImageResource(R.drawable.bomb11);
						AnswerStopPro();
						return;
					}
					anmin_img.setImageResource(R.drawable.match13);
					// 继续答题
					startMain();
				}
				break;
			// One countdown second; when it fires at 0 the question fails instead of counting
			// down.
			case 3:
				if (times == 0) {
					clock_txt.setText("0");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task = null;
					}
					// 答题失败
					result = -1;
					// Reports a timeout with result -1, then slides up the loss panel.
					sendAnswer(getQuestionBean.getAnswer_id(),
							getQuestionBean.getCheck_code(), 10, -1);
					showView(answer_anmin);
					answer_anmin.bringToFront();
					answer_lost.setImageResource(R.drawable.lost);
					Answer_Anmin(0);
					isPause = false;
				} else {
					times--;
					clock_txt.setText(times + "");
				}
				break;
			default:
				break;
			}
		}

	};

	private String letter;

	private int betGold;

	private GetQuestionBean getQuestionBean;

	private int remain_times;

	// Takes the question, the bet shown on screen and the remaining count through the constructor
	// rather than a Bundle.
	public PuzzleQuestionFragment(String letter, int betGold,
			GetQuestionBean getQuestionBean, int remain_times) {
		this.letter = letter;
		this.betGold = betGold;
		this.getQuestionBean = getQuestionBean;
		this.remain_times = remain_times;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.puzzlequestion, container, false);
		return view;
	}

	// findID must run first, because Initialize and the image callback use the views it looks up.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findID();
		Initialize();
		do_operation();
	}

	public void findID() {
		puzz_rel = (RelativeLayout) getView().findViewById(R.id.puzz_rel);
		puzzle_rel_text = (TextView) getView().findViewById(
				R.id.puzzle_rel_text);
		puzz_mark_tabs = (TableLayout) getView().findViewById(
				R.id.puzz_mark_tabs);
		border = (ImageView) getView().findViewById(R.id.border);
		puzzle_rel = (RelativeLayout) getView().findViewById(R.id.puzzle_rel);
		answer_lost = (ImageView) getView().findViewById(R.id.answer_lost);
		answer_anmin = (RelativeLayout) getView().findViewById(
				R.id.answer_anmin);
		bettv = (TextView) getView().findViewById(R.id.answer_bet);

		clock_txt = (TextView) getView().findViewById(R.id.clock_txt);
		countdown = (RelativeLayout) getView().findViewById(R.id.countdown);
		match = (ImageView) getView().findViewById(R.id.match);
		tclock = (ImageView) getView().findViewById(R.id.tclock);
		bomb = (ImageView) getView().findViewById(R.id.bomb);
		anmin_img = (ImageView) getView().findViewById(R.id.anmin_img);
		answer_blewo = (RelativeLayout) getView()
				.findViewById(R.id.answer_blewo);
		answer_rel = (RelativeLayout) getView().findViewById(R.id.answer_rel);
		black_rel = (RelativeLayout) getView().findViewById(R.id.black_rel);
		answer_bottom_clock = (RelativeLayout) getView().findViewById(
				R.id.answer_bottom_clock);
	}

	public void Initialize() {
		// Sets the board height to the screen width so it is square. The same params object also
		// goes to the mark table and border, so all three share one size.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) puzz_rel
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = screenWidth;

		puzz_rel.setLayoutParams(linearParams);
		puzz_mark_tabs.setLayoutParams(linearParams);
		border.setLayoutParams(linearParams);

		setColockTextType(clock_txt);

		// Insets the mark table by 98 scaled units on every side.
		setViewMargin(puzz_mark_tabs, getRealPx(98), getRealPx(98),
				getRealPx(98), getRealPx(98));

		setTextType(puzzle_rel_text, bettv);
		bettv.setText(Constants.bigN + betGold + "");

		mscreenWidth = screenWidth;
		mscreenHeight = screenHeight - 50;
		picturesize = (int) (mscreenWidth * 0.274);
		mheight = mscreenWidth;

		puzzle_rel.setOnClickListener(this);
		countdown.setOnClickListener(this);
		match.setOnClickListener(this);
		tclock.setOnClickListener(this);
		bomb.setOnClickListener(this);

	}

	public void do_operation() {
		setPuzzlePic();
	}

	// Downloads the image on a worker thread and hands the bitmap to the main thread through
	// message 1. With no image name nothing is posted, so the board and the countdown never start.
	public void setPuzzlePic() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				if (getQuestionBean.getImage1() != null
						&& !getQuestionBean.getImage1().equals("")) {
					mbtm = ImageLoader.getbBitmapForURL(Content.PICURLBASE
							+ getQuestionBean.getImage1());
					Message message = Message.obtain();
					message.what = 1;
					message.obj = mbtm;
					mHandler.sendMessage(message);
				}
			}
		}.start();
	}

	// result is 1 for a solved puzzle, -1 for a timeout, -2 for a bomb and -3 for a match; the
	// other three arguments go to the server as text.
	public void sendAnswer(int answer_id, int check_code, int time_spent,
			int result) {
		// 增加token uid
		AjaxParams params = new AjaxParams();
		// Without a login token, the app-wide uuid is sent as the token.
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

		if (!checkNet(getActivity())) {
			budStart(getActivity(), TopDialog.class, 0, "连接网络异常。");
			if (result != -3) { // a match (-3) moves on by itself
				MyApplication.app.finishActivity(getActivity());
			}

		} else {
			http().post(Content.ANSWER, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] answer = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						// The reply body is a MessagePack map that AnswerBean unpacks.
						MapValue value = (MapValue) psPack.read(answer);
						answerBean = new AnswerBean();
						answerBean.praePack(value);
						// start needs two steps, this reply and the delayed step in AnswerStopPro,
						// before AnimStart moves to the details screen; either may finish first.
						start++;
						if (start == 2) {
							// 获取结果
							AnimStart();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (result != -3) {
							budStart(getActivity(), TopDialog.class, 0,
									"连接网络异常。");
							MyApplication.app.finishActivity(getActivity());
						}
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A missing-token status opens a type 1 dialog with a message that the account
					// is in use elsewhere, and it does not close the screen.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {// 别的地方登录
						budStart(getActivity(), TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (result != -3) {
						budStart(getActivity(), TopDialog.class, 0,
								"连接网络异常。");
						MyApplication.app.finishActivity(getActivity());
					}
				}

			});
		}
	}

	// Passes the question id, gold from the server reply, type, letter, bet and remaining count to
	// the details screen, then closes this activity. It needs answerBean set by a successful
	// sendAnswer reply.
	public void AnimStart() {
		Bundle bundle = new Bundle();
		bundle.putString("questionId", getQuestionBean.getQuestion_id() + "");
		bundle.putInt("gold", answerBean.getGold());
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "answerquestion");
		bundle.putInt("remain_times", remain_times);
		startActivity(ProblemDetailsActivity.class, bundle);
		MyApplication.app.finishActivity(getActivity());
	}

	// minorlost is 0 for a loss and 1 for a win; it picks the panel layout in getBootomStop and
	// the sound played.
	public void Answer_Anmin(final int minorlost) {
		showView(answer_anmin);
		getBootomStop(minorlost, answer_lost, bettv);
		answer_anmin.bringToFront();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin
				.getLayoutParams(); // 取控件当前的布局参数
		// The panel fills the area below the square board: screen height minus screen width.
		linearParams.height = screenHeight - screenWidth;
		answer_anmin.setLayoutParams(linearParams);

		// Slides the panel up from 1000 px below its place to its final position over 500 ms, and
		// it stays there when done.
		Animation anim = new TranslateAnimation(0, 0, 1000, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setInterpolator(getActivity(),
				android.R.anim.accelerate_decelerate_interpolator);
		answer_anmin.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				LostOrMin(puzzle_rel);
				if (minorlost == 0) {
					soundPool.play(
							musicId.get(3),  //播放的音乐Id  
									1l,       //左声道音量   
									1l,       //右声道音量
									0,       //优先级，0为最低   
									0,       //循环次数，0是不循环，-1是永远循环   
									1         //回放速度 ，该值在0.5-2.0之间，1为正常速度  
									);
				} else if (minorlost == 1) {
					soundPool.play(
							musicId.get(4),  //播放的音乐Id  
									1l,       //左声道音量   
									1l,       //右声道音量
									0,       //优先级，0为最低   
									0,       //循环次数，0是不循环，-1是永远循环   
									1         //回放速度 ，该值在0.5-2.0之间，1为正常速度  
									);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// When the slide ends, AnswerStopPro adds the delayed step that start needs.
				AnswerStopPro();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the time-adding dialog, and result code 30 restarts the clock with the new
		// time. If the extra is absent, times becomes 0 and the next tick fails the question.
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			times = data.getIntExtra("newclock_txt", 0);
		}
	}

	public void AnswerStopPro() {
		// After one second, increments start and opens the details screen if the server reply has
		// also arrived.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				start++;
				if (start == 2) {
					AnimStart();
				}
			}
		}, 1 * 1000);

	}

	@Override
	public void getBootomStop(int i, final ImageView answer_lost,
			final TextView bettv) {
		// Waits for answer_lost to be measured, then places bettv at a fixed fraction of its size:
		// for a 396 px wide image that is 94 px in on the loss panel (i 0) and 229 px on the win
		// panel (i 1).
		if (i == 0) {
			ViewTreeObserver vto = answer_lost.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					answer_lost.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					Lostmagwith = (int) (answer_lost.getWidth() * 0.23737374f);
					Lostmaghight = (int) (answer_lost.getHeight() * 0.20100503f);
					setmargin(bettv, Lostmagwith, Lostmaghight, 0, 0);
				}
			});
		} else if (i == 1) {
			ViewTreeObserver vto = answer_lost.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					answer_lost.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					Minmagwith = (int) (answer_lost.getWidth() * 0.57828283f);
					Minmaghight = (int) (answer_lost.getHeight() * 0.32663316f);
					setmargin(bettv, Minmagwith, Minmaghight, 0, 0);
				}
			});
		}
	}

	// property_id is sent to the server, and pro picks the local effect: 1 match, 2 bomb, 3 extra
	// time. Unlike sendAnswer, the token is sent even when empty.
	public void UseProperty(int property_id, final int pro) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("answer_id", getQuestionBean.getAnswer_id() + "");
		params.put("check_code", getQuestionBean.getCheck_code() + "");
		params.put("property_id", property_id + "");

		if (!checkNet(getActivity())) {
			budStart(getActivity(), TopDialog.class, 0, "连接网络异常。");
		} else {
			http().post(Content.USEPROPERTY, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					switch (pro) {
					case 1:
						soundPool.play(
								musicId.get(1),  //播放的音乐Id  
										1l,       //左声道音量   
										1l,       //右声道音量
										0,       //优先级，0为最低   
										0,       //循环次数，0是不循环，-1是永远循环   
										1         //回放速度 ，该值在0.5-2.0之间，1为正常速度  
										);
						// The match plays its animation and reports -3; when the animation ends,
						// startMain moves to a new question.
						simulationGIF(2);
						// 发送道具错误
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -3);
						break;
					case 2:
						// 炸弹
						soundPool.play(
								musicId.get(2),  //播放的音乐Id  
										1l,       //左声道音量   
										1l,       //右声道音量
										0,       //优先级，0为最低   
										0,       //循环次数，0是不循环，-1是永远循环   
										1         //回放速度 ，该值在0.5-2.0之间，1为正常速度  
										);
						simulationGIF(1);
						// 发送道具错误
						sendAnswer(getQuestionBean.getAnswer_id(),
								getQuestionBean.getCheck_code(), 10, -2);
						break;
					case 3:
						// Opens the time-adding dialog with the current clock text; its answer
						// comes back in onActivityResult under request 10.
						Intent btnModify = new Intent(getActivity(),
								AddTimeDialog.class);
						btnModify.putExtra("clock_txt", clock_txt.getText()
								.toString());
						startActivityForResult(btnModify, 10);
						break;
					default:
						break;
					}
					// Every successful prop use pauses the clock; only the time dialog's result
					// restarts it.
					isPause = false;
					enjoy_it++;
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {// 别的地方登录
						budStart(getActivity(), TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (errorNo == 605) {
						budStart(getActivity(), TopDialog.class, 0,
								"道具不足，请到虐虐商城购买。");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The countdown area opens the prop panel; each prop button hides the panel before calling
		// the server, and tapping the board just hides it.
		case R.id.countdown:
			DisplayProps(answer_blewo, answer_rel, black_rel,
					answer_bottom_clock, answer_anmin);
			break;
		case R.id.match:
			HiddenProps(answer_blewo, answer_rel, bomb, match, tclock);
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
		case R.id.puzzle_rel:
			HiddenProps(answer_blewo, answer_rel, bomb, match, tclock);
			break;
		}
	}

	// Posts one type 2 message every 100 ms, starting at once, until the handler stops the timer
	// after the last frame.
	public void simulationGIF(final int type/* 炸弹1 匹配 2 */) {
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

	// Waits one second, then starts a timer that sends a tick every second while isPause is true.
	// The one-shot starter cancels itself after it runs.
	public void setAnswerTime() {
		final Timer time = new Timer();
		TimerTask tasks = new TimerTask() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				timer = new Timer();
				task = new TimerTask() {
					public void run() {
						Message msg = Message.obtain();
						msg.what = 3;
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				timer.schedule(task, 0, 1000);
				time.cancel();
			}
		};
		time.schedule(tasks, 1 * 1000);
	}

	@Override
	public void onDestroy() {
		// Stops the tick source first, then cancels both timers and drops queued animation and
		// countdown messages so none reach the removed views.
		destroyed = true;
		isPause = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (giftimer != null) {
			giftimer.cancel();
			giftimer = null;
		}
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		super.onDestroy();
	}

	// After 800 ms, either shows a dialog because none are left, with type 1 when not logged in,
	// or starts a fresh question screen with the same bet and letter and closes this one.
	public void startMain() {
		new Handler().postDelayed(new Runnable() {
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
}
