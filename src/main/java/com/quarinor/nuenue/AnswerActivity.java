/*
 * Runs one round of a betting quiz screen: getQuestion posts the bet and letter, decodes the
 * MessagePack reply into getQuestionBean and answer_items, and AnswerQuestion hands off to a setup
 * method chosen by question type. A setup method either builds the view at once or downloads an
 * image on a worker thread, which posts a Message whose what equals the question type so mHandler
 * can finish the setup on the main thread. Timers post tick messages 2 or 3 each second while
 * isPause is true. A timeout or an answer sets result, calls sendAnswer and then answerStop, which
 * posts message 5 for the closing animation. The shared counter start must reach 2, from a
 * successful sendAnswer(0) and from AnswerStopPro, before AnimStart opens the details screen.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AnswerBean;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.music.Player;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.CreatBitmap;
import com.quarinor.nuenue.unti.ImageLoader;
import com.quarinor.nuenue.view.ImagePiece;
import com.quarinor.nuenue.view.ImageSplitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 回答问题页面
 * 
 */
public class AnswerActivity extends AnswerViewActivity {
	/**
	 * Read from the intent extras, sent to the server with the question request, and passed on
	 * unchanged to the next question or the details screen.
	 */
	private String letter;
	/**
	 * Bet from the intent extras; it is sent as gold_bet and shown in bettv after the answer.
	 */
	private int betGold;
	private MyApplication application;
	/**
	 * Audio URL to play; the music toggle thread starts it at getAudio1 and replaces it with a
	 * Location header value when the HEAD response carries one.
	 */
	String loc;
	/**
	 * Filled only in getQuestion's success callback; nearly every other method reads it, so none
	 * of them may run before the question has arrived.
	 */
	private GetQuestionBean getQuestionBean;
	/**
	 * Created in sendAnswer's success callback; AnimStart reads its gold value.
	 */
	private AnswerBean answerBean;
	/**
	 * Pool with up to seven streams; the four sound ids it loads are kept in musicId under keys 1
	 * to 4.
	 */
	private SoundPool soundPool;
	/**
	 * Set to true by the setup methods that build a question without an image.
	 */
	private boolean noPicFlag = false;
	/**
	 * Bitmap from the most recent showByTheard download; it is also added to bitmapslist so
	 * onDestroy can recycle it.
	 */
	private Bitmap urlbtp;
	/**
	 * Set to true once PickHoleQuestion has finished its setup.
	 */
	private boolean pickFlag = false;
	/**
	 * Differences still to find; it starts at the number of points in pickXY, drops by one per
	 * hit, and a count of 0 ends the question as won.
	 */
	private int selectPick;
	/**
	 * Scratch array holding one "x,y" point from pickXY while addPick positions a marker.
	 */
	private String[] pick;
	/**
	 * The question parameter split on ":"; addPick reads each element as an "x,y" pair and scales
	 * it by screenWidth / 640.
	 */
	private String[] pickXY;
	/**
	 * Full puzzle image, set by setPuzzlePic and again by handler case 201 before it is split.
	 */
	private Bitmap mbtm;
	/**
	 * Horizontal bound for puzzle drags and base for the piece size and target cells; copied from
	 * screenWidth in PuzzleQuestion.
	 */
	private int mscreenWidth;
	int mscreenHeight;
	/**
	 * Side length of one puzzle piece, 27.4% of the width; for a width of 1080 it is (int) 295.92
	 * = 295.
	 */
	int picturesize;
	/**
	 * Pieces returned by ImageSplitter.split for a 3 by 3 grid; each piece's list index becomes
	 * its view tag, and that tag picks its target cell.
	 */
	private List<ImagePiece> mbtlist;
	/**
	 * Height the puzzle image is zoomed to; PuzzleQuestion sets it equal to the width, so the
	 * image becomes square.
	 */
	int mheight;
	/**
	 * Number of pieces that have snapped into their cells; when it reaches 9 the puzzle counts as
	 * solved.
	 */
	int endflag = 0;
	/**
	 * Cleared to null in onDestroy, which is why handler case 4 checks it before playing.
	 */
	private Player player;
	/**
	 * The nine digit keys used by handler case 204; each digit is tied to one fixed pair of mask
	 * buttons.
	 */
	private String[] digitKeys = { "0", "1", "2", "3", "4", "5", "6", "7", "8" };
	/**
	 * Single-character pieces of the question parameter for type 204.
	 */
	private String[] ordinary;
	/**
	 * Set for multi-select and enjoy questions; the swipe handler in setTheanswerAnim shows
	 * multiselect_view only when it is true.
	 */
	private boolean intentFlag = false;
	/**
	 * True means the next toggle of start_music resolves the audio URL and starts playback; case 4
	 * clears it, and the pause paths set it again.
	 */
	private boolean isPlay = true;
	/**
	 * Written by the audio-resolving worker thread as well as the main thread, hence volatile:
	 * true before the thread starts, false once it has posted its message.
	 */
	volatile boolean allow = true;
	/**
	 * These four margins are worked out in getBootomStop from answer_lost's measured size, to
	 * place bettv on the lose or win image.
	 */
	private int Lostmagwith;
	private int Lostmaghight;
	private int Minmagwith;
	private int Minmaghight;
	/**
	 * Mask image for type 205, picked by the parameter in handler case 205.
	 */
	private Bitmap btp;
	/**
	 * Answer texts from the reply; assigned only when the "answer_items" entry is an array,
	 * otherwise it keeps its earlier value.
	 */
	private ArrayValue answer_items;
	private boolean cleckflag = false;
	/**
	 * Copy of the question type, used by MaskQuestion to choose a layout.
	 */
	private int type;
	/**
	 * Remaining question count, read from the user or visitor record and lowered by one on each
	 * request; zero or less stops the player from getting another question.
	 */
	private int remain_times;
	/**
	 * Scratch value Present uses to read a counter and write it back.
	 */
	private int number;
	/**
	 * Raw screen coordinates of the previous touch event; each ACTION_MOVE moves the piece by the
	 * difference from them.
	 */
	int lastX;
	int lastY;
	/**
	 * Height of rel, measured once after layout in handler case 201; it is the lower bound for
	 * dragging puzzle pieces.
	 */
	int relhight;
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
	/**
	 * Raw map from small int keys to SoundPool ids (1 match, 2 explosion, 3 crow, 4 chimes), so
	 * every get needs an Integer cast.
	 */
	HashMap musicId = new HashMap<>();

