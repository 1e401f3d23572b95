/*
 * Shows one question: it fetches the details, lays out the screen for the question's type, plays
 * its optional audio with spinning discs, sends gift props and handles the back and next-question
 * buttons. onCreate runs findById and then do_view, which reads the intent extras, sets up the
 * listeners and starts getProblemDetails. When the response arrives, onSuccess fills detailsBean,
 * values and list from the MessagePack map and then calls setDetail, which builds the screen,
 * calls addChildTo and attaches the adapter. detailsBean stays null until then, so the click
 * handlers check it first. Background threads (the scroll-check timer and the audio-link lookup)
 * never touch views directly; they post messages 1, 2 and 3 to handler.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.DiscussionsAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.DiscussionsBean;
import com.quarinor.nuenue.bean.ProblemDetailsBean;
import com.quarinor.nuenue.music.Player;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.FlowLayout;
import com.quarinor.nuenue.view.MyScrollView;
import com.quarinor.nuenue.view.RoundImageView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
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

public class ProblemDetailsActivity extends BaseActivity implements OnClickListener {

	private MyScrollView pro_scoll;
	private CheckBox start_music;
	private RoundImageView head_portrait;
	private ImageButton ku_head, orangutans, flowers, share;
	private ImageView big_disc, medium_disc,
			small_discs, proview, problem_top_picture, problem_back,
			problem_bellwo_picture;
	private TextView share_number, ku_head_number, orangutans_number,
			flowers_number, comments_listsize, problem_nopicture_text,
			problem_picture_text, contnnt, nuebi, tv_deal;
	private Button answer_btn;
	private FlowLayout problem_flowlayout;
	private ListView pro_list;
	private DiscussionsAdapter adapter;
	private ProblemDetailsBean detailsBean;
	private DiscussionsBean discussionsBean;
	/**
	 * Discussions decoded from the response, in server order. The list is created right after the
	 * request is sent, and onSuccess appends to it before setDetail gives it to the adapter.
	 */
	private ArrayList<DiscussionsBean> list;
	/**
	 * The answer_items array from the response. It is null until onSuccess sets it, and addChildTo
	 * reads it.
	 */
	private ArrayValue values;
	/**
	 * Type 202 points: PropickXY holds the "x,y" pairs split on ':', and Propick holds the two
	 * halves of the current pair.
	 */
	private String[] Propick, PropickXY;
	private LinearLayout problem_nopicture;
	private Player player;
	private ImageButton next_question;

	private TextView more_comments;
	private MyApplication application;
	/**
	 * Chooses what the back button does. "answerquestion" opens MainActivity and then finishes,
	 * "question" and "answer" only finish, and any other value does nothing on the on-screen back
	 * button.
	 */
	private String back_type;
	private RelativeLayout music_rel, music_big_rel, asmallpoint, next_rel;
	private ImageView music_groud;
	/**
	 * Question kind from the extras. setDetail lays out 301 and 202 in their own ways and every
	 * other value with the plain text or picture layout.
	 */
	private int type;
	private int number;

	private View view;
	/**
	 * Static, so it holds the id of the last opened instance; a new instance of this activity
	 * overwrites it.
	 */
	public static String questionId;
	/**
	 * Scratch values holding the last natural size measured by setImaHightWidthBig.
	 */
	public int musicwidth, musicheight;
	/**
	 * Stake shown in nuebi and passed to AnswerActivity. SelectLetters needs gold to be strictly
	 * greater than it.
	 */
	private int betGold;
	private int gold;
	public AudioManager audio;
	private String letter;

	/**
	 * task and timer are both null when no scroll check is running; ACTION_UP starts a new check
	 * only in that state.
	 */
	TimerTask task = null;
	private String letters;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Read from the extras. next_question is refused once this is zero or below.
	 */
	private int remain_times;
	Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problemdetails);

		// The UI is hidden again in onResume, since coming back to the activity can show the
		// system bars again.
		view = this.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);

		// Registering the activity lets MyApplication.app.finishActivity close it from the back
		// handlers.
		application = MyApplication.getApp();
		MyApplication.app.addActivity(this);
		// Used only by the volume-key branches of onKeyDown.
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		findById();
		do_view();
	}

	public void findById() {
		problem_top_picture = (ImageView) findViewById(R.id.problem_top_picture);
		problem_nopicture_text = (TextView) findViewById(R.id.problem_nopicture_text);
		problem_picture_text = (TextView) findViewById(R.id.problem_picture_text);
		problem_nopicture = (LinearLayout) findViewById(R.id.problem_nopicture);
		problem_flowlayout = (FlowLayout) findViewById(R.id.problem_flowlayout);
		share = (ImageButton) findViewById(R.id.share);
		ku_head = (ImageButton) findViewById(R.id.ku_head);
		orangutans = (ImageButton) findViewById(R.id.orangutans);
		flowers = (ImageButton) findViewById(R.id.flowers);
		head_portrait = (RoundImageView) findViewById(R.id.head_portrait);
		comments_listsize = (TextView) findViewById(R.id.comments_listsize);
		contnnt = (TextView) findViewById(R.id.contnnt);
		share_number = (TextView) findViewById(R.id.share_number);
		ku_head_number = (TextView) findViewById(R.id.ku_head_number);
		orangutans_number = (TextView) findViewById(R.id.orangutans_number);
		flowers_number = (TextView) findViewById(R.id.flowers_number);
		pro_list = (ListView) findViewById(R.id.pro_list);
		pro_scoll = (MyScrollView) findViewById(R.id.pro_scoll);
		more_comments = (TextView) findViewById(R.id.more_comments);
		problem_back = (ImageView) findViewById(R.id.problem_back);
		music_rel = (RelativeLayout) findViewById(R.id.music_rel);
		music_groud = (ImageView) findViewById(R.id.music_groud);
		big_disc = (ImageView) findViewById(R.id.big_disc);
		medium_disc = (ImageView) findViewById(R.id.medium_disc);
		small_discs = (ImageView) findViewById(R.id.small_discs);
		start_music = (CheckBox) findViewById(R.id.start_music);
		problem_bellwo_picture = (ImageView) findViewById(R.id.problem_bellwo_picture);
		music_big_rel = (RelativeLayout) findViewById(R.id.music_big_rel);
		asmallpoint = (RelativeLayout) findViewById(R.id.asmallpoint);
		next_question = (ImageButton) findViewById(R.id.next_question);
		next_rel = (RelativeLayout) findViewById(R.id.next_rel);
		nuebi = (TextView) findViewById(R.id.nuebi);
		tv_deal = (TextView) findViewById(R.id.tv_deal);

		more_comments.setOnClickListener(this);
		problem_back.setOnClickListener(this);
		share.setOnClickListener(this);
		ku_head.setOnClickListener(this);
		orangutans.setOnClickListener(this);
		flowers.setOnClickListener(this);
		next_question.setOnClickListener(this);

	}

	public void do_view() {

		Bundle bundle = this.getIntent().getExtras();
		// The extras must exist. back_type is compared with equals below, so a missing one reads as "".
		questionId = bundle.getString("questionId");
		gold = bundle.getInt("gold");
		type = bundle.getInt("type");
		betGold = bundle.getInt("betGold");
		back_type = bundle.getString("back_type", "");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");

		// Hides the back button two seconds after the screen opens; scrolling to the bottom shows
		// it again.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hideView(problem_back);
			}
		}, 2000);

		nuebi.setTypeface(MyApplication.getApp().getTypeface());
		player = new Player();
		nuebi.setText(Constants.bigN + betGold + "");
		problem_nopicture_text.setTypeface(MyApplication.getApp()
				.getTypeface());
		problem_picture_text
				.setTypeface(MyApplication.getApp().getTypeface());
		comments_listsize
				.setTypeface(MyApplication.getApp().getTypeface());
		contnnt.setTypeface(MyApplication.getApp().getTypeface());
		share_number.setTypeface(MyApplication.getApp().getTypeface());
		ku_head_number.setTypeface(MyApplication.getApp().getTypeface());
		orangutans_number.setTypeface(MyApplication.getApp()
				.getTypeface());
		flowers_number.setTypeface(MyApplication.getApp().getTypeface());
		more_comments.setTypeface(MyApplication.getApp().getTypeface());

		// The next-question button and the stake label only make sense when the screen was opened
		// from answering, so other entry paths hide them.
		if (back_type.equals("answerquestion")) {
			showView(next_question, nuebi);
		} else {
			hideView(next_question, nuebi);
		}

		// Makes the top picture a square: its height equals the screen width.
		LayoutParams linearParams = (LayoutParams) problem_top_picture
				.getLayoutParams();
		linearParams.height = screenWidth;
		problem_top_picture.setLayoutParams(linearParams);

		setmargins(problem_nopicture_text, getRealPx(51), getRealPx(264),
				getRealPx(51), 0);

		// The request is asynchronous, so the lines below run before any response is handled.
		getProblemDetails();

		list = new ArrayList<DiscussionsBean>();

		problem_top_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opening the big image needs a non-empty token (a signed-in user) and loaded
				// details.
				if (!application.getToken().equals("") && detailsBean != null) {

					Bundle bundle = new Bundle();
					bundle.putString("img", detailsBean.getImage1());
					startActivity(BigViewPageActivity.class, bundle);
				}
			}
		});

		head_portrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!application.getToken().equals("") && detailsBean != null) {

					Bundle bundle = new Bundle();
					bundle.putInt("user_id", detailsBean.getAuthor_id());
					startActivity(OthersMessageActivity.class, bundle);
				}
			}
		});

		// When a track ends, resets the icon, stops the disc animations and sets isPlay so that
		// the next toggle fetches and plays again.
		player.mediaPlayer
				.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						start_music
								.setBackgroundResource(R.drawable.stop_music1);
						medium_disc.clearAnimation();
						small_discs.clearAnimation();
						pauseMusic();
						isPlay = true;
					}
				});

		// Setting a listener, even an empty one, makes each disc clickable, so the disc takes the
		// taps made on it.
		big_disc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		small_discs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		medium_disc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		pro_scoll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// While dragging, the controls show when the content is within 3 px of the
					// bottom. For example, a child 2000 high, a view 800 high and a scroll of 1198
					// leave 2, so they are shown.
					if ((pro_scoll.getChildAt(0).getMeasuredHeight()
							- v.getHeight() - v.getScrollY()) <= 3) {
						showView(problem_back, next_rel);
					} else {
						hideView(problem_back, next_rel);
					}
					break;
				case MotionEvent.ACTION_UP:
					// keep checking the scroll position for a while after release,
					// since the view may still be flinging
					timeflag = 0;
					if (timer == null && task == null) {
						timer = new Timer();
						task = new TimerTask() {
							@Override
							public void run() {
								// The timer runs on its own thread, so the result goes to handler
								// as message 1 (near bottom, within 30 px) or 2, and the views
								// change on the UI thread.
								timeflag++;
								Message message = Message.obtain();
								if ((pro_scoll.getChildAt(0).getMeasuredHeight()
										- pro_scoll.getHeight() - pro_scoll
											.getScrollY()) <= 30) {
									message.what = 1;
								} else {
									message.what = 2;
								}

								handler.sendMessage(message);

								// After 20 ticks both objects are cancelled and cleared, so a
								// later ACTION_UP can start a fresh check.
								if (timeflag >= 20) {
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
									if (task != null) {
										task.cancel();
										task = null;
									}
								}
							}
						};

						// Ticks start 200 ms after release and repeat every 200 ms, so 20 ticks
						// last about four seconds.
						timer.schedule(task, 200, 200);
					}

					break;
				}
				// Returning false leaves the touch to the scroll view, so scrolling still works.
				return false;
			}
		});

	}

	volatile boolean allow = true;
	/**
	 * Counts timer ticks. ACTION_UP resets it to 0, so a release while a check is running gives
	 * that check 20 more ticks.
	 */
	int timeflag = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showView(problem_back, next_rel);
				break;
			case 2:
				hideView(problem_back, next_rel);
				break;
			case 3:
				// onDestroy sets player to null, and a message 3 from the audio thread can still
				// arrive after that.
				if (player == null) {
					break;
				}
				loc = (String) msg.obj;
				start_music.setBackgroundResource(R.drawable.play_music1);
				setPlayAnim(medium_disc);
				setPlayAnim(small_discs);
				playMusic(loc);
				// isPlay false means the next checkbox change pauses instead of starting playback.
				isPlay = false;
				logi(loc);
				break;

			}
		};
	};

	/**
	 * Audio URL to play. The lookup thread writes it and the handler writes it again from message
	 * 3.
	 */
	String loc;

	@SuppressLint("NewApi")
	public void addChildTo() {
		for (int i = 0; i < values.size(); i++) {
			answer_btn = new Button(this);
			answer_btn.setTextSize(23);
			answer_btn.setText(values.get(i).asRawValue().getString());
			answer_btn.setTextSize(17);
			if (i < detailsBean.getCorrect_count()) {
				answer_btn.setBackgroundResource(R.drawable.clr_pressed);
				answer_btn.setTextColor(getResources().getColor(
						R.color.btn_pressed));
			} else {
				answer_btn.setBackgroundResource(R.drawable.wrong);
				answer_btn
						.setTextColor(getResources().getColor(R.color.clr));
			}
			answer_btn.setGravity(Gravity.LEFT);
			problem_flowlayout.addView(answer_btn);
		}

	}

	@SuppressLint("NewApi")
	public void setDetail() {

		// Audio question: the disc controls sit in a square box as tall as the screen is wide.
		if (type == 301) {
			showView(music_rel, problem_picture_text);
			problem_picture_text.setTypeface(MyApplication.getApp()
					.getTypeface());
			problem_picture_text.setText(detailsBean.getQuestion());
			LayoutParams linearParams = (LayoutParams) music_big_rel
					.getLayoutParams();
			linearParams.height = screenWidth;
			music_big_rel.setLayoutParams(linearParams);

			logi(detailsBean.getImage1());
			if (detailsBean.getImage1() != null
					&& !detailsBean.getImage1().equals("")) {
				displayImage(problem_top_picture, Content.PICURLBASE
						+ detailsBean.getImage1());

				// With a cover image, the sizes come from each view's own measured size: mode 2
				// gives 70 percent and mode 0 gives 45 percent.
				setImaHightWidthBig(2, music_rel, 0);
				setImaHightWidthBig(2, big_disc, 0);
				setImaHightWidthBig(0, small_discs, 0);
				setImaHightWidthBig(2, start_music, 0);

			} else {
				showView(music_groud);
				// Without a cover, sizes are fractions of the screen width. On a 1080 px screen
				// big_disc becomes (int)(1080*0.78) = 842 px square and start_music becomes 157
				// px.
				setImaHightWidthBig(1, music_rel, 0.78);
				setImaHightWidthBig(1, big_disc, 0.78);
				setImaHightWidthBig(1, medium_disc, 0.78);
				setImaHightWidthBig(1, small_discs, 0.40151121605667056);
				setImaHightWidthBig(1, start_music, 0.14550177095631642);
			}

			if (detailsBean.getImage2() != null
					&& !detailsBean.getImage2().equals("")) {
				displayImage(small_discs, detailsBean.getImage2());
			}

			// Each toggle starts or pauses depending on isPlay, not on the checkbox's checked
			// state.
			start_music
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {

							if (isPlay) {
								allow = true;
								// resolve a redirect of the audio link before playing
								new Thread() {
									@SuppressLint("DefaultLocale")
									public void run() {
										// Starts as the stored link, so the original URL is played
										// when no Location header comes back.
										loc = detailsBean.getAudio1();
										AndroidHttpClient httpClient;
										// The HEAD request runs on this worker thread because a
										// network call on the UI thread is not allowed.
										httpClient = AndroidHttpClient
												.newInstance("com.quarinor.nuenue1.0");
										try {
											HttpHead head = new HttpHead(
													detailsBean.getAudio1());
											HttpResponse response = httpClient
													.execute(head);
											Header[] headers = response
													.getAllHeaders();
											if (headers != null) {
												// Header names are compared in lower case, and the
												// first Location header found is the one used.
												for (int i = 0; i < headers.length; i++) {
													if (headers[i].getName()
															.toLowerCase()
															.equals("location")) {
														loc = headers[i]
																.getValue();
														logi(loc);
														break;
													}
												}
											}

											// Playback is handed to the handler (message 3) so it
											// starts on the UI thread. On an exception no message
											// is sent and nothing plays.
											Message message = Message.obtain();
											message.what = 3;
											message.obj = loc;
											handler.sendMessage(message);

										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											// The client is closed in finally, so it is released
											// whether the request succeeds or throws.
											httpClient.close();
										}
										// Reached after both a completed request and an
										// exception.
										allow = false;
									}
								}.start();

							} else {
								// Playback is running, so this pauses it and sets isPlay back so
								// the next toggle fetches the link again.
								start_music
										.setBackgroundResource(R.drawable.stop_music1);
								medium_disc.clearAnimation();
								small_discs.clearAnimation();
								pauseMusic();
								isPlay = true;
							}

						}
					});
		} else if (type == 202) {
			// Point question: the markers are drawn in asmallpoint over the picture.
			showView(asmallpoint, problem_picture_text);
			problem_picture_text.setTypeface(MyApplication.getApp()
					.getTypeface());
			problem_picture_text.setText(detailsBean.getQuestion());
			LayoutParams linearParame = (LayoutParams) problem_top_picture
					.getLayoutParams();
			// Integer division runs first: a 1000 px screen gives 1000/9 = 111, times 8 = 888, not
			// 889.
			linearParame.height = screenWidth / 9 * 8;
			problem_top_picture.setLayoutParams(linearParame);

			LayoutParams linearParams = (LayoutParams) asmallpoint
					.getLayoutParams();
			linearParams.height = screenWidth / 9 * 8;

			comments_listsize.setText("七嘴八舌" + "("
					+ detailsBean.getDiscussion_count() + ")");
			contnnt.setText(detailsBean.getExplanation().toString());

			asmallpoint.setLayoutParams(linearParams);

			if (detailsBean.getImage1() != null
					&& !detailsBean.getImage1().equals("")) {

				displayImage(problem_top_picture, Content.PICURLBASE
						+ detailsBean.getImage1());
			}
			if (detailsBean.getImage2() != null
					&& !detailsBean.getImage2().equals("")) {
				displayImage(problem_bellwo_picture, Content.PICURLBASE
						+ detailsBean.getImage2());
				tv_deal.setVisibility(View.INVISIBLE);
			} else {
				tv_deal.setVisibility(View.VISIBLE);
			}

			// The parameter string is split into "x,y" pairs; a non-numeric part makes
			// Integer.valueOf throw.
			PropickXY = detailsBean.getParameter().split(":");

			// coordinates are given for a 640px wide image
			for (int i = 0; i < PropickXY.length; i++) {
				proview = new ImageView(this);
				proview.setBackgroundResource(R.drawable.round);
				proview.getBackground().setAlpha(90);
				Propick = PropickXY[i].split(",");
				// For x = 320 on a 1080 px screen: 320/640*1080 = 540, less getRealPx(50), which
				// is half the getRealPx(100) size given to the marker.
				proview.setX((float) (Integer.valueOf(Propick[0]) / 640.0
						* screenWidth) - getRealPx(50));
				proview.setY((float) (Integer.valueOf(Propick[1]) / 640.0
						* screenWidth) - getRealPx(50));
				// The view is added first because its layout params are only set once it has a
				// parent; asmallpoint is a RelativeLayout, so the cast holds.
				asmallpoint.addView(proview);
				LayoutParams linearParam = (LayoutParams) proview
						.getLayoutParams();
				linearParam.height = getRealPx(100);
				linearParam.width = getRealPx(100);
				proview.setLayoutParams(linearParam);
			}

		} else {

			// Other types show the question text over the picture when image1 exists, or in the
			// separate text block over the default top image when it does not.
			if (detailsBean.getImage1() != null
					&& !detailsBean.getImage1().equals("")) {
				showView(problem_picture_text);
				problem_picture_text.setText(detailsBean.getQuestion());
				displayImage(problem_top_picture, Content.PICURLBASE
						+ detailsBean.getImage1());
			} else {
				showView(problem_nopicture);
				problem_nopicture_text.setText(detailsBean.getQuestion());
				problem_top_picture.setBackgroundResource(R.drawable.top_img);
			}

		}

		displayImage(head_portrait, Content.PICURLBASE
				+ detailsBean.getAuthor_avatar(), detailsBean
				.getAuthor_avatar_status());

		// A lit icon has a separate variant when the signed-in user is the author; an unlit icon
		// looks the same for everyone.
		if (detailsBean.isSkull_light()) {
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				ku_head.setImageResource(R.drawable.sure_kuheadz);
			} else {
				ku_head.setImageResource(R.drawable.sure_kuhead);
			}
		} else {
			ku_head.setImageResource(R.drawable.pro_head);
		}

		if (detailsBean.isOrang_light()) {
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				orangutans.setImageResource(R.drawable.sure_kuxingz);
			} else {
				orangutans.setImageResource(R.drawable.sure_kuxing);
			}
		} else {
			orangutans.setImageResource(R.drawable.pro_xing);
		}

		if (detailsBean.isFlower_light()) {
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				flowers.setImageResource(R.drawable.sure_flowerz);
			} else {
				flowers.setImageResource(R.drawable.sure_flower);
			}
		} else {
			flowers.setImageResource(R.drawable.pro_flower);
		}
		showView(comments_listsize);
		comments_listsize.setTypeface(MyApplication.getApp()
				.getTypeface());
		comments_listsize.setText("七嘴八舌" + "("
				+ detailsBean.getDiscussion_count() + ")");
		contnnt.setText(detailsBean.getExplanation().toString());
		share_number.setText(detailsBean.getShared_count() + "");
		// A count of zero hides its number, and Present only adds one when the number view has
		// text.
		if (detailsBean.getOrang_count() == 0) {
			hideView(orangutans_number);
		} else {
			showView(orangutans_number);
			orangutans_number.setText(detailsBean.getOrang_count() + "");
		}
		if (detailsBean.getSkull_count() == 0) {
			hideView(ku_head_number);
		} else {
			showView(ku_head_number);
			ku_head_number.setText(detailsBean.getSkull_count() + "");
		}
		if (detailsBean.getFlower_count() == 0) {
			hideView(flowers_number);
		} else {
			showView(flowers_number);
			flowers_number.setText(detailsBean.getFlower_count() + "");
		}

		addChildTo();

		// The list is already filled by onSuccess when the adapter is created here.
		adapter = new DiscussionsAdapter(this, list, null, questionId, 0, 0);
		pro_list.setAdapter(adapter);
	}

	/**
	 * Resizes a view in RelativeLayout params. Mode 1 makes a square of screenWidth*x; mode 0
	 * measures the natural size unconstrained and keeps 45 percent; any other mode keeps 70
	 * percent, ignoring x. For example, a natural size of 200x200 gives 90 in mode 0 and 200*7/10
	 * = 140 otherwise. The parameter type hides the field of the same name.
	 */
	public void setImaHightWidthBig(int type, View view, double x) {
		if (type == 1) {
			LayoutParams linearParam = (LayoutParams) view.getLayoutParams();
			linearParam.width = (int) (screenWidth * x);
			linearParam.height = linearParam.width;
			view.setLayoutParams(linearParam);
		} else if (type == 0) {
			int wi = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int hi = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(wi, hi);
			musicwidth = view.getMeasuredWidth();
			musicheight = view.getMeasuredHeight();
			LayoutParams relaParams = (LayoutParams) view.getLayoutParams();
			relaParams.width = (int) (musicwidth * 0.45);
			relaParams.height = (int) (musicheight * 0.45);
			view.setLayoutParams(relaParams);
		} else {
			int wi = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int hi = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(wi, hi);
			musicwidth = view.getMeasuredWidth();
			musicheight = view.getMeasuredHeight();
			LayoutParams relaParams = (LayoutParams) view.getLayoutParams();
			relaParams.width = musicwidth * 7 / 10;
			relaParams.height = musicheight * 7 / 10;
			view.setLayoutParams(relaParams);
		}

	}

	/**
	 * Posts the question id with the user's token, or MyApplication.uuid when no one is signed in.
	 * A successful response is a MessagePack map, which fills detailsBean, values and list before
	 * setDetail runs.
	 */
	public void getProblemDetails() {
		AjaxParams params = new AjaxParams();
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
		} else {
			params.put("token", MyApplication.uuid);
		}
		params.put("question_id", questionId);
		if (checkNet(this)) {
			http().post(Content.GETQUESTIONDETAIL, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The callback's body arrives as raw bytes, which MessagePack reads as
							// a single map.
							byte[] problemdetails = (byte[]) t;
							MessagePack psPack = new MessagePack();
							try {
								MapValue value = (MapValue) psPack
										.read(problemdetails);
								detailsBean = new ProblemDetailsBean(value);
								detailsBean.praePack();
								values = (ArrayValue) value.get(ValueFactory
										.createRawValue("answer_items"));
								ArrayValue valus = (ArrayValue) value
										.get(ValueFactory
												.createRawValue("discussions"));
								// Each discussion entry is turned into a bean and added to list in
								// the order received.
								for (int i = 0; i < valus.size(); i++) {
									discussionsBean = new DiscussionsBean(
											valus.get(i).asMapValue());
									discussionsBean.praePack();
									list.add(discussionsBean);
								}
								setDetail();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// 请求失败
						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							// Failure codes go to TopDialog: 502 and 604 give the same message,
							// the token code uses mode 1, and 605 gives its own message. Any other
							// code shows nothing.
							if (errorNo == 502) {
								budStart(ProblemDetailsActivity.this,
										TopDialog.class, 0, "系统错误。");
							} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(ProblemDetailsActivity.this,
										TopDialog.class, 1, "您的账户在其他设备登录。");
							} else if (errorNo == 604) {
								budStart(ProblemDetailsActivity.this,
										TopDialog.class, 0, "系统错误。");
							} else if (errorNo == 605) {
								budStart(ProblemDetailsActivity.this,
										TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
							}
						}
					});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * Sends the prop property_id for this question. On success, kind picks the counter to update:
	 * 1 for the skull, 2 for the orangutan, 3 for the flower. The new count is the view's own text
	 * plus one (for example, "4" becomes 5), not a value from the server, and it is updated only
	 * when that text is not empty.
	 */
	public void Present(final int property_id, final int type) {

		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("question_id", questionId);
		params.put("property_id", property_id + "");

		if (checkNet(this)) {
			http().post(Content.PRESENT, params, new AjaxCallBack<Object>() {
				// 请求成功

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					if (type == 1) {
						if (ku_head_number.getText().toString() != null
								&& !ku_head_number.getText().toString()
										.equals("")) {
							ku_head.setImageResource(R.drawable.sure_kuhead);
							number = Integer.valueOf(ku_head_number.getText()
									.toString());
							number = number + 1;
							ku_head_number.setText(Integer.toString(number));
							showView(ku_head_number);
						}
					} else if (type == 2) {
						if (orangutans_number.getText().toString() != null
								&& !orangutans_number.getText().toString()
										.equals("")) {
							orangutans.setImageResource(R.drawable.sure_kuxing);
							number = Integer.valueOf(orangutans_number
									.getText().toString());
							number = number + 1;
							orangutans_number.setText(Integer.toString(number));
							showView(orangutans_number);
						}
					} else if (type == 3) {
						if (flowers_number.getText().toString() != null
								&& !flowers_number.getText().toString()
										.equals("")) {
							flowers.setImageResource(R.drawable.sure_flower);
							number = Integer.valueOf(flowers_number.getText()
									.toString());
							number = number + 1;
							flowers_number.setText(Integer.toString(number));
							showView(flowers_number);
						}
					}
				}

				// 请求失败
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					if (errorNo == 502) {
						budStart(ProblemDetailsActivity.this,
								TopDialog.class, 0, "系统错误。");
					} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(ProblemDetailsActivity.this,
								TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (errorNo == 605) {
						budStart(ProblemDetailsActivity.this,
								TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	public void SelectLetters() {
		// Strict comparison: with gold equal to betGold the user is refused.
		if (gold > betGold) {
			Bundle bundle = new Bundle();
			bundle.putInt("betGold", betGold);
			bundle.putString("letter", letter);
			startActivity(AnswerActivity.class, bundle);
		} else {
			budStart(this, TopDialog.class, 0, "虐币不足。");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		View view = this.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ku_head:
			// The icons do nothing until the details have loaded.
			if (detailsBean == null) {
				break;
			}
			// The author opens the list of givers for this prop; anyone else sends the prop.
			// questionId must parse as an integer here.
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				Intent intent = new Intent();
				intent.setClass(this, QuestionGiversActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bottomUrl", R.drawable.qs_question_crossbones3);
				bundle.putInt("question_id", Integer.valueOf(questionId));
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Present(30001, 1);
			}
			break;
		case R.id.orangutans:
			if (detailsBean == null) {
				break;
			}
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				Intent intent = new Intent();
				intent.setClass(this, QuestionGiversActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bottomUrl", R.drawable.qs_question_orangutan3);
				bundle.putInt("question_id", Integer.valueOf(questionId));
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Present(30002, 2);
			}
			break;
		case R.id.flowers:
			if (detailsBean == null) {
				break;
			}
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				Intent intent = new Intent();
				intent.setClass(this, QuestionGiversActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bottomUrl", R.drawable.qs_question_flower3);
				bundle.putInt("question_id", Integer.valueOf(questionId));
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Present(30003, 3);
			}

			break;
		case R.id.more_comments:
			if (!application.getToken().equals("")) {
				Bundle bundle = new Bundle();
				bundle.putString("questionId", questionId);
				startActivity(CommentsActivity.class, bundle);
			} else {
				budStart(this, TopDialog.class, 1, "请登录后评论。");
			}

			break;

		case R.id.next_question:

			// Answering more needs remaining attempts; at zero or below a dialog is shown instead.
			if (remain_times <= 0) {
				budStart(this, TopDialog.class, 0, "今天的答题次数已用完。");
			} else {
				SelectLetters();
			}

			break;

		case R.id.problem_back:
			// Before leaving, the animation and the music stop, so the audio does not keep playing
			// after the activity finishes.
			medium_disc.clearAnimation();
			small_discs.clearAnimation();
			start_music.setBackgroundResource(R.drawable.stop_music2);
			pauseMusic();
			if (back_type.equals("answerquestion")) {
				startActivity(MainActivity.class);
				MyApplication.app.finishActivity(this);
			} else if (back_type.equals("question")) {
				MyApplication.app.finishActivity(this);
			} else if (back_type.equals("answer")) {
				MyApplication.app.finishActivity(this);
			}
			break;

		default:
			break;
		}

	}

	private boolean isPlay = true;

	/**
	 * Leaving the screen resets to the not-playing state, so returning needs a new tap to fetch
	 * and play.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		start_music.setBackgroundResource(R.drawable.stop_music1);
		medium_disc.clearAnimation();
		small_discs.clearAnimation();
		pauseMusic();
		isPlay = true;
	}

	public void playMusic(String url) {
		// A null or empty URL is ignored, so nothing plays.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// After the back handling the method still falls through to super.onKeyDown. The volume
		// keys return true, so the system does not handle them a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			medium_disc.clearAnimation();
			small_discs.clearAnimation();
			start_music.setBackgroundResource(R.drawable.stop_music2);
			pauseMusic();
			if (back_type.equals("answerquestion")) {
				startActivity(MainActivity.class);
				MyApplication.app.finishActivity(this);
			} else if (back_type.equals("question")) {
				MyApplication.app.finishActivity(this);
			} else if (back_type.equals("answer")) {
				MyApplication.app.finishActivity(this);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	public void getRealAudioLink(String path) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting player to null makes the handler's message 3 a no-op after this point.
		if (player != null) {
			player.stop();
			player = null;
		}

	}

}
