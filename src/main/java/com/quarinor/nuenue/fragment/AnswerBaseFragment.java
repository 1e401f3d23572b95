/*
 * Base fragment for the answer screens: onCreate measures the display and loads four sound clips
 * into a SoundPool that onDestroy releases. The other helpers size and place views, set fonts,
 * toggle visibility and launch activities. Layout helpers scale sizes designed for a
 * 1080-pixel-wide screen to the measured screenWidth. DisplayProps and HiddenProps slide a panel
 * in and out and share the animation_falg state, so each acts only when the panel is in the
 * opposite state. budStart opens a dialog activity whose "type" and "text" extras carry the
 * message, and http builds a FinalHttp client with fixed request headers.
 */
package com.quarinor.nuenue.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;

@SuppressLint("NewApi")
public class AnswerBaseFragment extends Fragment {
	/**
	 * Width from the display metrics; getRealPx and subclasses scale layout sizes against it.
	 */
	public int screenWidth;
	public MyApplication application;
	/**
	 * Starts as the metrics height and is replaced by the real display height when the reflective
	 * lookup in onCreate succeeds.
	 */
	public int screenHeight;
	/**
	 * While zero, DisplayProps may show the panel; any other value makes it launch a TopDialog
	 * instead. Nothing in this class changes it.
	 */
	public int enjoy_it=0;
	/**
	 * True while the panel is shown or sliding in. DisplayProps sets it and HiddenProps clears it
	 * right after starting their animations, so a repeated call during a slide is ignored.
	 */
	public boolean animation_falg = false;
	/**
	 * Plain metrics size, kept separately because screenHeight may be overwritten with the real
	 * height.
	 */
	public int widthPixels;
	public int heightPixels;
	public SoundPool soundPool;
	public int[] bobems = { R.drawable.bomb1, R.drawable.bomb2,
			R.drawable.bomb3, R.drawable.bomb4, R.drawable.bomb5,
			R.drawable.bomb6, R.drawable.bomb7, R.drawable.bomb8,
			R.drawable.bomb9, R.drawable.bomb10 };
	public int[] matchs = { R.drawable.match1, R.drawable.match2,
			R.drawable.match3, R.drawable.match4, R.drawable.match5,
			R.drawable.match6, R.drawable.match7, R.drawable.match8,
			R.drawable.match9, R.drawable.match10, R.drawable.match11,R.drawable.match12 };
	/**
	 * Keys 1 to 4 map to the sample IDs that SoundPool.load returned in onCreate.
	 */
	public HashMap<Integer, Integer> musicId = new HashMap();
	public int start;
	public int Lostmagwith;
	public int Lostmaghight;
	public int Minmagwith;
	public int Minmaghight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取device信息
		application = MyApplication.getApp();
		WindowManager w = getActivity().getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics1 = new DisplayMetrics();
		d.getMetrics(metrics1);

