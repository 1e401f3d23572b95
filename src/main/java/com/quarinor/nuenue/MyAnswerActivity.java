/*
 * Shows the user's own answers or favorites in a pull-to-refresh list, paged from the server, and
 * lets the user switch between the two. request_type picks the list and response_field names the
 * array key in the MessagePack reply, and onCreate and the collection toggle always change both
 * together. getMyAnswers is the single loader: its what code (5 first load, 3 pull-down, 4
 * pull-up) decides whether it builds a new adapter, resets the list or appends to it. A bottom bar
 * opens sibling screens by swipe or tap and slides away while scrolling. Audio is played by
 * resolving a redirect on a worker thread and handing the address to handler on the main thread.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.adapter.AnswerAdapter;
import com.quarinor.nuenue.adapter.GalleryAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.MyAnswersBean;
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

public class MyAnswerActivity extends BaseActivity {
    //我的所有回答的集合
	public AnswerAdapter adapter;
	/**
	 * Not assigned anywhere in this class.
	 */
	public GalleryAdapter gadapter;
	RelativeLayout qs_top_layout;
	private RelativeLayout back_layout;
	// 底部的一排。
	private RelativeLayout bottom_layout,bottom_layout1;
	private ImageView center_image, left_image,left_image1, right_image,right_image1;
	private ImageView collection_logo;
	ImageView back;
	
	/**
	 * Shared with the adapter built in MyAnswer, so rows are changed in place and then shown
	 * through notifyDataSetChanged rather than by building a new adapter.
	 */
	public ArrayList<MyAnswersBean> list = new ArrayList<MyAnswersBean>();
	//显示的ListView
	PullToRefreshListView question_listView;

	/**
	 * Zero-based page last requested. Pull-up raises it before sending, and a failed or offline
	 * request that is not a pull-down lowers it again.
	 */
	private int pageIndex = 0;
	String musicSrc = "";
	MyApplication application;
	private MyAnswersBean bean;
	public Player player;
	boolean canshow = false;
	//滑动屏幕的时候
	private boolean scrollFlag = false;
	//当前可视的项目
	private int lastVisibleItemPosition = 0;
	
	/**
	 * Set when a swipe animation starts and cleared on ACTION_UP, so one drag starts at most one
	 * navigation.
	 */
	boolean move_flag ;
	
	//滑动的start
		private float startX,startY;
		
		//背景的shade
		View shade1,shade2;
		
	/**
	 * Index 0 is the answer icon, 1 the discussion icon and 2 the question icon; onCreate places
	 * them around the center slot.
	 */
	private int[] drawable1=new int[]{R.drawable.qs_bottom_answer,
											R.drawable.qs_bottom_discution,
											R.drawable.qs_bottom_question};
	
	//request_type 1：回答；2：收藏。
	int request_type = 1;
	//服务器返回的包名字段
	String response_field = "";
	
	View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_answer);
	     view = this.getWindow().getDecorView();   
	        HideNavigationBar.hideSystemUI(view);  
		application = MyApplication.getApp();
		// The caller must supply request_type in the extras. A value other than 1 or 2 leaves
		// response_field empty.
		request_type = getIntent().getExtras().getInt("request_type");
		if(request_type==1){
			response_field = "answers";
		}else if(request_type ==2){
			response_field = "favorites";
		}
		// Views must be found before viewSet sizes them, and viewSet also sends the first request.
		findById();
		viewSet();
		// The side icons are the same in both modes. Only the center icon and the toggle button
		// swap between the answer and collection images.
		if(request_type==1){
			left_image.setImageResource(drawable1[2]);
			left_image1.setImageResource(drawable1[1]);
			center_image.setImageResource(drawable1[0]);
			right_image.setImageResource(drawable1[1]);
			right_image1.setImageResource(drawable1[2]);
			collection_logo.setImageResource(R.drawable.collection_logo1);
		}else if(request_type==2){
			left_image.setImageResource(drawable1[2]);
			left_image1.setImageResource(drawable1[1]);
			center_image.setImageResource(R.drawable.collection_logo);
			right_image.setImageResource(drawable1[1]);
			right_image1.setImageResource(drawable1[2]);
			collection_logo.setImageResource(R.drawable.qs_bottom_answer_logo);
		}
		bottom_layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only X is tracked. Vertical movement never triggers navigation.
					startX = event.getX();

					break;
				case MotionEvent.ACTION_UP:
					move_flag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if(!move_flag){
						// A drag more than 30 px to the right opens the question screen: down at
						// x=100, move to x=135 gives 35 > 30. A drag more than 30 px to the left
						// opens the comments screen.
						if (event.getX() - startX > 30) {
							Animation animation = new TranslateAnimation(
					        		0, fitX(180), 0, 0);  
							animation.setDuration(200);
							// Keeps the bar at its slid position until the activity finishes in
							// onAnimationEnd.
							animation.setFillAfter(true);
							bottom_layout.startAnimation(animation); 	
							animation.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									move_flag = true;
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									// The current request_type is passed on so the next screen
									// opens in the same answers or favorites mode.
									Intent intent = new Intent();
									intent.setClass(MyAnswerActivity.this, MyQuestionActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("request_type", request_type);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							});	
						} else if (event.getX() - startX < -30) {	
							Animation animation = new TranslateAnimation(
					        		0, -fitX(180), 0, 0);  
							
							animation.setDuration(200);
							animation.setFillAfter(true);
							bottom_layout.startAnimation(animation);	
							animation.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									move_flag = true;
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									Intent intent = new Intent();
									intent.setClass(MyAnswerActivity.this, MyCommentsActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("request_type", request_type);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							});	
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				default:
					break;
				}	
				// Consuming every event keeps MOVE and UP events coming to this listener for the
				// rest of the gesture.
				return true;
			}
		});
		// Tapping the side icons does the same as the swipes: left opens questions, right opens
		// comments.
		left_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyAnswerActivity.this, MyQuestionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", request_type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		right_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyAnswerActivity.this, MyCommentsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", request_type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		
		// Back, as with the back key, opens the main screen and finishes this one rather than only
		// closing it.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAnswerActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		back_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAnswerActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		question_listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll also fires on layout changes; scrollFlag limits hiding and showing to
				// user touch scrolls and flings.
				if (scrollFlag) {
					// 当前第一个可见项目的位置和上次记录的位置相比较，判断滑动方向。
					if (firstVisibleItem > lastVisibleItemPosition) {
						// canshow true means the bar is currently hidden. Scrolling down, with the
						// first visible item going from 2 to 3, hides it; scrolling back up shows
						// it again.
						if (!canshow) {
							if (bottom_layout1.isShown()) {
								Animation animation = new TranslateAnimation(
										0, 0, 0, fitX(297));
								animation.setDuration(300);
								animation.setFillAfter(false);
								bottom_layout1.startAnimation(animation);
								// Visibility changes at once while the slide plays, and
								// setFillAfter(false) stops the view from staying at its offset
								// afterwards.
								bottom_layout1.setVisibility(View.GONE);
								collection_logo.setVisibility(View.GONE);
								canshow = true;
							} 
						} 
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						if (canshow) {
							Animation animation = new TranslateAnimation(0, 0,
									fitX(297), 0);
							animation.setDuration(300);
							animation.setFillAfter(false);
							bottom_layout1.startAnimation(animation);
							bottom_layout1.setVisibility(View.VISIBLE);
							collection_logo.setVisibility(View.VISIBLE);
							canshow = false;
						} 
					}
					// The position is saved only while the user scrolls, so the next comparison is
					// made against the last user-driven position.
					lastVisibleItemPosition = firstVisibleItem;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = true;
					break;
				default:
					break;
				}
			}
		});
		
		collection_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching modes restarts from page 0 with an empty list and loads with what 5,
				// so MyAnswer builds a fresh adapter for the other list.
				if(request_type ==1){
					request_type = 2;
					pageIndex = 0;
					response_field = "favorites";
					collection_logo.setImageResource(R.drawable.qs_bottom_answer_logo);
					center_image.setImageResource(R.drawable.collection_logo);
					list.clear();
					getMyAnswers(pageIndex, 5);
				}else{
					request_type = 1;
					pageIndex = 0;
					response_field = "answers";
					collection_logo.setImageResource(R.drawable.collection_logo1);
					center_image.setImageResource(R.drawable.qs_bottom_answer);
					list.clear();
					getMyAnswers(pageIndex, 5);
				}
			}
		});
	}
	/**
	 * 查找控件
	 */
	public void findById() {
		// Every field used by viewSet and the listeners in onCreate is assigned here.
		qs_top_layout = (RelativeLayout) findViewById(R.id.qs_top_layout);
	    question_listView = (PullToRefreshListView) findViewById(R.id.question_listView);
		back = (ImageView) findViewById(R.id.back);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		bottom_layout1 = (RelativeLayout) findViewById(R.id.bottom_layout1);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		left_image =(ImageView) findViewById(R.id.left_image);
		left_image1 =(ImageView) findViewById(R.id.left_image1);
		center_image =(ImageView) findViewById(R.id.center_image);
		right_image =(ImageView) findViewById(R.id.right_image);
		right_image1 =(ImageView) findViewById(R.id.right_image1);
		collection_logo =(ImageView) findViewById(R.id.collection_logo);
		shade1 =  findViewById(R.id.shade1);
		shade2 =  findViewById(R.id.shade2);
	}
	/***
	 * 控件适配 
	 */
	public void viewSet(){
		LayoutParams relaParams = (LayoutParams) qs_top_layout
				.getLayoutParams();
		// The top layout is fitX(6) taller than the screen, with margins of fitX(-3) on top and
		// bottom, so it overhangs both edges by the same amount.
		relaParams.height = screenHeight+fitX(6);
		relaParams.topMargin = fitX(-3);
		relaParams.bottomMargin = fitX(-3);
		qs_top_layout.setLayoutParams(relaParams);
		
		LayoutParams linParams9 = (LayoutParams) bottom_layout
				.getLayoutParams();
		linParams9.width = screenWidth;
		linParams9.height = fitY(297);
		bottom_layout.setLayoutParams(linParams9);
		
		LayoutParams linParams10 = (LayoutParams) center_image
				.getLayoutParams();
		linParams10.width = fitX(121);
		linParams10.height = fitX(120);
		center_image.setLayoutParams(linParams10);
		
		LayoutParams linParams11 = (LayoutParams) right_image.getLayoutParams();
		linParams11.width = fitX(84);
		linParams11.height = fitX(84);
		linParams11.rightMargin = fitX(242);
		right_image.setLayoutParams(linParams11);

		LayoutParams linParams12 = (LayoutParams) left_image.getLayoutParams();
		linParams12.width = fitX(84);
		linParams12.height = fitX(84);
		linParams12.leftMargin = fitX(242);
		left_image.setLayoutParams(linParams12);
		
		LayoutParams linParams13 = (LayoutParams) right_image1.getLayoutParams();
		linParams13.width = fitX(84);
		linParams13.height = fitX(84);
		right_image1.setLayoutParams(linParams13);

		LayoutParams linParams14 = (LayoutParams) left_image1.getLayoutParams();
		linParams14.width = fitX(84);
		linParams14.height = fitX(84);
		left_image1.setLayoutParams(linParams14);
		
		LayoutParams linParams15 = (LayoutParams) shade1.getLayoutParams();
		linParams15.width = fitX(167);
		shade1.setLayoutParams(linParams15);
		
		LayoutParams linParams16 = (LayoutParams) shade2.getLayoutParams();
		linParams16.width = fitX(167);
		shade2.setLayoutParams(linParams16);
		
		LayoutParams linParams17 = (LayoutParams) collection_logo.getLayoutParams();
		linParams17.rightMargin = fitX(42);
		linParams17.bottomMargin = fitX(339);
		collection_logo.setLayoutParams(linParams17);

		LayoutParams linParams19 = (LayoutParams) back_layout.getLayoutParams();
		linParams19.width = fitX(149);
		linParams19.height  =fitY(297);
		back_layout.setLayoutParams(linParams19);
		
		LayoutParams linParams18 = (LayoutParams) back.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height  =fitY(46);
		back.setLayoutParams(linParams18);

		// A new empty list is set before the first load. MyAnswer later hands this same instance
		// to the adapter.
		list = new ArrayList<MyAnswersBean>();
		getMyAnswers(pageIndex,5);
	}
	
	/**
	 * 显示回答列表
	 */
	public void MyAnswer() {
		// Runs only after a what-5 load, so each first load or mode toggle replaces the adapter
		// and the refresh listener.
		adapter = new AnswerAdapter(this,list,
				screenWidth,screenHeight);
		question_listView.setAdapter(adapter);

		// 上拉，更新，需要改变lable。
		question_listView.setMode(Mode.BOTH);
		// 设置刷新的时间
		question_listView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getDate());
		question_listView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page and the list are reset when the reply arrives, so it replaces
						// the old items, and a failed refresh keeps the rows and page shown.
						question_listView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"更新时间:" + DateUtil.getDate());
						getMyAnswers(0,3);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request. Failure handlers undo it so the
						// same page is asked for again on the next pull.
						pageIndex += 1;
						getMyAnswers(pageIndex,4);
					}
				});
	}

	/*
	 * 获取回答列表。what 5 表示首次加载 3 表示下拉刷新的时候 4表示上拉加载更多
	 */
	public void getMyAnswers(int page, final int what) {
		AjaxParams params = new AjaxParams();
		// The session token comes from application properties; the server answers with MessagePack
		// bytes.
		params.put("token", application.getProperty("token"));
		params.put("request_type", request_type + "");
		params.put("page", page + "");
		if (checkNet(this)) {
			http().post(Content.LISTMYANSWERS, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] result = (byte[]) t;
							int len = result.length;
							if (len == 0) {
								question_listView.onRefreshComplete();
							}
							final MessagePack messagePack = new MessagePack();
							MapValue s = null;
							try {
								s = (MapValue) messagePack.read(result);
								// The reply is a map whose array under response_field ("answers"
								// or "favorites") holds one map per row.
								ArrayValue array = (ArrayValue) s
										.get(ValueFactory.createRawValue(response_field));
								// The list is reset only after the reply decodes, so a pull-down
								// that fails keeps the rows and page already shown.
								if (what == 3) {
									pageIndex = 0;
									list.clear();
								}
								for (int i = 0; i < array.size(); i++) {
									bean = new MyAnswersBean(array.get(i)
											.asMapValue());
									// Each bean is prepared before it is added, so the adapter
									// only sees prepared items.
									bean.praePack();
									list.add(bean);
								}
								if (what == 5) {
									MyAnswer();
								} else if (what == 3) {
									adapter.notifyDataSetChanged();
									question_listView.onRefreshComplete();
								} else if (what == 4) {
									// An empty page appends nothing and pageIndex keeps its raised
									// value. If page 2 comes back empty, the next pull-up asks for
									// page 3.
									if (array.size() != 0) {
										adapter.notifyDataSetChanged();
										question_listView.onRefreshComplete();
									} else {
										question_listView.onRefreshComplete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								t("数据加载失败");
								// adapter is still null when a first load fails, because MyAnswer
								// has not run yet.
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								question_listView.onRefreshComplete();
							}
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							// Undoes the pull-up increment. A failed first load from page 0 leaves
							// -1, so the next pull-up asks for page 0 again.
							if (what != 3) {
								pageIndex -= 1;
							}
							question_listView.onRefreshComplete();
							// A missing-token error shows TopDialog with code 1 and an
							// account-logged-in-elsewhere message.
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(MyAnswerActivity.this,
										TopDialog.class, 1, "您的账户在其他设备登录。");
							} 
						}
					});
		} else {
			// Without a network no request is sent, and the page rollback and refresh completion
			// follow the same rules as onFailure.
			budStart(this, TopDialog.class, 0, "无网络连接，请检查网络。。");
			if (what != 3) {
				pageIndex -= 1;
			}
			question_listView.onRefreshComplete();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyAnswerActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		}
		// The back key has already started MainActivity and finished this activity before the key
		// is passed on.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	     // Hides the system UI again each time the activity returns to the front.
	     HideNavigationBar.hideSystemUI(view);   
	}
    /**
     * Written by the worker thread and read by the calling thread's spin loop; volatile makes the
     * worker's final write visible to that loop.
     */
    volatile boolean allow = false;
    //获取音乐的真实地址
    public void getMusicSrc(final String audio){
    	// Sends a HEAD request for audio on a worker thread. The Location header, if present,
    	// becomes musicSrc and is posted to handler as message 3 for playback. With no Location
    	// header, the audio address itself is played.
    	allow = true;
    	new Thread(){
    		@SuppressLint("DefaultLocale") @Override
				public void run() {
				    AndroidHttpClient client = AndroidHttpClient
				            .newInstance("com.quarinor.nuenue1.0");
				    try {
				        HttpHead head = new HttpHead(audio);
				        // Set before the request, so without a Location header the original
				        // address is what gets played.
				        musicSrc = audio;
				        HttpResponse response = client.execute(head);
				        Header[] rawHeaders = response.getAllHeaders();
				        if (rawHeaders != null) {
				            for (int i = 0; i < rawHeaders.length; i++) {
				                // The header name is lowercased before comparing, so any casing of
				                // Location matches. The first match wins.
				                if (rawHeaders[i].getName().toLowerCase().equals("location")) {// location
				                	musicSrc = rawHeaders[i].getValue();
				                    break;
				                }
				            }
				        }
				    	Message message = Message.obtain();
				    	message.what = 3;
				    	message.obj = musicSrc;
				    	// handler was built on the main thread with the activity, so playback
				    	// starts on that thread's looper.
				    	handler.sendMessage(message);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }finally{
				        if (client != null) { client.close();}
				    }
				    // Reached after success or a caught exception, which ends the wait loop below.
				    allow = false;
    		}
    	}.start();
    	// The caller does not return until the worker thread has finished the HEAD request or
    	// caught its exception.
    	while(allow){
    	}
    }
 //暂停音乐
  	public void pauseMusic(){
  		// player is non-null only after a message 3 has been handled, so callers must not pause or
  		// stop before playback starts.
  		player.pause();
  	}
  //停止音乐
  	public void stopMusic(){
  		player.stop();
  	}
  //activity关闭的时候停止音乐
  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
  		// Any player still held is stopped, released and dropped, whether playing or paused.
  		if(player!=null){
  			player.stop();
  			player.mediaPlayer.release();
  			player=null;
  		}
  	}
  	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
					String loc = (String) msg.obj;
					// A new Player is created for each address. When it finishes playing, the
					// adapter is told to stop its music animation.
					player = new Player();
					player.playUrl(loc);
					player.mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									adapter.stopMusicAnim();
								}
							});
				break;
			default:
				break;
			}
		}
  	};
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		super.onActivityResult(requestCode, resultCode, data);
  		// Request code 1 with RESULT_OK carries three counts in the extras. Bundle.getInt gives 0
  		// for any missing key, and all three are passed to the adapter.
  		if (requestCode == 1&& resultCode == RESULT_OK) {
  			Bundle bundle = data.getExtras();
  			Log.i("flower_add", bundle.getInt("flower_add")+"sss"+bundle.getInt("orangutan_add")+"sss"+bundle.getInt("crossbones_add"));
  			adapter.changeView(bundle.getInt("flower_add"),bundle.getInt("orangutan_add"),bundle.getInt("crossbones_add"));
  		}
  	}
}
