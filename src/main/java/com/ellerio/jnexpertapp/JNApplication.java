package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ellerio.jnexpertapp.view.JNLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存自身实例，记录打开的界面，用于整体退出或退回登录页。
 */
public class JNApplication extends Application {

	private static JNApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	// 正在 onCreate 中的界面（登录页在创建时调用 exitToLogin，此时不再另开登录页）
	private Activity creating;

	public static JNApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 录音目录（JNSoundWaveView 在其下按次建目录）
		JNConstants.appDir = getFilesDir();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { creating = a; }
			public void onActivityStarted(Activity a) { if (creating == a) creating = null; }
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {
				activityList.remove(a);
				if (creating == a) creating = null;
			}
		});
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** 关闭所有记录的界面 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/** 关闭所有记录的界面并打开登录页（登录页自身创建时调用则只关闭其它界面） */
	public void exitToLogin() {
		exit();
		if (creating instanceof JNLoginActivity) {
			return;
		}
		Intent intent = new Intent(this, JNLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
