/*
 * A selection screen that receives betGold and backcolor from its launching intent and hands both
 * on, unchanged, to whichever screen the user picks next. onCreate sizes the views, builds a
 * center badge showing the remaining count, and wires up clicks and a swipe gesture. A swipe on
 * bottom_layout, or a tap on the left or right image, opens PKActivity or MyPropActivity. The four
 * option tiles first check the login token and the matching remaining count before opening their
 * screen. Every path that leaves the screen calls finish(). The touch handler shares startX and
 * move_flag across events, and the screen listener registered in onCreate is unregistered in
 * onDestroy.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.ChooseGalleryAdapter;
import com.quarinor.nuenue.app.MyApplication;

/**
 * Serves as the click listener for the option tiles, the back views and the side images, so
 * onClick must dispatch by view id.
 */
public class ChooseActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created and started in onCreate and released in onDestroy; the null check there covers a
	 * destroy that happens before onCreate reached the assignment.
	 */
	private ScreenListener screenListener;
    MyApplication application;
    /**
     * Read from the launching extras and copied into every Bundle passed to the next activity; it
     * is never changed here.
     */
    private int backcolor;
    /**
     * Same handling as backcolor: read once in onCreate and forwarded unchanged to PK, prop and
     * option screens, but not to MainActivity.
     */
    private int betGold;
    public ChooseGalleryAdapter gadapter;
    Gallery gallery;
    private ImageView imageView1;
    private RelativeLayout layout;
    private View main;
    // 马赛克
    private ImageView mosaic;
    private ImageView mosaic_note;
    // 魔法钩
    private ImageView hook;
    private ImageView hook_note;
    // 电击
    private ImageView electric;
    private ImageView electric_note;
    // 返回
    private ImageView back;
    // 自选
    private ImageView self_selection;
    private ImageView self_selection_note;
    // 左边次
    private ImageView left_image;
    // 左边次次
    private ImageView left_image1;
    // 中间
    private ImageView center_image;
    // 右边次
    private ImageView right_image;
    // 右边次次
    private ImageView right_image1;
    // 底部左侧阴影
    View shade1;
    // 底部右侧阴影
    View shade2;
    // 底部分割线
    private TextView line3;
    // 底部分割线
    private TextView line4;
    // 底部Layout
    private RelativeLayout bottom_layout;
    // 返回Layout
    private RelativeLayout back_layout;
    /**
     * Display width in pixels, taken from the resource display metrics; for example, a width of
     * 1080 gives square tiles of 540 by 540.
     */
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides system UI on the decor view before the base onCreate and setContentView run;
        // onUserPresent later repeats this after the screen is unlocked.
        View decorView = getWindow().getDecorView();
        HideNavigationBar.hideSystemUI(decorView);
        super.onCreate(savedInstanceState);
        application = MyApplication.getApp();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        setContentView(R.layout.xuanti);
        // The launching intent must carry extras, since getExtras() is dereferenced right away; a
        // missing key reads as 0 through getInt.
        Bundle bundle = getIntent().getExtras();
        betGold = bundle.getInt("betGold");
        backcolor = bundle.getInt("backcolor");

        mosaic = (ImageView) findViewById(R.id.mosaic);
        mosaic_note = (ImageView) findViewById(R.id.mosaic_note);

        hook = (ImageView) findViewById(R.id.hook);
        hook_note = (ImageView) findViewById(R.id.hook_note);
        electric = (ImageView) findViewById(R.id.electric);
        electric_note = (ImageView) findViewById(R.id.electric_note);
        back = (ImageView) findViewById(R.id.back);
        self_selection = (ImageView) findViewById(R.id.self_selection);
        self_selection_note = (ImageView) findViewById(R.id.self_selection_note);

        left_image = (ImageView) findViewById(R.id.left_image);
        left_image1 = (ImageView) findViewById(R.id.left_image1);
        center_image = (ImageView) findViewById(R.id.center_image);
        right_image = (ImageView) findViewById(R.id.right_image);
        right_image1 = (ImageView) findViewById(R.id.right_image1);
        shade1 = findViewById(R.id.shade1);
        shade2 = findViewById(R.id.shade2);
        line3 = (TextView) findViewById(R.id.line3);
        line4 = (TextView) findViewById(R.id.line4);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        // The badge is built once: choose_bg becomes a bitmap, then getBitmap scales it to 121 by
        // 120 and paints the remaining count, so the number shown does not update while this
        // screen stays open.
        Bitmap bit =getBitmap(ChooseActivity.this.drawableToBitmap(ChooseActivity.this.getResources().getDrawable(R.drawable.choose_bg))); 
    	// The side images are mirrored: pk_big sits on the outer left and outer right, and
    	// prop_big on the inner left and inner right.
    	left_image.setImageResource(R.drawable.pk_big);
    	left_image1.setImageResource(R.drawable.prop_big);
    	center_image.setImageBitmap(bit);
    	right_image.setImageResource(R.drawable.prop_big);
    	right_image1.setImageResource(R.drawable.pk_big); 
    	
        // Each cast assumes the view's parent is a RelativeLayout; any other parent would throw
        // ClassCastException here.
        RelativeLayout.LayoutParams linParams = (RelativeLayout.LayoutParams) mosaic
                .getLayoutParams();
        // All four option tiles are squares of half the screen width, for example 720 / 2 = 360
        // pixels a side, so two fit across one row.
        linParams.width = screenWidth / 2;
        linParams.height = screenWidth / 2;
        mosaic.setLayoutParams(linParams);

        RelativeLayout.LayoutParams linParams1 = (RelativeLayout.LayoutParams) hook
                .getLayoutParams();
        linParams1.width = screenWidth / 2;
        linParams1.height = screenWidth / 2;
        hook.setLayoutParams(linParams1);

        RelativeLayout.LayoutParams linParams2 = (RelativeLayout.LayoutParams) electric
                .getLayoutParams();
        linParams2.width = screenWidth / 2;
        linParams2.height = screenWidth / 2;
        electric.setLayoutParams(linParams2);

        RelativeLayout.LayoutParams linParams3 = (RelativeLayout.LayoutParams) self_selection
                .getLayoutParams();
        linParams3.width = screenWidth / 2;
        linParams3.height = screenWidth / 2;
        self_selection.setLayoutParams(linParams3);

        RelativeLayout.LayoutParams linParams4 = (RelativeLayout.LayoutParams) mosaic_note
                .getLayoutParams();
        // Each note overlay gets the same left and top margin, fitX(42), so it keeps one offset
        // inside its tile.
        linParams4.leftMargin = fitX(42);
        linParams4.topMargin = fitX(42);
        mosaic_note.setLayoutParams(linParams4);

        RelativeLayout.LayoutParams linParams5 = (RelativeLayout.LayoutParams) hook_note
                .getLayoutParams();
        linParams5.leftMargin = fitX(42);
        linParams5.topMargin = fitX(42);
        hook_note.setLayoutParams(linParams5);

        RelativeLayout.LayoutParams linParams6 = (RelativeLayout.LayoutParams) electric_note
                .getLayoutParams();
        linParams6.leftMargin = fitX(42);
        linParams6.topMargin = fitX(42);
        electric_note.setLayoutParams(linParams6);

        RelativeLayout.LayoutParams linParams7 = (RelativeLayout.LayoutParams) self_selection_note
                .getLayoutParams();
        linParams7.leftMargin = fitX(42);
        linParams7.topMargin = fitX(42);
        self_selection_note.setLayoutParams(linParams7);

        RelativeLayout.LayoutParams linParams8 = (RelativeLayout.LayoutParams) line3
                .getLayoutParams();
        // line3 gets a height equal to the screen width, while line4 below gets a width equal to
        // the screen width.
        linParams8.height = screenWidth;
        line3.setLayoutParams(linParams8);

        RelativeLayout.LayoutParams linParams9 = (RelativeLayout.LayoutParams) bottom_layout
                .getLayoutParams();
        linParams9.width = screenWidth;
        bottom_layout.setLayoutParams(linParams9);

        RelativeLayout.LayoutParams linParams10 = (RelativeLayout.LayoutParams) center_image
                .getLayoutParams();
        // These are the same 121 by 120 proportions as the bitmap from getBitmap, passed through
        // fitX.
        linParams10.width = fitX(121);
        linParams10.height = fitX(120);
        center_image.setLayoutParams(linParams10);

        RelativeLayout.LayoutParams linParams11 = (RelativeLayout.LayoutParams) right_image
                .getLayoutParams();
        linParams11.width = fitX(84);
        linParams11.height = fitX(84);
        // right_image and left_image use the same fitX(242) margin from opposite sides, which
        // keeps the row symmetric around the center image.
        linParams11.rightMargin = fitX(242);
        right_image.setLayoutParams(linParams11);

        RelativeLayout.LayoutParams linParams12 = (RelativeLayout.LayoutParams) left_image
                .getLayoutParams();
        linParams12.width = fitX(84);
        linParams12.height = fitX(84);
        linParams12.leftMargin = fitX(242);
        left_image.setLayoutParams(linParams12);

        RelativeLayout.LayoutParams linParams13 = (RelativeLayout.LayoutParams) right_image1
                .getLayoutParams();
        linParams13.width = fitX(84);
        linParams13.height = fitX(84);
        right_image1.setLayoutParams(linParams13);

        RelativeLayout.LayoutParams linParams14 = (RelativeLayout.LayoutParams) left_image1
                .getLayoutParams();
        linParams14.width = fitX(84);
        linParams14.height = fitX(84);
        left_image1.setLayoutParams(linParams14);

        RelativeLayout.LayoutParams linParams15 = (RelativeLayout.LayoutParams) shade1
                .getLayoutParams();
        linParams15.width = fitX(167);
        shade1.setLayoutParams(linParams15);

        RelativeLayout.LayoutParams linParams16 = (RelativeLayout.LayoutParams) shade2
                .getLayoutParams();
        linParams16.width = fitX(167);
        shade2.setLayoutParams(linParams16);

        RelativeLayout.LayoutParams linParams17 = (RelativeLayout.LayoutParams) back_layout
                .getLayoutParams();
        linParams17.width = fitX(149);
        // Only back_layout and back use fitY for their heights; every other size here goes through
        // fitX or screenWidth.
        linParams17.height = fitY(297);
        back_layout.setLayoutParams(linParams17);

        RelativeLayout.LayoutParams linParams18 = (RelativeLayout.LayoutParams) back
                .getLayoutParams();
        linParams18.width = fitX(25);
        linParams18.height = fitY(46);
        back.setLayoutParams(linParams18);

        RelativeLayout.LayoutParams linParams19 = (RelativeLayout.LayoutParams) line4
                .getLayoutParams();
        linParams19.width = screenWidth;
        line4.setLayoutParams(linParams19);

        // left_image and right_image get their click listener later, after the touch listener is
        // set up; left_image1, right_image1 and center_image get none.
        mosaic.setOnClickListener(this);
        hook.setOnClickListener(this);
        electric.setOnClickListener(this);
        self_selection.setOnClickListener(this);
        back.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        screenListener = new ScreenListener(this);
        // Of the three callbacks, only onUserPresent acts: it hides system UI again after unlock.
        screenListener.begin(new ScreenListener.ScreenStateListener() {

            @Override
            public void onUserPresent() {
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
        // Tracks a horizontal swipe over bottom_layout. DOWN records startX, MOVE compares against
        // it, and UP clears move_flag.
        bottom_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Once one swipe has started an animation, move_flag makes later MOVE events
                    // of the same gesture do nothing, so only one animation and one navigation
                    // start per gesture.
                    if (!move_flag) {
                        // 根据手指的距离进行滑动
                        // dx : 正表示向右滑动，负表示向左滑动
                        float dx = event.getX() - startX;
                        // The threshold is 30 pixels and is strict. For example, startX 100 and x
                        // 135 give dx 35, a right swipe to PK; an x of 70 gives dx -30 and does
                        // nothing; an x of 69 gives dx -31, a left swipe to props.
                        if (dx > 30) {
                            // 向右划，进入PK
                            Animation animation = new TranslateAnimation(0,
                                    fitX(180), 0, 0);
                            animation.setDuration(200);
                            // Fill-after keeps bottom_layout at its shifted position until
                            // onAnimationEnd starts the next activity and finishes this one.
                            animation.setFillAfter(true);
                            // The flag is set before the animation starts, so the very next MOVE
                            // event is already blocked; onAnimationStart only sets it again.
                            move_flag = true;
                            bottom_layout.startAnimation(animation);
                            animation
                                    .setAnimationListener(new Animation.AnimationListener() {
                                        public void onAnimationStart(
                                                Animation animation) {
                                            move_flag = true;
                                        }

                                        public void onAnimationEnd(
                                                Animation animation) {
                                            // Navigation waits until the 200 ms slide ends. The
                                            // extras are forwarded, and finish() keeps this screen
                                            // off the back stack.
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    ChooseActivity.this,
                                                    PKActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("betGold", betGold);
                                            bundle.putInt("backcolor",
                                                    backcolor);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }

                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }
                                    });
                        } else if (dx < -30) {
                            // This is the mirror of the right swipe: the layout slides left by
                            // fitX(180), and MyPropActivity opens when the slide ends.
                            Animation animation = new TranslateAnimation(0,
                                    -ChooseActivity.this.fitX(180), 0, 0);
                            animation.setDuration(200);
                            animation.setFillAfter(true);
                            move_flag = true;
                            bottom_layout.startAnimation(animation);
                            animation
                                    .setAnimationListener(new Animation.AnimationListener() {
                                        public void onAnimationStart(
                                                Animation animation) {
                                            move_flag = true;
                                        }
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    ChooseActivity.this,
                                                    MyPropActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("betGold", betGold);
                                            bundle.putInt("backcolor",
                                                    backcolor);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }

                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }
                                    });
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // 记录新的坐标
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // This re-arms the gesture, so a new DOWN and MOVE can trigger another swipe.
                    move_flag = false;
                    break;
                }
                // Consuming every event, DOWN included, keeps the MOVE and UP events of the
                // gesture coming to this listener.
                return true;
            }
        });

        right_image.setOnClickListener(this);
        left_image.setOnClickListener(this);
    }

    private float startX;
    private float startY;
    /**
     * Shared between touch events and the animation callbacks; it starts out false, so the first
     * swipe is accepted.
     */
    boolean move_flag;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both back and its enclosing back_layout open MainActivity without extras and finish this
        // screen, the same as the hardware back key.
        case R.id.back:
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            break;
        // Tapping left_image has the same effect as a right swipe (PKActivity with the extras),
        // but without the slide animation.
        case R.id.left_image:
            intent = new Intent();
            intent.setClass(this, PKActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("betGold", betGold);
            bundle.putInt("backcolor", backcolor);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            break;
        // Tapping right_image has the same effect as a left swipe: it opens MyPropActivity.
        case R.id.right_image:
            intent = new Intent();
            intent.setClass(this, MyPropActivity.class);
            bundle = new Bundle();
            bundle.putInt("betGold", betGold);
            bundle.putInt("backcolor", backcolor);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            break;
        case R.id.back_layout:
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            break;
        case R.id.mosaic:
            // A token counts as a login only if it is non-null and non-empty. Logged-in users are
            // checked against MyApplication.user, and everyone else against
            // MyApplication.visitBean.
            if (application.getProperty("token") != null
                    && !application.getProperty("token").equals("")) {
                // Only a count of exactly zero blocks the tile. In that case budStart is called
                // with TopDialog, code 0 and a message, and the screen stays open; any other
                // value, even a negative one, goes on to MosaicActivity.
                if (MyApplication.user.getRemain_times() == 0) {
                    budStart(this, TopDialog.class, 0, "获得分享次数用完\n请在虐虐商城用虐币购买更多分享。");
                } else {
                    intent = new Intent();
                    intent.setClass(this, MosaicActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putInt("backcolor", backcolor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (MyApplication.visitBean.getRemain_times() == 0) {
                    // The visitor branch passes code 1 and a not-logged-in message when the
                    // visitor count is zero.
                    budStart(this, TopDialog.class, 1, "您尚未登录。");
                } else {
                    intent = new Intent();
                    intent.setClass(this, MosaicActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putInt("backcolor", backcolor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
            break;
        case R.id.hook:
            // The hook tile follows the same token and remaining-count rule as mosaic, but targets
            // HookActivity.
            if (application.getProperty("token") != null
                    && !application.getProperty("token").equals("")) {
                if (MyApplication.user.getRemain_times() == 0) {
                    budStart(this, TopDialog.class, 0, "获得分享次数用完\n请在虐虐商城用虐币购买更多分享。");
                } else {
                    intent = new Intent();
                    intent.setClass(this, HookActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putInt("backcolor", backcolor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (MyApplication.visitBean.getRemain_times() == 0) {
                    budStart(this, TopDialog.class, 1, "您尚未登录。");
                } else {
                    intent = new Intent();
                    intent.setClass(this, HookActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putInt("backcolor", backcolor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
            break;
        case R.id.electric:
            // The electric tile follows the same rule again and targets ElectricActivity.
            if (application.getProperty("token") != null
                    && !application.getProperty("token").equals("")) {
                if (MyApplication.user.getRemain_times() == 0) {
                    budStart(this, TopDialog.class, 0, "获得分享次数用完\n请在虐虐商城用虐币购买更多分享。");
                } else {
                    intent = new Intent();
                    intent.setClass(this, ElectricActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putInt("backcolor", backcolor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (MyApplication.visitBean.getRemain_times() == 0) {
                    budStart(this, TopDialog.class, 1, "您尚未登录。");
                } else {
                    intent = new Intent();
                    intent.setClass(this, ElectricActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putInt("backcolor", backcolor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
            break;
        case R.id.self_selection:
            // The self-selection tile follows the same rule and targets SelfActivity.
            if (application.getProperty("token") != null
                    && !application.getProperty("token").equals("")) {
                if (MyApplication.user.getRemain_times() == 0) {
                    budStart(this, TopDialog.class, 0, "获得分享次数用完\n请在虐虐商城用虐币购买更多分享。");
                } else {
                    intent = new Intent();
                    intent.setClass(ChooseActivity.this, SelfActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putInt("backcolor", backcolor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (MyApplication.visitBean.getRemain_times() == 0) {
                    budStart(this, TopDialog.class, 1, "您尚未登录。");
                } else {
                    intent = new Intent();
                    intent.setClass(ChooseActivity.this, SelfActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("betGold", betGold);
                    bundle.putInt("backcolor", backcolor);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to MainActivity and finishes this screen. The superclass is never
        // called, and false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    /**
     * Scales bit into a new 121 by 120 ARGB_8888 bitmap, then draws the remaining count in white,
     * centered at x 60 on baseline 85. The text size shrinks with the digit count: 7 draws at 70,
     * 42 at 57, and 150 at 37.
     */
    public Bitmap getBitmap(Bitmap bit) {
        int chooseWidth = 121;
        int chooseHeith = 120;
        Bitmap thumb = Bitmap.createBitmap(chooseWidth, chooseHeith,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        Paint paint = new Paint();
        canvas.setBitmap(thumb);
        paint.setDither(true);
        Rect sOld = new Rect();
        Rect sNew = new Rect();
        // The whole source rectangle maps onto the whole target, so the background is stretched to
        // 121 by 120 whatever its aspect ratio.
        sOld.set(0, 0, bit.getWidth(), bit.getHeight());
        sNew.set(0, 0, chooseWidth, chooseHeith);
        canvas.drawBitmap(bit, sOld, sNew, paint);
        TextPaint paints = new TextPaint(); 
	      paints.setColor(Color.WHITE);
	      // The font is loaded from assets on every call; if fonts/COLLEGED.TTF is missing,
	      // createFromAsset throws and the badge is not built.
	      Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/COLLEGED.TTF");
	      paints.setTypeface(typeface);
	      paints.setAntiAlias(true);
	      paints.setTextAlign(Paint.Align.CENTER);
	    // This is the same login test as in onClick, so the badge shows the count that the option
	    // tiles check.
	    if(application.getProperty("token")!=null && !application.getProperty("token").equals("")){
	      // The size is picked only by the value: any count below 10, including a negative one,
	      // uses size 70.
	      if(MyApplication.user.getRemain_times()<10){
	    	  paints.setTextSize(70);
		      canvas.drawText(MyApplication.user.getRemain_times()+"",60 , 85, paints);
	      }else if(MyApplication.user.getRemain_times()<100){  
	    	  paints.setTextSize(57);
		      canvas.drawText(MyApplication.user.getRemain_times()+"",60, 85, paints);      
	      }else{
	    	  paints.setTextSize(37);     	  
      	      canvas.drawText(MyApplication.user.getRemain_times()+"",60 , 85, paints);
	      }
	    }else{      		  
	      // Visitor branch: the same three size steps, applied to visitBean's count.
	      if(MyApplication.visitBean.getRemain_times()<10){
	    	  paints.setTextSize(70);
		      canvas.drawText(MyApplication.visitBean.getRemain_times()+"",60, 85, paints);
	      }else if(MyApplication.visitBean.getRemain_times()<100){
	    	  paints.setTextSize(57);
		      canvas.drawText(MyApplication.visitBean.getRemain_times()+"",60 , 85, paints);      
	      }else{
	    	  paints.setTextSize(37);     	  
      	      canvas.drawText(MyApplication.visitBean.getRemain_times()+"",60 , 85, paints);
	      }
	    }
	    
        return thumb;
    }

    /**
	 * Drawable 转换为 Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		// Uses the drawable's intrinsic size; a drawable without one reports -1, and createBitmap
		// rejects that. Opaque drawables get RGB_565, and all others get ARGB_8888 to keep
		// transparency.
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// A drawable's bounds start empty, so without this call draw() would paint nothing onto
		// the bitmap.
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		// This unregisters the listener begun in onCreate before the base class tears the activity
		// down.
		if (screenListener != null) {
			screenListener.unregisterListener();
		}
		super.onDestroy();
	}
}
