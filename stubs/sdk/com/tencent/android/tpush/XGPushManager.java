// Stand-in for the Tencent XG push SDK: registration hands back a push token that stays the same
// for one install (kept in the app's SharedPreferences); no push messages are received.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context) {
		registerPush(context, null);
	}

	/** The callback gets the token later on the main thread, as the SDK answers asynchronously. */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("xg_stand_in", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			// This token is random and made on the device; the push service does not issue it.
			// This stub also never calls onFail.
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		if (callback == null) {
			return;
		}
		final String t = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(t, 0);
			}
		});
	}
}
