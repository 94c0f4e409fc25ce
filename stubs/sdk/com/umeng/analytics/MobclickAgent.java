// Stand-in for the Umeng analytics SDK: page and session events are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageEnd(String page) {
	}
}