	/**
	 * Every UI change from a timer or worker thread is routed through here: 1 advances a prop
	 * animation frame, 2 and 3 are countdown ticks, 4 starts music, 5 runs the end animation, and
	 * the question type codes finish setup once an image has loaded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Case 1 arrives every 100 ms from simulationGIF; each message shows the next
				// frame until propsIndex runs past the frame count.
				anmin_img.bringToFront();
				giftype = (Integer) msg.obj;
				propsIndex++;
				// After the last frame the timer is stopped here, so no more frame messages queue
				// up; type 1 then counts toward start through AnswerStopPro, and any other type
				// moves on to the next question through startMain.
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
						AnswerStopPro();
					} else {
						anmin_img.setImageResource(R.drawable.match13);
						startMain();
					}
				} else {
					if (giftype == 1) {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								AnswerActivity.this, bobems[propsIndex]));
					} else {
						anmin_img.setImageBitmap(CreatBitmap.readBitMap(
								AnswerActivity.this, matchs[propsIndex]));
					}
				}
				break;
			case 2:
				// Countdown tick: at 0 the question is lost (result -1); otherwise time drops by
				// one. sendTime is called in both branches.
				if (time == 0) {
					clock_txt.setText("0");
					// timers.cancel() also discards the repeating tick task, so setting tasks to
					// null is enough.
					if (timers != null) {
						timers.cancel();
						timers = null;
					}
					if (tasks != null) {
						tasks = null;
					}
					// The result has to be set before sendAnswer, which sends it to the server;
					// answerStop(0) then schedules the losing animation.
					result = -1;
					sendAnswer(0);
					answer_lost.setImageResource(R.drawable.lost);
					bettv.setTypeface(MyApplication.getApp().getTypeface());
					bettv.setText(String.valueOf(Constants.bigN) + betGold);
					answerStop(0);
					sendTime();
				} else {
					time--;
					clock_txt.setText(time + "");
					sendTime();
				}
				break;
			case 3:
				// Same timeout handling as case 2, but it drives the spot-the-difference clock
				// pick_time and pick_clock.
				if (pick_time == 0) {
					pick_clock.setText("0");
					if (timers != null) {
						timers.cancel();
						timers = null;
					}
					if (tasks != null) {
						tasks = null;
					}
					result = -1;
					sendAnswer(0);
					bettv.setTypeface(MyApplication.getApp().getTypeface());
					bettv.setText(String.valueOf(Constants.bigN) + betGold);
					answer_lost.setImageResource(R.drawable.lost);
					answerStop(0);
					sendTime();
				} else {
					pick_time--;
					pick_clock.setText(pick_time + "");
					sendTime();
				}
				break;
			case 4:
				// The activity may already be destroyed when the worker thread posts this, in
				// which case player is null and the message is dropped.
				if (player == null) {
					break;
				}
				loc = (String) msg.obj;
				start_music.setBackgroundResource(R.drawable.play_music1);
				setPlayAnim(medium_disc);
				setPlayAnim(small_disc);
				// After this the next toggle pauses, because isPlay is now false.
				playMusic(loc);
				isPlay = false;
				break;
			case 5:
				// Case 5 comes from setAnimatin after an answer; obj is 0 for lost and 1 for won.
				final int minorlost = (Integer) msg.obj;
				showView(answer_anmin);
				getBootomStop(minorlost);
				answer_anmin.bringToFront();
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) answer_anmin
						.getLayoutParams();
				// The panel fills the space under the square question image; for example 1920 -
				// 1080 = 840 px of height.
				linearParams.height = screenHeight - screenWidth;
				answer_anmin.setLayoutParams(linearParams);
				// Slides the panel up from 1000 px below its final place over 500 ms; setFillAfter
				// keeps it where it ends.
				Animation anim = new TranslateAnimation(0, 0, 1000, 0);
				anim.setDuration(500);
				anim.setFillAfter(true);
				anim.setInterpolator(AnswerActivity.this,
						android.R.anim.accelerate_decelerate_interpolator);
				answer_anmin.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						// On start the win/lose sound plays: crow (key 3) for lost, chimes (key 4)
						// for won.
						LostOrMin();
						if (minorlost == 0) {
							soundPool.play((Integer) musicId.get(3), 1.0F, 1.0F, 0, 0, 1.0F);
						} else if (minorlost == 1) {
							soundPool.play((Integer) musicId.get(4), 1.0F, 1.0F, 0, 0, 1.0F);
						}
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// On end AnswerStopPro adds one to start after a second, and the music is
						// stopped along with its disc spin animations.
						AnswerStopPro();
						medium_disc.clearAnimation();
						small_disc.clearAnimation();
						start_music
								.setBackgroundResource(R.drawable.stop_music2);
						pauseMusic();
					}
				});
				break;
			case 101:
				// Ordinary question with an image: the question text shows over the loaded
				// picture, and the countdown begins after 3000 ms, when setTheanswerAnim slides
				// the answers in.
				top_view.setImageBitmap((Bitmap) msg.obj);
				showView(no_ima_questions);
				no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
				no_ima_questions.setText(getQuestionBean.getQuestion());
				setTheanswerAnim();
				getScrollView();
				setAnswerTime(3000);
				break;
			case 102:
				top_view.setImageBitmap((Bitmap) msg.obj);
				// Multi-select version of case 101; the extra label is a fixed string in
				// following_noimaquestion.
				showView(no_ima_questions, following_noimaquestion);
				no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
				following_noimaquestion.setTypeface(MyApplication.getApp().getTypeface());
				no_ima_questions.setText(getQuestionBean.getQuestion());
				following_noimaquestion.setText("(\u591a\u9009\u9898)");
				setTheanswerAnim();
				getScrollView();
				setAnswerTime(3000);
				break;
			case 103:
				top_view.setImageBitmap((Bitmap) msg.obj);
				showView(fill_blanks, no_ima_questions);
				// The blank-filling panel is made square, screenWidth tall, the same as top_view.
				RelativeLayout.LayoutParams linearParames = (RelativeLayout.LayoutParams) fill_blanks
						.getLayoutParams();
				linearParames.height = screenWidth;
				fill_blanks.setLayoutParams(linearParames);
				no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
				no_ima_questions.setText(getQuestionBean.getQuestion());
				fill_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The loop body always ends with break, so a click checks the trimmed
						// entry once against answer_items' first item only; if answer_items is
						// empty the click does nothing.
						for (int i = 0; i < answer_items.size(); i++) {
							if (fill_edt.getText().toString().trim()
									.equals(answer_items.get(0).asRawValue().getString())) {
								result = 1;
								sendAnswer(0);
								bettv.setTypeface(MyApplication.getApp().getTypeface());
								bettv.setText(String.valueOf(Constants.bigN) + betGold);
								answer_lost
										.setImageResource(R.drawable.min);
								answerStop(1);
								isPause = false;
							} else {
								result = -1;
								sendAnswer(0);
								bettv.setTypeface(MyApplication.getApp().getTypeface());
								bettv.setText(String.valueOf(Constants.bigN) + betGold);
								answer_lost
										.setImageResource(R.drawable.lost);
								answerStop(0);
								isPause = false;
							}
							break;
						}
					}
				});
				setAnswerTime(3000);
				break;
			case 104:
				top_view.setImageBitmap((Bitmap) msg.obj);
				showView(enjoy_rel, no_ima_questions);
				// Enjoy question with an image: it only shows the counters and text, and starts no
				// countdown.
				enjoy_share_number.setText(getQuestionBean.getShared_count() + "");
				enjoy_flowers_number.setText(getQuestionBean.getFlower_countl() + "");
				enjoy_orangutans_number.setText(getQuestionBean
						.getDiscussion_count() + "");
				enjoy_ku_head_number.setText(getQuestionBean.getSkull_count()
						+ "");
				no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
				no_ima_questions.setText(getQuestionBean.getQuestion());
				break;
			case 201:
				// Puzzle image loaded: it is zoomed to mscreenWidth by mheight (square), cut into
				// a 3 by 3 grid, and each piece gets a random position with its list index as tag.
				mbtm = (Bitmap) msg.obj;
				mbtlist = ImageSplitter.split(CreatBitmap.zoomImg(mbtm,
						mscreenWidth, mheight), 3, 3);
				for (int i = 0; i < mbtlist.size(); i++) {
					// Random margins keep the whole piece inside the screen; for width 1080 and
					// piece 295, dex_x falls in 0 to 784.
					int dex_x = (int) (Math.random() * (screenWidth - picturesize));
					int dex_y = (int) (Math.random() * (screenHeight - picturesize));
					views = new ImageView(AnswerActivity.this);
					views.setImageBitmap(mbtlist.get(i).bitmap);
					views.setTag(i);
					answer_touchrel.addView(views);
					RelativeLayout.LayoutParams bln = (RelativeLayout.LayoutParams) views
							.getLayoutParams();
					bln.height = picturesize;
					bln.width = picturesize;
					bln.setMargins(dex_x, dex_y, 0, 0);
					views.requestLayout();
					views.setLayoutParams(bln);
					views.setOnTouchListener(new View.OnTouchListener() {
						@Override
						@SuppressLint("NewApi")
						public boolean onTouch(View v, MotionEvent event) {
							// 已放到正确位置的碎片不再响应拖动
							if ((Integer) v.getTag() == 10)
								return false;
							int action = event.getAction();
							switch (action) {
							case MotionEvent.ACTION_DOWN:
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
								v.bringToFront();
								// Touching a piece starts the remaining-time count through
								// RemainingCountDown.
								RemainingCountDown();
								break;
							case MotionEvent.ACTION_MOVE:
								// Moves the piece by the raw-coordinate difference since the last
								// event, then clamps it so it stays within 0..mscreenWidth-width
								// and 0..relhight-height; for width 1080 and piece 295, left stops
								// at 785.
								int dx = (int) event.getRawX() - lastX;
								int dy = (int) event.getRawY() - lastY;
								int left = v.getLeft() + dx;
								int top = v.getTop() + dy;
								if (left < 0) {
									left = 0;
								}
								if (left > mscreenWidth - v.getWidth()) {
									left = mscreenWidth - v.getWidth();
								}
								if (top < 0) {
									top = 0;
								}
								if (top > relhight - v.getHeight()) {
									top = relhight - v.getHeight();
								}
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v
										.getLayoutParams();
								layoutParams.setMargins(left, top, 0, 0);
								// The new position is applied as margins, so a layout pass is
								// needed to move the view.
								v.requestLayout();
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
								break;
							case MotionEvent.ACTION_UP:
								// Target cell from the index: column tag % 3, row tag / 3, offset
								// by 9% of the width. For width 1080 and tag 5: lefts = 97 + 295*2
								// = 687, tops = 97 + 295*1 = 392.
								int tag = (Integer) v.getTag();// v的tag是哪个空格的id，
																// 即：0,1,2,
								int lefts = 0 + (int) (mscreenWidth * 0.09)// 每张碎片的初始位置，
																			// 以便放到空格
										+ picturesize * (tag % 3);
								int tops = 0 + (int) (mscreenWidth * 0.09)
										+ picturesize * (tag / 3);
								// Snaps only when both axes are within a tenth of a piece; for
								// width 1080 that is 29.592 px.
								if (Math.abs(v.getX() - lefts) < screenWidth * 0.274 / 10
										&& Math.abs(v.getY() - tops) < screenWidth * 0.274 / 10) {
									RelativeLayout.LayoutParams linearParame = (RelativeLayout.LayoutParams) v
											.getLayoutParams();
									linearParame.setMargins(lefts, tops, 0, 0);
									v.bringToFront();
									v.setTag(10);
									endflag++;
								}
								// The result != -1 check stops a puzzle finished after a timeout
								// from being sent again as a win.
								if (endflag == 9) {
									if (result != -1) {
										result = 1;// 拼图正确
										sendAnswer(0);
										answer_lost.setImageResource(R.drawable.min);
										bettv.setTypeface(MyApplication.getApp().getTypeface());
										bettv.setText(String.valueOf(Constants.bigN) + betGold);
										answerStop(1);
										isPause = false;
									}
								} else {
									// Adding and removing a throwaway child asks answer_touchrel
									// for a new layout pass.
									ImageView views = new ImageView(
											AnswerActivity.this);
									answer_touchrel.addView(views);
									answer_touchrel.removeView(views);
								}
								break;
							}
							return true;
						}
					});
				}
				ViewTreeObserver vto = rel.getViewTreeObserver();
				// The listener removes itself on its first call, so relhight is measured once,
				// after rel has been laid out.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						rel.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						relhight = rel.getHeight();
					}
				});
				// The puzzle countdown starts at once, with no 3000 ms delay, because the puzzle
				// has no slide-in answers.
				setAnswerTime(0);
				break;
			case 203:
				// Case 203 shows the black-box mask; the second setText on following_noimaquestion
				// replaces the question text with a fixed label.
				top_view.setImageBitmap((Bitmap) msg.obj);
				showView(answer_mark_bac);
				no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
				following_noimaquestion.setTypeface(MyApplication
						.getApp().getTypeface());
				following_noimaquestion.setText(getQuestionBean.getQuestion());
				no_ima_questions.setText(getQuestionBean.getQuestion());
				following_noimaquestion.setText("(\u70b9\u51fb\u9ed1\u8272\u5757\uff0c9\u90093)");
				setTheanswerAnim();
				setAnswerTime(3000);
				break;
			case 204:
				top_view.setImageBitmap((Bitmap) msg.obj);
				showView(answer_mark_bac);
				no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
				no_ima_questions.setText(getQuestionBean.getQuestion());
				setTheanswerAnim();
				// The parameter lists the digits whose button pairs stay visible; every other
				// digit's pair is hidden. For example "035" keeps 0, 3 and 5 and hides the pairs
				// for 1, 2, 4, 6, 7 and 8.
				final String str = getQuestionBean.getParameter();
				ordinary = str.split("");
				Object value = new Object();
				// Starts with all nine digits as keys and removes each one found in the parameter;
				// characters that are not digits match no key and are ignored.
				Map<String, Object> notJournal = new HashMap<String, Object>();
				for (String journal : digitKeys) {
					notJournal.put(journal, value);
				}
				for (String paper : ordinary) {
					if (notJournal.get(paper) != null) {
						notJournal.remove(paper);
					}
				}
				String[] nums = new String[notJournal.size()];
				nums = notJournal.keySet().toArray(nums);
				for (int i = 0; i < nums.length; i++) {
					if (nums[i].toString().equals("0")) {
						top_btn_one.setVisibility(View.INVISIBLE);
						top_btn_ones.setVisibility(View.INVISIBLE);
					} else if (nums[i].toString().equals("1")) {
						top_btn_twos.setVisibility(View.INVISIBLE);
						top_btn_two.setVisibility(View.INVISIBLE);
					} else if (nums[i].toString().equals("2")) {
						top_btn_threes.setVisibility(View.INVISIBLE);
						top_btn_three.setVisibility(View.INVISIBLE);
					} else if (nums[i].toString().equals("3")) {
						top_btn_fours.setVisibility(View.INVISIBLE);
						top_btn_four.setVisibility(View.INVISIBLE);
					} else if (nums[i].toString().equals("4")) {
						top_btn_five.setVisibility(View.INVISIBLE);
						top_btn_fives.setVisibility(View.INVISIBLE);
					} else if (nums[i].toString().equals("5")) {
						top_btn_six.setVisibility(View.INVISIBLE);
						top_btn_sixs.setVisibility(View.INVISIBLE);
					} else if (nums[i].toString().equals("6")) {
						top_btn_seven.setVisibility(View.INVISIBLE);
						top_btn_sevens.setVisibility(View.INVISIBLE);
					} else if (nums[i].toString().equals("7")) {
						top_btn_eight.setVisibility(View.INVISIBLE);
						top_btn_eights.setVisibility(View.INVISIBLE);
					} else if (nums[i].toString().equals("8")) {
						top_btn_nine.setVisibility(View.INVISIBLE);
						top_btn_nines.setVisibility(View.INVISIBLE);
					}
				}
				setAnswerTime(3000);
				break;
			case 205:
				top_view.setImageBitmap((Bitmap) msg.obj);
				no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
				no_ima_questions.setText(getQuestionBean.getQuestion());
				// Parameter "0", "1" or "2" selects one of three mask drawables; any other value
				// leaves btp as it was.
				if (!getQuestionBean.getParameter().equals("") && getQuestionBean != null) {
					if (getQuestionBean.getParameter().equals("0")) {
						btp = CreatBitmap
								.readBitMap(AnswerActivity.this, R.drawable.ball);
					} else if (getQuestionBean.getParameter().equals("1")) {
						btp = CreatBitmap
								.readBitMap(AnswerActivity.this, R.drawable.door);
					} else if (getQuestionBean.getParameter().equals("2")) {
						btp = CreatBitmap.readBitMap(AnswerActivity.this,
								R.drawable.article);
					}
				}
				// Adding to bitmapslist hands the bitmap to onDestroy for recycling.
				bitmapslist.add(btp);
				ima_mask.setImageBitmap(btp);
				setTheanswerAnim();
				setAnswerTime(3000);
				break;
			case 301:
				// Music question with an image: setImaHightWidthBig in mode 2 resizes the music
				// views, and the countdown waits for the 3000 ms slide-in.
				top_view.setImageBitmap((Bitmap) msg.obj);
				no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
				no_ima_questions.setText(getQuestionBean.getQuestion());
				showView(music_rel);
				setTheanswerAnim();
				setImaHightWidthBig(2, music_rel, 0);
				setImaHightWidthBig(2, big_disc, 0);
				setImaHightWidthBig(2, small_disc, 0);
				setImaHightWidthBig(2, start_music, 0);
				setAnswerTime(3000);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity with the application so that MyApplication.app.finishActivity can
		// close it later in AnimStart.
		application = MyApplication.getApp();
		MyApplication.app.addActivity(this);
		Bundle bundle = getIntent().getExtras();
		letter = bundle.getString("letter");
		betGold = bundle.getInt("betGold");
		// Loads the four effect sounds; the ids are looked up through musicId by the win/lose
		// animation and by the match and bomb props.
		soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		musicId.put(1, soundPool.load(this, R.raw.amatch, 1));
		musicId.put(2, soundPool.load(this, R.raw.explosion, 1));
		musicId.put(3, soundPool.load(this, R.raw.crow, 1));
		musicId.put(4, soundPool.load(this, R.raw.chimes, 1));
		setmargin(top_questions, getRealPx(51), getRealPx(264), getRealPx(51),
				0);
		// player has to exist before PropsToUse, which sets a completion listener on
		// player.mediaPlayer.
		player = new Player();
		// The question request is asynchronous; the type-specific setup happens in its callback,
		// after onCreate has returned.
		getQuestion(betGold, letter);
		PropsToUse();
		// Both branches do the same thing, so the system bars are hidden again after every layout
		// change, for example when the soft keyboard opens or closes.
		rel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int h = rel.getRootView().getHeight() - rel.getHeight();
                        if (h > 100) {
                            View decorView = getWindow().getDecorView();
                            HideNavigationBar.hideSystemUI(decorView);
                        } else {
                            View decorView = getWindow().getDecorView();
                            HideNavigationBar.hideSystemUI(decorView);
                        }
                    }

                });
	}

	/**
	 * 根据问题类型回答问题
	 * 
	 */
	public void AnswerQuestion() {
		// Type codes: 101 ordinary, 102 multi-select, 103 fill blank, 104 enjoy, 201 puzzle, 202
		// spot the difference, 301 music; any other type, including 203, 204 and 205, goes to
		// MaskQuestion.
		if (getQuestionBean.getType() == 101) {
			OrdinaryQuestion();
		} else if (getQuestionBean.getType() == 102) {
			MultiSelect();
		} else if (getQuestionBean.getType() == 103) {
			BlanksQuestion();
		} else if (getQuestionBean.getType() == 104) {
			EnjoyQuestion();
		} else if (getQuestionBean.getType() == 201) {
			PuzzleQuestion();
		} else if (getQuestionBean.getType() == 202) {
			PickHoleQuestion();
		} else if (getQuestionBean.getType() == 301) {
			MusicQuestion();
		} else {
			MaskQuestion();
		}
	}

