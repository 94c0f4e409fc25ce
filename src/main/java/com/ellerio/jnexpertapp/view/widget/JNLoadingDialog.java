/*
 * Full-screen loading dialog; its constructors always apply my_dialog_fullscreen and ignore the
 * theme argument.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ellerio.jnexpertapp.R;

/**
 * <p> 类描述：加载效果的dialog <p>
 */
public class JNLoadingDialog extends Dialog {

	public JNLoadingDialog(Context context) {
		this(context, 0);
	}

	public JNLoadingDialog(Context context, int theme) {
		super(context, R.style.my_dialog_fullscreen);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	/**
	 * Inflates the loading layout as content and points its MyGifView at the raw loading
	 * animation; returns this so callers can chain show().
	 */
	public JNLoadingDialog setLoadingView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_dialog, null);
		setContentView(view);
		MyGifView myGifView = (MyGifView)view.findViewById(R.id.loading_dialog);
		myGifView.setMovieResource(R.raw.loading);

		return this;
	}
	
}
