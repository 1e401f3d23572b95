/*
 * Base activity for the answer screens. onCreate makes the window fullscreen, records the screen
 * size, preloads four sound effects and creates the answer lists. Subclasses use its helpers to
 * size and place views, set fonts, toggle visibility and slide the prop panel in and out;
 * animation_falg keeps DisplayProps and HiddenProps alternating. getQuestion posts a msgpack
 * request and decodes the reply into getQuestionBean and the answer lists. It then writes the
 * decremented remaining count back to the user or visitor record and calls getquestions, which
 * opens the activity for the question type and finishes the caller.
 */
package com.quarinor.nuenue.answer;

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
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.HideNavigationBar;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 功能，所有答题页面继承的父类
 */
public class AnswerBasesActivity extends FragmentActivity {
	/**
	 * Set only by a successful getQuestion reply and null before that; getquestions reads its
	 * type, so it needs a prior successful decode.
	 */
	private GetQuestionBean getQuestionBean;
	private ArrayValue answer_items;
	/**
	 * Answer strings in the order the server sent them; cleared and refilled on every successful
	 * reply.
	 */
	private ArrayList<String> list;
	public MyApplication application;
	/**
	 * Static, so it holds the decor view of the most recently created or resumed instance. It is
	 * cleared when that instance is destroyed.
	 */
	public static View view;
	public int screenWidth;
	public int screenHeight;
	/**
	 * DisplayProps opens the panel only while this is 0; nothing in this class changes it.
	 */
	public int enjoy_it = 0;// 为0时才能使用道具
	/**
	 * True while the prop panel is shown: DisplayProps sets it and HiddenProps clears it, so each
	 * runs only from the other's state.
	 */
	public boolean animation_falg = false;
	/**
	 * Working copy of the answers that the shuffle in getQuestion empties one item at a time.
	 */
	private List<String> newanswerlist;
	/**
	 * 音效
	 */
	public SoundPool soundPool;
	/**
	 * 音效的id集合
	 */
	public HashMap<Integer, Integer> musicId = new HashMap();

	/**
	 * Comes from getMetrics, like screenHeight before the real-size override, so it keeps the
	 * metrics height even when screenHeight is replaced.
	 */
	public int heightPixels;

	public int widthPixels;

	/* 设定丢失的点的Y高度 */
	public int Lostmaghight;
	/* 设定丢失的点的X高度 */
	public int Lostmagwith;
	/* 设定寻宝的点的Y高度 */
	public int Minmaghight;
	/* 设定寻宝的点的X高度 */
	public int Minmagwith;
	/* 答案集合，放置单选和多选 以及 填写 除去点阵 */
	private ArrayList<String> answerlist;
	/* 多选的正确答案 */
	private ArrayList<String> multiselectlist;
	/* 正确的答案，（点阵专用） */
	private String truesanswer;
	/**
	 * Ten bomb drawable ids; index 0 is bomb1, index 9 is bomb10.
	 */
	public int[] bobems = new int[] { R.drawable.bomb1, R.drawable.bomb2, R.drawable.bomb3, R.drawable.bomb4, R.drawable.bomb5, R.drawable.bomb6, R.drawable.bomb7, R.drawable.bomb8, R.drawable.bomb9, R.drawable.bomb10 };
	/**
	 * Twelve match drawable ids in the same index-to-number order.
	 */
	public int[] matchs = new int[] { R.drawable.match1, R.drawable.match2, R.drawable.match3, R.drawable.match4, R.drawable.match5, R.drawable.match6, R.drawable.match7, R.drawable.match8, R.drawable.match9, R.drawable.match10, R.drawable.match11, R.drawable.match12 };
	/**
	 * Set in getQuestion to the stored remaining count minus one and sent in the bundle; written
	 * back to the stored record only after a successful decode.
	 */
	private int remain_time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全局配置
		application = MyApplication.getApp();
		/** 去掉标题栏 和设置全屏 */
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Uses the same value as flag and mask, so only the fullscreen bit is changed.
		getWindow().setFlags(flag, flag);

