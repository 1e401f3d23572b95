/*
 * Application object that, at startup, sets up Universal Image Loader and records the device id,
 * model and OS release. It also creates empty user, visit, property and topic holders and loads a
 * bundled typeface. Most shared state sits in public static fields that screens read and write
 * directly, and getApp returns the instance once onCreate has run. Settings such as the login
 * token go through AppConfig, while property counts live only in memory in proMap.
 */
package com.quarinor.nuenue.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quarinor.nuenue.bean.PropertyBean;
import com.quarinor.nuenue.bean.TopicBean;
import com.quarinor.nuenue.bean.UserBean;
import com.quarinor.nuenue.bean.VisitBean;
import com.quarinor.nuenue.unti.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

	private static MyApplication mAppApplication;
	public static UserBean user;
	public static VisitBean visitBean;
	public static Bitmap bitmap1;
	private Typeface typeface;
	public static String uuid, model, release;
	public static ArrayList<PropertyBean> proList;
	/**
	 * Maps property id to count; it is never written to AppConfig, so it starts empty whenever the
	 * class is loaded.
	 */
	public static Map<Integer, Integer> proMap = new HashMap<Integer, Integer>();
	public static int backColor = 0;
	public static int STATUS_CODE_OK = 200;
	public static ArrayList<TextView> textlist;
	public static OSSService ossService = OSSServiceProvider.getService();
	public static AppManager app;
	public static ArrayList<TopicBean> topicList;
	public static String topic_code = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that getApp and the typeface load below can use this instance.
		mAppApplication = this;
		initImageLoader(this);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		uuid = tm.getDeviceId();
		model = android.os.Build.MODEL; 
		release = android.os.Build.VERSION.RELEASE;
		user = new UserBean();
		visitBean = new VisitBean();
		proList = new ArrayList<PropertyBean>();
		app = AppManager.getAppManager();
		typeface = Typeface.createFromAsset(mAppApplication.getAssets(),
				"fonts/FZLanTingHeiS-R-GB.ttf");
		topicList = new ArrayList<TopicBean>();
	}

	/**
	 * 初始化组件ImageLoader
	 * 
	 * @param context
	 */

	public static void initImageLoader(Context context) {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// Uses one eighth of the per-app memory class, in whole megabytes after integer
			// division: a memory class of 64 gives 8 MB, and 20 gives 2 MB.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			// Below Eclair a fixed 2 MB is used.
			memoryCacheSize = 2 * 1024 * 1024;
		}
		DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).build();
		// LIFO order loads the most recently requested image first, and only one size of each
		// image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(memoryCacheSize)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultDisplayImageOptions).build();
		ImageLoader.getInstance().init(config);
	}

	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	public String getProperty(String key) {
		String res = AppConfig.getAppConfig(this).get(key);
		return res;
	}

	public String getToken() {
		String token;
		// A missing token becomes an empty string, so callers can test equals("") without a null
		// check; when the token exists, the config file is read twice.
		if (AppConfig.getAppConfig(this).get("token") != null) {
			token = AppConfig.getAppConfig(this).get("token");
		} else {
			token = "";
		}
		return token;
	}

	public static MyApplication getApp() {
		return mAppApplication;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public static int getProCount(int property_id) {
		// Unknown property ids count as zero instead of returning null.
		if (proMap.get(property_id) == null) {
			return 0;
		} else {
			return proMap.get(property_id);
		}

	}

	public static void setProCount(int property_id, int num) {
		proMap.put(property_id, num);
	}
}