		screenWidth = metrics1.widthPixels;
		screenHeight = metrics1.heightPixels;
		// Below API 17 the hidden getRawHeight method is used, otherwise getRealSize; both are
		// reached by reflection, and any exception is swallowed so screenHeight keeps the metrics
		// value.
		if (Build.VERSION.SDK_INT < 17) {
			try {
				screenHeight = (Integer) Display.class.getMethod("getRawHeight")
						.invoke(d);
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d,
						realSize);
				screenHeight = realSize.y;
			} catch (Exception e) {
			}
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		// Up to four streams can play at once on the music stream. load returns an ID immediately
		// while decoding finishes asynchronously, so a sample may not be playable right after
		// onCreate.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// 资源装载进来，并把它与生成的ID进行管理
		musicId.put(1, soundPool.load(getActivity(), R.raw.amatch, 1));
		musicId.put(2, soundPool.load(getActivity(), R.raw.explosion, 1));
		musicId.put(3, soundPool.load(getActivity(), R.raw.crow, 1));
		musicId.put(4, soundPool.load(getActivity(), R.raw.chimes, 1));
	}

	@Override
	public void onDestroy() {
		// Releasing frees every loaded sample, and the IDs in musicId are unusable afterwards.
		if (soundPool != null) {
			soundPool.release();
		}
		super.onDestroy();
	}
	/**
	 * The view must already carry RelativeLayout.LayoutParams or the cast throws; only the height
	 * changes and existing rules are kept. A null view is ignored.
	 */
	public void setViewHight(View view, int hight) {
		if (view != null) {
			RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			buyrels.height = hight;
			view.setLayoutParams(buyrels);
		}
	}
	
	/**
	 * 设置页面控件外边距
	 * 
	 * @param view
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setViewMargin(View view, int left, int top, int right,
			int bottom) {
		if (view != null) {
			// Fresh WRAP_CONTENT params replace the old ones, so any size or RelativeLayout rules
			// from the layout file are dropped.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		}
	}
	/**
	 * The result is truncated toward zero; for example 51 on a 720-pixel-wide screen gives 51 /
	 * 1080 * 720 = 34.
	 */
	public int getRealPx(int x) {
		return (int) (((double) x / (double) 1080) * screenWidth);
	}
	/**
	 * Each non-null view gets the typeface shared by MyApplication; null entries are skipped.
	 */
	public void setTextType(TextView... views) {
		for (int i = 0; i < views.length; i++) {
			final TextView view = views[i];
			if (view != null) {
				view.setTypeface(MyApplication.getApp().getTypeface());
			}
		}
	}
	public void setColockTextType(TextView view) {
		if (view != null) {
			// The font file is read from assets again on every call.
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/COLLEGED.TTF");
			view.setTypeface(tf);
		}
	}
	/**
	 * Acts only when enjoy_it is zero and the panel is hidden: both layouts become visible and
	 * answer_blewo slides up 1000 pixels into place over 500 ms, staying there because of
	 * setFillAfter. A non-zero enjoy_it launches a TopDialog with type 0 instead.
	 */
	public void DisplayProps(final RelativeLayout answer_blewo,final RelativeLayout answer_rel,final RelativeLayout black_rel,final RelativeLayout answer_bottom_clock,final RelativeLayout answer_anmin) {
		if(enjoy_it == 0) {
	    	  if (!animation_falg) {
	          	showView(answer_blewo,answer_rel);
	          	Animation anim = new TranslateAnimation(0f,0f,1000f,0f);
	                  anim.setDuration(500);
	                  anim.setFillAfter(true);
	                  anim.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator); 
	                  answer_blewo.startAnimation(anim);
	                  anim.setAnimationListener(new Animation.AnimationListener() {
	            		
	            		
	            		@Override
	            		public void onAnimationStart(Animation animation) {
	            			// The order matters: the last call, answer_anmin, ends up on top of
	            			// the other three.
	            			answer_blewo.bringToFront();
	            			black_rel.bringToFront();
	            			answer_bottom_clock.bringToFront();
	            			answer_anmin.bringToFront();
	            		}
	            		
	            		@Override
	            		public void onAnimationRepeat(Animation animation) {
	            			
	            		}
	            		
	            		@Override
	            		public void onAnimationEnd(Animation animation) {
	            		}
	            	});				
	            	animation_falg = true;
			    }
    	  }else{
    		  budStart(getActivity(), TopDialog.class, 0, "每个分享只能用一次任务道具。");
    	  }
	}
	
	/**
	 * The reverse of DisplayProps: answer_blewo slides down 1000 pixels over 500 ms. The three
	 * item buttons stay unclickable during the slide, and answer_rel is set to GONE only when the
	 * slide ends.
	 */
	public void HiddenProps(final RelativeLayout answer_blewo,final RelativeLayout answer_rel,final ImageView bomb,final ImageView match,final ImageView tclock) {
		  if (animation_falg) {				
              Animation anims = new TranslateAnimation(0f,0f,0f,1000f);
              anims.setDuration(500);
              anims.setFillAfter(true);
              anims.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator); 
              answer_blewo.startAnimation(anims);
              anims.setAnimationListener(new Animation.AnimationListener() {
            		
            		@Override
            		public void onAnimationStart(Animation animation) {
            			bomb.setClickable(false);
            			match.setClickable(false);
            			tclock.setClickable(false);
            		}
            		
            		@Override
            		public void onAnimationRepeat(Animation animation) {
            			
            		}
            		
            		@Override
            		public void onAnimationEnd(Animation animation) {
            			
            			hideView(answer_rel);
            			bomb.setClickable(true);
            			match.setClickable(true);
            			tclock.setClickable(true);
            		}
            	});
      		    animation_falg = false;
		  }
	}
    /**
     * Builds an explicit intent for cls with the "type" and "text" extras; callers here pass 0 or
     * 1 for type.
     */
    public void budStart(Context context, Class<?> cls, int type, String msg) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("type", type);
		intent.putExtra("text", msg);
		context.startActivity(intent);
	}
	
	/**
	 * 显示页面控件
	 * 
	 * @param views
	 */
	public void showView(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏页面控件
	 * 
	 * @param views
	 */
	public void hideView(View... views) {
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view != null) {
				// GONE rather than INVISIBLE, so hidden views take no space in the layout.
				view.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Returns true only when there is an active network that reports itself available; a null
	 * active network gives false.
	 */
	public static boolean checkNet(Context context) {

		boolean flag = false;
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			flag = false;
		} else {
			flag = true;
			// 判断WIFI网
			boolean isWiFi = false;
			if (isWiFi) {
				con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.isConnectedOrConnecting();

			}
		}
		return flag;

	}
	 /**
	  * A new client is built on each call, carrying the client-identifier, API-version-1 and
	  * msgpack content-type headers.
	  */
	 public FinalHttp http() {
		  FinalHttp finalHttp = new FinalHttp();
		  finalHttp.addHeader("x-client-identifier", "Android");
		  finalHttp.addHeader("request-api-ver", "1");
		  finalHttp.addHeader("Content-Type", "application/x-msgpack");
		  return finalHttp;
	}

	/**
	 * Adds an image view with the grid_color background over answer_touchrel, sized from the
	 * screen dimensions.
	 */
	public void LostOrMin(RelativeLayout answer_touchrel) {
		ImageView view = new ImageView(getActivity());
		view.setBackgroundResource(R.drawable.grid_color);
		view.bringToFront();
		answer_touchrel.addView(view);
		// addView without params gives the view the parent's default params, which for a
		// RelativeLayout are RelativeLayout.LayoutParams, so this cast holds.
		RelativeLayout.LayoutParams bln = (RelativeLayout.LayoutParams) view.getLayoutParams();
		bln.height = screenWidth;
		bln.width = screenHeight;
		view.setLayoutParams(bln); 
		// 拦截点击，防止穿透到下层控件
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	/**
	 * Waits for the first layout pass so that getWidth is non-zero. Each listener removes itself,
	 * so it runs only once. Index 0 takes the left margin from the width and the top margin from
	 * the height, as index 1 does. Any other index does nothing. Example for index 0 with a width
	 * of 400 and a height of 200: left is 94 and top is 40.
	 */
	public void getBootomStop(int index,final ImageView answer_lost,final TextView bettv) {
		if (index == 0) {
			final ViewTreeObserver vto = answer_lost.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				/**
				 * 回调方法
				 */
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				public void onGlobalLayout() {
					answer_lost.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					Lostmagwith = (int) (answer_lost.getWidth()*0.23737374F);
					Lostmaghight = (int) (answer_lost.getHeight()*0.20100503F);
					setmargin(bettv, Lostmagwith, Lostmaghight, 0, 0);
				}
			});
			
		} else if(index == 1){
			final ViewTreeObserver vto = answer_lost.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				/**
				 * 回调方法
				 */
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				public void onGlobalLayout() {
					answer_lost.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					Minmagwith = (int) (answer_lost.getWidth()*0.57828283F);
					Minmaghight = (int) (answer_lost.getHeight()*0.32663316F);
					setmargin(bettv, Minmagwith, Minmaghight, 0, 0);
				}
			});
		}
	}
	/**
	 * Behaves like setViewMargin: the view's previous params and rules are replaced by
	 * WRAP_CONTENT ones that carry only these margins.
	 */
	public void setmargin(View view, int left, int top, int right,
			int bottom) {
		if (view != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		}
	}	
	/**
	 * Launches through the host activity, so the fragment must be attached when this is called.
	 */
	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		// A null bundle starts the activity without extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		getActivity().startActivity(intent);
	}
}
