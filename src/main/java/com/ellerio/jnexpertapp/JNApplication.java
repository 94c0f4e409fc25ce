/*
 * Keeps the single application object in a static field once onCreate runs, points
 * JNConstants.appDir at internal files storage, and holds the activities callers register so that
 * exit can finish them all together.
 */
package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存自身实例，记录打开的界面，用于整体退出或退回登录页。
 */
public class JNApplication extends Application {

	private static JNApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	public static JNApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 录音目录（JNSoundWaveView 在其下按次建目录）
		JNConstants.appDir = getFilesDir();
	}

	public void addActivity(Activity activity) {
		// The contains check keeps one entry per activity, so registering twice does not make exit
		// finish it twice.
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

	/** 登录页创建时调用：关闭此前记录的所有界面，只留下登录页 */
	public void exitToLogin() {
		// Callers must call this before the login page registers itself, otherwise exit would
		// finish the login page too.
		exit();
	}
}
