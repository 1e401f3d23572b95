/*
 * Lists questions fetched from the server for the application's stored token, loading them page by
 * page as MessagePack into the shared list field that QuestionAdapter displays through a
 * pull-to-refresh list. onCreate reads request_type from the launch extras, picks the bottom-bar
 * icons, and wires swipe and tap navigation to MyCommentsActivity, MyAnswerActivity and
 * MainActivity; viewSet then sizes the views and starts the first page load. getMyQuestions
 * appends each page to list and, by its what code, builds the adapter on the first load (5),
 * redraws after a pull-down (3) or reports the end after a pull-up (4). Audio goes through
 * getMusicSrc, which resolves a redirect on a worker thread and posts the address to handler,
 * which creates the Player.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.adapter.GalleryAdapter;
import com.quarinor.nuenue.adapter.QuestionAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.MyQuestionsBean;
import com.quarinor.nuenue.music.Player;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class MyQuestionActivity extends BaseActivity {
	MyApplication application;
	/**
	 * Shared with the adapter, which MyQuestions builds on this same instance, so pages are
	 * appended and cleared in place and notifyDataSetChanged makes them visible.
	 */
	public ArrayList<MyQuestionsBean> list = new ArrayList<MyQuestionsBean>();
	/**
	 * Page number of the most recent request: reset to 0 on pull-down, raised on pull-up, stepped
	 * back when a request fails or there is no network.
	 */
	private int pageIndex = 0;
	/**
	 * True while bottom_layout1 is hidden by scrolling toward later items, so each hide or show
	 * animation runs once per change of direction.
	 */
	boolean canshow = false;
	public QuestionAdapter adapter;
	
	private float startX, startY;
	/**
	 * True only while the user drags or flings the list; onScroll ignores position changes at
	 * other times.
	 */
	private boolean scrollFlag = false;
	
	/**
	 * First visible row at the previous user-driven onScroll, compared with the current one to
	 * tell the scroll direction.
	 */
	private int lastVisibleItemPosition = 0;
	MyQuestionsBean bean;
	Gallery gallery;
	public GalleryAdapter gadapter;
	public Player player;
	String musicSrc = "";
	/**
	 * Value 1 or 2 selects the icon set and is passed on to every sibling screen this activity
	 * opens.
	 */
	int request_type = 1;
	/**
	 * Volatile so the wait loop in getMusicSrc sees the worker thread's write.
	 */
	volatile boolean allow;
	/**
	 * Set once a swipe has triggered navigation so later moves of the same gesture do nothing;
	 * ACTION_UP clears it.
	 */
	boolean move_flag;
	
	View view, shade1, shade2;
	RelativeLayout qs_top_layout;
	ImageView back, no_question_bg;
	PullToRefreshListView question_listView;
	private RelativeLayout back_layout, bottom_layout, bottom_layout1;
	private ImageView left_image, left_image1, center_image, right_image, right_image1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_question);
		view = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
		application = MyApplication.getApp();
		// The launching intent must carry extras; if the key is absent getInt gives 0 and neither
		// icon branch below runs.
		request_type = getIntent().getExtras().getInt("request_type");
		
		// findById must come first because viewSet reads the view fields it fills.
		findById();
		viewSet();
		
		// Type 2 swaps the two answer icons for collection_logo; the left and right pairs mirror
		// each other in both sets.
		if (request_type == 1) {
			left_image.setImageResource(R.drawable.qs_bottom_discution);
			left_image1.setImageResource(R.drawable.qs_bottom_answer);
			center_image.setImageResource(R.drawable.qs_bottom_question);
			right_image.setImageResource(R.drawable.qs_bottom_answer);
			right_image1.setImageResource(R.drawable.qs_bottom_discution);
		} else if (request_type == 2) {
			left_image.setImageResource(R.drawable.qs_bottom_discution);
			left_image1.setImageResource(R.drawable.collection_logo);
			center_image.setImageResource(R.drawable.qs_bottom_question);
			right_image.setImageResource(R.drawable.collection_logo);
			right_image1.setImageResource(R.drawable.qs_bottom_discution);
		}
		
		// A horizontal drag of more than 30 px from the touch-down point slides the bar 180 scaled
		// units and, when the slide ends, opens MyCommentsActivity (right) or MyAnswerActivity
		// (left). Example: down at x=100, move to 135 gives 35 > 30, a right swipe. Returning true
		// keeps the whole gesture for the bar.
		bottom_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					if (move_flag) {
						break;
					} else if (event.getX() - startX > 30) {
						Animation anim = new TranslateAnimation(0, fitX(180), 0, 0);
						anim.setDuration(200);
						// Fill-after holds the bar at its shifted place until the screen is gone.
						anim.setFillAfter(true);
						bottom_layout.startAnimation(anim);
						
						anim.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation arg0) {
								// Raising move_flag when the slide begins keeps further moves in
								// this gesture from starting another slide.
								move_flag = true;
							}
							public void onAnimationRepeat(Animation arg0) {
							}
							// Navigation waits for the slide to end; finish removes this screen so
							// back does not return to it.
							public void onAnimationEnd(Animation arg0) {
								Intent intent = new Intent();
								intent.setClass(MyQuestionActivity.this, MyCommentsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("request_type", request_type);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						});
					} else if (event.getX() - startX < -30) {
						Animation anim = new TranslateAnimation(0, -fitX(180), 0, 0);
						anim.setDuration(200);
						anim.setFillAfter(true);
						bottom_layout.startAnimation(anim);
						
						anim.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation arg0) {
								move_flag = true;
							}
							public void onAnimationRepeat(Animation arg0) {
							}
							public void onAnimationEnd(Animation arg0) {
								Intent intent = new Intent();
								intent.setClass(MyQuestionActivity.this, MyAnswerActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("request_type", request_type);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						});
					}
					break;
				case MotionEvent.ACTION_UP:
					move_flag = false;
					break;
				default:
					break;
				}
				return true;
			}
		});
		
		// Both the back icon and its larger surrounding layout return to MainActivity, like the
		// back key in onKeyDown.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyQuestionActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		back_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyQuestionActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Tapping the left icon does what a right swipe does, and the right icon what a left swipe
		// does, without the slide.
		left_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyQuestionActivity.this, MyCommentsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", request_type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		
		right_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyQuestionActivity.this, MyAnswerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", request_type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		
		// Hides bottom_layout1 while the user scrolls toward later rows and shows it again when
		// scrolling back. Example: first visible row moving 2 to 3 with the bar shown slides it
		// down and sets GONE with canshow true; moving 3 to 2 slides it back and sets VISIBLE.
		question_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动
					scrollFlag = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
					scrollFlag = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触屏滚动
					scrollFlag = true;
					break;
				default:
					break;
				}
			}
			public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						if (!canshow) {
							if (bottom_layout1.isShown()) {
								// The slide distance reuses the scaled 297 used for the bar
								// heights; fill-after is off because the visibility change holds
								// the end state.
								Animation anim = new TranslateAnimation(0, 0, 0, fitX(297));
								anim.setDuration(300);
								anim.setFillAfter(false);
								bottom_layout1.startAnimation(anim);
								bottom_layout1.setVisibility(View.GONE);
								canshow = true;
							}
						}
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						if (canshow) {
							Animation anim = new TranslateAnimation(0, 0, fitX(297), 0);
							anim.setDuration(300);
							anim.setFillAfter(false);
							bottom_layout1.startAnimation(anim);
							bottom_layout1.setVisibility(View.VISIBLE);
							canshow = false;
						}
					}
					// Updated only during user scrolling, so the comparison always uses the last
					// user-driven position.
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
	}
	
	/**
	 * Each cast must match the view type declared for that id in the my_question layout.
	 */
	public void findById() {
		qs_top_layout = (RelativeLayout) findViewById(R.id.qs_top_layout);
		no_question_bg = (ImageView) findViewById(R.id.no_question_bg);
		question_listView = (PullToRefreshListView) findViewById(R.id.question_listView);
		back = (ImageView) findViewById(R.id.back);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		bottom_layout1 = (RelativeLayout) findViewById(R.id.bottom_layout1);
		left_image = (ImageView) findViewById(R.id.left_image);
		left_image1 = (ImageView) findViewById(R.id.left_image1);
		center_image = (ImageView) findViewById(R.id.center_image);
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image1 = (ImageView) findViewById(R.id.right_image1);
		shade1 = findViewById(R.id.shade1);
		shade2 = findViewById(R.id.shade2);
	}
	
	public void viewSet()
	{
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) qs_top_layout.getLayoutParams();
		// Height is the screen height plus 6 scaled units with -3 margins top and bottom, so the
		// layout overhangs each edge by 3 units.
		relaParams.height = screenHeight + fitX(6);
		relaParams.topMargin = fitX(-3);
		relaParams.bottomMargin = fitX(-3);
		qs_top_layout.setLayoutParams(relaParams);
		
		RelativeLayout.LayoutParams relaParams3 = (RelativeLayout.LayoutParams) no_question_bg.getLayoutParams();
		relaParams3.leftMargin = fitX(106);
		relaParams3.topMargin = fitX(60);
		no_question_bg.setLayoutParams(relaParams3);
		
		RelativeLayout.LayoutParams linParams9 = (RelativeLayout.LayoutParams) bottom_layout.getLayoutParams();
		linParams9.width = screenWidth;
		linParams9.height = fitY(297);
		bottom_layout.setLayoutParams(linParams9);
		
		RelativeLayout.LayoutParams linParams10 = (RelativeLayout.LayoutParams) center_image.getLayoutParams();
		linParams10.width = fitX(121);
		linParams10.height = fitX(120);
		center_image.setLayoutParams(linParams10);
		
		RelativeLayout.LayoutParams linParams11 = (RelativeLayout.LayoutParams) right_image.getLayoutParams();
		linParams11.width = fitX(84);
		linParams11.height = fitX(84);
		linParams11.rightMargin = fitX(242);
		right_image.setLayoutParams(linParams11);
		
		RelativeLayout.LayoutParams linParams12 = (RelativeLayout.LayoutParams) left_image.getLayoutParams();
		linParams12.width = fitX(84);
		linParams12.height = fitX(84);
		linParams12.leftMargin = fitX(242);
		left_image.setLayoutParams(linParams12);
		
		RelativeLayout.LayoutParams linParams13 = (RelativeLayout.LayoutParams) right_image1.getLayoutParams();
		linParams13.width = fitX(84);
		linParams13.height = fitX(84);
		right_image1.setLayoutParams(linParams13);
		
		RelativeLayout.LayoutParams linParams14 = (RelativeLayout.LayoutParams) left_image1.getLayoutParams();
		linParams14.width = fitX(84);
		linParams14.height = fitX(84);
		left_image1.setLayoutParams(linParams14);
		
		RelativeLayout.LayoutParams linParams15 = (RelativeLayout.LayoutParams) shade1.getLayoutParams();
		linParams15.width = fitX(167);
		shade1.setLayoutParams(linParams15);
		
		RelativeLayout.LayoutParams linParams16 = (RelativeLayout.LayoutParams) shade2.getLayoutParams();
		linParams16.width = fitX(167);
		shade2.setLayoutParams(linParams16);
		
		// The list is replaced before any adapter exists; the first page fills this instance,
		// which MyQuestions then hands to the adapter.
		list = new ArrayList<MyQuestionsBean>();
		// What code 5 marks the first load, whose success path builds the adapter.
		getMyQuestions(pageIndex, 5);
		
		RelativeLayout.LayoutParams linParams17 = (RelativeLayout.LayoutParams) back_layout.getLayoutParams();
		linParams17.width = fitX(149);
		linParams17.height = fitY(297);
		back_layout.setLayoutParams(linParams17);
		
		RelativeLayout.LayoutParams linParams18 = (RelativeLayout.LayoutParams) back.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height = fitY(46);
		back.setLayoutParams(linParams18);
	}
	
	/**
	 * Posts the token and page number; the what code chooses how a successful response updates the
	 * screen: 5 first load, 3 pull-down, 4 pull-up.
	 */
	public void getMyQuestions(int page, final int what) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		params.put("page", page + "");
		if (checkNet(this)) {
			http().post(Content.LISTMYQUESTIONS, params, new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] getmyquestions = (byte[]) t;
					// An empty body stops the refresh spinner here; parsing is still attempted,
					// and any exception it raises lands in the catch below.
					if (getmyquestions.length == 0) {
						question_listView.onRefreshComplete();
					}
					MessagePack psPack = new MessagePack();
					MapValue value;
					try {
						// Expects a top-level map whose "questions" key holds an array of maps;
						// each becomes a MyQuestionsBean, prepared by praePack before it is
						// appended. A missing key or wrong type ends in the catch.
						value = (MapValue) psPack.read(getmyquestions);
						ArrayValue valus = (ArrayValue) value.get(ValueFactory.createRawValue("questions"));
						
						for (int i = 0; i < valus.size(); i++) {
							bean = new MyQuestionsBean(valus.get(i).asMapValue());
							bean.praePack();
							list.add(bean);
							logi(Content.PICURLBASE + list.get(i).getImage1());
						}
						
						// With code 5 an empty result shows no_question_bg and never calls
						// MyQuestions, so refreshing is enabled only once a question exists. Codes
						// 3 and 4 come only from the refresh listener MyQuestions installs, so
						// adapter is already set.
						if (what == 5) {
							if (list.size() > 0) {
								MyQuestions();
							} else {
								no_question_bg.setVisibility(View.VISIBLE);
							}
						} else if (what == 3) {
							adapter.notifyDataSetChanged();
							question_listView.onRefreshComplete();
						} else if (what == 4) {
							if (valus.size() != 0) {
								adapter.notifyDataSetChanged();
								question_listView.onRefreshComplete();
							} else {
								t("没有更多数据");
								question_listView.onRefreshComplete();
							}
						}
					} catch (Exception e) {
						// Any parse or cast error stops the spinner and shows a load-failed toast.
						e.printStackTrace();
						question_listView.onRefreshComplete();
						t("数据加载失败");
					}
				}
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					// Steps the page counter back so the next pull-up asks for the failed page
					// again (page 0 after a failed pull-down, whose list was emptied).
					pageIndex = pageIndex - 1;
					question_listView.onRefreshComplete();
					// A missing token opens TopDialog saying the account signed in on another
					// device; a broken server shows its own message; other error codes only stop
					// the spinner.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(MyQuestionActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (errorNo == Constants.STATUS_CODE_SERVER_IS_BROKEN) {
						budStart(MyQuestionActivity.this, TopDialog.class, 1, Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
					}
				}
			});
		} else {
			// No request is sent here; the page counter is stepped back as in onFailure.
			budStart(this, TopDialog.class, 0, "无网络连接，请检查网络。");
			pageIndex = pageIndex - 1;
			question_listView.onRefreshComplete();
		}
	}

	private int[] drawable1 = new int[] {
			R.drawable.qs_bottom_answer, R.drawable.qs_bottom_discution, R.drawable.qs_bottom_question};
	
	/**
	 * Binds the adapter to the shared list, enables pulling from both ends, and stamps the
	 * last-updated label with the current date from DateUtil.
	 */
	public void MyQuestions() {
		
		adapter = new QuestionAdapter(this, list, screenWidth, screenHeight);
		question_listView.setAdapter(adapter);
		question_listView.setMode(PullToRefreshBase.Mode.BOTH);
		question_listView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getDate());
		question_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is emptied in place and the adapter told at once so old rows vanish
				// before page 0 arrives with code 3.
				pageIndex = 0;
				list.clear();
				adapter.notifyDataSetChanged();
				question_listView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getDate());
				getMyQuestions(0, 3);
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after the first load pageIndex is 0, so a pull-up requests page 1; if
				// that fails, onFailure drops back to 0 and the next pull-up asks for page 1
				// again.
				pageIndex++;
				getMyQuestions(pageIndex, 4);
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and finishes; the event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyQuestionActivity.this, MainActivity.class);
			this.startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the system bars again each time the screen returns to the foreground.
		HideNavigationBar.hideSystemUI(view);
	}
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there. Message 3
	 * carries a resolved audio address; a new Player plays it, and at completion the adapter stops
	 * its music animation.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				String loc = (String) msg.obj;
				
				player = new Player();
				player.playUrl(loc);
				
				player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer arg0) {
						adapter.stopMusicAnim();
					}
				});
				
				break;
			}
		}
	};
	
	// Resolves the redirect target of the audio URL and hands it to the handler for playback
	public void getMusicSrc(final String audio) {
		// allow stays true until the lookup thread clears it in its finally block. It is
		// cleared however the lookup ends.
		allow = true;
		new Thread() {
			// toLowerCase uses the default locale, which the annotation tells lint to accept.
			@SuppressLint("DefaultLocale")
			public void run() {
				AndroidHttpClient httpClient = AndroidHttpClient.newInstance("com.quarinor.nuenue1.0");
				try {
					// A HEAD request fetches only headers; the first header named location,
					// matched without regard to case, becomes the address to play.
					HttpHead head = new HttpHead(audio);
					musicSrc = audio;
					HttpResponse response = httpClient.execute(head);
					Header[] headers = response.getAllHeaders();
					if (headers != null) {
						for (int i = 0; i < headers.length; i++) {
							if (headers[i].getName().toLowerCase().equals("location")) {
								musicSrc = headers[i].getValue();
								break;
							}
						}
					}
					// If no Location header came back, the audio address itself is posted.
					Message message = Message.obtain();
					message.what = 3;
					message.obj = musicSrc;
					handler.sendMessage(message);
				} catch (Exception e) {
					// On any exception no message is posted, so nothing plays.
					e.printStackTrace();
				} finally {
					if (httpClient != null) {
						httpClient.close();
					}
					allow = false;
				}
			}
		}.start();
		// block until the lookup thread has finished
		while (allow) {

		}
	}
	
	/**
	 * Valid only after a handler message has created player; before that the field is null.
	 */
	public void pauseMusic() {
		player.pause();
	}
	
	public void stopMusic() {
		player.stop();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Any player still held is stopped on exit, whether playing or paused.
		if (player != null) {
			player.stop();
			// After stopping, the underlying MediaPlayer is released and the field nulled so the
			// check above skips any second cleanup.
			player.mediaPlayer.release();
			player = null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (move_flag) {
				return true;
			} else if (event.getX() - startX > 30) {
				move_flag = true;
				Intent intent = new Intent();
				intent.setClass(MyQuestionActivity.this, MyCommentsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", request_type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			} else if (event.getX() - startX < -30) {
				move_flag = true;
				Intent intent = new Intent();
				intent.setClass(MyQuestionActivity.this, MyAnswerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", request_type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			move_flag = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled; the result intent must carry extras, and
		// a missing "close_question" key passes 0 to changeView.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			adapter.changeView(bundle.getInt("close_question"));
		}
	}
}