		// Stored in the static field so HideNavigationBar can work on this window's decor view.
		view = getWindow().getDecorView();
		/** 隐藏底部按钮 */
		HideNavigationBar.hideSystemUI(view);
		/** 此方法是全面屏的适配 （虚拟返回键） */

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT < 17)
			try {
				// Below API 17 the raw height is read by reflection; any exception leaves the
				// metrics height in screenHeight.
				screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
			} catch (Exception e) {
			}
		// includes window decorations (statusbar bar/menu bar)
		else if (Build.VERSION.SDK_INT >= 17)
			try {
				Point realSize = new Point();
				// getRealSize fills realSize with the full display size including system bars; if
				// reflection fails, screenHeight keeps the metrics value.
				Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
				screenHeight = realSize.y;
			} catch (Exception e) {
			}
		final DisplayMetrics metric = new DisplayMetrics();
		// A fresh metrics read, so these fields keep the metrics height even after screenHeight
		// was replaced above.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		widthPixels = metric.widthPixels; // 宽度
		heightPixels = metric.heightPixels; // 高度
		/* 加载音频 */
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// Keys 1 to 4 are local handles that map to the sample ids returned by load; SoundPool
		// loads asynchronously, so a sample may not be playable right away.
		musicId.put(1, soundPool.load(this, R.raw.amatch, 1));
		musicId.put(2, soundPool.load(this, R.raw.explosion, 1));
		musicId.put(3, soundPool.load(this, R.raw.crow, 1));
		musicId.put(4, soundPool.load(this, R.raw.chimes, 1));

		// The lists exist only after onCreate; getQuestion's success callback clears and refills
		// them, so it must run after this.
		list = new ArrayList<String>();
		newanswerlist = new ArrayList<String>();
		multiselectlist = new ArrayList<String>();

		answerlist = new ArrayList<String>();

	}

	/**
	 * 设置View的大小
	 * 
	 * @param view
	 *            View
	 * @param hight
	 *            高
	 */
	public void setViewHight(View view, int hight) {
		if (view != null) {
			// The cast requires the view's parent to be a RelativeLayout; any other params type
			// throws ClassCastException.
			RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams) view.getLayoutParams();
			buyrels.height = hight;
			view.setLayoutParams(buyrels);
		}
	}

	/**
	 * 设置View的边距
	 * 
	 * 
	 * @param view
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setViewMargin(View view, int left, int top, int right, int bottom) {
		if (view != null) {
			// Builds new wrap_content params, so any earlier size or layout rules on the view are
			// replaced, not just its margins.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置边距
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		}
	}

	/**
	 * 根据比例获得真实尺寸
	 * 
	 * @param x
	 *            X是以1080为基准
	 * @return
	 */
	public int getRealPx(int x) {
		// Scales a value designed for a 1080-wide screen: x = 540 on a 720-pixel-wide screen gives
		// 0.5 * 720 = 360.
		return (int) ((double) ((double) x / (double) 1080) * screenWidth);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 悬挂状态返回时也能隐藏底部按钮 */
		view = getWindow().getDecorView();
		// Takes the static view back for this instance and hides the navigation bar again after
		// the activity returns to the foreground.
		HideNavigationBar.hideSystemUI(view);
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only if it still holds this window's view, so a newer instance's
		// view is left in place.
		if (view == getWindow().getDecorView()) {
			view = null;
		}
		// Frees the loaded samples; soundPool cannot be used after this.
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * 改变倒计时的字体
	 * 
	 * @param view
	 */
	public void setColockTextType(TextView view) {
		if (view != null) {
			// 根据字体路径获得Typeface对象
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/COLLEGED.TTF");
			// 设置字体
			view.setTypeface(tf);
		}
	}

	/**
	 * 设置在同一个activity中的一个或者多个字体样式
	 * 
	 * @param view
	 */
	public void setTextType(TextView... view) {
		for (int i = 0; i < view.length; i++) {
			TextView tv = view[i];
			if (tv != null) {
				// Every non-null view gets the single typeface held by MyApplication; null entries
				// are skipped.
				tv.setTypeface(MyApplication.getApp().getTypeface());
			}
		}
	}

	/**
	 * 显示一个或者多个view
	 * 
	 * @param view
	 */
	public void showView(View... view) {
		for (int i = 0; i < view.length; i++) {
			View v = view[i];
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏一个或者多个View
	 * 
	 * @param view
	 */
	public void hideView(View... view) {
		for (int i = 0; i < view.length; i++) {
			View v = view[i];
			if (v != null) {
				// GONE also removes the view from layout, unlike INVISIBLE.
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 功能描述：判断网络是否连接
	 * 
	 * 
	 * @return boolean
	 */
	public static boolean checkNet(Context context) {
		boolean net = true;
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = false, internet = false;
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		// No active network, or one that reports itself unavailable, counts as offline; otherwise
		// the method returns true.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			net = false;
		}
		if (wifi) {
			// 判断网络连接
			internet = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		}

		return net;
	}

	/**
	 * 统一设置请求的头信息
	 * 
	 * @return FinalHttp
	 */
	public FinalHttp http() {
		FinalHttp http = new FinalHttp();
		// Every request built here declares a msgpack body and sends the client tag and API
		// version headers.
		http.addHeader("x-client-identifier", "Android");
		http.addHeader("request-api-ver", Constants.request_api);
		http.addHeader("Content-Type", "application/x-msgpack");

		return http;
	}

	/**
	 * 统一动画配置
	 */
	@SuppressWarnings("deprecation")
	public void setPlayAnim(View export) {
		if (export != null) {
			// 创建动画对象
			Animation operatingAnim = AnimationUtils.loadAnimation(AnswerBasesActivity.this, R.anim.tip);
			// 设置线性插值
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			// 判断是否为空
			if (operatingAnim != null) {
				// 给View添加动画
				export.startAnimation(operatingAnim);
			}
		}
	}

	/**
	 * 提示框内容配置
	 * 
	 * @param context
	 * @param cla
	 * @param type
	 *            1代表token，0代表其他
	 * @param text
	 *            代表提示信息
	 */
	public void budStart(Context context, Class<?> cla, int type, String text) {
		// The target activity receives the extras "type" and "text".
		Intent intent = new Intent(context, cla);
		intent.putExtra("type", type);
		intent.putExtra("text", text);
		context.startActivity(intent);
	}

	/**
	 * 根据路径进行页面跳转
	 * 
	 * @param cls
	 */
	protected void startActivity(Class<?> cls) {
		// Passing a null bundle starts the activity with no extras.
		this.startActivity(cls, null);
	}

	/**
	 * 根据路径进行页面跳转
	 * 
	 * @param cls
	 */
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle); /* 将Bundle添加到Intent对象 */
		}
		this.startActivity(intent);
	}

	/**
	 * 设置View的边距
	 * 
	 * 
	 * @param view
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setmargin(View view, int left, int top, int right, int bottom) {
		if (view != null) {
			// Same behaviour as setViewMargin; getBootomStop uses this one to place the bet text.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置边距
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		}
	}

	/**
	 * 封装的迷彩配置
	 * 
	 * @param context
	 * @param answer_touchrel
	 */
	public void LostOrMin(Context context, RelativeLayout answer_touchrel) {
		// 添加迷彩
		ImageView views = new ImageView(context);
		// The overlay is added as the last child, so it is drawn above the other children of
		// answer_touchrel.
		views.setBackgroundResource(R.drawable.grid_color);
		views.bringToFront();
		answer_touchrel.addView(views);
		// Read after addView, so the parent has already given the view RelativeLayout params.
		RelativeLayout.LayoutParams bln = (RelativeLayout.LayoutParams) views.getLayoutParams();
		bln.height = screenWidth;
		bln.width = screenHeight;
		views.setLayoutParams(bln);
		/* 迷彩的点击事件，拦截点击 */
		views.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

	}

	/**
	 * 道具
	 */
	public void DisplayProps(final Context context, final RelativeLayout answer_blewo, final RelativeLayout answer_rel, final RelativeLayout black_rel, final RelativeLayout answer_bottom_clock, final RelativeLayout answer_anmin) {
		// 如果为0才能执行道具 否则不能
		if (enjoy_it == 0) {
			if (!animation_falg) {
				showView(answer_blewo, answer_rel);
				// Slides the panel up from 1000 px below to its place in 500 ms; setFillAfter
				// keeps it at the end position.
				Animation anims = new TranslateAnimation(0f, 0f, 1000f, 0f);
				anims.setDuration(500);
				anims.setFillAfter(true);
				anims.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
				answer_blewo.startAnimation(anims);
				anims.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						// Each bringToFront call puts a view above the ones before it, so
						// answer_anmin ends up on top.
						answer_blewo.bringToFront();
						black_rel.bringToFront();
						answer_bottom_clock.bringToFront();
						answer_anmin.bringToFront();

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
					}
				});
				// Set at once rather than at animation end, so a second call while the panel is
				// sliding does nothing.
				animation_falg = true;
			}
		} else {
			// When enjoy_it is not 0, the panel stays closed and a prompt dialog is shown instead.
			budStart(context, TopDialog.class, 0, "每个分享只能用一次任务道具。");
		}

	}

	/**
	 * 收起炸弹 道具
	 */
	public void HiddenProps(final Context context, final RelativeLayout answer_blewo, final RelativeLayout answer_rel, final ImageView bomb, final ImageView match, final ImageView tclock) {
		if (animation_falg) {
			// Slides the panel 1000 px down from its place, the reverse of DisplayProps.
			Animation anims = new TranslateAnimation(0f, 0f, 0f, 1000f);
			anims.setDuration(500);
			anims.setFillAfter(true);
			anims.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
			answer_blewo.startAnimation(anims);
			anims.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					// The three prop buttons stay unclickable while the panel slides down; they
					// are enabled again only after answer_rel is hidden.
					bomb.setClickable(false);
					match.setClickable(false);
					tclock.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					hideView(answer_rel);
					bomb.setClickable(true);
					match.setClickable(true);
					tclock.setClickable(true);
				}
			});
			// Cleared at once, so DisplayProps can open the panel again even before this animation
			// ends.
			animation_falg = false;
		}

	}

	/**
	 * 封装跳转题目的方法
	 * 
	 * @param context
	 * @param betGold
	 * @param letter
	 * @param takeanswer
	 * @param achievement_id
	 */
	public void getquestions(Context context, int betGold, String letter, String takeanswer, String achievement_id) {
		// Subclasses read these keys; "list" holds the shuffled answers and "remain_times" the
		// decremented count.
		Bundle bundle = new Bundle();
		bundle.putInt("betGold", betGold);
		bundle.putInt("remain_times", remain_time);
		bundle.putSerializable("getQuestionBean", getQuestionBean);
		bundle.putString("letter", letter);
		bundle.putStringArrayList("list", answerlist);
		bundle.putString("truesanswer", truesanswer);
		bundle.putStringArrayList("multiselectlist", multiselectlist);
		bundle.putString("takeanswer", takeanswer);
		bundle.putString("achievement_id", achievement_id);
		// Type codes choose the next screen, and 203, 204 and 205 all open MaskQuestionActivity.
		// An unknown type opens nothing, but the calling activity is still finished.
		switch (getQuestionBean.getType()) {
		case 101:
			startActivity(OrdinaryQuestionActivity.class, bundle);
			break;
		case 102:
			startActivity(MultiSelectActivity.class, bundle);
			break;
		case 103:
			startActivity(BlanksQuestionActivity.class, bundle);

			break;
		case 104:
			startActivity(EnjoyQuestionActivity.class, bundle);
			break;
		case 201:
			startActivity(PuzzleQuestionActivity.class, bundle);
			break;
		case 202:
			startActivity(PickHoleQuestionActivity.class, bundle);
			break;
		case 203:
			startActivity(MaskQuestionActivity.class, bundle);
			break;
		case 204:
			startActivity(MaskQuestionActivity.class, bundle);
			break;
		case 205:
			startActivity(MaskQuestionActivity.class, bundle);
			break;
		case 301:
			startActivity(MusicQuestionActivity.class, bundle);
			break;
		default:
			break;
		}
		((FragmentActivity) context).finish();
	}

	/**
	 * 统一获取题目的方法
	 * 
	 * @param betGold
	 * @param letter
	 * @param achievement_id
	 */
	public void getQuestion(final Context context, final int betGold, final String letter, final String achievement_id, final String takeanswer) {

		AjaxParams params = new AjaxParams();
		// A non-empty token means a logged-in user; otherwise the device uuid is sent as the token
		// and the visitor record is used.
		if (!application.getToken().equals("")) {
			params.put("token", application.getToken());
			/* 减1 remain_times=user.getRemain_times() */
			remain_time = MyApplication.user.getRemain_times();
			// Only the local copy is decremented here: a stored count of 5 sends 4 in the bundle,
			// and the record keeps 5 until a reply decodes successfully.
			remain_time--;
		} else {
			params.put("token", MyApplication.uuid);
			/* 减1 remain_times=visitBean.getRemain_times() */
			remain_time = MyApplication.visitBean.getRemain_times();
			remain_time--;
		}
		// The bet is sent as a decimal string, for example 100 becomes "100".
		params.put("gold_bet", betGold + "");
		/*
		 * letter 是字母的英文名称
		 */
		params.put("letter", letter);
		params.put("achievement_id", achievement_id);

		if (checkNet(context)) {

			http().post(Content.GETQUESTION, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					/* 每次再次请求的时候 集合都要清空 给集合重新添值 */
					list.clear();
					newanswerlist.clear();
					answerlist.clear();
					multiselectlist.clear();
					// The reply body is taken as raw bytes and read as a msgpack map.
					byte[] prr = (byte[]) t;
					MessagePack pack = new MessagePack();
					try {
						MapValue mapValue = (MapValue) pack.read(prr);

						getQuestionBean = new GetQuestionBean(mapValue);
						getQuestionBean.praePack();
						if (mapValue.get(ValueFactory.createRawValue("answer_items")).isArrayValue()) {
							answer_items = (ArrayValue) mapValue.get(ValueFactory.createRawValue("answer_items"));
							for (int i = 0; i < answer_items.size(); i++) {
								list.add(answer_items.get(i).asRawValue().getString());
							}
							// truesanswer ends up holding the first item. The next loop likewise
							// takes the first getCorrect_count() items as the correct multiselect
							// answers, so the server's order puts correct answers first.
							for (int i = 0; i < list.size(); i++) {
								newanswerlist.add(list.get(i).toString());
								truesanswer = newanswerlist.get(0).toString();

							}
							for (int i = 0; i < getQuestionBean.getCorrect_count(); i++) {
								multiselectlist.add(newanswerlist.get(i).toString());
							}
							// 打乱答案顺序
							int size = newanswerlist.size();
							for (int i = 0; i < size; i++) {
								int j = (int) (Math.random() * newanswerlist.size());
								answerlist.add(newanswerlist.get(j).toString());
								newanswerlist.remove(j);
							}
						}
						// The decremented count is stored only here, after decoding succeeds, in
						// the same record it was read from.
						if (!application.getToken().equals("")) {
							// 记录递减的remain_time
							MyApplication.user.setRemain_times(remain_time);
						} else {
							MyApplication.visitBean.setRemain_times(remain_time);
						}
						getquestions(context, betGold, letter, takeanswer, achievement_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					// 502字母选择错误
					if (errorNo == 502) {
						budStart(context, TopDialog.class, 0, "字母选择错误。");
					} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(context, TopDialog.class, 1, "您的账户在其他设备登录。");
					} else if (errorNo == 601) {
						if (!application.getToken().equals("")) {
							// For 601, logged-in users get dialog type 0 and visitors get type 1.
							budStart(context, TopDialog.class, 0, "获得分享的次数用完\n请在商城购买更多分享。");
						} else
							budStart(context, TopDialog.class, 1, "获得分享的次数用完\n请在商城购买更多分享。");
					} else if (errorNo == 602) {
						budStart(context, TopDialog.class, 0, "虐币不足。");

					} else if (errorNo == 603) {
						budStart(context, TopDialog.class, 0, "下注超限。");

					}
				}
			});
		} else {
			// When offline, no request is sent and only the local remain_time has been
			// decremented.
			budStart(context, TopDialog.class, 0, "连接网络异常。");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press returns without calling super, so the default back handling does
		// not start; repeat events still reach super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 根据lostor寻宝设置对应的高度
	 * 
	 */
	public void getBootomStop(int mType, final ImageView answer_lost, final TextView bettv) {
		switch (mType) {
		case 0:
			// lost
			ViewTreeObserver vto = answer_lost.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself, so the margins are computed once per call.
					answer_lost.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					int width = answer_lost.getWidth();
					// Both lost offsets scale with the width: a width of 396 gives 94 for X and 83
					// for Y.
					Lostmagwith = (int) (0.23737374f * width);

					Lostmaghight = (int) (0.21105528f * width);

					// 设置边距
					setmargin(bettv, Lostmagwith, Lostmaghight, 0, 0);

				}
			});
			break;
		case 1:
			// min
			ViewTreeObserver vto2 = answer_lost.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					answer_lost.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int width = answer_lost.getWidth();
					// The treasure offsets use the width for X and the height for Y: width 396
					// gives 228, and height 398 gives 130.
					Minmagwith = (int) (0.57828283f * width);

					Minmaghight = (int) (0.32663316f * answer_lost.getHeight());
					// 设置边距
					setmargin(bettv, Minmagwith, Minmaghight, 0, 0);

				}
			});
			break;
		default:
			// Any mType other than 0 or 1 registers no listener and leaves bettv where it is.
			break;
		}

	}
}
