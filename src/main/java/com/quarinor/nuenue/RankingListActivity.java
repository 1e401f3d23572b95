/*
 * Shows a ranking screen and lets the user switch between week and all-time boards, expand to a
 * top-10 view, share their result, or swipe to sibling screens. onCreate must run findById before
 * anything else, since every view field stays null until then; viewSet then sizes views through
 * the inherited fitX/fitY helpers and screenWidth/screenHeight. getRanking_list sends the current
 * week and top values, decodes a MessagePack map, refills the list shared with RankingAdapter, and
 * writes the gold digits, trend, rank and share text. The share button posts that text to an
 * encrypt endpoint, and its reply feeds the share dialog.
 */
package com.quarinor.nuenue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.RankingAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.RankingBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.QuestionURLMenuDialog;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 排行榜界面
 * @ClassName:  RankingListActivity
 */
public class RankingListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Only ever changed in place, by clear and add in the ranking callback, and never reassigned;
	 * the adapter built in onCreate receives this object, and notifyDataSetChanged is called after
	 * each refill.
	 */
	public ArrayList<RankingBean> list = new ArrayList<RankingBean>();
	public RankingAdapter adapter;
	
	RelativeLayout top_layout,center_layout,gold_layout,ranking_list_layout,
	ranking_top10_layout,center_left_layout,center_right_layout,
	bottom_layout;
	private RelativeLayout back_layout;
	ListView ranking_list;
	/**
	 * Holds the last RankingBean built by the parse loop in getRanking_list; nothing else reads
	 * it.
	 */
	RankingBean bean;
	ImageView back;
	private ImageView ranking_week,ranking_logo,ranking_all,my_avatar,ranking_share,
	ranking_top10,ranking_trend,right_image,right_image1;
	TextView tv_myself,tv_exceed,tv_ranking_number;
	private TextView textView1,textView2,textView3,textView4,textView5;
	/**
	 * Digit string shown in textView1..textView5, one character per view, left to right; it is
	 * rebuilt on each successful load.
	 */
	String goldCount = "";
	ScrollView ranking_scroll;
	/**
	 * Sent as the "week" request parameter and embedded in the share text; the week button sets it
	 * to 1, the all-time button to 0.
	 */
	int week = 1;
	/**
	 * Sent as the "top" request parameter; it starts at 3, returns to 3 when week or all-time is
	 * chosen, and becomes 10 after the top-10 button.
	 */
	int top = 3;
	/**
	 * Share payload built at the end of a successful ranking load; it stays empty until the first
	 * one succeeds and keeps the values of the latest load.
	 */
	String text = "";
	/**
	 * Share path handed to the share dialog: "ranking/" followed by the server's "output" string,
	 * set only by a successful getEncrypt reply.
	 */
	String output = "";
	View line,shade1,shade2;
	MyApplication application;
	private RelativeLayout bottom_layout1;
	private ImageView left_image,left_image1,center_image;
	private float startX;//记录点击开始时的X坐标
	private float startY;//记录点击开始时的Y坐标
	private RelativeLayout tv_layout1,tv_layout2,tv_layout3,tv_layout4,tv_layout5;
	/**
	 * Prevents a second slide from starting during the same gesture: it is set true as soon as a
	 * slide begins and cleared only on ACTION_UP.
	 */
	boolean move_flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: views must be found before viewSet sizes them, and the adapter
		// must exist before getRanking_list, whose callback calls adapter.notifyDataSetChanged.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_list);
		
		application = MyApplication.getApp();
		//找到控件
		findById();
		//视图设置
		viewSet();
		//加载图片
		left_image.setImageResource(R.drawable.achievements_logo);
		left_image1.setImageResource(R.drawable.statistics_logo);
		center_image.setImageResource(R.drawable.ranking_logo);
		
		right_image.setImageResource(R.drawable.statistics_logo);
		right_image1.setImageResource(R.drawable.achievements_logo);
		
		//设置排行榜适配器
		adapter = new RankingAdapter(this, list,screenWidth,screenHeight);
		// The ListView is attached to the still-empty list; rows appear once the request's
		// callback fills it.
		ranking_list.setAdapter(adapter);
		
		//加载排行榜数据
		getRanking_list();
		
		//返回按钮点击事件
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back starts MainActivity explicitly and finishes this screen, so it does not
				// stay on the back stack; back_layout below does the same, giving a larger tap
				// area.
				Intent intent=new Intent(RankingListActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//返回按钮区域点击事件
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(RankingListActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//头像点击事件
		my_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(RankingListActivity.this,OthersMessageActivity.class);
				Bundle bundle=new Bundle();
				// Opens the profile screen for the logged-in user, whose id is read from the
				// static MyApplication.user.
				bundle.putInt("user_id", MyApplication.user.getUser_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//最下部层触控事件
		bottom_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// The listener returns true for every action, so the strip consumes the whole
				// gesture; without the DOWN event, no MOVE or UP would arrive here.
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:
					//对startx赋值
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger re-arms the swipe check for the next gesture.
					move_flag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// The move is measured from the DOWN position in event pixels with a 30
					// threshold: down at 100 and move to 135 gives +35, a right swipe to
					// achievements; move to 60 gives -40, a left swipe to statistics; anything
					// within ±30 does nothing.
					if(move_flag == false){
						//事件移动的过程中：当事件移动的坐标大于30
						if((event.getX()-startX) > 30){
							// 位移动画
							TranslateAnimation animation = new TranslateAnimation(0, fitX(180), 0, 0);
							// 动画时间设置
							animation.setDuration(200);
							//设置动画结束时保留结束位置
							animation.setFillAfter(true);
							// Set before the animation starts so the MOVE events that follow in
							// this gesture skip the threshold test and cannot stack another slide.
							move_flag = true;
							bottom_layout.startAnimation(animation);
							// Navigation happens in onAnimationEnd, so the 200 ms slide, kept in
							// place by setFillAfter, plays fully before AchievementsListActivity
							// opens and this screen finishes.
							animation.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation arg0) {
									move_flag = true;
								}
								
								@Override
								public void onAnimationRepeat(Animation arg0) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation arg0) {
									Intent intent = new Intent();
									intent.setClass(RankingListActivity.this, AchievementsListActivity.class);
									startActivity(intent);
									finish();
								}
							});
						}else if((event.getX()-startX) < -30){
							// 位移动画
							TranslateAnimation animation = new TranslateAnimation(0, -fitX(180), 0, 0);
							// 动画时间设置
							animation.setDuration(200);
							//设置动画结束时保留结束位置
							animation.setFillAfter(true);
							move_flag = true;
							bottom_layout.startAnimation(animation);
							animation.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation arg0) {
									move_flag = true;
								}
								
								@Override
								public void onAnimationRepeat(Animation arg0) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation arg0) {
									Intent intent = new Intent();
									intent.setClass(RankingListActivity.this, StatisticsListActivity.class);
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
		// Both fonts load from the app's assets folder, so the paths must match the asset file
		// names exactly.
		AssetManager mgr=getAssets();
		Typeface tf=Typeface.createFromAsset(mgr, "fonts/COLLEGED.TTF");
		Typeface tf1=Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
		// The five gold-digit views use the first font; the three info texts below use the second.
		textView1.setTypeface(tf);
		textView2.setTypeface(tf);
		textView3.setTypeface(tf);
		textView4.setTypeface(tf);
		textView5.setTypeface(tf);
		tv_exceed.setTypeface(tf1);
		tv_myself.setTypeface(tf1);
		tv_ranking_number.setTypeface(tf1);
		
		// These six views route to onClick below; left_image1 and right_image1 get no listener
		// here.
		ranking_week.setOnClickListener(this);
		ranking_all.setOnClickListener(this);
		ranking_top10.setOnClickListener(this);
		ranking_share.setOnClickListener(this);
		left_image.setOnClickListener(this);
		right_image.setOnClickListener(this);
	}
	//找到控件
	public void findById(){
		//顶部层
		top_layout = (RelativeLayout)findViewById(R.id.top_layout);
		//中间层和下面的层
		center_layout = (RelativeLayout)findViewById(R.id.center_layout);
		//金币层
		gold_layout = (RelativeLayout)findViewById(R.id.gold_layout);
		//排行榜listview层
		ranking_list_layout = (RelativeLayout)findViewById(R.id.ranking_list_layout);
		//点击top10排行榜层
		ranking_top10_layout = (RelativeLayout)findViewById(R.id.ranking_top10_layout);
		//总的左侧层
		center_left_layout = (RelativeLayout)findViewById(R.id.center_left_layout);
		//总的右侧层
		center_right_layout = (RelativeLayout)findViewById(R.id.center_right_layout);
		//返回按钮的区域
		back_layout = (RelativeLayout)findViewById(R.id.back_layout);
		//金币数字的层
		tv_layout1 = (RelativeLayout)findViewById(R.id.tv_layout1);
		// The five gold-digit cells, sized identically in viewSet.
		tv_layout2 = (RelativeLayout)findViewById(R.id.tv_layout2);
		tv_layout3 = (RelativeLayout)findViewById(R.id.tv_layout3);
		tv_layout4 = (RelativeLayout)findViewById(R.id.tv_layout4);
		tv_layout5 = (RelativeLayout)findViewById(R.id.tv_layout5);
		
		//排行榜listview
		ranking_list = (ListView)findViewById(R.id.ranking_list);
		//返回按钮
		back = (ImageView)findViewById(R.id.back);
		//周冠军按钮
		ranking_week = (ImageView)findViewById(R.id.ranking_week);
		//logo
		ranking_logo = (ImageView)findViewById(R.id.ranking_logo);
		//总冠军按钮
		ranking_all = (ImageView)findViewById(R.id.ranking_all);
		//头像
		my_avatar = (ImageView)findViewById(R.id.my_avatar);
		//炫耀按钮
		ranking_share = (ImageView)findViewById(R.id.ranking_share);
		//TOP10按钮
		ranking_top10 = (ImageView)findViewById(R.id.ranking_top10);
		//排行榜升降状态
		ranking_trend = (ImageView)findViewById(R.id.ranking_trend);
		//我自己的文本框
		tv_myself = (TextView)findViewById(R.id.tv_myself);
		//排行榜超出百分比
		tv_exceed = (TextView)findViewById(R.id.tv_exceed);
		//排行榜第几名
		tv_ranking_number = (TextView)findViewById(R.id.tv_ranking_number);
		//金币数字
		textView1 = (TextView)findViewById(R.id.textView1);
		// The order textView1..textView5 matches the array in getRanking_list, so textView1
		// receives the most significant digit.
		textView2 = (TextView)findViewById(R.id.textView2);
		textView3 = (TextView)findViewById(R.id.textView3);
		textView4 = (TextView)findViewById(R.id.textView4);
		textView5 = (TextView)findViewById(R.id.textView5);
		//listview包含的scrollview
		ranking_scroll = (ScrollView)findViewById(R.id.ranking_scroll);
		//最下层的整个
		bottom_layout = (RelativeLayout)findViewById(R.id.bottom_layout);
		//最下层的左侧的整个
		bottom_layout1 = (RelativeLayout)findViewById(R.id.bottom_layout1);
		//左侧图片
		left_image = (ImageView)findViewById(R.id.left_image);
		//左侧图片
		left_image1 = (ImageView)findViewById(R.id.left_image1);
		//中间图片
		center_image = (ImageView)findViewById(R.id.center_image);
		//右侧图片
		right_image = (ImageView)findViewById(R.id.right_image);
		//右侧图片
		right_image1 = (ImageView)findViewById(R.id.right_image1);
		//左侧阴影
		shade1 = (View)findViewById(R.id.shade1);
		//左侧阴影
		shade2 = (View)findViewById(R.id.shade2);
		//视图上设置的一条虚线
		line = (View)findViewById(R.id.line);
	}
	//视图设置
	public void viewSet(){
		//顶部层
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams)top_layout.getLayoutParams();
		// The top bar spans the full width; its height goes through fitY while most other sizes
		// below go through fitX.
		relaParams.height = fitY(198);
		relaParams.width = screenWidth;
		top_layout.setLayoutParams(relaParams);
		
		//最下部层
		RelativeLayout.LayoutParams linParams9 = (RelativeLayout.LayoutParams)bottom_layout.getLayoutParams();
        linParams9.width = screenWidth;
        linParams9.height = fitY(297);
        bottom_layout.setLayoutParams(linParams9);
		
		//最下层的中间png
		RelativeLayout.LayoutParams linParams10 = (RelativeLayout.LayoutParams)center_image.getLayoutParams();
        linParams10.width = fitX(121);
        // The height also uses fitX, so the image keeps its 121×120 proportion whatever the screen
        // height.
        linParams10.height = fitX(120);
        center_image.setLayoutParams(linParams10);
        //最下层的右侧png
        RelativeLayout.LayoutParams linParams11 = (RelativeLayout.LayoutParams)right_image.getLayoutParams();
        linParams11.width = fitX(84);
        linParams11.height = fitX(84);
        // right_image and left_image use the same 242 inset from opposite edges, so they sit
        // symmetrically around center_image.
        linParams11.rightMargin = fitX(242);
        right_image.setLayoutParams(linParams11);
        //最下层的左侧png
        RelativeLayout.LayoutParams linParams12 = (RelativeLayout.LayoutParams)left_image.getLayoutParams();
        linParams12.width = fitX(84);
        linParams12.height = fitX(84);
        linParams12.leftMargin = fitX(242);
        left_image.setLayoutParams(linParams12);
        //最下层的右侧png
        RelativeLayout.LayoutParams linParams13 = (RelativeLayout.LayoutParams)right_image1.getLayoutParams();
        linParams13.width = fitX(84);
        linParams13.height = fitX(84);
        right_image1.setLayoutParams(linParams13);
        //最下层的左侧png
        RelativeLayout.LayoutParams linParams14 = (RelativeLayout.LayoutParams)left_image1.getLayoutParams();
        linParams14.width = fitX(84);
        linParams14.height = fitX(84);
        left_image1.setLayoutParams(linParams14);
        
        //最下层的左侧阴影
        RelativeLayout.LayoutParams linParams15 = (RelativeLayout.LayoutParams)shade1.getLayoutParams();
        linParams15.width = fitX(167);
        shade1.setLayoutParams(linParams15);
        //最下层的左侧阴影
        RelativeLayout.LayoutParams linParams16 = (RelativeLayout.LayoutParams)shade2.getLayoutParams();
        linParams16.width = fitX(167);
        shade2.setLayoutParams(linParams16);
		
		//周冠军按钮
		RelativeLayout.LayoutParams linParams17 = (RelativeLayout.LayoutParams)ranking_week.getLayoutParams();
		linParams17.width = fitX(218);
		linParams17.height = fitX(73);
		linParams17.leftMargin = fitX(86);
		linParams17.topMargin = fitX(66);
		ranking_week.setLayoutParams(linParams17);
		//总冠军按钮
		RelativeLayout.LayoutParams linParams18 = (RelativeLayout.LayoutParams)ranking_all.getLayoutParams();
		linParams18.width = fitX(218);
		linParams18.height = fitX(73);
		linParams18.rightMargin = fitX(86);
		linParams18.topMargin = fitX(66);
		ranking_all.setLayoutParams(linParams18);
		 //中间层和下面的层
		RelativeLayout.LayoutParams linParams19 = (RelativeLayout.LayoutParams)center_layout.getLayoutParams();
        linParams19.width = screenWidth;
        // This height matches the fitX(420) heights given to center_left_layout and
        // center_right_layout below.
        linParams19.height = fitX(420);
        center_layout.setLayoutParams(linParams19);
        //头像尺寸设置
        RelativeLayout.LayoutParams linParams20 = (RelativeLayout.LayoutParams)my_avatar.getLayoutParams();
        linParams20.width = fitX(215);
        linParams20.height = fitX(215);
        linParams20.leftMargin = fitX(46);
        linParams20.topMargin = fitX(80);
        my_avatar.setLayoutParams(linParams20);
        //我的昵称
        RelativeLayout.LayoutParams linParams21 = (RelativeLayout.LayoutParams)tv_myself.getLayoutParams();
        linParams21.leftMargin = fitX(302);
        linParams21.topMargin = fitX(86);
        tv_myself.setLayoutParams(linParams21);
        //我超越了X个同伴
        RelativeLayout.LayoutParams linParams22 = (RelativeLayout.LayoutParams)tv_exceed.getLayoutParams();
        linParams22.leftMargin = fitX(302);
        linParams22.topMargin = fitX(150);
        tv_exceed.setLayoutParams(linParams22);
        //金币层
        RelativeLayout.LayoutParams linParams23 = (RelativeLayout.LayoutParams)gold_layout.getLayoutParams();
        linParams23.width = fitX(218);
        linParams23.height = fitX(55);
        linParams23.leftMargin = fitX(344);
        linParams23.topMargin = fitX(294);
        gold_layout.setLayoutParams(linParams23);
        //中间虚线
        RelativeLayout.LayoutParams linParams24 = (RelativeLayout.LayoutParams)line.getLayoutParams();
        linParams24.height = fitX(396);
        line.setLayoutParams(linParams24);
        //炫耀按钮
        RelativeLayout.LayoutParams linParams25 = (RelativeLayout.LayoutParams)ranking_share.getLayoutParams();
        linParams25.width = fitX(148);
        linParams25.height = fitX(148);
        linParams25.rightMargin = fitX(124);
        linParams25.topMargin = fitX(47);
        ranking_share.setLayoutParams(linParams25);
        //第几名数字
        RelativeLayout.LayoutParams linParams26 = (RelativeLayout.LayoutParams)tv_ranking_number.getLayoutParams();
        linParams26.rightMargin = fitX(124);
        linParams26.topMargin = fitX(266);
        tv_ranking_number.setLayoutParams(linParams26);
        //listview外层的scrollview
        RelativeLayout.LayoutParams linParams27 = (RelativeLayout.LayoutParams)ranking_scroll.getLayoutParams();
        // The width subtracts fitX(72), twice the fitX(36) left margin, leaving equal space on
        // both sides.
        linParams27.width = screenWidth - fitX(72);
        linParams27.height = screenHeight - fitX(953);
        linParams27.leftMargin = fitX(36);
        linParams27.topMargin = fitX(38);
        ranking_scroll.setLayoutParams(linParams27);
        //Top10点击后的层
        RelativeLayout.LayoutParams linParams28 = (RelativeLayout.LayoutParams)ranking_top10_layout.getLayoutParams();
        linParams28.height = fitX(342);
        ranking_top10_layout.setLayoutParams(linParams28);
        //显示TOP10的按钮
        RelativeLayout.LayoutParams linParams29 = (RelativeLayout.LayoutParams)ranking_top10.getLayoutParams();
        linParams29.topMargin = fitX(68);
        linParams29.width = fitX(130);
        linParams29.height = fitX(128);
        ranking_top10.setLayoutParams(linParams29);
        //中间左侧层
        RelativeLayout.LayoutParams linParams30 = (RelativeLayout.LayoutParams)center_left_layout.getLayoutParams();
        linParams30.width = fitX(686);
        linParams30.height = fitX(420);
        center_left_layout.setLayoutParams(linParams30);
        //中间右侧层
        RelativeLayout.LayoutParams linParams31 = (RelativeLayout.LayoutParams)center_right_layout.getLayoutParams();
        // The right column takes whatever width remains after the left column's fitX(686), so
        // together they span screenWidth.
        linParams31.width = screenWidth - fitX(686);
        linParams31.height = fitX(420);
        center_right_layout.setLayoutParams(linParams31);
        //金币数字矩形
		RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams)tv_layout1.getLayoutParams();
		reParams9.width = fitX(43);
		// Only the first digit cell gets a left margin, which offsets the row of five from the
		// gold_layout edge.
		reParams9.leftMargin = fitX(3);
		tv_layout1.setLayoutParams(reParams9);
		//金币数字矩形
		RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams)tv_layout2.getLayoutParams();
		reParams10.width = fitX(43);
		tv_layout2.setLayoutParams(reParams10);
		//金币数字矩形
		RelativeLayout.LayoutParams reParams11 = (RelativeLayout.LayoutParams)tv_layout3.getLayoutParams();
		reParams11.width = fitX(43);
		tv_layout3.setLayoutParams(reParams11);
		//金币数字矩形
		RelativeLayout.LayoutParams reParams12 = (RelativeLayout.LayoutParams)tv_layout4.getLayoutParams();
		reParams12.width = fitX(43);
		tv_layout4.setLayoutParams(reParams12);
		//金币数字矩形
		RelativeLayout.LayoutParams reParams13 = (RelativeLayout.LayoutParams)tv_layout5.getLayoutParams();
		reParams13.width = fitX(43);
		tv_layout5.setLayoutParams(reParams13);
        
        //排行榜升降状态
        RelativeLayout.LayoutParams linParams32 = (RelativeLayout.LayoutParams)ranking_trend.getLayoutParams();
        linParams32.leftMargin = fitX(45);
        linParams32.topMargin = fitX(247);
        ranking_trend.setLayoutParams(linParams32);
        //返回按钮的区域
        RelativeLayout.LayoutParams linParams33 = (RelativeLayout.LayoutParams)back_layout.getLayoutParams();
        linParams33.width = fitX(149);
        // Uses the same fitY(297) as bottom_layout's height, so the back tap area spans the whole
        // bottom strip.
        linParams33.height = fitY(297);
        back_layout.setLayoutParams(linParams33);
        //返回按钮
        RelativeLayout.LayoutParams linParams34 = (RelativeLayout.LayoutParams)back.getLayoutParams();
        linParams34.width = fitX(25);
        linParams34.height = fitY(46);
        back.setLayoutParams(linParams34);
        //logo
        RelativeLayout.LayoutParams linParams35 = (RelativeLayout.LayoutParams)ranking_logo.getLayoutParams();
        linParams35.width = fitX(285);
        linParams35.height = fitY(145);
        ranking_logo.setLayoutParams(linParams35);
	}
	//加载排行榜数据
	public void getRanking_list(){
		//获取textview
		final TextView[] tv_gold_list1= {textView1,textView2,textView3,textView4,textView5};
		AjaxParams params = new AjaxParams();
		// The token comes from the application's stored properties; the week and top fields choose
		// which board is requested.
		params.put("token", application.getProperty("token"));
		params.put("week", week+"");
		params.put("top", top+ "");
		//判断网络状态
		if(checkNet(RankingListActivity.this)){
			//发送请求
			http().put(Content.GETRANKINGLIST,params,new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The response body is handled as raw bytes and decoded as MessagePack, not as
					// text.
					byte[] rankings = (byte[]) t;
					//创建对象
					MessagePack mPack = new MessagePack();
					try {
                        // The top-level value must be a map with the keys gold, number, trend,
                        // exceed and rankings; read runs before list.clear, so an IOException
                        // while decoding leaves the previous list unchanged.
                        MapValue value = (MapValue) mPack.read(rankings);
                        list.clear();
                        int gold = value.get(ValueFactory.createRawValue("gold")).asIntegerValue().intValue();
                        int number = value.get(ValueFactory.createRawValue("number")).asIntegerValue().intValue();
                        int trend = value.get(ValueFactory.createRawValue("trend")).asIntegerValue().intValue();
                        int exceed = value.get(ValueFactory.createRawValue("exceed")).asIntegerValue().intValue();
                        
                        ArrayValue valus = (ArrayValue) value.get(ValueFactory.createRawValue("rankings"));
                        //遍历数组
                        for (int i = 0; i < valus.size(); i++) {
							// Each array element is a map passed to RankingBean; an exception from
							// praePack is only printed, and the bean is still added.
							bean = new RankingBean(valus.get(i).asMapValue());
							try {
								bean.praePack();
							} catch (Exception e) {
								e.printStackTrace();
							}
							list.add(bean);
						}
                        // Gold is capped and zero-padded to five characters: 123456 shows as 99999
                        // and 42 as 00042, so for values from 0 to 99999 each of the five views
                        // gets exactly one digit.
                        if(gold > 99999){
                        	goldCount = "99999";
                        }else{
                        	goldCount = String.format("%05d", gold);
                        }
                        for (int i = 0; i < goldCount.length(); i++) {
                        	tv_gold_list1[i].setText(goldCount.charAt(i)+"");
						}
                        
                        // Trend -1 shows the drop icon, 0 hides the icon entirely, and any other
                        // value shows the rise icon.
                        if(trend == -1){
                        	ranking_trend.setVisibility(View.VISIBLE);
                        	ranking_trend.setImageResource(R.drawable.ranking_drop);
                        }else if(trend == 0){
                        	ranking_trend.setVisibility(View.GONE);
                        }else{
                        	ranking_trend.setVisibility(View.VISIBLE);
                        	ranking_trend.setImageResource(R.drawable.ranking_rise);
                        }
                        	
                        RelativeLayout.LayoutParams reParams14 = (RelativeLayout.LayoutParams)ranking_list.getLayoutParams();
            			// The ListView gets 144 fitX units of height per row, so it is tall enough
            			// for every entry inside the outer ScrollView; for example, 10 rows give
            			// fitX(1440).
            			reParams14.height = fitX(144*list.size());
            			ranking_list.setLayoutParams(reParams14);
            			
                        tv_ranking_number.setText(number+"");
                        // exceed is shown as a percentage inside the sentence; the nickname and
                        // avatar come from MyApplication.user, not from the response.
                        tv_exceed.setText("超过了"+exceed+"%的小虐虐们");
                        tv_myself.setText(MyApplication.user.getNickname()+"");
                        displayImage(my_avatar, Content.PICURLBASE+MyApplication.user.getAvatar());
                        adapter.notifyDataSetChanged();
                        
                        // Share payload format is "1:" + user id, then week, gold, number and
                        // trend, each followed by ";"; for example, user 7, week 1, gold 120, rank
                        // 5, trend -1 gives "1:7;1;120;5;-1;". The gold here is the raw value, not
                        // the capped display string.
                        text = "1:"+MyApplication.user.getUser_id()+";"+week+";"+gold+";"+number+";"+trend+";";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
				};
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Only two error codes show a message: token-not-found opens TopDialog with 1
					// as the third argument, and 502 opens it with 0; any other failure is silent.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(RankingListActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (errorNo == 502) {
						budStart(RankingListActivity.this, TopDialog.class, 0, "请求资源不存在（用户不存在)。");
					}
				}
			});
		}else{
			//弹出一个错误提示框
			budStart(RankingListActivity.this, TopDialog.class,0,"连接网络异常。");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainActivity and finishes; super.onKeyDown is not called, and the method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// left_image and right_image open the same screens as the right and left swipes; the board
		// buttons change week and top and then reload.
		switch (view.getId()) {
		case R.id.left_image:
			//成就点击后跳转
			Intent intent1= new Intent();
			intent1.setClass(RankingListActivity.this, AchievementsListActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.right_image:
			// 统计点击后跳转
			Intent intent2= new Intent();
			intent2.setClass(RankingListActivity.this, StatisticsListActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.ranking_week:
			// Choosing the week board resets top to 3, swaps both button images to mark the
			// selection, and shows the top-10 button layout again.
			week = 1;
			top = 3;
			ranking_week.setImageResource(R.drawable.ranking_week1);
			ranking_all.setImageResource(R.drawable.ranking_all);
			ranking_top10_layout.setVisibility(View.VISIBLE);
			getRanking_list();
			break;
		case R.id.ranking_all:
			week = 0;
			top = 3;
			ranking_week.setImageResource(R.drawable.ranking_week);
			ranking_all.setImageResource(R.drawable.ranking_all1);
			ranking_top10_layout.setVisibility(View.VISIBLE);
			getRanking_list();
			break;
		case R.id.ranking_share:
			// Shares whatever text the last successful load built; the share dialog opens only
			// after the encrypt request succeeds.
			getEncrypt(text);
			break;
		case R.id.ranking_top10:
			// Hiding the top-10 layout removes its button, so it cannot be pressed again until
			// week or all-time resets top to 3 and shows it.
			top = 10;
			ranking_top10_layout.setVisibility(View.GONE);
			getRanking_list();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取加密后的String数据
	 * @param text
	 */
	public void getEncrypt(String text){
		// Sends the share text, under the "text" parameter, to the encrypt endpoint.
		AjaxParams params = new AjaxParams();
		params.put("text", text);
		//判断网络状态
		if(checkNet(RankingListActivity.this)){
			//发送请求
			http().put(Content.GETENCRYPT,params,new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] encrypt = (byte[]) t;
					//创建对象
					MessagePack mPack = new MessagePack();
					try {
						MapValue value = (MapValue) mPack.read(encrypt);
						// The reply map must hold a raw "output" value; it is prefixed with
						// "ranking/", stored in output, and only then is the share dialog built.
						output = "ranking/"+value.get(ValueFactory.createRawValue("output")).asRawValue().getString();
						shareDialog();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
				};
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Same error handling as the ranking request: only the token-not-found code
					// and 502 show a dialog.
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(RankingListActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (errorNo == 502) {
						budStart(RankingListActivity.this, TopDialog.class, 0, "请求资源不存在（用户不存在)。");
					}
				}
			});
		}else{
			//弹出一个错误提示框
			budStart(RankingListActivity.this, TopDialog.class,0,"连接网络异常。");
		}
	}
	/*
	 * 显示分享窗口
	 */
	public void shareDialog(){
		// 自定义的Dialog
		QuestionURLMenuDialog dialogs = new QuestionURLMenuDialog(this, R.style.bottomDialogTheme, screenWidth, screenHeight, 4, output, new QuestionURLMenuDialog.OnCustomDialogListener() {
			@Override
			public void back(){
				View view = getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);
			}
		});
        WindowManager.LayoutParams lps = dialogs.getWindow().getAttributes(); 
        dialogs.getWindow().setAttributes(lps);
        dialogs.getWindow().setWindowAnimations(R.style.imagedialogstyle);
        // The dialog window is anchored at the bottom with its own window animation, and its decor
        // view hides the system UI before it is shown.
        dialogs.getWindow().setGravity(Gravity.BOTTOM);
        View views = dialogs.getWindow().getDecorView();
        HideNavigationBar.hideSystemUI(views);
    	dialogs.show();
    	WindowManager windowManagers = getWindowManager();
    	Display displays = windowManagers.getDefaultDisplay();
    	WindowManager.LayoutParams lpes = dialogs.getWindow().getAttributes(); 
    	// The width is set after show and taken from the default display, so the dialog spans the
    	// full display width.
    	lpes.width = displays.getWidth();
    	dialogs.getWindow().setAttributes(lpes);
    	// Cancelling the dialog also re-hides the activity's system UI, matching the back callback
    	// above.
    	dialogs.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				View view = getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(view);
			}
		});
	}
	
}