	/**
	 * 普通问题
	 * 
	 */
	public void OrdinaryQuestion() {
		// MultiSelectorNo is set true so that setTheanswerAnim builds single-choice buttons.
		showView(answer_flo, top_view, scrollView);
		showBootom(getQuestionBean.getType());
		clock_txt.setText(time + "");
		MultiSelectorNo = true;
		// With no image the answers are built and the countdown started here at once; with an
		// image, handler case 101 does both after the download and a 3000 ms delay.
		if (getQuestionBean.getImage1() == null
				|| getQuestionBean.getImage1().equals("")) {
			showView(top_questions);
			top_questions.setTypeface(MyApplication.getApp().getTypeface());
			top_view.setBackgroundResource(R.drawable.top_img);
			top_questions.setText(getQuestionBean.getQuestion());
			addChildTo();
			setAnswerTime(0);
			noPicFlag = true;
		} else {
			showByTheard(top_view, Content.PICURLBASE
					+ getQuestionBean.getImage1(), getQuestionBean.getType());
		}
	}

	/**
	 * 多选问题
	 * 
	 */
	public void MultiSelect() {
		// Makes the swipe handler show the submit view. MultiSelectorNo is left unchanged, and
		// setTheanswerAnim builds multi-select buttons when it is false.
		intentFlag = true;
		showView(answer_flo, top_view, scrollView);
		showBootom(getQuestionBean.getType());
		clock_txt.setText(time + "");
		if (getQuestionBean.getImage1() == null
				|| getQuestionBean.getImage1().equals("")) {
			showView(top_questions);
			top_view.setBackgroundResource(R.drawable.top_img);
			top_questions.setTypeface(MyApplication.getApp().getTypeface());
			top_questions.setText(getQuestionBean.getQuestion());
			// Without an image the multi-select buttons are added and the countdown starts with no
			// delay.
			addMultiselectAnswer();
			setAnswerTime(0);
			noPicFlag = true;
		} else {
			showByTheard(top_view, Content.PICURLBASE
					+ getQuestionBean.getImage1(), getQuestionBean.getType());
		}
	}

