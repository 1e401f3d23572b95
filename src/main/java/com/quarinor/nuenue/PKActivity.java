/*
 * Shows a choice screen with a centre image flanked by prop images and by badges that show the
 * remaining play count, each sized from design units through fitX and fitY. The player leaves by
 * swiping the bottom strip, tapping a side image or a back control, or pressing the back key. A
 * right swipe or a tap on left_image opens MyPropActivity, and a left swipe or a tap on
 * right_image opens ChooseActivity. Both forward the betGold and backcolor extras received at
 * launch, while every back path opens MainActivity without extras. Each exit finishes this
 * activity. A ScreenListener started in onCreate hides the system bars again after an unlock, and
 * onDestroy unregisters it.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.ChooseGalleryAdapter;
import com.quarinor.nuenue.app.MyApplication;

public class PKActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Started at the end of onCreate and unregistered in onDestroy, which checks for null first.
	 */
	private ScreenListener screenListener;
	
	private ImageView sorry_logo;
	private ImageView back;
	private TextView tv_sorry;
	Gallery gallery;
	MyApplication application;
	private RelativeLayout bottom_layout;
	private RelativeLayout back_layout;
	private float startY;
	/**
	 * X position of the last ACTION_DOWN on bottom_layout, the origin that each swipe distance is
	 * measured from.
	 */
	private float startX;
	/**
	 * Set as soon as a swipe animation starts, so later MOVE events in the same gesture cannot
	 * start a second animation or a second navigation. ACTION_UP clears it.
	 */
	boolean move_flag;
	int screenWidth;
	/**
	 * Both values are read from the launch extras and handed on unchanged to MyPropActivity or
	 * ChooseActivity.
	 */
	private int betGold;
	private int backcolor;
	private ImageView left_image;
	private ImageView right_image;
	private ImageView center_image;
	private ImageView right_image1;
	private ImageView left_image1;
	View shade1;
	View shade2;
	public ChooseGalleryAdapter gadapter;
	private int[] drawable1 = { R.drawable.prop_small, MyApplication.user.getRemain_times(),
			R.drawable.pk_small };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);

		super.onCreate(savedInstanceState);
		application = MyApplication.getApp();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		setContentView(R.layout.pk);
		// Expects the launching intent to carry extras. getInt yields 0 for a missing betGold or
		// backcolor key.
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		backcolor = bundle.getInt("backcolor");
		sorry_logo = (ImageView) findViewById(R.id.sorry_logo);
		back = (ImageView) findViewById(R.id.back);
		tv_sorry = (TextView) findViewById(R.id.tv_sorry);
		
		AssetManager mgr = getAssets();
		Typeface tf = Typeface.createFromAsset(
				mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
		
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		
		left_image = (ImageView) findViewById(R.id.left_image);
		left_image1 = (ImageView) findViewById(R.id.left_image1); 
		
		center_image = (ImageView) findViewById(R.id.center_image);
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image1 = (ImageView) findViewById(R.id.right_image1);
		shade1 = (View)findViewById(R.id.shade1);
		shade2 = (View)findViewById(R.id.shade2);
		
		tv_sorry.setTypeface(tf);
		// The background is rasterised at its intrinsic size and then redrawn at 121 by 120 with
		// the count on top. That one bitmap serves both left_image1 and right_image.
		Drawable bg = getResources().getDrawable(R.drawable.choose_bg);    
		Bitmap bitmap = getBitmap(drawableToBitmap(bg)); 
		
		
		left_image.setImageResource(R.drawable.prop_big);
		left_image1.setImageBitmap(bitmap); 
		right_image.setImageBitmap(bitmap);
		right_image1.setImageResource(R.drawable.prop_big);
		center_image.setImageResource(R.drawable.pk_big);
		
		// The bottom strip is stretched to the full screen width, so a swipe can begin anywhere
		// across it.
		LayoutParams linParams9 = (LayoutParams) bottom_layout.getLayoutParams();
		linParams9.width=screenWidth;
		bottom_layout.setLayoutParams(linParams9);
		
		LayoutParams linParams10 = (LayoutParams) center_image.getLayoutParams();
		linParams10.width = fitX (121);
		linParams10.height = fitX (120);
		center_image.setLayoutParams(linParams10);
		
		
		LayoutParams linParams11 = (LayoutParams) right_image.getLayoutParams();
		linParams11.width = fitX (84);
		linParams11.height = fitX (84);
		// The two inner side images sit fitX(242) in from their edges. The outer pair keeps the
		// margins from the layout and only gets the same fitX(84) size.
		linParams11.rightMargin=fitX (242);
		right_image.setLayoutParams(linParams11);
		
		LayoutParams linParams12 = (LayoutParams) left_image.getLayoutParams();
		linParams12.width = fitX (84);
		linParams12.height = fitX (84);
		linParams12.leftMargin=fitX (242);
		left_image.setLayoutParams(linParams12);
		
		LayoutParams linParams13 = (LayoutParams) right_image1.getLayoutParams();
		linParams13.width = fitX (84);
		linParams13.height = fitX (84);
		right_image1.setLayoutParams(linParams13);
		
		LayoutParams linParams14 = (LayoutParams) left_image1.getLayoutParams();
		linParams14.width = fitX (84);
		linParams14.height = fitX (84);
		left_image1.setLayoutParams(linParams14);
		
		LayoutParams linParams15 = (LayoutParams) shade1.getLayoutParams();
		linParams15.width = fitX (167);
		
		shade1.setLayoutParams(linParams15);
		
		LayoutParams linParams16 = (LayoutParams) shade2.getLayoutParams();
		linParams16.width = fitX (167);
		
		shade2.setLayoutParams(linParams16);
		
		LayoutParams linParams17 = (LayoutParams) back_layout
				.getLayoutParams();
		// The clickable back area is larger than the back arrow inside it, and both route to
		// MainActivity.
		linParams17.width = fitX(149);
		linParams17.height= fitY(297);
		back_layout.setLayoutParams(linParams17);
		
		LayoutParams linParams18 = (LayoutParams) back.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height=fitY(46);
		back.setLayoutParams(linParams18);
		
		bottom_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Swipe detection uses horizontal distance from the ACTION_DOWN point and ignores
				// vertical movement.
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:

					startX = arg1.getX();
					break;
					
				case MotionEvent.ACTION_UP:
					move_flag = false;
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (!move_flag) {
						// For example, with a down at x=100, a move to 135 gives 35 > 30 and
						// counts as a right swipe. A move to 125 gives 25 and does nothing yet.
						if (arg1.getX() - startX > 30) {
							// The strip slides fitX(180) sideways over 200 ms. fillAfter holds it
							// at the end position until the next screen replaces this one.
							Animation anim = new TranslateAnimation(0.0f,
									fitX (180), 0.0f, 0.0f);
							anim.setDuration(200);
							anim.setFillAfter(true);
							move_flag = true;
							bottom_layout.startAnimation(anim);
							anim.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {
									move_flag = true;
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Navigation waits until the slide finishes. It then opens the
									// props screen with the same extras as a tap on left_image.
									Intent intent = new Intent();
									intent.setClass(PKActivity.this,
											MyPropActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("betGold", betGold);
									bundle.putInt("backcolor", backcolor);
									intent.putExtras(bundle);
									startActivity(intent);
									PKActivity.this.finish();

								}
							});

						} else if (arg1.getX() -startX < -30) {  

							Animation anim = new TranslateAnimation(0.0f,
									-fitX (180), 0.0f, 0.0f);
							anim.setDuration(200);
							anim.setFillAfter(true);
							move_flag = true;
							bottom_layout.startAnimation(anim);
							anim.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {
									move_flag = true;
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									Intent intent = new Intent();
									intent.setClass(PKActivity.this,
											ChooseActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("betGold", betGold);
									bundle.putInt("backcolor", backcolor);
									intent.putExtras(bundle);
									startActivity(intent);
									PKActivity.this.finish();

								}
							});
						}

					}
					break;
				default:
					break;
				}
				// Returning true consumes ACTION_DOWN, which keeps the MOVE and UP events of the
				// same gesture coming to this listener.
				return true;
			}

		});
		
			
		LayoutParams linParams = (LayoutParams) sorry_logo
				.getLayoutParams();
		linParams.topMargin = fitX(365);
		sorry_logo.setLayoutParams(linParams);
		LayoutParams linParams1 = (LayoutParams) tv_sorry
				.getLayoutParams();
		linParams1.topMargin = fitX(64);
		tv_sorry.setLayoutParams(linParams1);
		back.setOnClickListener(this);
		back_layout.setOnClickListener(this);

		left_image.setOnClickListener(this);
		right_image.setOnClickListener(this);
		
		screenListener = new ScreenListener(this);
		screenListener.begin(new ScreenListener.ScreenStateListener() {
		    @Override
	        public void onUserPresent() { 
				
				// Unlocking can bring the system bars back, so they are hidden again here.
				View decorView = getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(decorView);
				
	        }
			@Override
			public void onScreenOn() {  
		    }

			@Override
			public void onScreenOff() {  
		    }

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
	
			// Going back to the main screen carries no betGold or backcolor.
			Intent intent = new Intent(PKActivity.this, MainActivity.class);
			startActivity(intent);
			PKActivity.this.finish();
			break;
			
		case R.id.left_image:
			Intent intent1 = new Intent();
			intent1.setClass(PKActivity.this, MyPropActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("betGold", betGold);
			bundle1.putInt("backcolor", backcolor);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			PKActivity.this.finish();
			break;
			
		case R.id.right_image:
			
			Intent intent4 =new Intent();
			intent4.setClass(PKActivity.this, ChooseActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("betGold", betGold);
			bundle2.putInt("backcolor", backcolor);
			intent4.putExtras(bundle2);
			startActivity(intent4);
			PKActivity.this.finish();
			break;
			
		case R.id.back_layout:
			
			Intent intent5 = new Intent(PKActivity.this, MainActivity.class);
			startActivity(intent5);
			PKActivity.this.finish();
			break;
			
		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		// Only the back key navigates, yet false is returned for every key, the handled back key
		// included.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(PKActivity.this,MainActivity.class);
			startActivity(intent);
			PKActivity.this.finish();
		}

	return false;
}
	// Draws the remaining play count centred over a scaled copy of the given bitmap.
	public Bitmap getBitmap(Bitmap map) { 
		// The badge is a fixed 121 by 120 pixels whatever the screen density.
		Bitmap thumb = Bitmap.createBitmap(121, 120,Config.ARGB_8888); 
		Canvas canvas = new Canvas (thumb); 
		Paint paint = new Paint(); 
		canvas.setBitmap(thumb); 
		paint.setDither(true); 
		Rect sOld = new Rect(); 
		Rect sNew = new Rect(); 
		// The source rect covers the whole input and the destination covers the whole thumb, so
		// the input is stretched to 121 by 120 without keeping its aspect ratio.
		sOld.set(0 , 0 , map .getWidth(), map .getHeight()); 
		sNew.set(0, 0 , 121, 120); 
		canvas.drawBitmap(map , sOld, sNew, paint);
		TextPaint paints = new TextPaint();
		paints.setColor(Color.WHITE);
		Typeface typeFace= Typeface.createFromAsset(getAssets(), "fonts/COLLEGED.TTF"); 
		paints.setTypeface(typeFace);
		paints.setAntiAlias(true);
		// With centre alignment, x=60 is the horizontal middle of the 121-pixel badge.
		paints.setTextAlign(Align.CENTER);

		// No token, whether absent or empty, means a guest, so the count comes from visitBean.
		// Otherwise it comes from user.
		if (application.getProperty("token") == null	|| application.getProperty("token").equals(""))
		{
			// The text size shrinks as digits are added so the count still fits. For example, 7
			// draws at 70 px, 42 at 57 px, and 150 at 37 px. Negative counts fall into the first
			// branch.
			if(MyApplication.visitBean.getRemain_times()<10)
			{
				paints.setTextSize(70f);
				canvas.drawText(MyApplication.visitBean.getRemain_times()+"", 60f, 90f, paints);
			}
			else if(MyApplication.visitBean.getRemain_times()<100)
			{
				paints.setTextSize(57f);
				canvas.drawText(MyApplication.visitBean.getRemain_times()+"", 60f, 90f, paints);
			}
			else
			{
				// Three or more digits use the smallest size. The baseline moves up from 90 to 80
				// to keep the shorter text vertically centred.
				paints.setTextSize(37f);
				canvas.drawText(MyApplication.visitBean.getRemain_times()+"", 60f, 80f, paints);
			}
		}
		
        else
        	{
        	if(MyApplication.user.getRemain_times()<10)
			{
				paints.setTextSize(70f);
				canvas.drawText(MyApplication.user.getRemain_times()+"", 60f, 90f, paints);
			}
			else if(MyApplication.user.getRemain_times()<100)
			{
				paints.setTextSize(57f);
				canvas.drawText(MyApplication.user.getRemain_times()+"", 60f, 90f, paints);
			}
			else
			{
				paints.setTextSize(37f);
				canvas.drawText(MyApplication.user.getRemain_times()+"", 60f, 80f, paints);
			}
        }
		return thumb; 
	} 
	
	public static Bitmap drawableToBitmap(Drawable drawable) {  
        // The bitmap takes the drawable's intrinsic size. Bitmap.createBitmap throws if either
        // value is zero or negative, as it is for drawables with no intrinsic size.
        int width = drawable.getIntrinsicWidth();  
        int height = drawable.getIntrinsicHeight();  
        Bitmap bitmap = Bitmap  
                .createBitmap(  
                        width,  
                        height,  
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
                                : Bitmap.Config.RGB_565);  
        Canvas canvas = new Canvas(bitmap);  
        drawable.setBounds(0, 0, width, height);  
        drawable.draw(canvas);  
        return bitmap;  
    }  

	@Override
	protected void onDestroy() {
		if (screenListener != null) {
			// This balances screenListener.begin in onCreate.
			screenListener.unregisterListener();
		}
		super.onDestroy();
	}
}
