/*
 * Shows one question's details: picture, question text, answer chips, explanation images,
 * discussions, gift counts and, for listening questions, an audio player. do_view reads the launch
 * extras, binds listeners and calls getProblemDetails. That call's asynchronous onSuccess decodes
 * a MessagePack map, fills the discussion list and only then calls setDetail, which runs
 * addChildTo and setconter_pic and lays out the view for the question type. Work on the Timer
 * thread and on the audio-resolving thread reaches the views only by sending messages to the
 * Handler field. The back button, the Back key and several clicks close the screen in a way that
 * depends on back_type.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.HPicAdapter;
import com.quarinor.nuenue.adapter.ProDicAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.ProDicBean;
import com.quarinor.nuenue.bean.ProblemDetailsBean;
import com.quarinor.nuenue.music.Player;
import com.quarinor.nuenue.unti.BaseBitmapLoader;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.FlowLayout;
import com.quarinor.nuenue.view.MyScrollView;
import com.quarinor.nuenue.view.QuestionURLMenuDialog;

import java.util.ArrayList;
import java.util.List;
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
 * A single onClick switches on the id of every view registered in do_view, and onItemClick serves
 * the explanation-image grid.
 */
public class RedesignProblemDetailsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView xing, ku, flower, problem_back, protop_pic,proleft_top_pic,
			head_portrait, jubao_view, jubao_views, big_disc,
			small_discs, medium_disc, problem_bellwo_picture;
	private LinearLayout flower_lin,ku_lin,xing_lin;
	private ImageView more_comments_view,take_back,take_next,take_bottom,close_img;
	private CheckBox start_music;
	/**
	 * True while no audio is playing, so the next toggle of start_music starts playback; false
	 * after message 3 starts it.
	 */
	private boolean isPlay = true;
	private ProblemDetailsBean detailsBean;
	private BaseBitmapLoader loader;
	private ProDicAdapter proadapter;
	private String loc,letter;
	private Player player;
	private HPicAdapter hPicAdapter;
	private RelativeLayout pro_centerpic,asmallpoint,music_big_rel,
	music_rel,pro_head_rel,pro_gift,center_rel,take_rel,next_rel;
	private ImageView music_groud;
	/**
	 * Counts ticks of the scroll-position poll started on ACTION_UP; reset to 0 on every lift.
	 */
	private int timeflag = 0;
	private volatile boolean allow = true;
	private ProDicBean dicBean;
	private List<ProDicBean> prlBeans;
	private AudioManager audio;
	/**
	 * Non-null only while a scroll poll is running; timer and task are created and cleared
	 * together.
	 */
	private Timer timer = null;
	private ListView pro_list;
	private GridView conter_pic;
	private ImageButton next_question;
	private MyScrollView pro_scoll;
	private TimerTask task = null;
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static RedesignProblemDetailsActivity instance = null;
	private MyApplication application;
	private int musicwidth, musicheight,number,type,gold,betGold,remain_times,winorlost;
	/**
	 * Static, so the id of the question opened last is the one every instance sees.
	 */
	public static String questionId;
	private String back_type,take,achievement_id;
	private FlowLayout problem_flowlayout;
	private TextView more_comments,comments_listsize,contnnt,nuebi,problem_nopicture_text,
	problem_picture_text,tv_deal,task_answernumber,close_enjoy
	,flower_content,xing_content,ku_content;
	/**
	 * answer_items and explanation_images arrays from the details response; both stay null until
	 * onSuccess runs.
	 */
	private ArrayValue values,img_values;
	private String[] PropickXY,Propick;
	/**
	 * piclList feeds the grid adapter; basepiclist is what the big-image viewer receives, with
	 * image1 at index 0 when present.
	 */
	private ArrayList<String> piclList,basepiclist;
	/**
	 * Static flags read elsewhere; nueFlag is cleared in onPause and takeflag is set when
	 * take_next is tapped.
	 */
	public static boolean nueFlag = false;
	public static boolean takeflag = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showView(problem_back,next_rel);
				break;
			case 2:
				hideView(problem_back,next_rel);
				break;

			case 3:
                // Takes the URL that the audio thread resolved and puts it into the field the
                // thread also writes.
                loc = (String) msg.obj;
				start_music.setBackgroundResource(R.drawable.play_music1);
				setPlayAnim(medium_disc);
				setPlayAnim(small_discs);
				playMusic(loc);
				// From now on the next toggle of start_music pauses instead of starting.
				isPlay = false;
				break;
			}
		}
	};
    /**
     * Gifts sent from this screen, counted in Present's onSuccess and returned to the caller when
     * back_type is "answer".
     */
    int flower_add=0;
    int crossbones_add=0;
    int orangutan_add=0;
    /**
     * Set to 1 when the close dialog reports success; returned to the caller for back_type
     * "question".
     */
    int close_question=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redesignproblemdetails);
		application = MyApplication.getApp();
        // Registers with the application object; the back paths close the screen through
        // MyApplication.app.finishActivity rather than finish().
        MyApplication.app.addActivity(this);
        instance = this;
        findById();
        do_view();
	}
	/**
	 * Binds every view field and gives problem_back a square size of fitX(125).
	 */
	public void findById() {
		protop_pic = (ImageView)findViewById(R.id.protop_pic);
		proleft_top_pic = (ImageView)findViewById(R.id.proleft_top_pic);
		problem_nopicture_text = (TextView)findViewById(R.id.problem_nopicture_text);
		next_question = (ImageButton) findViewById(R.id.next_question);
		nuebi = (TextView) findViewById(R.id.nuebi);
		flower = (ImageView) findViewById(R.id.flower);
		flower_content = (TextView) findViewById(R.id.flower_content);
		ku = (ImageView) findViewById(R.id.ku);
		ku_content = (TextView) findViewById(R.id.ku_content);
		xing = (ImageView) findViewById(R.id.xing);
		xing_content = (TextView) findViewById(R.id.xing_content);
		contnnt = (TextView) findViewById(R.id.contnnt);
		pro_head_rel = (RelativeLayout) findViewById(R.id.pro_head_rel);
		head_portrait = (ImageView) findViewById(R.id.head_portrait);
		jubao_view = (ImageView) findViewById(R.id.jubao_view);
		comments_listsize = (TextView) findViewById(R.id.comments_listsize);
		more_comments = (TextView) findViewById(R.id.more_comments);
		problem_back = (ImageView) findViewById(R.id.problem_back);
		pro_list = (ListView) findViewById(R.id.pro_list);
		pro_scoll = (MyScrollView) findViewById(R.id.pro_scoll);
		next_rel = (RelativeLayout) findViewById(R.id.next_rel);
		conter_pic = (GridView) findViewById(R.id.conter_pic);
		problem_picture_text = (TextView) findViewById(R.id.problem_picture_text);
		problem_flowlayout = (FlowLayout) findViewById(R.id.problem_flowlayout);
		jubao_views = (ImageView) findViewById(R.id.jubao_views);
		pro_centerpic = (RelativeLayout) findViewById(R.id.pro_centerpic);
		asmallpoint = (RelativeLayout) findViewById(R.id.asmallpoint);
		problem_bellwo_picture = (ImageView) findViewById(R.id.problem_bellwo_picture);
		tv_deal = (TextView) findViewById(R.id.tv_deal);
		music_big_rel = (RelativeLayout) findViewById(R.id.music_big_rel);
		music_rel = (RelativeLayout) findViewById(R.id.music_rel);
		big_disc = (ImageView) findViewById(R.id.big_disc);
		medium_disc = (ImageView) findViewById(R.id.medium_disc);
		small_discs = (ImageView) findViewById(R.id.small_discs);
		start_music = (CheckBox) findViewById(R.id.start_music);
		music_groud = (ImageView) findViewById(R.id.music_groud);
		close_enjoy = (TextView)findViewById(R.id.close_enjoy);
		flower_lin = (LinearLayout)findViewById(R.id.flower_lin);
		ku_lin = (LinearLayout)findViewById(R.id.ku_lin);
		xing_lin = (LinearLayout)findViewById(R.id.xing_lin);
		close_lin = (LinearLayout)findViewById(R.id.close_lin);
		pro_gift = (RelativeLayout)findViewById(R.id.pro_gift);
		close_img = (ImageView)findViewById(R.id.close_img);
		more_comments_lin = (LinearLayout)findViewById(R.id.more_comments_lin);
		take_rel = (RelativeLayout)findViewById(R.id.take_rel);
		take_bottom = (ImageView)findViewById(R.id.take_bottom);
		take_next = (ImageView)findViewById(R.id.take_next);
		center_rel = (RelativeLayout)findViewById(R.id.center_rel);
		take_back = (ImageView)findViewById(R.id.take_back);
		task_answernumber = (TextView)findViewById(R.id.task_answernumber);
		more_comments_view = (ImageView)findViewById(R.id.more_comments_view);
		RelativeLayout.LayoutParams reParams1 = (android.widget.RelativeLayout.LayoutParams) problem_back.getLayoutParams();
		reParams1.width = fitX(125);
		reParams1.height = fitX(125);
		problem_back.setLayoutParams(reParams1);
	}
	private LinearLayout more_comments_lin;
	/**
	 * Reads the launch parameters, chooses between the task-result panel and normal mode, creates
	 * the player and loader, wires listeners and starts the details request.
	 */
	public void do_view() {
		// A missing int key reads as 0 and a missing string key as null, so take, letter and
		// achievement_id may be null.
		Bundle bundle = getIntent().getExtras();
		questionId = bundle.getString("questionId");
		gold = bundle.getInt("gold");
		type = bundle.getInt("type");
		betGold = bundle.getInt("betGold");
		back_type = bundle.getString("back_type");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		take  = bundle.getString("take");
		winorlost = bundle.getInt("winorlost");
		number = bundle.getInt("number");
		achievement_id = bundle.getString("achievement_id");
      // With take null neither branch runs, so no take panel is shown and no scroll listener is
      // installed. "take" shows the result panel. Any other value uses normal mode with the scroll
      // watcher.
      if(take!=null){
          if(take.equals("take")){
	      showView(take_rel);
	      hideView(next_rel,problem_back);
	      setHightPx(take_rel, 186);
	      // winorlost 1 gets the win styling with number in the custom font; any other value gets
	      // the lost styling and hides take_next and center_rel.
	      if(winorlost==1){
	    	  take_rel.setBackgroundResource(R.drawable.win_color);
	    	  take_bottom.setImageResource(R.drawable.take_bottom_win);
	    	  setTextFont(task_answernumber,"fonts/COLLEGED.TTF");
	    	  task_answernumber.setText(number+"");
	      }else{
	    	  hideView(take_next, center_rel); 
	    	  take_rel.setBackgroundResource(R.drawable.lost_color);
	    	  take_bottom.setImageResource(R.drawable.take_bottom_lost);
	    	  take_back.setImageResource(R.drawable.take_white_back);
	      }
		}else{
			showView(next_rel,problem_back);
			hideView(take_rel);
	    	pro_scoll.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// A fling keeps scrolling after the finger lifts, so the bottom check is
					// repeated by polling rather than done once.
					case MotionEvent.ACTION_UP:
						// Resetting here while a poll is already running extends it by another 20
						// ticks instead of starting a second timer.
						timeflag = 0;
						if (timer == null && task == null) {
							timer = new Timer();
							task = new TimerTask() {
								@Override
								public void run() {
									timeflag++;
									Message message = Message.obtain();
									// Runs on the Timer thread and reaches the views only through
									// the handler. The distance to the bottom is content height
									// minus viewport minus scrollY. For example 3000 - 1800 - 1180
									// = 20, which is at most 30, so what 1 shows the buttons.
									if (pro_scoll.getChildAt(0).getMeasuredHeight()- pro_scoll.getHeight()- pro_scoll.getScrollY() <= 30) {
										message.what = 1;
									} else {
										message.what = 2;
									}
									handler.sendMessage(message);
									// After 20 ticks of 200 ms, about four seconds, both objects
									// are cancelled and nulled so the next ACTION_UP can build a
									// fresh pair.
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
							// The first check comes 200 ms after the lift, then one every 200 ms.
							timer.schedule(task, 200, 200);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// While dragging, this runs on the UI thread and changes views directly,
						// with a tighter 3-pixel threshold.
						if (pro_scoll.getChildAt(0).getMeasuredHeight()- v.getHeight()- v.getScrollY() <= 3) {
							showView(problem_back,next_rel);
							} else {
							hideView(problem_back,next_rel);
						}
						break;
					}
					// Returning false leaves the touch to MyScrollView, so scrolling still works.
					return false;
				}
			});
		}
	}
		player = new Player();
		loader = new BaseBitmapLoader();
		// Shows the Constants.bigN prefix followed by the bet amount.
		nuebi.setText(String.valueOf(Constants.bigN) + betGold);
		audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Hides the back button two seconds after setup; the scroll watcher shows it again near
		// the bottom.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
                hideView(problem_back);
			}
		}, 2000);
		RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) protop_pic.getLayoutParams();
		// Setting the height to the screen width makes the top picture square.
		linearParams.height = screenWidth;
		protop_pic.setLayoutParams(linearParams);
		setmargin(proleft_top_pic,getRealPx(34), getRealPx(34), 0, 0);
		setmargin(problem_nopicture_text, getRealPx(51), getRealPx(264), getRealPx(51), 0);
		// Only the "answerquestion" entry offers a next question and shows the bet.
		if(back_type.equals("answerquestion")){
			showView(next_question,nuebi);
		}else{
			hideView(next_question,nuebi);
		}
		// The lists must exist before getProblemDetails, because its success handler and setDetail
		// fill them.
		piclList = new ArrayList<String>();
		basepiclist = new ArrayList<String>();
		prlBeans = new ArrayList<ProDicBean>();
		// Asynchronous: setDetail, and with it everything that needs the response, runs later from
		// onSuccess.
		getProblemDetails();
		flower.setOnClickListener(this);
		ku.setOnClickListener(this);
		xing.setOnClickListener(this);
		next_question.setOnClickListener(this);
		problem_back.setOnClickListener(this);
		jubao_view.setOnClickListener(this);
		jubao_views.setOnClickListener(this);
		head_portrait.setOnClickListener(this);
		big_disc.setOnClickListener(this);
		small_discs.setOnClickListener(this);
		medium_disc.setOnClickListener(this);
		protop_pic.setOnClickListener(this);
		conter_pic.setOnItemClickListener(this);
		more_comments_view.setOnClickListener(this);
		take_next.setOnClickListener(this);
		take_back.setOnClickListener(this);
		// When a track ends, the UI is reset exactly as on a manual pause, so the next toggle
		// starts playback again.
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				start_music.setBackgroundResource(R.drawable.stop_music1);
				medium_disc.clearAnimation();
				small_discs.clearAnimation();
				pauseMusic();
				isPlay = true;
			}
		});
		setHightPx(pro_head_rel, 380);
		setTextType(problem_nopicture_text,problem_picture_text,comments_listsize,contnnt,more_comments,nuebi,tv_deal,flower_content,ku_content,xing_content,close_enjoy);
	}
	@SuppressLint("NewApi")
	public void setDetail() {
		// Compares the question's author with the logged-in user to choose between the owner and
		// visitor controls.
		if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
			// An empty token is treated as not logged in. An owner with a token gets jubao_view; a
			// non-owner with a token gets jubao_views and the avatar.
			if(!application.getToken().equals("")){
			hideView(jubao_views,head_portrait);
			showView(jubao_view);
			}else{
			hideView(jubao_views,head_portrait,jubao_view);	
			}
			// Owner and non-owner use different drawables for the gift icons that the response
			// marks as lit.
			if (detailsBean.isFlower_light())
				flower.setImageResource(R.drawable.sure_redesign_ziflower);
			if (detailsBean.isOrang_light())
				xing.setImageResource(R.drawable.sure_redesign_zixing);
			if (detailsBean.isSkull_light())
				ku.setImageResource(R.drawable.sure_redesign_ziku);
		} else {
			if(!application.getToken().equals("")){
			hideView(jubao_view);
			showView(jubao_views,head_portrait);
			}else{
			hideView(jubao_view,jubao_views);
			showView(head_portrait);	
			}
			displayImage(head_portrait,Content.PICURLBASE + detailsBean.getAuthor_avatar(),detailsBean.getAuthor_avatar_status());
			if (detailsBean.isFlower_light())
				flower.setImageResource(R.drawable.sure_redesign_flower);
			if (detailsBean.isOrang_light())
				xing.setImageResource(R.drawable.sure_redesign_xing);
			if (detailsBean.isSkull_light())
				ku.setImageResource(R.drawable.sure_redesign_ku);
		}
		// Statuses -2, -1 and 0 each show close_lin and make the three gift rows INVISIBLE, which
		// keeps their layout space; -2 also shows the reject reason. Other statuses leave the rows
		// as they are.
		if (detailsBean.getStatus() == -2) {
			showView(close_lin);
			close_enjoy.setText("虐虐说  "+detailsBean.getReject_reason());
			close_img.setImageResource(R.drawable.qs_status);
			hideView(jubao_view);
			flower_lin.setVisibility(View.INVISIBLE);
			ku_lin.setVisibility(View.INVISIBLE);
			xing_lin.setVisibility(View.INVISIBLE);
		} else if (detailsBean.getStatus() == -1) {
			showView(close_lin);
			close_enjoy.setText("分享已关闭");
			close_img.setImageResource(R.drawable.qs_status);
			hideView(jubao_view);
			flower_lin.setVisibility(View.INVISIBLE);
			ku_lin.setVisibility(View.INVISIBLE);
			xing_lin.setVisibility(View.INVISIBLE);
		}else if(detailsBean.getStatus() == 0){
			showView(close_lin);
			close_img.setImageResource(R.drawable.auditing);
			close_enjoy.setText(Constants.QUESTION_STATUS_MESSAGE_AUDITING);
			flower_lin.setVisibility(View.INVISIBLE);
			ku_lin.setVisibility(View.INVISIBLE);
			xing_lin.setVisibility(View.INVISIBLE);
		}
		// A zero count shows empty text rather than "0"; Present treats empty text as 0 when it
		// increments.
		if (detailsBean.getOrang_count() == 0) {
			xing_content.setText("");
		} else {
			showView(xing_content);
			xing_content.setText(detailsBean.getOrang_count() + "");
		}
		if (detailsBean.getSkull_count() == 0) {
			ku_content.setText("");
		} else {
			showView(ku_content);
			ku_content.setText(detailsBean.getSkull_count() + "");
		}
		if (detailsBean.getFlower_count() == 0) {
			flower_content.setText("");
		} else {
			showView(flower_content);
			flower_content.setText(detailsBean.getFlower_count() + "");
		}
		addChildTo();
		if (detailsBean.getExplanation().toString().equals("")|| detailsBean.getExplanation().toString() == null) {
			hideView(contnnt);
		} else {
			showView(contnnt);
			contnnt.setText(detailsBean.getExplanation().toString());
		}
		comments_listsize.setText("七嘴八舌(" + detailsBean.getDiscussion_count()+ ")");
		// Runs before the type switch, so explanation images go into basepiclist first and image1
		// is inserted ahead of them at index 0 afterwards.
		setconter_pic();
		// The type chooses the logo and layout; a type not listed gets neither a logo nor question
		// text.
		switch (type) {
		case 101://选择_普通
			proleft_top_pic.setImageResource(R.drawable.selection_logo);
			Publicanswer();
			break;
		case 102://选择_融合
			proleft_top_pic.setImageResource(R.drawable.selection_logo);
			Publicanswer();
			break;
		case 103://填空
			proleft_top_pic.setImageResource(R.drawable.filling_logo);
			Publicanswer();
			break;
		case 104://普通分享
			proleft_top_pic.setImageResource(R.drawable.normal_share_logo);
			Publicanswer();
			break;
		case 201://拼图
			proleft_top_pic.setImageResource(R.drawable.puzzle_logo);
			Publicanswer();
			break;
		case 202://找茬
			proleft_top_pic.setImageResource(R.drawable.find_error_logo);
			showView(asmallpoint, problem_picture_text);
			problem_picture_text.setTypeface(MyApplication.getApp().getTypeface());
			problem_picture_text.setText(detailsBean.getQuestion());
			RelativeLayout.LayoutParams linearParame = (android.widget.RelativeLayout.LayoutParams) protop_pic.getLayoutParams();
			// Integer division happens first: 1080 / 9 = 120, and 120 * 8 = 960 pixels.
			linearParame.height = screenWidth / 9 * 8;
			protop_pic.setLayoutParams(linearParame);
			RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) asmallpoint.getLayoutParams();
			linearParams.height = screenWidth / 9 * 8;
			comments_listsize.setText("七嘴八舌(" + detailsBean.getDiscussion_count()+ ")");
			contnnt.setText(detailsBean.getExplanation().toString());
			asmallpoint.setLayoutParams(linearParams);
			if (detailsBean.getImage1() != null
					&& !detailsBean.getImage1().equals("")) {
				basepiclist.add(0, detailsBean.getImage1());
				// A bitmap returned at once is set directly; otherwise the callback sets it on the
				// view when it is delivered.
				Bitmap bitmap = loader.loadBitmap(protop_pic,Content.PICURLBASE + detailsBean.getImage1(),new BaseBitmapLoader.ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				if (bitmap != null) {
					protop_pic.setImageBitmap(bitmap);
				}
			} else {
				protop_pic.setImageResource(R.drawable.top_img);
			}
			if (detailsBean.getImage2() != null&& !detailsBean.getImage2().equals("")) {
				Bitmap bitmap = loader.loadBitmap(problem_bellwo_picture, Content.PICURLBASE + detailsBean.getImage2(),new BaseBitmapLoader.ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				if (bitmap != null) {
					problem_bellwo_picture.setImageBitmap(bitmap);
				}
				// The tv_deal text is visible only when no second image exists.
				tv_deal.setVisibility(View.INVISIBLE);
			} else {
				problem_bellwo_picture.setImageResource(R.drawable.top_img);
				tv_deal.setVisibility(View.VISIBLE);
			}
			// The parameter holds points as "x,y" pairs joined by ':', for example
			// "320,160:100,50", and each point gets one circle over asmallpoint.
			String str = detailsBean.getParameter();
			if (str != null && !str.equals("")) {
				PropickXY = str.split(":");
				for (int i = 0; i < PropickXY.length; i++) {
					ImageView proview = new ImageView(this);
					proview.setBackgroundResource(R.drawable.round);
					proview.getBackground().setAlpha(90);
					Propick = PropickXY[i].split(",");
					// Coordinates are scaled from a 640-unit width to the screen. For example x =
					// 320 on a 1080-pixel screen gives 540, and subtracting getRealPx(50) centres
					// the circle, which is getRealPx(100) wide.
					proview.setX((float) (Integer.valueOf(Propick[0]) / 640.0* screenWidth)
							- getRealPx(50));
					proview.setY((float) (Integer.valueOf(Propick[1]) / 640.0* screenWidth)
							- getRealPx(50));
					asmallpoint.addView(proview);
					RelativeLayout.LayoutParams linearParam = (android.widget.RelativeLayout.LayoutParams) proview.getLayoutParams();
					linearParam.height = getRealPx(100);
					linearParam.width = getRealPx(100);
					proview.setLayoutParams(linearParam);
				}
			}
			break;
		case 203://投影_正确版
			proleft_top_pic.setImageResource(R.drawable.complete_shade_logo);
			Publicanswer();
			break;
		case 204://投影_简单版
			proleft_top_pic.setImageResource(R.drawable.normal_shade_logo);
			Publicanswer();
			break;
		case 205://投影_一般
			Publicanswer();
			// Parameter "0", "1" or "2" picks the logo; any other value leaves none.
			if(detailsBean.getParameter().equals("0")){
				proleft_top_pic.setImageResource(R.drawable.sence_shade1_logo);
			}else if(detailsBean.getParameter().equals("1")){
				proleft_top_pic.setImageResource(R.drawable.sence_shade2_logo);
			}else if(detailsBean.getParameter().equals("2")){
				proleft_top_pic.setImageResource(R.drawable.sence_shade3_logo);
			}
			break;
		case 301://听辨
			proleft_top_pic.setImageResource(R.drawable.music_logo2);
			showView(music_rel,problem_picture_text);
			problem_picture_text.setTypeface(MyApplication.getApp().getTypeface());
			problem_picture_text.setText(detailsBean.getQuestion());
			// The music area is made square at full screen width.
			RelativeLayout.LayoutParams linearParames = (android.widget.RelativeLayout.LayoutParams) music_big_rel.getLayoutParams();
			linearParames.height = screenWidth;
			music_big_rel.setLayoutParams(linearParames);
			if (detailsBean.getImage1() != null
					&& !detailsBean.getImage1().equals("")) {
				basepiclist.add(0, detailsBean.getImage1());
				Bitmap bitmap = loader.loadBitmap(protop_pic,Content.PICURLBASE + detailsBean.getImage1(),new BaseBitmapLoader.ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				if (bitmap != null) {
					protop_pic.setImageBitmap(bitmap);
				}
				// With a cover image the controls are shrunk from their measured size (mode 2 to
				// 70%, mode 0 to 45%). Without one they are sized as fixed fractions of the screen
				// width.
				setImaHightWidthBig(2, music_rel, 0.0);
				setImaHightWidthBig(2, big_disc, 0.0);
				setImaHightWidthBig(0, small_discs, 0.0);
				setImaHightWidthBig(2, start_music, 0.0);
			} else {
				showView(music_groud);
				setImaHightWidthBig(1, music_rel, 0.78);
				setImaHightWidthBig(1, big_disc, 0.78);
				setImaHightWidthBig(1, medium_disc, 0.78);
				setImaHightWidthBig(1, small_discs, 0.40151121605667056);
				setImaHightWidthBig(1, start_music, 0.14550177095631642);
				protop_pic.setImageResource(R.drawable.top_img);
			}
			if (detailsBean.getImage2() != null
					&& !detailsBean.getImage2().equals("")) {
				// A second image, when present, is drawn on small_discs.
				displayImage(small_discs, detailsBean.getImage2());
			}
			start_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// isPlay decides the action, not the checkbox state, so each toggle alternates
					// between starting and pausing.
					if (isPlay) {
						allow = true;
						// Resolve a redirect of the audio URL before playing it
						new Thread() {
							public void run() {
								loc = detailsBean.getAudio1();
								// A HEAD request fetches only the headers, which is enough to read
								// a redirect target.
								AndroidHttpClient client = AndroidHttpClient.newInstance("com.quarinor.nuenue1.0");
								try {
									HttpHead httpHead = new HttpHead(detailsBean.getAudio1());
									HttpResponse response = client.execute(httpHead);
									Header[] headers = response.getAllHeaders();
									if (headers != null) {
										for (int i = 0; i < headers.length; i++) {
											// Header names are compared in lower case; the first
											// Location header wins, and without one loc keeps the
											// original URL.
											if (headers[i].getName().toLowerCase().equals("location")) {
												loc = headers[i].getValue();
												break;
											}
										}
									}
									// On an exception no message is sent, so playback never starts
									// for that tap.
									Message message = Message.obtain();
									message.what = 3;
									message.obj = loc;
									handler.sendMessage(message);
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// The client is closed whether or not the request succeeded.
									if (client != null) {
										client.close();
									}
								}
								allow = false;
							}
						}.start();
					} else {
						// Pause path: the same reset as on completion and in onPause.
						start_music.setBackgroundResource(R.drawable.stop_music1);
						medium_disc.clearAnimation();
						small_discs.clearAnimation();
						pauseMusic();
						isPlay = true;
					}
				}
			});
			break;
		}
	}
	/**
	 * With image1, shows the picture with the question text on it and adds image1 to the viewer
	 * list. Without it, shows the placeholder and puts the question into problem_nopicture_text
	 * instead.
	 */
	public void Publicanswer() {
		if (detailsBean.getImage1() != null&& !detailsBean.getImage1().equals("")) {
			// Index 0 keeps the question picture first, ahead of the explanation images already in
			// the list.
			basepiclist.add(0, detailsBean.getImage1());
			showView(problem_picture_text);
			Bitmap bitmap = loader.loadBitmap(protop_pic,
					Content.PICURLBASE + detailsBean.getImage1(),
					new BaseBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null) {
				protop_pic.setImageBitmap(bitmap);
			}
			problem_picture_text.setText(detailsBean.getQuestion());
		} else {
		    protop_pic.setImageResource(R.drawable.top_img);
			hideView(problem_picture_text);
			problem_nopicture_text.setText(detailsBean.getQuestion());
		}
	}
	@SuppressLint("NewApi")
	public void addChildTo() {
		if (values.size() > 0) {
			showView(problem_flowlayout);
		} else {
			hideView(problem_flowlayout);
		}
		for (int i = 0; i < values.size(); i++) {
			Button answer_btn = new Button(this);
			answer_btn.setTextSize(23f);
			answer_btn.setText(values.get(i).asRawValue().getString());
			answer_btn.setTypeface(MyApplication.getApp().getTypeface());
			// This later call replaces the 23f size set above, so buttons end up at 14dip.
			answer_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);// 字号  
			answer_btn.setGravity(Gravity.CENTER);
			if (i < detailsBean.getCorrect_count()) {
				answer_btn.setBackgroundResource(R.drawable.trueanswer_oval);
				answer_btn.setTextColor(getResources().getColor(R.color.btn_pressed));
			} else {
				answer_btn.setBackgroundResource(R.drawable.lostanswer_oval);
				answer_btn.setTextColor(getResources().getColor(R.color.clr));
			}
			// Replaces the CENTER gravity set earlier, so the text ends up left-aligned.
			answer_btn.setGravity(Gravity.LEFT);
			problem_flowlayout.addView(answer_btn);
		}
	}
	/**
	 * Copies each explanation image into both lists and binds the grid; with none, hides the grid
	 * area and returns.
	 */
	public void setconter_pic() {
		if (img_values.size() > 0) {
			showView(pro_centerpic,conter_pic);
		} else {
			hideView(pro_centerpic,conter_pic);
			return;
		}
		for (int i = 0; i < img_values.size(); i++) {
			piclList.add(img_values.get(i).asRawValue().getString());
			basepiclist.add(img_values.get(i).asRawValue().getString());
			// The adapter is rebuilt on every pass, so after the loop the grid is bound to one
			// holding all of piclList.
			hPicAdapter = new HPicAdapter(piclList, this);
			conter_pic.setAdapter(hPicAdapter);
		}
	}
	/**
	 * 获取问题详情
	 */
	public void getProblemDetails() {
		// Without a login token the device uuid is sent in its place.
		AjaxParams params = new AjaxParams();
		if(!application.getToken().equals("")){
		params.put("token", application.getToken());
		}else{
		params.put("token", MyApplication.uuid);
		}
		params.put("question_id", questionId);
		// Without a network connection only the dialog appears; no request is sent, so setDetail
		// never runs.
		if (!checkNet(this)) {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
			return;
		}
		http().post(Content.GETQUESTIONDETAIL, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The body is raw bytes of a MessagePack map; the bean reads its own fields from
				// it.
				byte[] problemdetails = (byte[]) t;
				MessagePack psPack = new MessagePack();
				try {
					MapValue value = (MapValue) psPack.read(problemdetails);
					detailsBean = new ProblemDetailsBean(value);
					detailsBean.praePack();
					// Kept in fields because addChildTo and setconter_pic read them later, during
					// setDetail.
					values = (ArrayValue) value.get(ValueFactory.createRawValue("answer_items"));
					img_values = (ArrayValue) value.get(ValueFactory.createRawValue("explanation_images"));
					ArrayValue valus = (ArrayValue) value.get(ValueFactory.createRawValue("discussions"));
					// Each discussion entry becomes a ProDicBean added to the list that backs
					// pro_list.
					for (int i = 0; i < valus.size(); i++) {
						dicBean = new ProDicBean(valus.get(i).asMapValue());
						dicBean.praePack();
						prlBeans.add(dicBean);
					}
					proadapter = new ProDicAdapter(RedesignProblemDetailsActivity.this,prlBeans);
					pro_list.setAdapter(proadapter);
					setDetail();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				// Each listed error code gets its own dialog text; any other failure shows
				// nothing.
				if (errorNo == 502) {
					budStart(RedesignProblemDetailsActivity.this,TopDialog.class, 0, "系统错误。");
				} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
					budStart(RedesignProblemDetailsActivity.this,TopDialog.class, 1, "您的账户在其他设备登录。");
				} else if (errorNo == 604) {
					budStart(RedesignProblemDetailsActivity.this,TopDialog.class, 0, "系统错误。");
				} else if (errorNo == 605) {
					budStart(RedesignProblemDetailsActivity.this,TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
				}
			}
		});
	}
	// 赠送道具
	public void Present(final int property_id,final int type) {
		// Sends one gift of property_id for this question; type chooses which counter and icon
		// change on success (1 ku, 2 xing, 3 flower).
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("question_id", questionId);
		params.put("property_id", property_id + "");
		if (!checkNet(this)) {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
			return;
		}
		http().post(Content.PRESENT, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				int number = 0;
				if (type == 1) {
					showView(ku_content);
					ku.setImageResource(R.drawable.sure_redesign_ku);
					// The shown count is read back from the TextView, empty meaning 0: "4" becomes
					// 5.
					if (ku_content.getText().toString().equals("")) {
						number = 0;
					} else {
						number = Integer.parseInt(ku_content.getText().toString());
					}
					number++;
					// Also counted for the result returned to an "answer" caller.
					crossbones_add++;
					ku_content.setText(number + "");
				} else if (type == 2) {
					showView(xing_content);
					xing.setImageResource(R.drawable.sure_redesign_xing);
					if (xing_content.getText().toString().equals("")) {
						number = 0;
					} else {
						number = Integer.parseInt(xing_content.getText().toString());
					}
					number++;
					orangutan_add++;
					xing_content.setText(number + "");
				} else if (type == 3) {
					showView(flower_content);
					flower.setImageResource(R.drawable.sure_redesign_flower);
					if (flower_content.getText().toString().equals("")) {
						number = 0;
					} else {
						number = Integer.parseInt(flower_content.getText().toString());
					}
					number++;
					flower_add++;
					flower_content.setText(number + "");
				}
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
					budStart(RedesignProblemDetailsActivity.this,TopDialog.class, 1, "您的账户在其他设备登录。");
				} else if (errorNo == 605) {
					budStart(RedesignProblemDetailsActivity.this,TopDialog.class, 0, "道具不足，请到虐虐商城购买。");
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		Bundle bundle = null;
		switch (arg0.getId()) {
		case R.id.head_portrait:// 他人详情
			// Opening the author's profile needs a login and loaded details.
			if(!application.getToken().equals("") && detailsBean != null){
			bundle = new Bundle();
			bundle.putInt("user_id", detailsBean.getAuthor_id());
			startActivity(OthersMessageActivity.class, bundle);
			}
			break;
		case R.id.flower:// 赠送玫瑰花
			if(!application.getToken().equals("")){
			if(detailsBean!=null){
			// The owner gets QuestionGiversActivity with a drawable id and the question id; anyone
			// else sends this gift through Present.
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				Intent intent = new Intent();
				intent.setClass(RedesignProblemDetailsActivity.this, QuestionGiversActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("bottomUrl", R.drawable.qs_question_flower3);
				bundle2.putInt("question_id", Integer.valueOf(questionId));
				intent.putExtras(bundle2);
				startActivity(intent);
			} else {
				Present(30003, 3);
			}
			}
			}
			break;
		case R.id.next_question://下一题
			if(!application.getToken().equals("")){
			// With a login, zero remaining tries shows a dialog. Without one, zero tries opens
			// VisitorsEndActivity.
			if(remain_times>0){
				SelectLetters();
			}else{
				budStart(RedesignProblemDetailsActivity.this,TopDialog.class, 0, "获得分享的次数用完\n请在商城购买更多分享。");
				next_question.setClickable(true);
			}
			}else{
			if(remain_times>0){
			SelectLetters();
			}else{
			startActivity(VisitorsEndActivity.class);	
			}
			}
			break;
		case R.id.problem_back:
			// back_type sets the exit: "answerquestion" goes to MainActivity, "question" returns
			// close_question, "answer" returns the gift counters, and "mycomments" just closes.
			// Any other value does nothing here.
			if(back_type.equals("answerquestion")){
				startActivity(MainActivity.class);
	            MyApplication.app.finishActivity(this);
			}else if(back_type.equals("question")){
				Intent data = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("close_question", close_question);
				data.putExtras(bundle2);
				// The "question" entry gets close_question, which the close dialog sets to 1.
				setResult(RESULT_OK, data);
	            MyApplication.app.finishActivity(this);
			}else if(back_type.equals("answer")){
				Intent data = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("flower_add", flower_add);
				bundle2.putInt("orangutan_add", orangutan_add);
				bundle2.putInt("crossbones_add", crossbones_add);
				data.putExtras(bundle2);
				setResult(RESULT_OK, data);
	            MyApplication.app.finishActivity(this);
			}else if(back_type.equals("mycomments")){
	            MyApplication.app.finishActivity(this);
			}
			break;
		case R.id.protop_pic:// 查看大图
			// Opens the viewer at index 0, which is image1 because Publicanswer or the type branch
			// inserted it first.
			if (detailsBean != null && detailsBean.getImage1() != null&& !detailsBean.getImage1().equals("")) {
				budlePicList(0);
			}
			break;
		case R.id.ku:// 赠送骷髅
			if(!application.getToken().equals("")){
			if(detailsBean!=null){
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				Intent intent = new Intent();
				intent.setClass(RedesignProblemDetailsActivity.this,QuestionGiversActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("bottomUrl", R.drawable.qs_question_crossbones3);
				bundle2.putInt("question_id", Integer.valueOf(questionId));
				intent.putExtras(bundle2);
				startActivity(intent);
			} else {
				Present(30001, 1);
			}
			}
			}
			break;
		case R.id.xing:// 赠送猩猩
			if(!application.getToken().equals("")){
			if(detailsBean!=null){
			if (detailsBean.getAuthor_id() == MyApplication.user.getUser_id()) {
				Intent intent = new Intent();
				intent.setClass(RedesignProblemDetailsActivity.this,QuestionGiversActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("bottomUrl", R.drawable.qs_question_orangutan3);
				bundle2.putInt("question_id", Integer.valueOf(questionId));
				intent.putExtras(bundle2);
				startActivity(intent);
			} else {
				Present(30002, 2);
			}
			}
			}
			break;
		case R.id.jubao_view:// 关闭虐享
			// Mode 1 dialog. Its back() callback marks the question closed on screen and sets
			// close_question to 1 for the result.
			QuestionURLMenuDialog dialogs = new QuestionURLMenuDialog(this,
					R.style.bottomDialogTheme, "关闭虐享",
					Integer.valueOf(questionId), screenWidth, screenHeight, 1,
					detailsBean.getTinyurl(),
					new QuestionURLMenuDialog.OnCustomDialogListener() {
						@Override
						public void back() {
							View decorView = getWindow().getDecorView();
							HideNavigationBar.hideSystemUI(decorView);
							showView(close_lin);
							close_enjoy.setText("分享已关闭");
							close_img.setImageResource(R.drawable.qs_status);
							hideView(jubao_view);
							close_question = 1;
							flower_lin.setVisibility(View.INVISIBLE);
							ku_lin.setVisibility(View.INVISIBLE);
							xing_lin.setVisibility(View.INVISIBLE);
						}
					});
			// The width is set after show(), using the full display width, so the bottom sheet
			// spans the screen.
			android.view.WindowManager.LayoutParams lps = dialogs.getWindow().getAttributes();
			dialogs.getWindow().setAttributes(lps);
			dialogs.getWindow().setWindowAnimations(R.style.imagedialogstyle);
			dialogs.getWindow().setGravity(Gravity.BOTTOM);
			View decorView = dialogs.getWindow().getDecorView();
			HideNavigationBar.hideSystemUI(decorView);
			dialogs.show();
			WindowManager wm = this.getWindowManager();
			Display display = wm.getDefaultDisplay();
			android.view.WindowManager.LayoutParams lpes = dialogs.getWindow().getAttributes();
			lpes.width = display.getWidth();
			dialogs.getWindow().setAttributes(lpes);
			// Cancelling the dialog hides the system bars again.
			dialogs.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					View decorView = getWindow().getDecorView();
					HideNavigationBar.hideSystemUI(decorView);
				}
			});
			break;
		case R.id.jubao_views:// 举报
			// Mode 2 dialog; its callback changes nothing on this screen.
			QuestionURLMenuDialog dialog = new QuestionURLMenuDialog(this,
					R.style.bottomDialogTheme, "举报",
					Integer.valueOf(questionId), screenWidth, screenHeight, 2,
					detailsBean.getTinyurl(),
					new QuestionURLMenuDialog.OnCustomDialogListener() {
						@Override
						public void back() {
						}
					});
			android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().setWindowAnimations(R.style.imagedialogstyle);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			View decorView1 = dialog.getWindow().getDecorView();
			HideNavigationBar.hideSystemUI(decorView1);
			dialog.show();
			WindowManager windowManager = getWindowManager();
			Display defaultDisplay = windowManager.getDefaultDisplay();
			android.view.WindowManager.LayoutParams lpe = dialog.getWindow().getAttributes();
			lpe = dialog.getWindow().getAttributes();
			lpe.width = defaultDisplay.getWidth();
			dialog.getWindow().setAttributes(lpe);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					View decorView = getWindow().getDecorView();
					HideNavigationBar.hideSystemUI(decorView);
				}
			});
			break;
		case R.id.more_comments_view:// 更多评论
			// Forwards the same extras this screen received, then finishes; without a login it
			// shows a prompt instead.
			if(!application.getToken().equals("")){
			bundle = new Bundle();
			bundle.putString("questionId", questionId);
			bundle.putString("activity", "redprobleam");
			bundle.putInt("gold", gold);
			bundle.putInt("type", type);
			bundle.putInt("betGold", betGold);
			bundle.putString("back_type", back_type);
			bundle.putInt("remain_times", remain_times);
			bundle.putString("letter", letter);
			bundle.putString("take", take);
			bundle.putInt("number", number);
			bundle.putInt("winorlost", winorlost);
			bundle.putString("achievement_id", achievement_id);
			startActivity(CommentsActivity.class, bundle);
			finish();
			}else{
			budStart(this,TopDialog.class, 1, "请登录后评论。");	
			}
			break;
		case R.id.take_back:
			 // The result carries no extras; only RESULT_OK is reported.
			 Intent intents = new Intent();
	         setResult(RESULT_OK, intents);
			finish();
		    break;
		case R.id.take_next:
		     // Requests the next task question with no bet and no letter, passing achievement_id,
		     // and raises the static takeflag.
		     getQuestion(RedesignProblemDetailsActivity.this, 0,"", achievement_id+"", "task");	
		     takeflag = true;
		    break;
		}
	}
	
	// 大图片显示
	public void budlePicList(int item) {
		// Needs a login; item is an index into basepiclist, handed to BigViewPageActivity together
		// with the whole list.
		Bundle bundle;
		if(!application.getToken().equals("")){
		bundle = new Bundle();
		bundle.putStringArrayList("img", basepiclist);
		bundle.putInt("item", item);
		startActivity(BigViewPageActivity.class, bundle);
		}
	}

	// 虐币判断 获取下一题
	public void SelectLetters() {
		// Gold must be strictly greater than the bet: with gold 100 and a bet of 100 the request
		// is refused.
		if (gold > betGold) {
			getQuestion(RedesignProblemDetailsActivity.this, betGold, letter,"", "ordinary");
			// Disabled so repeated taps cannot send the same request again; only the
			// zero-remaining-tries path sets it clickable again.
			next_question.setClickable(false);
		} else {
			budStart(RedesignProblemDetailsActivity.this, TopDialog.class, 0,"虐币不足。");
		}
	}
	// 设置图片高宽
	public void setImaHightWidthBig(int type, View view, double x) {
		// Mode 1 makes a square of screenWidth * x (1080 * 0.78 gives 842). Mode 0 scales the
		// measured size to 45%, and any other mode to 70%. musicwidth and musicheight only hold
		// the last measured size.
		if (type == 1) {
			RelativeLayout.LayoutParams linearParam = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
			linearParam.width = (int) (screenWidth * x);
			linearParam.height = linearParam.width;
			view.setLayoutParams(linearParam);
		} else if (type == 0) {
			// Measuring with UNSPECIFIED specs gives the view's natural size before scaling.
			int wi = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int hi = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			view.measure(wi, hi);
			musicwidth = view.getMeasuredWidth();
			musicheight = view.getMeasuredHeight();
			RelativeLayout.LayoutParams relaParams = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
			// A measured width of 200 becomes (int) 90.0 = 90.
			relaParams.width = (int) ((float) musicwidth * 0.45);
			relaParams.height = (int) ((float) musicheight * 0.45);
			view.setLayoutParams(relaParams);
		} else {
			int wi = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int hi = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			view.measure(wi, hi);
			musicwidth = view.getMeasuredWidth();
			musicheight = view.getMeasuredHeight();
			RelativeLayout.LayoutParams relaParams = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
			// Integer arithmetic: 205 * 7 / 10 = 143.
			relaParams.width = musicwidth * 7 / 10;
			relaParams.height = musicheight * 7 / 10;
			view.setLayoutParams(relaParams);
		}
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// When image1 is present it sits at index 0 of basepiclist, so grid position 0 opens
		// viewer index 1.
		if (detailsBean.getImage1() != null&& !detailsBean.getImage1().equals("")) {
			budlePicList(arg2 + 1);
		} else {
			budlePicList(arg2);
		}
	}
	@Override
	protected void onResume() {
		// The navigation bar is hidden again each time the screen returns to the foreground.
		super.onResume();
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
	}
	private LinearLayout close_lin;
	@Override
	protected void onPause() {
		super.onPause();
		start_music.setBackgroundResource(R.drawable.stop_music1);
		medium_disc.clearAnimation();
		small_discs.clearAnimation();
		pauseMusic();
		isPlay = true;
		nueFlag = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View decorView = getWindow().getDecorView();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			medium_disc.clearAnimation();
			small_discs.clearAnimation();
			start_music.setBackgroundResource(R.drawable.stop_music2);
			pauseMusic();
			if(back_type.equals("answerquestion")){
			startActivity(MainActivity.class);
            MyApplication.app.finishActivity(this);
			}else if(back_type.equals("question")){
			Intent data = new Intent();
			Bundle bundle2 = new Bundle();
			bundle2.putInt("close_question", close_question);
			data.putExtras(bundle2);
			setResult(RESULT_OK, data);
			MyApplication.app.finishActivity(this);
			}else if(back_type.equals("answer")){
			Intent data = new Intent();
			Bundle bundle2 = new Bundle();
			bundle2.putInt("flower_add", flower_add);
			bundle2.putInt("orangutan_add", orangutan_add);
			bundle2.putInt("crossbones_add", crossbones_add);
			bundle2.putInt("close_question", close_question);
			data.putExtras(bundle2);
			setResult(RESULT_OK, data);
            MyApplication.app.finishActivity(this);
			}else if(back_type.equals("mycomments")){
            MyApplication.app.finishActivity(this);
			}else if(back_type.equals("takeback")){
	             Intent intents = new Intent();
	             setResult(RESULT_OK, intents);
				finish();
			    }
		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				HideNavigationBar.hideSystemUI(decorView);
				// Returning true consumes the key, so the system's own volume handling does not
				// also run.
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI| AudioManager.FLAG_PLAY_SOUND);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				HideNavigationBar.hideSystemUI(decorView);
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI| AudioManager.FLAG_PLAY_SOUND);
				return true;
			}
		}
		// Other keys, and Back after the handling above, are passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}
}
