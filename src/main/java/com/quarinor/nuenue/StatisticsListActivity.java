/*
 * Lists the user's statistics in a grid and serves as the middle page between the ranking list and
 * the achievements list. onCreate binds and sizes the views, sets the bar icons, starts the
 * statistics request and wires up navigation. A horizontal swipe on the bottom bar slides it and
 * opens a neighbouring page once the animation ends, while taps on the inner side icons open the
 * same pages at once. The request sends a PUT with the token, decodes six counts from a
 * MessagePack map, rebuilds the row list and puts a new adapter on the grid. The back image, the
 * back area and the hardware back key all start MainActivity and finish.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarinor.nuenue.adapter.StatisticsAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.StatisticsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 战绩统计列表
 * 
 */
public class StatisticsListActivity extends BaseActivity {
	private RelativeLayout bottom_layout1;
	public StatisticsAdapter adapter;
	private ImageView center_image, left_image, right_image, left_image1, right_image1;
	ImageView back;
	View shade1, shade2;
	PullToRefreshGridView statistics_gridView;
	MyApplication application;
	RelativeLayout top_layout,bottom_layout;
	/**
	 * Filled only by the response callback and handed to each new adapter; it is cleared at the
	 * start of each rebuild.
	 */
	public ArrayList<StatisticsBean> list = new ArrayList<StatisticsBean>();
	private RelativeLayout back_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_list);
		application=MyApplication.getApp();
		findById();

		viewSet();
		// The inner icons show the pages that taps and swipes open (left is ranking, right is
		// achievements), and the outer pair shows them swapped.
		left_image.setImageResource(R.drawable.ranking_logo);
		left_image1.setImageResource(R.drawable.achievements_logo);
		center_image.setImageResource(R.drawable.statistics_logo);
		right_image.setImageResource(R.drawable.achievements_logo);
		right_image1.setImageResource(R.drawable.ranking_logo);
		getStatistics();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back does not simply finish; it starts MainActivity explicitly before finishing.
				Intent intent = new Intent(StatisticsListActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StatisticsListActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Returning true at the end consumes ACTION_DOWN, so the MOVE and UP events of the same
		// gesture keep arriving here.
		bottom_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger clears the flag, so the next gesture can trigger a slide
					// again.
					move_flag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (!move_flag) {
						// A finger that went down at x=100 and moves to x=135 gives 35 > 30 and
						// slides right toward the ranking list; moving to x=65 gives -35 and
						// slides left toward achievements. Anything from -30 to 30 does nothing.
						if (event.getX() - startX > 30) {
							Animation anim = new TranslateAnimation(0, fitX(180), 0, 0);

							anim.setDuration(200);
							// Keeps the bar drawn at its shifted position until the next page
							// replaces this one.
							anim.setFillAfter(true);
							// The flag is set before the animation starts so that later MOVE
							// events in the same gesture cannot start a second animation or a
							// second navigation.
							move_flag = true;
							bottom_layout.startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									move_flag = true;
								}

								public void onAnimationRepeat(Animation animation) {
								}

								// The next page opens only after the 200 ms slide has ended.
								public void onAnimationEnd(Animation animation) {

									Intent intent = new Intent();
									intent.setClass(StatisticsListActivity.this, RankingListActivity.class);
									startActivity(intent);
									finish();
								}
							});

						} else if (event.getX() - startX < -30) {
							Animation anim = new TranslateAnimation(0, -fitX(180), 0, 0);
							anim.setDuration(200);
							anim.setFillAfter(true);
							move_flag = true;
							bottom_layout.startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									move_flag = true;
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									Intent intent = new Intent();
									intent.setClass(StatisticsListActivity.this, AchievementsListActivity.class);
									startActivity(intent);
									finish();
								}
							});
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Tapping an icon opens the same page as the matching swipe, but with no animation.
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(StatisticsListActivity.this, RankingListActivity.class);
				startActivity(intent);
				finish();
			}
		});

		right_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(StatisticsListActivity.this, AchievementsListActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * startX records the x position of ACTION_DOWN, and swipe distance is measured from it.
	 */
	private float startX, startY;
	/**
	 * True from the start of a slide until ACTION_UP; it blocks repeated animations.
	 */
	boolean move_flag;

	//控件按id查找
	public void findById() {
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		statistics_gridView = (PullToRefreshGridView) findViewById(R.id.statistics_gridView);
		back = (ImageView) findViewById(R.id.back);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		bottom_layout1 = (RelativeLayout) findViewById(R.id.bottom_layout1);
		back_layout = (RelativeLayout)findViewById(R.id.back_layout);
		left_image = (ImageView) findViewById(R.id.left_image);
		left_image1 = (ImageView) findViewById(R.id.left_image1);
		center_image = (ImageView) findViewById(R.id.center_image);
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image1 = (ImageView) findViewById(R.id.right_image1);
		shade1 = findViewById(R.id.shade1);
		shade2 = findViewById(R.id.shade2);
	}
	//控件多分辨率适配
	public void viewSet() {
		RelativeLayout.LayoutParams relaParams = null;
		relaParams = (RelativeLayout.LayoutParams) top_layout.getLayoutParams();
		// The top area and the bottom bar heights (1623 and 297) go through fitY, while icon sizes
		// go through fitX.
		relaParams.height = fitY(1623);
		top_layout.setLayoutParams(relaParams);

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
		// The right margin mirrors the left icon's fitX(242) left margin, keeping the inner pair
		// symmetric around the center icon.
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
		
		RelativeLayout.LayoutParams linParams17 = (RelativeLayout.LayoutParams) back_layout.getLayoutParams();
		linParams17.width = fitX(149);
		// The back area has the same fitY(297) height as the bottom bar.
		linParams17.height = fitY(297);
		back_layout.setLayoutParams(linParams17);
		
		RelativeLayout.LayoutParams linParams18 = (RelativeLayout.LayoutParams) back.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height = fitY(46);
		back.setLayoutParams(linParams18);
	}
	
	//获取战绩信息
	public void getStatistics() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		if (checkNet(this)) {
			// The only parameter is the token, sent with PUT rather than the POST used for single
			// stamps.
			http().put(Content.GETSTATISTICS, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
							byte[] statistics = (byte[]) t;
							MessagePack mpack = new MessagePack();
							MapValue value;
							try {
								value = (MapValue) mpack.read(statistics);
								
								// Clearing happens only after decoding succeeds, so a reply that
								// fails to decode leaves the previous rows and adapter in place.
								list.clear();
								// Each of the six keys is read as an integer with no default, so
								// all six must be present in the reply.
								int question_count = value.get(ValueFactory.createRawValue("question_count")).asIntegerValue().intValue();
								int answer_count = value.get(ValueFactory.createRawValue("answer_count")).asIntegerValue().intValue();
								int right_percent = value.get(ValueFactory.createRawValue("right_percent")).asIntegerValue().intValue();
								int skull_count = value.get(ValueFactory.createRawValue("skull_count")).asIntegerValue().intValue();
								int orang_count = value.get(ValueFactory.createRawValue("orang_count")).asIntegerValue().intValue();
								int flower_count = value.get(ValueFactory.createRawValue("flower_count")).asIntegerValue().intValue();
								
								StatisticsBean statisticsBean = new StatisticsBean();
								statisticsBean.setStatistics_name("发布分享");
								statisticsBean.setStatistics_name_num(question_count);
								list.add(statisticsBean);

								StatisticsBean statisticsBean1 = new StatisticsBean();
								statisticsBean1.setStatistics_name("获得他人分享");
								statisticsBean1.setStatistics_name_num(answer_count);
								list.add(statisticsBean1);
								
								StatisticsBean statisticsBean2 = new StatisticsBean();
								statisticsBean2.setStatistics_name("成功完成他人分享");
								// The third fixed row shows the right_percent value under its
								// label.
								statisticsBean2.setStatistics_name_num(right_percent);
								list.add(statisticsBean2);
								
								// The three optional rows appear only for positive counts, in the
								// order flowers, skulls, gorillas. For example, flower 2, skull 0
								// and orang 5 give five rows: the three fixed ones, then flowers,
								// then gorillas.
								if(flower_count>0){
									StatisticsBean statisticsBean3 = new StatisticsBean();
									statisticsBean3.setStatistics_name("收到的鲜花");
									statisticsBean3.setStatistics_name_num(flower_count);
									list.add(statisticsBean3);
								}

								if(skull_count>0){
									StatisticsBean statisticsBean4 = new StatisticsBean();
									statisticsBean4.setStatistics_name("收到的骷髅头");
									statisticsBean4.setStatistics_name_num(skull_count);
									list.add(statisticsBean4);
								}
								
								if(orang_count>0){
									StatisticsBean statisticsBean5 = new StatisticsBean();
									statisticsBean5.setStatistics_name("收到的大猩猩");
									statisticsBean5.setStatistics_name_num(orang_count);
									list.add(statisticsBean5);
								}
								
								// A new adapter is built on each success from the list and the
								// screen size, replacing the grid's previous adapter.
								adapter = new StatisticsAdapter(StatisticsListActivity.this, (ArrayList<StatisticsBean>) list, screenWidth, screenHeight);
								statistics_gridView.setAdapter(adapter);
							} catch (IOException e) {
								e.printStackTrace();
							}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Only two error codes show a dialog: the token-not-found status, with flag 1
					// and a message that the account logged in on another device, and 502, with
					// flag 0 and a message that the user does not exist. Other failures show
					// nothing.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(StatisticsListActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
					}else if (errorNo == 502) {
						budStart(StatisticsListActivity.this, TopDialog.class, 0, "请求资源不存在（用户不存在)。");
					}
				}
			});
		} else {
			// With no network no request is sent and the grid stays empty.
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	// 捕获物理键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back goes to MainActivity, matching the on-screen back controls.
			if(keyCode==KeyEvent.KEYCODE_BACK){	
				Intent intent = new Intent(StatisticsListActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
			// Every key returns false without calling the base handler, so no key press gets
			// default activity handling.
			return false;
		}
}
