/*
 * Hands out one shared Toast, made on the first call with that call's context and later only given
 * new text and duration.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.widget.Toast;

public class JNToast {
	private static Toast mToast;

	public static Toast makeText(Context context, CharSequence text, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, duration);
		} else {
			// reuse the shared toast with the new text
			mToast.setText(text);
			mToast.setDuration(duration);
		}

		return mToast;
	}
}
