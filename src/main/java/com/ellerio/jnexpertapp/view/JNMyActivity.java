/*
 * Base activity for every screen. Its receiver is registered only between onResume and onPause, so
 * only the foreground screen reacts to EXIT_USER by opening the login screen in a fresh task. It
 * also gives subclasses an empty onClick to chain with super.
 */
package com.ellerio.jnexpertapp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ellerio.jnexpertapp.JNConstants;

/**
 * 所有界面的基类：前台时接收 EXIT_USER 广播（服务器返回用户不存在/停用），打开登录页。
 */
public class JNMyActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created once per activity, so the same instance is registered and unregistered.
	 */
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 登录页创建时清除登录用户；新任务清掉此前所有界面，只留下登录页
			startActivity(new Intent(JNMyActivity.this, JNLoginActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(JNConstants.MyIntent.EXIT_USER);
		// The exported-flag overload exists from API 33. NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(exitReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause to match each onResume registration, so a paused
		// screen never receives EXIT_USER.
		unregisterReceiver(exitReceiver);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
	}
}
