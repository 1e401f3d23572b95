/*
 * Process-wide, lazily created singleton holding a stack of activities that callers register.
 * finishActivity removes and finishes one of them, and finishAllActivity finishes every registered
 * one.
 */
package com.quarinor.nuenue.unti;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理（单例）。
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束指定的 Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 结束所有登记过的 Activity */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// The stack is cleared after the loop, not inside it, because removing while the for-each
		// iterates would throw ConcurrentModificationException.
		activityStack.clear();
	}
}
