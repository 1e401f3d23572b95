/*
 * Shows a paged list of discussion questions fetched from the server, plus a bottom bar that
 * switches to the answer or question screens by a tap or a horizontal swipe. onCreate runs
 * findById, then viewSet, which sizes the views and sends the first page request, and then
 * attaches the touch, click and scroll listeners. getListMyDiscussions posts the token and page,
 * decodes a MessagePack reply into beans appended to the shared list, and a request code (5 first
 * load, 3 pull-down, 4 pull-up) picks what follows. The adapter and refresh listener are created
 * only by MyDiscussions after a first load with rows, so every refresh finds an adapter.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.adapter.GalleryAdapter;
import com.quarinor.nuenue.adapter.MyCommentsAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.MyCommentsQuestionBean;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class MyCommentsActivity extends BaseActivity {
	ImageView back;
	PullToRefreshListView mycomments_list;
	/**
	 * Once MyDiscussions hands this list to the adapter, later loads clear and append to this same
	 * object instead of replacing it, so notifyDataSetChanged is enough to show new rows.
	 */
	public ArrayList<MyCommentsQuestionBean> list = new ArrayList<MyCommentsQuestionBean>();
	private MyCommentsQuestionBean bean;
	MyApplication application;
	RelativeLayout qs_top_layout;
	private RelativeLayout back_layout;
	private ImageView left_image, left_image1, center_image, right_image,
			right_image1;
	private MyCommentsAdapter adapter;
	public GalleryAdapter gadapter;
	Gallery gallery;
	/**
	 * Set when a swipe animation starts and cleared on ACTION_UP, so later MOVE events of the same
	 * drag start no second animation once one is running.
	 */
	boolean move_flag;
	private RelativeLayout bottom_layout, bottom_layout1;
	private float startX, startY;
	/**
	 * Page last requested. A pull-up raises it before sending, and a failed or empty pull-up
	 * lowers it again, so the next pull-up asks for the same page.
	 */
	private int pageIndex = 0;
	/**
	 * True while bottom_layout1 is hidden by a downward scroll; an upward scroll slides it back
	 * only when this is set.
	 */
	boolean canshow = false;
	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	/**
	 * Read from the launch extras and passed unchanged to MyAnswerActivity and MyQuestionActivity.
	 */
	int request_type = 1;
	private int[] drawable1 = { R.drawable.qs_bottom_answer,
			R.drawable.qs_bottom_discution, R.drawable.qs_bottom_question };
	View view;
	View shade1;
	View shade2;
	ImageView no_question_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomments);
		view = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
		application = MyApplication.getApp();
		request_type = getIntent().getExtras().getInt("request_type");
		findById();
		viewSet();
		// Only the values 1 and 2 replace the bar icons; any other request_type keeps the icons
		// set in the layout.
		if (request_type == 1) {
			left_image.setImageResource(R.drawable.qs_bottom_answer);
			left_image1.setImageResource(R.drawable.qs_bottom_question);
			center_image.setImageResource(R.drawable.qs_bottom_discution);
			right_image.setImageResource(R.drawable.qs_bottom_question);
			right_image1.setImageResource(R.drawable.qs_bottom_answer);
		} else if (request_type == 2) {
			left_image.setImageResource(R.drawable.collection_logo);
			left_image1.setImageResource(R.drawable.qs_bottom_question);
			center_image.setImageResource(R.drawable.qs_bottom_discution);
			right_image.setImageResource(R.drawable.qs_bottom_question);
			right_image1.setImageResource(R.drawable.collection_logo);
		}
		// The listener returns true for every event, so after ACTION_DOWN the bar keeps receiving
		// MOVE and UP events for the drag.
		bottom_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					move_flag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (!move_flag) {
						// Distance is measured from the DOWN point. Example: DOWN at x=100 and
						// MOVE at x=135 gives 35, above 30, so the bar slides right and opens
						// MyAnswerActivity; MOVE at x=60 gives -40 and takes the left branch to
						// MyQuestionActivity.
						if( (event.getX() - startX) > 30){
						Animation anim = new TranslateAnimation(0, fitX(180), 0,
								0);
						anim.setDuration(200);// 设置动画持续时间
						// Fill-after keeps the bar at its shifted position until the next screen
						// replaces this one.
						anim.setFillAfter(true);
						bottom_layout.startAnimation(anim);
						anim.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								move_flag = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The screen changes only when the slide has finished, and finish
								// closes this activity so it is not left under the new one.
								Intent intent = new Intent();
								intent.setClass(MyCommentsActivity.this,
										MyAnswerActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("request_type", request_type);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						});
						break;
						}else if((event.getX() - startX) < -30){
							Animation anim = new TranslateAnimation(0, -fitX(180), 0,
									0);
							anim.setDuration(200);// 设置动画持续时间
							anim.setFillAfter(true);
							bottom_layout.startAnimation(anim);
							anim.setAnimationListener(new AnimationListener() {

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
									intent.setClass(MyCommentsActivity.this,
											MyQuestionActivity.class);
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
				}
				return true;
			}
		});
		// 返回按钮监听
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon, the wider back_layout and the hardware back key all open
				// MainActivity and close this screen.
				Intent intent = new Intent(MyCommentsActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		back_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCommentsActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 我的回答
		left_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyCommentsActivity.this, MyAnswerActivity.class);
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
				intent.setClass(MyCommentsActivity.this, MyQuestionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", request_type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		// Hides bottom_layout1 as the user scrolls down the list and shows it again on scrolling
		// up.
		mycomments_list.setOnScrollListener(new OnScrollListener() {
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
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// scrollFlag is true only during a touch scroll or fling, so layout-driven
				// onScroll calls never move the bar.
				if (scrollFlag) {
					// Example: last position 2 and first visible 3 hides the bar and stores 3; a
					// later first visible of 2 shows it and stores 2.
					if (firstVisibleItem > lastVisibleItemPosition) {
						if (!canshow && bottom_layout1.isShown()) {
							Animation anim = new TranslateAnimation(0, 0, 0,
									fitX(297));
							anim.setDuration(300);// 设置动画持续时间
							// Fill-after is off and the view is set GONE right away, so
							// visibility, not the animation, keeps the bar hidden.
							anim.setFillAfter(false);
							bottom_layout1.startAnimation(anim);
							bottom_layout1.setVisibility(View.GONE);
							canshow = true;
						}
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						if (canshow) {
							Animation anim = new TranslateAnimation(0, 0,
									fitX(297), 0);
							anim.setDuration(300);// 设置动画持续时间
							anim.setFillAfter(false);
							bottom_layout1.startAnimation(anim);
							bottom_layout1.setVisibility(View.VISIBLE);
							canshow = false;
						}
					} else {
						// Equal positions leave lastVisibleItemPosition unchanged and move
						// nothing.
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}

			}
		});
	}

	/**
	 * Must run before viewSet and the listeners in onCreate, which all use these fields;
	 * no_question_bg is bound to R.id.no_discussion_bg.
	 */
	public void findById() {
		qs_top_layout = (RelativeLayout) findViewById(R.id.qs_top_layout);
		no_question_bg = (ImageView) findViewById(R.id.no_discussion_bg);
		mycomments_list = (PullToRefreshListView) findViewById(R.id.mycomments_list);
		back = (ImageView) findViewById(R.id.back);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		bottom_layout1 = (RelativeLayout) findViewById(R.id.bottom_layout1);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		left_image = (ImageView) findViewById(R.id.left_image);
		left_image1 = (ImageView) findViewById(R.id.left_image1);
		center_image = (ImageView) findViewById(R.id.center_image);
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image1 = (ImageView) findViewById(R.id.right_image1);
		shade1 = findViewById(R.id.shade1);
		shade2 = findViewById(R.id.shade2);
	}

	/**
	 * Sizes each view from screenWidth, screenHeight, fitX and fitY, then starts the first load.
	 */
	public void viewSet() {
		RelativeLayout.LayoutParams relaParams = (LayoutParams) qs_top_layout
				.getLayoutParams();
		// The top layout is fitX(6) taller than the screen, and the two fitX(-3) margins split
		// that extra height between the top and bottom edges.
		relaParams.height = screenHeight + fitX(6);
		relaParams.topMargin = fitX(-3);
		relaParams.bottomMargin = fitX(-3);
		qs_top_layout.setLayoutParams(relaParams);
		RelativeLayout.LayoutParams relaParams3 = (LayoutParams) no_question_bg
				.getLayoutParams();
		relaParams3.leftMargin = fitX(106);
		relaParams3.topMargin = fitX(60);
		no_question_bg.setLayoutParams(relaParams3);
		RelativeLayout.LayoutParams linParams9 = (LayoutParams) bottom_layout
				.getLayoutParams();
		linParams9.width = screenWidth;
		linParams9.height = fitY(297);
		bottom_layout.setLayoutParams(linParams9);
		RelativeLayout.LayoutParams linParams10 = (LayoutParams) center_image
				.getLayoutParams();
		linParams10.width = fitX(121);
		linParams10.height = fitX(120);
		center_image.setLayoutParams(linParams10);
		RelativeLayout.LayoutParams linParams11 = (LayoutParams) right_image
				.getLayoutParams();
		linParams11.width = fitX(84);
		linParams11.height = fitX(84);
		linParams11.rightMargin = fitX(242);
		right_image.setLayoutParams(linParams11);
		RelativeLayout.LayoutParams linParams12 = (LayoutParams) left_image
				.getLayoutParams();
		linParams12.width = fitX(84);
		linParams12.height = fitX(84);
		linParams12.leftMargin = fitX(242);
		left_image.setLayoutParams(linParams12);
		RelativeLayout.LayoutParams linParams13 = (LayoutParams) right_image1
				.getLayoutParams();
		linParams13.width = fitX(84);
		linParams13.height = fitX(84);
		right_image1.setLayoutParams(linParams13);
		RelativeLayout.LayoutParams linParams14 = (LayoutParams) left_image1
				.getLayoutParams();
		linParams14.width = fitX(84);
		linParams14.height = fitX(84);
		left_image1.setLayoutParams(linParams14);
		RelativeLayout.LayoutParams linParams15 = (LayoutParams) shade1
				.getLayoutParams();
		linParams15.width = fitX(167);
		shade1.setLayoutParams(linParams15);
		RelativeLayout.LayoutParams linParams16 = (LayoutParams) shade2
				.getLayoutParams();
		linParams16.width = fitX(167);
		shade2.setLayoutParams(linParams16);
		RelativeLayout.LayoutParams linParams17 = (LayoutParams) back_layout
				.getLayoutParams();
		linParams17.width = fitX(149);
		linParams17.height = fitY(297);
		back_layout.setLayoutParams(linParams17);
		RelativeLayout.LayoutParams linParams18 = (LayoutParams) back
				.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height = fitY(46);
		back.setLayoutParams(linParams18);
		// A fresh list is made before any adapter exists, then page 0 is requested with code 5.
		list = new ArrayList<MyCommentsQuestionBean>();
		getListMyDiscussions(pageIndex, 5);
	}

	/**
	 * page is sent as a string; what is carried into the callbacks to decide between the first
	 * load, the reload and the next page.
	 */
	public void getListMyDiscussions(int page, final int what) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		params.put("page", page + "");
		// The request is sent only when checkNet reports a connection.
		if (checkNet(this)) {
			http().post(Content.LISTMVDISCUSSIONS, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object response) {
							super.onSuccess(response);
							byte[] listmydiscussions = (byte[]) response;
							MessagePack psPack = new MessagePack();
							MapValue value;
							try {
								value = psPack.read(listmydiscussions)
										.asMapValue();
								// A reply that is not a map holding a questions array throws here
								// and ends in the catch blocks below.
								ArrayValue valus = value.get(
										ValueFactory.createRawValue("questions"))
										.asArrayValue();
								// Beans are appended, so later pages add to what is already in the
								// list. A pull-down resets the page and empties the list first.
								if (what == 3) {
									pageIndex = 0;
									list.clear();
								}
								for (int i = 0; i < valus.size(); i++) {
									bean = new MyCommentsQuestionBean(valus.get(i)
											.asMapValue());
									bean.praePack();
									list.add(bean);
									logi(list.get(i).getImage1() + "----");
								}
								// On the first load, rows create the adapter through
								// MyDiscussions; an empty first page shows no_question_bg, and no
								// refresh listener is installed.
								if (what == 5) {
									if (list.size() > 0) {
										MyDiscussions();
									} else {
										no_question_bg.setVisibility(View.VISIBLE);
									}
								} else if (what == 3) {
									adapter.notifyDataSetChanged();
									mycomments_list.onRefreshComplete();
								} else if (what == 4) {
									// Example: pageIndex 1, a pull-up sends page 2; an empty array
									// sets pageIndex back to 1 so the next pull-up asks for page 2
									// again.
									if (valus.size() != 0) {
										adapter.notifyDataSetChanged();
										mycomments_list.onRefreshComplete();
									} else {
										pageIndex--;
										mycomments_list.onRefreshComplete();
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
								t("数据加载失败");
								endRefresh(what);
							} catch (Exception e) {
								e.printStackTrace();
								t("数据加载失败");
								endRefresh(what);
							}
						}

						@Override
						public void onFailure(Object response, int errorNo,
								String strMsg) {
							super.onFailure(response, errorNo, strMsg);
							endRefresh(what);
						}
					});
		} else {
			// Without a network, no request is sent, the notice dialog shows and the refresh ends.
			budStart(MyCommentsActivity.this, TopDialog.class, 0, "无网络连接，请检查网络。");
			endRefresh(what);
		}
	}

	/**
	 * Shared end path for failures: code 4 rolls back the increment made in onPullUpToRefresh, and
	 * the spinner is always stopped.
	 */
	private void endRefresh(int what) {
		if (what == 4) {
			pageIndex--;
		}
		// The adapter is still null when the first load fails, because only MyDiscussions creates
		// it.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mycomments_list.onRefreshComplete();
	}

	/**
	 * Binds the adapter to the shared list and turns on pull from both ends; called only once the
	 * first load has rows.
	 */
	public void MyDiscussions() {
		adapter = new MyCommentsAdapter(MyCommentsActivity.this, list,
				screenWidth, screenHeight);
		mycomments_list.setAdapter(adapter);
		// Mode.BOTH enables pull-down to reload and pull-up to load the next page.
		mycomments_list.setMode(Mode.BOTH);
		mycomments_list.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getDate());
		mycomments_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// what==3 resets the page count, clears and refills the list from page 0
						// when the reply arrives, so a failed reload keeps the rows shown.
						mycomments_list.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"更新时间:" + DateUtil.getDate());
						getListMyDiscussions(0, 3);
					}

					// pageIndex is raised before the request, so the request asks for the page
					// after the last one loaded.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex++;
						getListMyDiscussions(pageIndex, 4);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyCommentsActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		HideNavigationBar.hideSystemUI(view);
	}
}
