/*
 * Shows a one-to-one letter screen inside a SliddingMenu, with an editable letter panel and a
 * read-only panel for the last exchanged letter. onCreate reads the target user and backType from
 * the intent extras, binds views in findById, sizes them in setView and then attaches listeners.
 * Sending runs from the send click through verify and sendMessage to an HTTP post whose success
 * plays two chained animations before the form is reset. The stamp chosen in StampSelectActivity
 * comes back through onActivityResult (request code 1) into stamp_id, which verify and sendMessage
 * both read. backType decides where back navigation goes, and the static flag type decides whether
 * onPause starts a delayed finish.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetMyStamps;
import com.quarinor.nuenue.bean.GetUsers;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;
import com.quarinor.nuenue.view.DashedLineView;
import com.quarinor.nuenue.view.SliddingMenu;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LetterSliddingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Sliding container holding both letter panels; it also drives the slide between them and is
	 * the view animated away after a successful send.
	 */
	private SliddingMenu mMenu;
	MyApplication application;
	LinearLayout read_letter_layout;
	RelativeLayout edit_letter_layout;
	RelativeLayout et_letter_layout;
	/**
	 * Editable letter body; its text is what sendMessage posts, and a TextWatcher caps it at five
	 * lines.
	 */
	EditText et_letter;
	TextView nickname;
	TextView letter_send_time;
	TextView stamp_price;
	ImageView letter_to_logo;
	ImageView letter_unread_half;
	RelativeLayout stamp_layout,stamp_layout1;
	ImageView letter_send;
	ImageView letter_status;
	ImageView letter_back;
	ImageView letter_add_stamp;
	ImageView letter_stamp;
	
	/**
	 * Fields with a 1 suffix mirror the unsuffixed ones but belong to the read-only panel that
	 * shows the last letter from user.
	 */
	RelativeLayout et_letter_layout1;
	TextView et_letter1;
	ImageView letter_add_stamp1;
	TextView nickname1;
	ImageView letter_send1;
	ImageView letter_status1;
	ImageView letter_back1;
	ImageView letter_receive;
	ImageView letter_stamp1;
	TextView stamp_price1;
	ImageView letter_to_logo1;
	
	
	DashedLineView line1,line2,line3,line4,line5,line11,line21,line31,line41,line51;

	GetUsers user;
	/**
	 * Expected to be "letter" or "others"; several branches call equals on it, so the extras must
	 * supply a non-null value.
	 */
	String backType;
	int with_user_id;
	int lastX;
	boolean unread;
	/**
	 * Static, so it is shared by every instance of this activity; onPause checks it to decide
	 * whether to start TestThread.
	 */
	public static boolean type= false;
	/**
	 * Window decor view, kept so the system UI can be hidden again after the keyboard, a picker or
	 * a layout change brings it back.
	 */
	View view;
	public ArrayList<GetMyStamps> myStampsList = new ArrayList<GetMyStamps>();
	/**
	 * Starts empty and is filled only by the stamp picker result; verify refuses to send while it
	 * is still empty.
	 */
	String stamp_id = "";
	String stamp_property_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_slidding);
		view=getWindow().getDecorView();
    	HideNavigationBar.hideSystemUI(view);
		application = MyApplication.getApp();
		// One font loaded from assets and applied below to both panels' text views, so the font
		// file must exist under assets/fonts.
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/FZLanTingHeiS-R-GB.ttf");
		
		mMenu = (SliddingMenu) findViewById(R.id.id_menu);
		// Extras must be present and carry a serializable "user" and a "backType" string,
		// otherwise the calls below throw.
		Bundle b =getIntent().getExtras();
		user= (GetUsers) b.getSerializable("user");
		backType = b.getString("backType");
		
		// findById must run before anything touches the view fields, since it is the only place
		// they are assigned.
		findById();
		et_letter.setTypeface(tf);
		nickname.setTypeface(tf);
		stamp_price.setTypeface(tf);
		
		et_letter1.setTypeface(tf);
		nickname1.setTypeface(tf);
		stamp_price1.setTypeface(tf);
		letter_send_time.setTypeface(tf);
		
		
		// The menu receives the same user object read from the extras, before its first toggle and
		// before setView fills the panels.
		mMenu.setUser(user);
		mMenu.toggle();
		setView();
		
		//获得键盘状态
		read_letter_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Root height minus this layout's height approximates the space taken by the soft
                // keyboard; at 100 px or less it is treated as closed. For example 1920 - 1900 =
                // 20 re-hides the system UI, while 1920 - 1100 = 820 does not.
                int a=read_letter_layout.getRootView().getHeight() - read_letter_layout.getHeight();
                if (a<=100) {
                	HideNavigationBar.hideSystemUI(view);
                }
            }
        });
		
		
		
		et_letter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, so once the editor's focus changes the
				// read panel stays hidden.
				read_letter_layout.setVisibility(View.GONE);
				
			}
		});
		
		et_letter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Returning true consumes every editor action, so the IME action key has no default
			// effect in this editor.
			return true;
			
		}
	});

		mMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Same keyboard check as on read_letter_layout, applied to the menu container so
                // the system UI is re-hidden when either layout settles.
                int a=mMenu.getRootView().getHeight() - mMenu.getHeight();
                if (a<=100) {
                	HideNavigationBar.hideSystemUI(view);
                }
            }
        });

		
		read_letter_layout.setOnClickListener(this);
		edit_letter_layout.setOnClickListener(this);
		letter_send.setOnClickListener(this);
		letter_back.setOnClickListener(this);
		letter_add_stamp.setOnClickListener(this);
		
		et_letter.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Enforces a five-line limit by removing one character each time the sixth line
				// appears.
				if (et_letter.getLineCount()>5) {
					String str = s.toString();
					int cursorStart = et_letter.getSelectionStart();
					int cursorEnd = et_letter.getSelectionEnd();
					// With a collapsed cursor strictly inside the text, the character just before
					// the cursor is removed; for "abcdef" with the cursor at 3 the result is
					// "abdef".
					if(cursorStart == cursorEnd && cursorStart < str.length() && cursorStart >= 1) {
					    
						str = str.substring(0,cursorStart-1)+str.substring(cursorStart);
						
					}
					else {
						
						// Otherwise (a selection, or the cursor at either end) the last character
						// is dropped.
						str = str.substring(0,s.length()-1);
						
					}
					// setText fires this watcher again, and the selection is then moved to the
					// end, so the cursor position after trimming is always the end of the text.
					et_letter.setText(str);
					et_letter.setSelection(et_letter.getText().length());
					
				}
				
			}
		});
		
		
		// For "letter", a user whose stamp_property_id is 0 gets no read panel; "others" always
		// hides it; any other value leaves it visible.
		if (backType.equals("letter")) {
			if (user.getStamp_property_id()==0) {
				read_letter_layout.setVisibility(View.GONE);
			}
		}else if(backType.equals("others")){
			read_letter_layout.setVisibility(View.GONE);
		}
		
		
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.edit_letter_layout:
			// Tapping the edit panel asks the menu to move its content.
			mMenu.moveContent();
			break;
			
			
		case R.id.letter_send:
			//判断发送信息完整性
			if (verify()) {
				// The send button is disabled before the request and re-enabled only on failure,
				// on no network, or at the end of the success animation, so one tap sends at most
				// one post.
				letter_send.setClickable(false);
				sendMessage();
			}
			break;
		// type is cleared just before launching the picker, so the pause caused by the picker does
		// not start the delayed finish in onPause.
		case R.id.letter_add_stamp:
			type= false;
			Intent i2 = new Intent();
			i2.setClass(LetterSliddingActivity.this,
					StampSelectActivity.class);
			// Request code 1 is the value onActivityResult checks to recognize the stamp picker.
			startActivityForResult(i2, 1);
			
			break;
		case R.id.letter_back:
			// Returning from the "letter" entry reopens LetterUsersListActivity before finishing;
			// "others" just finishes, and any other value does nothing.
			if (backType.equals("letter")) {
				Intent intent = new Intent(LetterSliddingActivity.this, LetterUsersListActivity.class);
				startActivity(intent);
				finish();
			}else if(backType.equals("others")){
				finish();
			}
			
			break;

		// Clicks on read_letter_layout also arrive here, since it is registered above without its
		// own case.
		default:
			break;
		}
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful stamp pick is handled; a cancelled picker leaves the previous stamp_id
		// and stamp image untouched. data must be non-null here.
		if (requestCode == 1 && resultCode == RESULT_OK) {
		HideNavigationBar.hideSystemUI(view);
		
			stamp_property_id = data.getStringExtra("stamp_property_id");
			// The stamp image address is Content.STAMP with the returned stamp_property_id
			// appended.
			displayImage(letter_stamp, Content.STAMP
					 + stamp_property_id);
			stamp_id = data.getStringExtra("stamp_id");
			Log.i("sss", stamp_id);
			stamp_price.setVisibility(View.VISIBLE);
			// The price extra is shown with Constants.smallN appended and made visible, as it may
			// be hidden until a stamp is chosen.
			stamp_price.setText(data.getStringExtra("price") + Constants.smallN);
		}
		
	}
	
	
	public void toggleMenu(View view) {

	}

	public void toggleMenu1(View view) {

	}
	@Override
	public void onPause() {
		super.onPause();
		// When type is set, the activity finishes itself three seconds after pausing, using
		// TestThread.
		if (type) {
		Thread thread = new TestThread();
		thread.start();
		}
	}
	
	
	
	
	public boolean verify(){
		// Text must be non-empty first; only then is the stamp checked, so an empty letter reports
		// the text prompt even when no stamp is chosen.
		if (et_letter.getText().toString()!=null&&!et_letter.getText().toString().equals("")) {
			if (stamp_id == "") {
				budStart(LetterSliddingActivity.this, TopDialog.class, 0, "请贴邮票。");
				
				return false;
			}else{
				
				return true;
			}
			
		}else {
			budStart(LetterSliddingActivity.this, TopDialog.class, 0, "请输入文字。");
			return false;
		}
		
	}
	
	
	//发送信息
	
	public void sendMessage(){
		// Posts token, recipient id, letter text and stamp id; the recipient id and stamp id are
		// sent as strings.
		final AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		params.put("to_user_id", user.getUser_id()+"");
		params.put("content", et_letter.getText().toString());
		params.put("stamp_id", stamp_id+"");

		// With no network the request is skipped, a dialog is shown and the send button is
		// re-enabled right away.
		if (checkNet(LetterSliddingActivity.this)) {
			http().post(Content.SENDMESSAGE, params, new AjaxCallBack<Object>() {
				
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				letter_status.setVisibility(View.VISIBLE);
				// First stage of the success effect: letter_status fades in over 700 ms.
				AlphaAnimation anim1 = new AlphaAnimation(0f,1.0f);
				anim1.setDuration(700);
				anim1.setFillAfter(false);
				letter_status.startAnimation(anim1);
				anim1.setAnimationListener(new Animation.AnimationListener() {  
					  
		            @Override  
		            public void onAnimationStart(Animation animation) {  
		              
		            }  
		              
		            @Override  
		            public void onAnimationRepeat(Animation animation) {  
		              
		            }  
		              
		            @Override  
		            public void onAnimationEnd(Animation animation) {  
		            	// Second stage, chained in the fade's end callback: the menu slides up by
		            	// screenHeight over 1000 ms. fillAfter is false, so the menu returns to
		            	// its place when the slide ends.
		            	TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, -screenHeight); 
						anim.setDuration(1000);
						anim.setFillAfter(false);
						mMenu.startAnimation(anim);
						  
						anim.setAnimationListener(new Animation.AnimationListener() {  
						  
				            @Override  
				            public void onAnimationStart(Animation animation) {  
				              
				            }  
				              
				            @Override  
				            public void onAnimationRepeat(Animation animation) {  
				              
				            }  
				              
				            @Override  
				            public void onAnimationEnd(Animation animation) {  
				                
				            	// Reset runs only after both animations finish: status hidden,
				            	// button re-enabled, text cleared, then the delivered message is
				            	// shown.
				            	letter_status.setVisibility(View.INVISIBLE);
				        		letter_send.setClickable(true);
				        		et_letter.setText("");
				        		 budStart(LetterSliddingActivity.this, TopDialog.class, 0, "信件已投递。");
				            }  
						}); 
		            }  
				});
			
			}
			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				// Re-enabling comes before the error mapping so that every failure, including an
				// unlisted code, leaves the button usable.
				letter_send.setClickable(true);
				// The token-not-found code passes 1 to budStart where every other branch passes 0;
				// codes other than the five listed show no message.
				if (errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
					budStart(LetterSliddingActivity.this, TopDialog.class, 1, "您的账号在其他设备登录。");
				}else if(errorNo == 502){
					budStart(LetterSliddingActivity.this, TopDialog.class, 0, "请求资源不存在(用户不存在)。");
				}else if(errorNo == 605){
					budStart(LetterSliddingActivity.this, TopDialog.class, 0, "请求道具有误（邮资不足）。");
					
					
				}else if(errorNo == 606){
					budStart(LetterSliddingActivity.this, TopDialog.class, 0, "对方不允许聊天。");
				}else if(errorNo == 406){
					budStart(LetterSliddingActivity.this, TopDialog.class, 0, "参数错误。");
					
				}
				
				

			}	
		});
		}else {
			 budStart(LetterSliddingActivity.this, TopDialog.class, 0, "连接网络异常。");
			letter_send.setClickable(true);
		}
	}
	
	
	
	
	
	public void findById(){

		read_letter_layout = (LinearLayout) findViewById(R.id.read_letter_layout);
		edit_letter_layout = (RelativeLayout) findViewById(R.id.edit_letter_layout);
		stamp_layout= (RelativeLayout) findViewById(R.id.stamp_layout);
		et_letter_layout= (RelativeLayout) findViewById(R.id.et_letter_layout);
		et_letter = (EditText) findViewById(R.id.et_letter);
		nickname = (TextView) findViewById(R.id.nickname);
		stamp_price = (TextView) findViewById(R.id.stamp_price);
		letter_to_logo = (ImageView) findViewById(R.id.letter_to_logo);
		letter_send = (ImageView) findViewById(R.id.letter_send);
		letter_add_stamp= (ImageView) findViewById(R.id.letter_add_stamp);
		letter_stamp= (ImageView) findViewById(R.id.letter_stamp);
		letter_status= (ImageView) findViewById(R.id.letter_status);
		letter_back= (ImageView) findViewById(R.id.letter_back);
		letter_unread_half= (ImageView) findViewById(R.id.letter_unread_half);
		line1 = (DashedLineView) findViewById(R.id.line1);
		line2 = (DashedLineView) findViewById(R.id.line2);
		line3 = (DashedLineView) findViewById(R.id.line3);
		line4 = (DashedLineView) findViewById(R.id.line4);
		line5 = (DashedLineView) findViewById(R.id.line5);
		// Extra line spacing of fitX(93) with multiplier 1.0 is used here and on the read-only
		// text, so both panels space their lines by the same scaled amount.
		et_letter.setLineSpacing(fitX(93), 1.0f);
		
		stamp_layout1= (RelativeLayout) findViewById(R.id.stamp_layout1);
		et_letter_layout1= (RelativeLayout) findViewById(R.id.et_letter_layout1);
		et_letter1 = (TextView) findViewById(R.id.et_letter1);
		nickname1 = (TextView) findViewById(R.id.nickname1);
		stamp_price1 = (TextView) findViewById(R.id.stamp_price1);
		letter_send_time = (TextView) findViewById(R.id.letter_send_time1);
		letter_to_logo1 = (ImageView) findViewById(R.id.letter_to_logo1);
		letter_send1 = (ImageView) findViewById(R.id.letter_send1);
		letter_add_stamp1= (ImageView) findViewById(R.id.letter_add_stamp1);
		letter_status1= (ImageView) findViewById(R.id.letter_status1);
		letter_back1= (ImageView) findViewById(R.id.letter_back1);
		letter_receive= (ImageView) findViewById(R.id.letter_receive);
		letter_stamp1= (ImageView) findViewById(R.id.letter_stamp1);
		line11 = (DashedLineView) findViewById(R.id.line11);
		line21 = (DashedLineView) findViewById(R.id.line21);
		line31 = (DashedLineView) findViewById(R.id.line31);
		line41 = (DashedLineView) findViewById(R.id.line41);
		line51 = (DashedLineView) findViewById(R.id.line51);
		
		et_letter1.setLineSpacing(fitX(93), 1.0f);
	}
	
	
	@SuppressWarnings("deprecation")
	public void setView(){
		
		RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) letter_to_logo.getLayoutParams();
		reParams.topMargin= fitY(123);
		reParams.leftMargin = fitX(61);
		letter_to_logo.setLayoutParams(reParams);
		
		
		reParams = (RelativeLayout.LayoutParams) nickname.getLayoutParams();
		reParams.topMargin= fitY(27);
		reParams.leftMargin = fitX(61);
		nickname.setLayoutParams(reParams);
		
		RelativeLayout.LayoutParams reParams2 = (RelativeLayout.LayoutParams) letter_send.getLayoutParams();
		reParams2.topMargin= fitY(304);
		reParams2.leftMargin = fitX(61);
		letter_send.setLayoutParams(reParams2);
		
		RelativeLayout.LayoutParams reParams3 = (RelativeLayout.LayoutParams) stamp_layout.getLayoutParams();
		reParams3.topMargin= fitY(78);
		reParams3.rightMargin = fitX(78);
		reParams3.height = fitY(300);
		reParams3.width = fitX(300);
		stamp_layout.setLayoutParams(reParams3);
		
		RelativeLayout.LayoutParams reParams4 = (RelativeLayout.LayoutParams) stamp_price.getLayoutParams();
		reParams4.bottomMargin= fitY(20);
		reParams4.rightMargin = fitX(30);
		stamp_price.setLayoutParams(reParams4);

		
		RelativeLayout.LayoutParams reParams5 = (RelativeLayout.LayoutParams) et_letter_layout.getLayoutParams();
		reParams5.topMargin= fitY(531);
		reParams5.rightMargin = fitX(51);
		reParams5.leftMargin = fitX(51);
		reParams5.height = fitY(1000);
		// Width is screen width minus fitX(102), matching the fitX(51) left and right margins;
		// with screenWidth 1080 and fitX(102) = 102 it is 978.
		reParams5.width = screenWidth-fitX(102);
		et_letter_layout.setLayoutParams(reParams5);
		
		LinearLayout.LayoutParams reParams6 = (LinearLayout.LayoutParams) edit_letter_layout.getLayoutParams();
		// Both panels are set to a full screen each inside their LinearLayout parent.
		reParams6.width = screenWidth;
		reParams6.height = screenHeight;
		edit_letter_layout.setLayoutParams(reParams6);
		
		LinearLayout.LayoutParams reParams7 = (LinearLayout.LayoutParams) read_letter_layout.getLayoutParams();
		reParams7.width = screenWidth;
		reParams7.height = screenHeight;
		read_letter_layout.setLayoutParams(reParams7);
		
		// The read panel is shifted left by 253 px; this value is not passed through fitX like the
		// other sizes.
		ViewHelper.setTranslationX(read_letter_layout, -253.0f);
		
		
		RelativeLayout.LayoutParams reParams8 = (RelativeLayout.LayoutParams) line1.getLayoutParams();
		reParams8.topMargin= fitY(611);
		reParams8.rightMargin = fitX(51);
		reParams8.leftMargin = fitX(51);
		reParams8.width = screenWidth-fitX(102);
		line1.setLayoutParams(reParams8);
		
		RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams) line2.getLayoutParams();
		reParams9.topMargin= fitY(130);
		reParams9.rightMargin = fitX(51);
		reParams9.leftMargin = fitX(51);
		reParams9.width = screenWidth-fitX(102);
		line2.setLayoutParams(reParams9);
		
		RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams) line3.getLayoutParams();
		reParams10.topMargin= fitY(130);
		reParams10.rightMargin = fitX(51);
		reParams10.leftMargin = fitX(51);
		reParams10.width = screenWidth-fitX(102);
		line3.setLayoutParams(reParams10);
		
		RelativeLayout.LayoutParams reParams11 = (RelativeLayout.LayoutParams) line4.getLayoutParams();
		reParams11.topMargin= fitY(130);
		reParams11.rightMargin = fitX(51);
		reParams11.leftMargin = fitX(51);
		reParams11.width = screenWidth-fitX(102);
		line4.setLayoutParams(reParams11);
		
		RelativeLayout.LayoutParams reParams12 = (RelativeLayout.LayoutParams) line5.getLayoutParams();
		reParams12.topMargin= fitY(130);
		reParams12.rightMargin = fitX(51);
		reParams12.leftMargin = fitX(51);
		reParams12.width = screenWidth-fitX(102);
		line5.setLayoutParams(reParams12);
		
		
		RelativeLayout.LayoutParams reParams13 = (RelativeLayout.LayoutParams) letter_status.getLayoutParams();
		reParams13.topMargin= fitY(106);
		letter_status.setLayoutParams(reParams13);
		
		RelativeLayout.LayoutParams reParams14 = (RelativeLayout.LayoutParams) letter_back.getLayoutParams();
		reParams14.bottomMargin= fitY(103);
		reParams14.leftMargin = fitX(61);
		letter_back.setLayoutParams(reParams14);
		
		
		RelativeLayout.LayoutParams reParams15 = (RelativeLayout.LayoutParams) letter_to_logo1.getLayoutParams();
		reParams15.topMargin= fitY(123);
		reParams15.leftMargin = fitX(61);
		letter_to_logo1.setLayoutParams(reParams15);
		
		
		reParams15 = (RelativeLayout.LayoutParams) nickname1.getLayoutParams();
		reParams15.topMargin= fitY(27);
		reParams15.leftMargin = fitX(61);
		nickname1.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) letter_send1.getLayoutParams();
		reParams15.topMargin= fitY(304);
		reParams15.leftMargin = fitX(61);
		letter_send1.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) stamp_layout1.getLayoutParams();
		reParams15.topMargin= fitY(78);
		reParams15.rightMargin = fitX(78);
		reParams15.height = fitY(300);
		reParams15.width = fitX(300);
		stamp_layout1.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) stamp_price1.getLayoutParams();
		reParams15.bottomMargin= fitY(20);
		reParams15.rightMargin = fitX(30);
		stamp_price1.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) et_letter_layout1.getLayoutParams();
		reParams15.topMargin= fitY(551);
		reParams15.rightMargin = fitX(51);
		reParams15.leftMargin = fitX(51);
		reParams15.height = fitY(800);
		reParams15.width = screenWidth-fitX(102);
		et_letter_layout1.setLayoutParams(reParams15);
		
		
		reParams15 = (RelativeLayout.LayoutParams) letter_status1.getLayoutParams();
		reParams15.topMargin= fitY(106);
		letter_status1.setLayoutParams(reParams15);
		
		// reParams10 is reused here for letter_back1, with the same fitY(103) bottom and fitX(61)
		// left values as letter_back.
		reParams10 = (RelativeLayout.LayoutParams) letter_back1.getLayoutParams();
		reParams10.bottomMargin= fitY(103);
		reParams10.leftMargin = fitX(61);
		letter_back1.setLayoutParams(reParams10);
		
		
		
		reParams15 = (RelativeLayout.LayoutParams) line11.getLayoutParams();
		reParams15.topMargin= fitY(631);
		reParams15.rightMargin = fitX(51);
		reParams15.leftMargin = fitX(51);
		reParams15.width = screenWidth-fitX(102);
		line11.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) line21.getLayoutParams();
		reParams15.topMargin= fitY(130);
		reParams15.rightMargin = fitX(51);
		reParams15.leftMargin = fitX(51);
		reParams15.width = screenWidth-fitX(102);
		line21.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) line31.getLayoutParams();
		reParams15.topMargin= fitY(130);
		reParams15.rightMargin = fitX(51);
		reParams15.leftMargin = fitX(51);
		reParams15.width = screenWidth-fitX(102);
		line31.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) line41.getLayoutParams();
		reParams15.topMargin= fitY(130);
		reParams15.rightMargin = fitX(51);
		reParams15.leftMargin = fitX(51);
		reParams15.width = screenWidth-fitX(102);
		line41.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) line51.getLayoutParams();
		reParams15.topMargin= fitY(130);
		reParams15.rightMargin = fitX(51);
		reParams15.leftMargin = fitX(51);
		reParams15.width = screenWidth-fitX(102);
		line51.setLayoutParams(reParams15);
		
		
		reParams15 = (RelativeLayout.LayoutParams) letter_receive.getLayoutParams();
		reParams15.topMargin= fitY(324);
		reParams15.leftMargin = fitX(61);
		letter_receive.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) letter_send_time.getLayoutParams();
		reParams15.topMargin= fitY(371);
		reParams15.leftMargin = fitX(61);
		letter_send_time.setLayoutParams(reParams15);
		

		reParams15 = (RelativeLayout.LayoutParams) letter_add_stamp.getLayoutParams();
		reParams15.height = fitY(300);
		reParams15.width = fitX(300);

		letter_add_stamp.setLayoutParams(reParams15);
		reParams15 = (RelativeLayout.LayoutParams) letter_add_stamp1.getLayoutParams();
		reParams15.height = fitY(300);
		reParams15.width = fitX(300);

		letter_add_stamp1.setLayoutParams(reParams15);
		
		reParams15 = (RelativeLayout.LayoutParams) letter_stamp.getLayoutParams();
		reParams15.height = fitY(258);
		reParams15.width = fitX(258);
		
		letter_stamp.setLayoutParams(reParams15);
		reParams15 = (RelativeLayout.LayoutParams) letter_stamp1.getLayoutParams();
		reParams15.height = fitY(258);
		reParams15.width = fitX(258);
		letter_stamp1.setLayoutParams(reParams15);
		
		reParams = (RelativeLayout.LayoutParams) et_letter.getLayoutParams();
		reParams.height = fitY(1000);
		reParams.width = screenWidth-fitX(102);
		et_letter.setLayoutParams(reParams);
		reParams = (RelativeLayout.LayoutParams) et_letter1.getLayoutParams();
		reParams.height = fitY(1000);
		reParams.width = screenWidth-fitX(102);
		et_letter1.setLayoutParams(reParams);
		
		
		
		// Unread letters show the half marker, an empty body, the unread status image and the
		// price with Constants.smallN; read letters show the last content instead.
		if (user.getUnread()) {
			letter_unread_half.setVisibility(View.VISIBLE);
			
			nickname.setText(user.getNickname());
			// In the unread case the read panel's nickname is always the signed-in user's, taken
			// from MyApplication.user.
			nickname1.setText(MyApplication.user.getNickname());
			et_letter1.setText("");
			// getLast_time is in seconds; the 1000L makes the product long, so 1,500,000,000 s
			// becomes 1,500,000,000,000 ms without overflowing int.
			letter_send_time.setText(DateUtil.formatGMTUnixTime(user.getLast_time()*1000L, "yyyy.MM.dd HH:mm"));
			
			letter_status1.setImageResource(R.drawable.letter_unread_big);
			displayImage(letter_stamp1, Content.STAMP
					 + user.getStamp_property_id());
			stamp_price1.setText(String.valueOf(user.getStamp_price()) + Constants.smallN);
			
			
		}else {
			letter_unread_half.setVisibility(View.GONE);
			
			nickname.setText(user.getNickname());
			// For a read letter, last_direction 0 shows the signed-in user's nickname and any
			// other value shows the other user's nickname.
			if (user.getLast_direction()==0) {
				nickname1.setText(MyApplication.user.getNickname());
			}else {
				nickname1.setText(user.getNickname());
			}
			
			et_letter1.setText(user.getLast_content());
			letter_send_time.setText(DateUtil.formatGMTUnixTime(user.getLast_time()*1000L, "yyyy.MM.dd HH:mm"));
			
			letter_status1.setImageResource(R.drawable.letter_readed);
			displayImage(letter_stamp1, Content.STAMP
					 + user.getStamp_property_id());
			// Unlike the unread branch, the price here has no Constants.smallN suffix.
			stamp_price1.setText(user.getStamp_price()+"");
			
			Log.i("ss", Content.STAMP
					 + user.getStamp_property_id());
			stamp_price1.setText(user.getStamp_price()+"");
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same navigation as the back button view; returning false leaves the key event
		// unconsumed, so the default key handling runs after it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backType.equals("letter")) {
				Intent intent = new Intent(LetterSliddingActivity.this, LetterUsersListActivity.class);
				startActivity(intent);
				finish();
			}else if (backType.equals("others")) {
				finish();
			}
			
		}
		return false;
	}
	
	
	/**
	 * Waits 3000 ms on its own thread and then finishes the activity with no transition animation.
	 */
	class TestThread extends Thread {
	
	
	@Override  
	public void run() {  
	     try {  
	            
	   Thread.sleep(3000);
	   LetterSliddingActivity.this.finish();
	   // Passing 0 for both enter and exit removes the transition animation when this screen
	   // closes.
	   LetterSliddingActivity.this.overridePendingTransition(0, 0);
	    } catch (InterruptedException e) {  
	            
	    // An interruption skips the finish, but the log line after the try block is still written.
	    e.printStackTrace();  
	    }  
	     Log.i("tag","onPause");  
	    }  
	   }
	
		
	
}