	/**
	 * 搞笑问题
	 * 
	 */
	public void EnjoyQuestion() {
		// Enjoy questions start no countdown in either branch; moving on is left to enjoy_next.
		showView(top_view);
		showBootom(getQuestionBean.getType());
		if (getQuestionBean.getImage1() == null
				|| getQuestionBean.getImage1().equals("")) {
			showView(enjoy_rel, top_questions);
			enjoy_share_number.setText(getQuestionBean.getShared_count() + "");
			enjoy_flowers_number.setText(getQuestionBean.getFlower_countl()
					+ "");
			enjoy_orangutans_number.setText(getQuestionBean
					.getDiscussion_count() + "");
			enjoy_ku_head_number.setText(getQuestionBean.getSkull_count() + "");
			top_view.setBackgroundResource(R.drawable.top_img);
			top_questions.setTypeface(MyApplication.getApp().getTypeface());
			top_questions.setText(getQuestionBean.getQuestion());
		} else {
			showByTheard(top_view, Content.PICURLBASE
					+ getQuestionBean.getImage1(), getQuestionBean.getType());
		}
		// Set after the image request has started; the swipe handler reads it later, so it is in
		// place by the time it is needed.
		intentFlag = true;
	}

	/**
	 * 填空题目
	 * 
	 */
	public void BlanksQuestion() {
		showView(top_view);
		showBootom(getQuestionBean.getType());
		clock_txt.setText(time + "");
		MultiSelectorNo = true;
		if (getQuestionBean.getImage1() == null
				|| getQuestionBean.getImage1().equals("")) {
			showView(fill_blanks, top_questions);
			RelativeLayout.LayoutParams linearParames = (RelativeLayout.LayoutParams) fill_blanks
					.getLayoutParams();
			linearParames.height = screenWidth;
			fill_blanks.setLayoutParams(linearParames);
			top_view.setBackgroundResource(R.drawable.top_img);
			top_questions.setTypeface(MyApplication.getApp().getTypeface());
			top_questions.setText(getQuestionBean.getQuestion());
			setAnswerTime(0);
			// This no-image path compares the trimmed entry with the first answer item, the same
			// rule as handler case 103.
			fill_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (fill_edt.getText().toString().trim()
							.equals(answer_items.get(0).asRawValue().getString())) {
						result = 1;
						sendAnswer(0);
						answer_lost.setImageResource(R.drawable.min);
						bettv.setTypeface(MyApplication.getApp().getTypeface());
						bettv.setText(String.valueOf(Constants.bigN) + betGold);
						answerStop(1);
						isPause = false;
					} else {
						result = -1;
						sendAnswer(0);
						answer_lost.setImageResource(R.drawable.lost);
						bettv.setTypeface(MyApplication.getApp().getTypeface());
						bettv.setText(String.valueOf(Constants.bigN) + betGold);
						answerStop(0);
						isPause = false;
					}
				}
			});
			noPicFlag = true;
		} else {
			showByTheard(top_view, Content.PICURLBASE
					+ getQuestionBean.getImage1(), getQuestionBean.getType());
		}
	}

	/**
	 * 音乐问题
	 * 
	 */
	public void MusicQuestion() {
		showView(top_view, answer_flo, scrollView, no_ima_questions);
		showBootom(getQuestionBean.getType());
		clock_txt.setText(time + "");
		MultiSelectorNo = true;
		// The height of top_view's params is already screenWidth from getQuestion; music_big_rel
		// is given that same params object.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) top_view
				.getLayoutParams();
		linearParams.height = screenWidth;
		music_big_rel.setLayoutParams(linearParams);
		randomImageview();
		getScrollView();
		if (getQuestionBean.getImage1() == null
				|| getQuestionBean.getImage1().equals("")) {
			showView(music_groud, music_rel);
			no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
			no_ima_questions.setText(getQuestionBean.getQuestion());
			// The fractions passed here set the no-image sizes of the music views through
			// setImaHightWidthBig mode 1.
			setImaHightWidthBig(1, music_rel, 0.78);
			setImaHightWidthBig(1, big_disc, 0.78);
			setImaHightWidthBig(1, medium_disc, 0.78);
			setImaHightWidthBig(1, small_disc, 0.40151121605667056);
			setImaHightWidthBig(1, start_music, 0.14550177095631642);
			setTheanswerAnim();
			setAnswerTime(0);
			noPicFlag = true;
		} else {
			showByTheard(top_view, Content.PICURLBASE
					+ getQuestionBean.getImage1(), getQuestionBean.getType());
		}
	}

	/**
	 * 盲选题目
	 * 
	 */
	public void MaskQuestion() {
		// Handles types 203, 204 and 205. The countdown and slide-in start only from the handler
		// after image1 loads, so without image1 these types get no countdown.
		showView(top_view, scrollView, answer_flo);
		showBootom(getQuestionBean.getType());
		clock_txt.setText(time + "");
		type = getQuestionBean.getType();
		MultiSelectorNo = true;
		getScrollView();
		if (type == 205) {
			showView(ima_mask, no_ima_questions);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) top_view
					.getLayoutParams();
			linearParams.height = screenWidth;
			// top_view's params, already screenWidth tall, are reused to give ima_mask the same
			// square size.
			ima_mask.setLayoutParams(linearParams);
			if (getQuestionBean.getImage1() != null
					&& !getQuestionBean.getImage1().equals("")) {
				showByTheard(top_view, Content.PICURLBASE
						+ getQuestionBean.getImage1(), getQuestionBean
						.getType());
			}
		} else if (type == 203) {
			showView(no_ima_questions, following_noimaquestion);
			RelativeLayout.LayoutParams linearParames = (RelativeLayout.LayoutParams) top_view
					.getLayoutParams();
			linearParames.height = screenWidth;
			// The three mask layers share top_view's params, so they all cover the same square.
			answer_mark_tab.setLayoutParams(linearParames);
			answer_mark_tabs.setLayoutParams(linearParames);
			answer_mark_bac.setLayoutParams(linearParames);
			if (getQuestionBean.getImage1() != null
					&& !getQuestionBean.getImage1().equals("")) {
				showByTheard(top_view, Content.PICURLBASE
						+ getQuestionBean.getImage1(), getQuestionBean
						.getType());
			}
			// 203 sets maskBlackBoxFlag and 204 clears it.
			maskBlackBoxFlag = true;
		} else if (type == 204) {
			showView(no_ima_questions);
			RelativeLayout.LayoutParams linearParames = (RelativeLayout.LayoutParams) top_view
					.getLayoutParams();
			linearParames.height = screenWidth;
			answer_mark_tab.setLayoutParams(linearParames);
			answer_mark_tabs.setLayoutParams(linearParames);
			answer_mark_bac.setLayoutParams(linearParames);
			if (getQuestionBean.getImage1() != null
					&& !getQuestionBean.getImage1().equals("")) {
				showByTheard(top_view, Content.PICURLBASE
						+ getQuestionBean.getImage1(), getQuestionBean
						.getType());
			}
			maskBlackBoxFlag = false;
		}
	}

	/**
	 * 找茬题目
	 * 
	 */
	public void PickHoleQuestion() {
		showView(pickhole_rel);
		showBootom(getQuestionBean.getType());
		showBootom(getQuestionBean.getType());
		// The spot-the-difference screen uses its own clock, pick_time, and a font loaded from an
		// asset.
		setTextFont(pick_clock, "fonts/COLLEGED.TTF");
		pick_clock.setText(pick_time + "");
		pick_text.setTypeface(MyApplication.getApp().getTypeface());
		pick_text.setText(getQuestionBean.getQuestion());
		following_picktext.setText("(\u627e\u832c)");
		RelativeLayout.LayoutParams linearParames = (RelativeLayout.LayoutParams) img_top
				.getLayoutParams();
		// Each image takes half the screen height; addPick places its second row of markers
		// screenHeight / 2 lower, to match.
		linearParames.height = screenHeight / 2;
		img_top.setLayoutParams(linearParames);
		RelativeLayout.LayoutParams linearParame = (RelativeLayout.LayoutParams) img_bellow
				.getLayoutParams();
		linearParame.height = screenHeight / 2;
		img_bellow.setLayoutParams(linearParame);
		// The pick countdown starts after 5000 ms, the same delay PickAnaim uses before showing
		// the lower image.
		setPickTime();
		if (getQuestionBean.getImage1() != null
				&& !getQuestionBean.getImage1().equals("")) {
			displayImage(img_top, Content.PICURLBASE
					+ getQuestionBean.getImage1());
		} else {
			img_top.setBackgroundResource(R.drawable.top_img);
		}
		if (getQuestionBean.getImage2() != null
				&& !getQuestionBean.getImage2().equals("")) {
			displayImage(img_bellow, Content.PICURLBASE
					+ getQuestionBean.getImage2());
		} else {
			img_bellow.setBackgroundResource(R.drawable.top_img);
		}
		PickAnaim();
		// pickXY is assigned after PickAnaim has been called, which is still in time because
		// addPick reads it only in the 5000 ms delayed runnable.
		pickXY = getQuestionBean.getParameter().split(":");
		pick_number.setText(pickXY.length + "");
		selectPick = pickXY.length;
		pickFlag = true;
	}

	/**
	 * 拼图问题
	 * 
	 */
	public void PuzzleQuestion() {
		showView(puzzle_rel, puzzle_rel_text);
		showBootom(getQuestionBean.getType());
		clock_txt.setText(time + "");
		puzzle_rel_text.setTypeface(MyApplication.getApp().getTypeface());
		puzzle_rel_text.setText(getQuestionBean.getQuestion());
		mscreenWidth = screenWidth;
		mscreenHeight = screenHeight - 50;
		picturesize = (int) (mscreenWidth * 0.274);
		mheight = mscreenWidth;
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) puzzle_rel
				.getLayoutParams();
		linearParams.height = screenWidth;
		puzzle_rel.setLayoutParams(linearParams);
		puzz_mark_tabs.setLayoutParams(linearParams);
		border.setLayoutParams(linearParams);
		setmargin(puzz_mark_tabs, getRealPx(98), getRealPx(98),
				getRealPx(98), getRealPx(98));
		setPuzzlePic();
	}

	/**
	 * 各种道具的使用
	 * 
	 */
	public void PropsToUse() {
		// Prop buttons: property 10004 is the clock, 10001 the match, 10002 the bomb; pro 1 to 3
		// are the normal screen and pro 4 to 6 the spot-the-difference screen, and UseProperty
		// branches on pro.
		tclock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UseProperty(10004, 3);
				RemainingCountDown();
			}
		});
		match.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UseProperty(10001, 1);
			}
		});
		bomb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UseProperty(10002, 2);
			}
		});
		pick_match.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UseProperty(10001, 4);
			}
		});
		pick_bomb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UseProperty(10002, 5);
			}
		});
		pick_tclock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UseProperty(10004, 6);
			}
		});
		start_music
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Playing needs a network HEAD request, which cannot run on the main
						// thread, so a worker resolves the URL and posts message 4.
						if (isPlay) {
							allow = true;
							new Thread() {
								@SuppressLint("DefaultLocale")
								@Override
								public void run() {
									loc = getQuestionBean.getAudio1();
									AndroidHttpClient httpClient = AndroidHttpClient
											.newInstance("com.quarinor.nuenue1.0");
									try {
										// A Location header in the HEAD response replaces loc,
										// matched case-insensitively; if the request fails or has
										// no such header, loc stays the original audio URL.
										HttpHead head = new HttpHead(
												getQuestionBean.getAudio1());
										HttpResponse response = httpClient
												.execute(head);
										Header[] headers = response
												.getAllHeaders();
										if (headers != null) {
											for (int i = 0; i < headers.length; i++) {
												if ((headers[i].getName()
														.toLowerCase())
														.equals("location")) {
													loc = headers[i].getValue();
													break;
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										// The client is closed in finally, so a failed request
										// does not leave it open; the message is posted either
										// way.
										httpClient.close();
									}
									Message message = Message.obtain();
									message.what = 4;
									message.obj = loc;
									mHandler.sendMessage(message);
									allow = false;
								}
							}.start();
						} else {
							start_music
									.setBackgroundResource(R.drawable.stop_music1);
							medium_disc.clearAnimation();
							small_disc.clearAnimation();
							pauseMusic();
							isPlay = true;
						}
					}
				});
		// When a track ends, the UI is reset to its stopped state and isPlay set to true, so the
		// next toggle plays again.
		player.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						start_music
								.setBackgroundResource(R.drawable.stop_music1);
						medium_disc.clearAnimation();
						small_disc.clearAnimation();
						pauseMusic();
						isPlay = true;
					}
				});
		enjoy_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (application.getToken().equals("")) {
				} else {
				}
				// Out of questions: a logged-in user gets a dialog, while a visitor with an empty
				// token is sent to VisitorsEndActivity; otherwise the activity restarts itself
				// with the same bet and letter.
				if (remain_times <= 0) {
					if (!application.getToken().equals("")) {
						budStart(AnswerActivity.this, TopDialog.class, 0,
								"\u83b7\u5f97\u5206\u4eab\u7684\u6b21\u6570\u7528\u5b8c\n\u8bf7\u5728\u5546\u57ce\u8d2d\u4e70\u66f4\u591a\u5206\u4eab\u3002");
					} else {
						startActivity(VisitorsEndActivity.class);
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("betGold", betGold);
					bundle.putString("letter", letter);
					startActivity(AnswerActivity.class, bundle);
					finish();
				}
			}
		});
		enjoy_ku_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Present sends 30001 with counter 1 or 30003 with counter 2; on success the
				// matching number goes up by one.
				Present(30001, 1);
			}
		});
		enjoy_flowers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Present(30003, 2);
			}
		});
		enjoy_orangutans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a logged-in user, with a non-empty token, can open the comments for this
				// question.
				if (!application.getToken().equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("questionId", getQuestionBean
							.getQuestion_id()
							+ "");
					startActivity(CommentsActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * 添加找茬
	 * 
	 */
	@SuppressLint("NewApi")
	public void addPick() {
		// Row 0 puts markers on the top image and row 1 the same points on the lower one,
		// screenHeight / 2 further down; both copies of a point share its index as tag.
		for (int row = 0; row <= 1; row++) {
			for (int i = 0; i < pickXY.length; i++) {
				view = new ImageView(this);
				view.setBackgroundResource(R.drawable.round);
				// Markers start fully transparent; a hit turns them to alpha 90 so the found spot
				// shows on both images.
				view.getBackground().setAlpha(0);
				view.setTag(i + "");
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A cleared tag ("") means the point was already found, so clicking it
						// again does not lower selectPick.
						if (arg0.getTag() == null || arg0.getTag().equals("")) {
						} else {
							selectPick = selectPick - 1;
							pick_number.setText(selectPick + "");
							// Winning is checked on the displayed text, so the round is won when
							// the count shown reaches "0".
							if (pick_number.getText().toString().equals("0")) {
								result = 1;
								sendAnswer(0);
								answer_lost.setImageResource(R.drawable.min);
								bettv.setTypeface(MyApplication.getApp().getTypeface());
								bettv.setText(String.valueOf(Constants.bigN) + betGold);
								answerStop(1);
								isPause = false;
							}
						}
						String tag = (String) arg0.getTag();
						// Highlights and clears both views carrying the clicked tag, so the same
						// difference cannot be counted twice from the other image.
						for (int j = 0; j < pickhole_rel.getChildCount(); j++) {
							if (pickhole_rel.getChildAt(j).getTag() == null
									|| pickhole_rel.getChildAt(j).getTag()
											.equals("")) {
							} else {
								if (pickhole_rel.getChildAt(j).getTag()
										.equals(tag)) {
									pickhole_rel.getChildAt(j).getBackground()
											.setAlpha(90);
									pickhole_rel.getChildAt(j).setTag("");
								}
							}
						}
					}
				});
				pick = pickXY[i].split(",");
				// Scales the 640-wide point to the screen and subtracts half the 100 px marker to
				// centre it. For width 1080, height 1920 and point "320,320": 1080/9*8 = 960, so
				// the offset is 0, x = 540 - getRealPx(50), and y = 540 - getRealPx(50), plus 960
				// for row 1.
				view.setX((float) (Integer.valueOf(pick[0]) / 640.0 * screenWidth - getRealPx(50)));
				view.setY((float) ((float) (-(screenWidth / 9 * 8 - screenHeight / 2) / 2 + Integer
						.valueOf(pick[1]) / 640.0 * screenWidth)
						- getRealPx(50) + screenHeight / 2 * row));
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) top_view
						.getLayoutParams();
				linearParams.height = getRealPx(100);
				linearParams.width = getRealPx(100);
				view.setLayoutParams(linearParams);
				pickhole_rel.addView(view);
			}
		}
	}

	/**
	 * 找茬题的动画
	 * 
	 */
	public void PickAnaim() {
		// After 5000 ms the question text slides up 300 px while the lower image slides in from
		// 1000 px below; only then does addPick create the tap markers.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation anims = new TranslateAnimation(0,
						0, 0,
						-300);
				anims.setDuration(500);
				anims.setFillAfter(true);
				anims.setInterpolator(AnswerActivity.this,
						android.R.anim.accelerate_decelerate_interpolator);
				pick_text_rel.startAnimation(anims);
			}
		}, 5000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showView(img_bellow);
				Animation animss = new TranslateAnimation(
						0,
						0, 1000,
						0);
				animss.setDuration(500);
				animss.setFillAfter(true);
				animss.setInterpolator(AnswerActivity.this,
						android.R.anim.accelerate_decelerate_interpolator);
				img_bellow.startAnimation(animss);
				addPick();
			}
		}, 5000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the system bars again whenever the activity comes back to the front.
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
	}

	/**
	 * 道具使用的动画
	 * 
	 */
	public void simulationGIF(final int type) {
		// Posts a frame message every 100 ms; handler case 1 shows each frame and cancels giftimer
		// after the last one.
		showView(anmin_img);
		giftimer = new Timer();
		giftask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1;
				message.obj = type;
				mHandler.sendMessage(message);
			}
		};
		giftimer.schedule(giftask, 0, 100);
	}

	/**
	 * 倒计时控制
	 * 
	 */
	public void setAnswerTime(int time) {
		// A one-shot timer waits `time` ms and then starts a 1000 ms repeating tick at zero delay.
		// Ticks are posted only while isPause is true, so setting it false after an answer or
		// while a dialog is open stops the count. For example, time = 3000 means the first
		// decrement comes 3 s after the call.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				tasks = new TimerTask() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 2;
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				timers = new Timer();
				timers.schedule(tasks, 0, 1000);
				// Cancelling the one-shot timer from inside its own task ends its thread once the
				// repeating timer is running.
				timer.cancel();
			}
		};
		timer.schedule(task, time);
	}

	/**
	 * 找茬时间控制
	 * 
	 */
	public void setPickTime() {
		// Same pattern as setAnswerTime, but it posts message 3 for pick_time and always waits
		// 5000 ms, to match PickAnaim.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				tasks = new TimerTask() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 3;
						if (isPause) {
							mHandler.sendMessage(msg);
						}
					}
				};
				timers = new Timer();
				timers.schedule(tasks, 0, 1000);
				timer.cancel();
			}
		};
		timer.schedule(task, 5000);
	}

	/**
	 * 获取拼图图片
	 * 
	 */
	public void setPuzzlePic() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Without image1 no message is posted, so the puzzle pieces are never built and no
				// countdown starts.
				if (getQuestionBean.getImage1() != null
						&& !getQuestionBean.getImage1().equals("")) {
					mbtm = ImageLoader.getbBitmapForURL(Content.PICURLBASE
							+ getQuestionBean.getImage1());
					bitmapslist.add(mbtm);
					Message message = Message.obtain();
					message.obj = mbtm;
					// The message's what is the question type, 201, which sends it to the
					// handler's puzzle case.
					message.what = getQuestionBean.getType();
					mHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 问题出现的动画
	 * 
	 */
	public void setTheanswerAnim() {
		// After 3000 ms the question text moves up 300 px and the answer area slides in from 1000
		// px below, and the answer buttons are created at that same moment.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation anims = new TranslateAnimation(0, 0, 0, -300);
				anims.setDuration(500);
				anims.setFillAfter(true);
				anims.setInterpolator(AnswerActivity.this,
						android.R.anim.accelerate_decelerate_interpolator);
				noimgquestions_rel.startAnimation(anims);
				textanim_falg = true;
			}
		}, 3000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animss = new TranslateAnimation(0, 0, 1000, 0);
				animss.setDuration(500);
				animss.setFillAfter(true);
				animss.setInterpolator(AnswerActivity.this,
						android.R.anim.accelerate_decelerate_interpolator);
				scrollView.startAnimation(animss);
				// MultiSelectorNo picks single-choice buttons and is then cleared; when it is
				// false, multi-select buttons are built.
				if (MultiSelectorNo) {
					addChildTo();
					MultiSelectorNo = false;
				} else {
					addMultiselectAnswer();
				}
			}
		}, 3000);
		img.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_MOVE:
					float y = arg0.getY();
					int scrollY = (int) y;
					// A move where the view's y minus the touch's y is over 50 px replays the
					// slide-in, once only, since textanim_falgs is cleared afterwards.
					if (scrollY - arg1.getY() > 50) {
						if (animation_falg) {
							showView(img);
						} else {
							if (textanim_falgs) {
								Animation anims = new TranslateAnimation(
										0,
										0,
										0,
										-300);
								anims.setDuration(500);
								anims.setFillAfter(true);
								anims.setInterpolator(
										AnswerActivity.this,
										android.R.anim.accelerate_decelerate_interpolator);
								noimgquestions_rel.startAnimation(anims);
								showView(answer_flo);
								Animation animss = new TranslateAnimation(0, 0,
										1000, 0);
								animss.setDuration(500);
								animss.setFillAfter(true);
								animss.setInterpolator(
										AnswerActivity.this,
										android.R.anim.accelerate_decelerate_interpolator);
								scrollView.startAnimation(animss);
								textanim_falgs = false;
								textanim_falg = true;
								scrollView.scrollTo(0, 0);
								hideView(img);
								if (intentFlag) {
									showView(multiselect_view);
								}
							}
						}
					}
					break;
				}
				// Returning false lets other listeners and the view itself still receive the touch
				// events.
				return false;
			}
		});
	}

	// 多选答案
	private void addMultiselectAnswer() {
		// The first getCorrect_count items of answer_items are taken as the correct set, so the
		// server order matters.
		for (int i = 0; i < answer_items.size(); i++) {
			newanswerlist.add(answer_items.get(i).asRawValue().getString());
		}
		for (int i = 0; i < getQuestionBean.getCorrect_count(); i++) {
			multiselectlist.add(newanswerlist.get(i).toString());
		}
		// Shuffles by taking a random remaining item each time; for example, 4 items give 4 picks
		// from 4, 3, 2 and 1 left, and newanswerlist ends up empty.
		int x = newanswerlist.size();
		for (int j = 0; j < x; j++) {
			int index = (int) (Math.random() * newanswerlist.size());
			answerlist.add(newanswerlist.get(index).toString());
			newanswerlist.remove(index);
		}
		for (int i = 0; i < answerlist.size(); i++) {
			multiselect = new Button(this);
			multiselect.setTextSize(23.0F);
			multiselect.setBackgroundResource(R.drawable.lostanswer_ovals);
			multiselect.setTextColor(getResources().getColor(R.color.clr));
			multiselect.setText(answerlist.get(i).toString());
			multiselect.setGravity(Gravity.CENTER);
			multiselect.setTypeface(application.getTypeface());
			// This second size call, in dip units, overrides the earlier setTextSize(23.0F).
			multiselect.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					13.0F);
			multiselect.setTag(false);
			multiselect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The Boolean tag tracks selection; selectlist holds the texts of the selected
					// buttons, so two buttons with the same text share one entry in its removals.
					boolean tag = (Boolean) arg0.getTag();
					if (tag == false) {
						((Button) arg0)
								.setBackgroundResource(R.drawable.trueanswer_oval);
						((Button) arg0).setTextColor(getResources().getColor(
								R.color.btn_pressed));
						selectlist.add(((Button) arg0).getText().toString());
						arg0.setTag(true);
					} else {
						((Button) arg0)
								.setBackgroundResource(R.drawable.lostanswer_ovals);
						((Button) arg0).setTextColor(getResources().getColor(
								R.color.clr));
						selectlist.remove(((Button) arg0).getText().toString());
						arg0.setTag(false);
					}
				}
			});
			answer_flo.addView(multiselect);
		}
		showView(multiselect_view);
		multiselect_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Content.compare decides whether the selected texts match the correct set; the
				// answer is settled on the first click of the submit view.
				if (Content.compare(multiselectlist, selectlist)) {
					result = 1;
					sendAnswer(0);
					answer_lost.setImageResource(R.drawable.min);
					bettv.setTypeface(MyApplication.getApp().getTypeface());
					bettv.setText(String.valueOf(Constants.bigN) + betGold);
					answerStop(1);
					isPause = false;
				} else {
					result = -1;
					sendAnswer(0);
					answer_lost.setImageResource(R.drawable.lost);
					bettv.setTypeface(MyApplication.getApp().getTypeface());
					bettv.setText(String.valueOf(Constants.bigN) + betGold);
					answerStop(0);
					isPause = false;
				}
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void addChildTo() {
		// The first item of answer_items is the correct answer; truesanswer keeps its text before
		// the shuffle.
		for (int i = 0; i < answer_items.size(); i++) {
			newanswerlist.add(answer_items.get(i).asRawValue().getString());
			truesanswer = newanswerlist.get(0).toString();
		}
		int x = newanswerlist.size();
		for (int j = 0; j < x; j++) {
			int index = (int) (Math.random() * newanswerlist.size());
			answerlist.add(newanswerlist.get(index).toString());
			newanswerlist.remove(index);
		}
		for (int i = 0; i < answerlist.size(); i++) {
			answerbtn = new Button(this);
			answerbtn.setBackgroundResource(R.drawable.lostanswer_ovals);
			answerbtn.setTextColor(getResources().getColor(R.color.clr));
			answerbtn.setText(answerlist.get(i).toString());
			answerbtn.setTypeface(application.getTypeface());
			answerbtn.setGravity(Gravity.CENTER);
			answerbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
			// Tags are the positions "0".."n-1" after the shuffle, which the click handler uses
			// both to find every button and to pick out the clicked one.
			answerbtn.setTag(i+"");
			answerbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final String tag = (String) arg0.getTag();
					// All buttons are disabled first, so only one answer can be sent per question.
					for (int i = 0; i < answerlist.size(); i++) {
						Button bt = (Button) answer_flo
								.findViewWithTag(i+"");
						bt.setClickable(false);
					}
					for (int j = 0; j < answer_flo.getChildCount(); j++) {
						if (answer_flo.getChildAt(j).getTag() == null
								|| answer_flo.getChildAt(j).getTag()
										.equals("")) {
						} else {
							if (answer_flo.getChildAt(j).getTag().equals(tag)) {
								String trueanswer = ((TextView) (answer_flo
										.getChildAt(j))).getText().toString();
								answer_flo.getChildAt(j).setBackgroundResource(
										R.drawable.trueanswer_oval);
								((TextView) (answer_flo.getChildAt(j)))
										.setTextColor(getResources().getColor(
												R.color.btn_pressed));
								// The check compares text, so any button whose text equals the
								// first item counts as correct.
								if (trueanswer.equals(truesanswer)) {
									result = 1;
									sendAnswer(0);
									answer_lost
											.setImageResource(R.drawable.min);
									bettv.setTypeface(MyApplication.getApp().getTypeface());
									bettv.setText(String.valueOf(Constants.bigN)
											+ betGold);
									answerStop(1);
									isPause = false;
								} else {
									result = -1;
									sendAnswer(0);
									bettv.setTypeface(MyApplication.getApp().getTypeface());
									bettv.setText(String.valueOf(Constants.bigN)
											+ betGold);
									answer_lost
											.setImageResource(R.drawable.lost);
									answerStop(0);
									isPause = false;
								}
							}
						}
					}
					start_music
							.setBackgroundResource(R.drawable.stop_music1);
				}
			});
			answer_flo.addView(answerbtn);
		}
		ViewTreeObserver vto = answer_flo.getViewTreeObserver();
		// Measures the answer area once after layout; above 140 px on a 480x800 screen, or above
		// 200 px elsewhere, it adds 500 px of height, so 250 px becomes 750 px.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				answer_flo.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				hight = answer_flo.getHeight();
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) answer_flo
						.getLayoutParams();
				answer_flo.getLayoutParams();
				if (widthPixels == 480
						&& heightPixels == 800) {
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
				answer_flo.setLayoutParams(linearParams);
			}
		});
	}

	public void answerStop(final int minorlost) {
		// hideSoftInputFromWindow returns true only if a keyboard was showing; in that case the
		// animation waits 500 ms instead of 100 ms while the keyboard closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(fill_edt.getWindowToken(), 0)) {
			imm.showSoftInput(fill_edt, 0);
			InputMethodManager imms = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imms.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			setAnimatin(minorlost, 500);
		} else {
			setAnimatin(minorlost, 100);
		}
	}

	TimerTask stoptask;
	Timer stoptimer;

	public void setAnimatin(final int minorlost, int time) {
		// One-shot timer that posts message 5 with the win/lose flag after `time` ms, then cancels
		// itself and clears both fields.
		stoptimer = new Timer();
		stoptask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 5;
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

	/**
	 * 问题处理
	 * 
	 */
	public void AnswerStopPro() {
		// After 1000 ms this adds one to start; the other increment comes from a successful
		// sendAnswer(0), and whichever arrives second opens the details screen through AnimStart.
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

	/**
	 * 回答问题
	 * 
	 */
	public void startMain() {
		// Used after the match animation: after 800 ms either a dialog about no remaining
		// questions or a fresh copy of this activity with the same bet and letter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (remain_times <= 0) {
					if (!application.getToken().equals("")) {
						budStart(AnswerActivity.this, TopDialog.class, 0,
								"\u83b7\u5f97\u5206\u4eab\u7684\u6b21\u6570\u7528\u5b8c\n\u8bf7\u5728\u5546\u57ce\u8d2d\u4e70\u66f4\u591a\u5206\u4eab\u3002");
					} else {
						budStart(AnswerActivity.this, TopDialog.class, 1,
								"\u83b7\u5f97\u5206\u4eab\u7684\u6b21\u6570\u7528\u5b8c\n\u8bf7\u5728\u5546\u57ce\u8d2d\u4e70\u66f4\u591a\u5206\u4eab\u3002");
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("betGold", betGold);
					bundle.putString("letter", letter);
					startActivity(AnswerActivity.class, bundle);
					finish();
				}
			}
		}, 800);
	}

	/**
	 * 跳页
	 * 
	 */
	public void AnimStart() {
		// Hands the question, the gold from answerBean and the round settings to the details
		// screen, then closes this activity through the application's list.
		Bundle bundle = new Bundle();
		bundle.putString("questionId", getQuestionBean.getQuestion_id() + "");
		bundle.putInt("gold", answerBean.getGold());
		bundle.putInt("type", getQuestionBean.getType());
		bundle.putString("letter", letter);
		bundle.putInt("betGold", betGold);
		bundle.putString("back_type", "answerquestion");
		bundle.putInt("remain_times", remain_times);
		startActivity(RedesignProblemDetailsActivity.class, bundle);
		MyApplication.app.finishActivity(this);
	}

	/**
	 * 获取图片并设置
	 * 
	 */
	public void showByTheard(final ImageView view, final String url,
			final int type) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Runs on a worker thread because the download is a network call; the message's
				// what equals the type code and picks the handler case that finishes setup.
				urlbtp = ImageLoader.getbBitmapForURL(url);
				bitmapslist.add(urlbtp);
				Message message = Message.obtain();
				message.obj = urlbtp;
				message.what = type;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 获取问题
	 * 
	 */
	public void getQuestion(int betGold, String letter) {
		AjaxParams params = new AjaxParams();
		// A logged-in user sends their token and a visitor sends the device uuid; either way the
		// local count is lowered by one, and stored back only after the reply has been parsed.
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
			remain_times = MyApplication.user.getRemain_times();
			remain_times--;
		} else {
			params.put("token", MyApplication.uuid);
			remain_times = MyApplication.visitBean.getRemain_times();
			remain_times--;
		}
		params.put("gold_bet", betGold + "");
		params.put("letter", letter);
		if (checkNet(this)) {
			http().post(Content.GETQUESTION, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] questions = (byte[]) t;
							MessagePack psPack = new MessagePack();
							try {
								MapValue value = (MapValue) psPack
										.read(questions);
								getQuestionBean = new GetQuestionBean(value);
								getQuestionBean.praePack();
								// answer_items is set only when the reply holds an array under
								// that key; setup methods that read it need that.
								if (value.get(
										ValueFactory.createRawValue("answer_items"))
										.isArrayValue()) {
									answer_items = (ArrayValue) value
											.get(ValueFactory
													.createRawValue("answer_items"));
								}
								// Makes top_view square, screenWidth tall, before any setup method
								// runs, since several of them copy its params onto other views.
								RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) top_view
										.getLayoutParams();
								linearParams.height = screenWidth;
								top_view.setLayoutParams(linearParams);
								// Both clocks start from the same time limit; which one counts
								// down depends on the type.
								time = getQuestionBean.getTime_limit();
								pick_time = getQuestionBean.getTime_limit();
								AnswerQuestion();
								if (!application.getToken().equals("")) {
									MyApplication.user
											.setRemain_times(remain_times);
								} else {
									MyApplication.visitBean
											.setRemain_times(remain_times);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A reply that cannot be parsed shows the network-error dialog and
								// stops setup; remain_times is then not stored.
								budStart(AnswerActivity.this, TopDialog.class, 0, "连接网络异常。");
							}
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							// Each listed error code opens a dialog, and 601 picks the dialog mode
							// by login state. Other codes show no dialog, but the countdown views
							// are hidden in every case.
							if (errorNo == 502) {
								budStart(AnswerActivity.this,
										TopDialog.class, 0,
										"\u5b57\u6bcd\u9009\u62e9\u9519\u8bef\u3002");
							} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(AnswerActivity.this,
										TopDialog.class, 1,
										"\u60a8\u7684\u8d26\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\u3002");
							} else if (errorNo == 601) {
								if (!application.getToken().equals("")) {
									budStart(AnswerActivity.this,
											TopDialog.class, 0,
											"\u83b7\u5f97\u5206\u4eab\u7684\u6b21\u6570\u7528\u5b8c\n\u8bf7\u5728\u5546\u57ce\u8d2d\u4e70\u66f4\u591a\u5206\u4eab\u3002");
								} else {
									budStart(AnswerActivity.this,
											TopDialog.class, 1,
											"\u83b7\u5f97\u5206\u4eab\u7684\u6b21\u6570\u7528\u5b8c\n\u8bf7\u5728\u5546\u57ce\u8d2d\u4e70\u66f4\u591a\u5206\u4eab\u3002");
								}
							} else if (errorNo == 602) {
								budStart(AnswerActivity.this,
										TopDialog.class, 0,
										"\u8650\u5e01\u4e0d\u8db3\u3002");
							} else if (errorNo == 603) {
								budStart(AnswerActivity.this,
										TopDialog.class, 0,
										"\u4e0b\u6ce8\u8d85\u9650\u3002");
							}
							hideView(black_rel, answer_bottom_clock, countdown);
						}
					});
		} else {
			budStart(this, TopDialog.class, 0, "\u8fde\u63a5\u7f51\u7edc\u5f02\u5e38\u3002");
		}
	}

	/**
	 * 发送答案
	 * 
	 */
	public void sendAnswer(final int pro) {
		AjaxParams params = new AjaxParams();
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		} else {
			params.put("token", MyApplication.uuid);
		}
		// answer_id and check_code come from the question reply; time_spent sends remainingtime,
		// and result is the field set just before the call (1 won, -1 lost, -2 bomb, -3 match).
		params.put("answer_id", getQuestionBean.getAnswer_id() + "");
		params.put("check_code", getQuestionBean.getCheck_code() + "");
		params.put("time_spent", remainingtime + "");
		params.put("result", result + "");
		params.put("use_porp", "0");
		if (checkNet(this)) {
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
						// Only pro 0 counts toward start; the match prop sends pro 1, so it
						// neither opens the details screen nor closes the activity on error.
						if (pro == 0) {
							start++;
							if (start == 2) {
								AnimStart();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						budStart(AnswerActivity.this, TopDialog.class, 0, "\u8fde\u63a5\u7f51\u7edc\u5f02\u5e38\u3002");
						if (pro == 0) {
							finish();
						}
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					if (errorNo == 502) {
						budStart(AnswerActivity.this, TopDialog.class, 0,
								"\u7cfb\u7edf\u9519\u8bef\u3002");
					} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(AnswerActivity.this, TopDialog.class, 1,
								"\u60a8\u7684\u8d26\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\u3002");
					} else if (errorNo == 604) {
						budStart(AnswerActivity.this, TopDialog.class, 0,
								"\u7cfb\u7edf\u9519\u8bef\u3002");
					} else {
						budStart(AnswerActivity.this, TopDialog.class, 0, "\u8fde\u63a5\u7f51\u7edc\u5f02\u5e38\u3002");
					}
					PickProps();
					RemainingCountDown();
					// On failure a normal answer closes the activity, except on the
					// token-not-found code, whose dialog is shown with mode 1.
					if (pro == 0 && errorNo != Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						finish();
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "\u8fde\u63a5\u7f51\u7edc\u5f02\u5e38\u3002");
			if (pro == 0) {
				finish();
			}
		}
	}

	/**
	 * 道具的使用
	 * 
	 */
	public void UseProperty(int property_id, final int pro) {
		AjaxParams params = new AjaxParams();
		// Always sends the login token with no visitor fallback; the prop buttons are therefore
		// meant for logged-in users.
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
							// Match (pro 1 and 4) plays sound 1, records -3 and plays animation 2,
							// which ends in startMain. Bomb (pro 2 and 5) plays sound 2, records
							// -2 and plays animation 1, which ends in AnswerStopPro.
							if (pro == 1) {
								soundPool.play((Integer) musicId.get(1), 1.0F, 1.0F, 0,
										0, 1.0F);
								result = -3;
								simulationGIF(2);
								sendAnswer(1);
							} else if (pro == 2) {
								soundPool.play((Integer) musicId.get(2), 1.0F, 1.0F, 0, 0, 1.0F);
								result = -2;
								simulationGIF(1);
								sendAnswer(0);
							} else if (pro == 3) {
								// The clock prop stops the ticks and opens AddTimeDialog;
								// onActivityResult restarts them under request code 10 or 20.
								isPause = false;
								Intent intent = new Intent(
										AnswerActivity.this,
										AddTimeDialog.class);
								intent.putExtra("clock_txt",
										clock_txt.getText().toString());
								startActivityForResult(intent, 10);
							} else if (pro == 4) {
								soundPool.play((Integer) musicId.get(1), 1.0F, 1.0F, 0,
										0, 1.0F);
								result = -3;
								simulationGIF(2);
								sendAnswer(1);
							} else if (pro == 5) {
								soundPool.play((Integer) musicId.get(2), 1.0F, 1.0F, 0, 0, 1.0F);
								result = -2;
								simulationGIF(1);
								sendAnswer(0);
							} else if (pro == 6) {
								isPause = false;
								Intent intent = new Intent(
										AnswerActivity.this,
										AddTimeDialog.class);
								intent.putExtra("clock_txt",
										pick_clock.getText().toString());
								startActivityForResult(intent, 20);
							}
							// Runs for every successful prop use, whatever pro is.
							enjoy_it++;
							PickProps();
							RemainingCountDown();
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(AnswerActivity.this,
										TopDialog.class, 1,
										"\u60a8\u7684\u8d26\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\u3002");
							} else if (errorNo == 502) {
								budStart(AnswerActivity.this, TopDialog.class, 0,
										"\u7cfb\u7edf\u9519\u8bef\u3002");
							} else if (errorNo == 604) {
								budStart(AnswerActivity.this, TopDialog.class, 0,
										"\u7cfb\u7edf\u9519\u8bef\u3002");
							} else if (errorNo == 605) {
								budStart(
										AnswerActivity.this,
										TopDialog.class,
										0,
										"\u9053\u5177\u4e0d\u8db3\uff0c\u8bf7\u5230\u8650\u8650\u5546\u57ce\u8d2d\u4e70\u3002");
							} else if (errorNo == 700) {
								budStart(AnswerActivity.this, TopDialog.class, 0,
										"\u7cfb\u7edf\u9519\u8bef\u3002");
							}
							PickProps();
							RemainingCountDown();
						}
					});
		} else {
			budStart(this, TopDialog.class, 0, "\u8fde\u63a5\u7f51\u7edc\u5f02\u5e38\u3002");
		}
	}

	/**
	 * 礼物的送出
	 * 
	 */
	public void Present(int property_id, final int type) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("question_id", getQuestionBean.getQuestion_id() + "");
		params.put("property_id", property_id + "");
		if (checkNet(this)) {
			http().post(Content.PRESENT, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// A successful gift changes the icon and adds one to the counter shown; for
					// example "7" becomes "8".
					if (type == 1) {
						enjoy_ku_head.setImageResource(R.drawable.sure_kuhead);
						number = Integer.valueOf(enjoy_ku_head_number.getText()
								.toString());
						number = number + 1;
						enjoy_ku_head_number.setText(Integer.toString(number));
					} else if (type == 2) {
						enjoy_flowers.setImageResource(R.drawable.sure_flower);
						number = Integer.valueOf(enjoy_flowers_number
								.getText().toString());
						number = number + 1;
						enjoy_flowers_number.setText(Integer.toString(number));
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					if (errorNo == 502) {
						budStart(AnswerActivity.this, TopDialog.class, 0,
								"\u7cfb\u7edf\u9519\u8bef\u3002");
					} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(AnswerActivity.this, TopDialog.class, 1,
								"\u60a8\u7684\u8d26\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\u3002");
					} else if (errorNo == 605) {
						budStart(AnswerActivity.this, TopDialog.class, 0,
								"\u9053\u5177\u4e0d\u8db3\uff0c\u8bf7\u5230\u8650\u8650\u5546\u57ce\u8d2d\u4e70\u3002");
					}
					if (type == 1) {
						number = Integer.valueOf(enjoy_ku_head_number.getText()
								.toString());
						enjoy_ku_head_number.setText(Integer.toString(number));
					} else if (type == 2) {
						number = Integer.valueOf(enjoy_orangutans_number
								.getText().toString());
						enjoy_orangutans_number.setText(Integer.toString(number));
					} else {
						number = Integer.valueOf(enjoy_flowers_number.getText()
								.toString());
						enjoy_flowers_number.setText(Integer.toString(number));
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "\u8fde\u63a5\u7f51\u7edc\u5f02\u5e38\u3002");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 30 restarts the ticks and replaces the remaining time; a missing extra gives
		// 0, and the next tick then ends the question as lost.
		if (requestCode == 10 && resultCode == 30) {
			isPause = true;
			time = data.getIntExtra("newclock_txt", 0);
		} else if (requestCode == 20 && resultCode == 30) {
			isPause = true;
			pick_time = data.getIntExtra("newclock_txt", 0);
		}
	}

	/**
	 * 播放音乐
	 * 
	 */
	public void playMusic(String url) {
		// A null or empty URL is ignored, so a failed resolve posts nothing that could be played.
		if (url != null && !url.equals("")) {
			player.playUrl(url);
		}
	}

	/**
	 * 音乐暂停
	 * 
	 */
	public void pauseMusic() {
		player.pause();
	}

	@Override
	public void stopMusic() {
		player.stop();
	}

	/**
	 * 根据输赢设置下注金额文字的位置
	 * 
	 */
	public void getBootomStop(int i) {
		// Places bettv over the lose image (0) or the win image (1), at a fixed fraction of
		// answer_lost's size measured after layout; a width of 400 gives a lose margin of (int)
		// 94.9 = 94.
		if (i == 0) {
			ViewTreeObserver vto = answer_lost.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					answer_lost.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					Lostmagwith = (int) (answer_lost.getWidth() * 0.23737374F);
					Lostmaghight = (int) (answer_lost.getHeight() * 0.20100503F);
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
					Minmagwith = (int) (answer_lost.getWidth() * 0.57828283F);
					Minmaghight = (int) (answer_lost.getHeight() * 0.32663316F);
					setmargin(bettv, Minmagwith, Minmaghight, 0, 0);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press returns false without calling the superclass, so it never reaches
		// the default back handling; only repeats go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing player makes a late message 4 from the audio thread do nothing.
		if (player != null) {
			player.stop();
			player = null;
		}
		if (soundPool != null) {
			soundPool.release();
		}
		if (timers != null) {
			timers.cancel();
			timers = null;
		}
		// Recycles every bitmap the worker threads and setup code added to bitmapslist, skipping
		// null and already recycled entries.
		for (int i = 0; i < bitmapslist.size(); i++) {
			if (bitmapslist.get(i) != null && !bitmapslist.get(i).isRecycled()) {
				bitmapslist.get(i).recycle();
			}
		}
		bitmapslist.clear();
		System.gc();
	}

	public void showBootom(int type) {
		// Visitors, with an empty token, see only the clock view for timed types. Types 202 and
		// 104 hide all the countdown views for everyone, and visitors also lose the pick views.
		if (application.getToken().equals("")) {
			if (type == 202 || type == 104) {
				hideView(answer_bottom_clock, black_rel, countdown,
						pick_countdown, pick_blewo);
			} else {
				showView(answer_bottom_clock);
			}
		} else {
			if (type == 202 || type == 104) {
				hideView(answer_bottom_clock, black_rel, countdown);
			} else {
				showView(answer_bottom_clock, black_rel, countdown);
			}
		}
	}
}
