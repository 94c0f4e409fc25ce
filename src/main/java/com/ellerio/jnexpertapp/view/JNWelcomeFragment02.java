/*
 * Shows the second guide page image. The view is inflated once and kept in a field, and later
 * calls reuse it after detaching it from any old parent.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellerio.jnexpertapp.R;

/**
 * 欢迎界面的碎片（第二个）
 */
public class JNWelcomeFragment02 extends Fragment {

	private View view;
	private ImageView ivStart02 ;

	public JNWelcomeFragment02() {
	}

	public static JNWelcomeFragment02 newInstance(Bundle args) {
		JNWelcomeFragment02 fragment = new JNWelcomeFragment02();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_welcome_02, null);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The image lookup and setImageResource run on every call, including when the view is
		// reused.
		ivStart02 = (ImageView) view.findViewById(R.id.iv_start02);
		ivStart02.setImageResource(R.drawable.startpage02);
		return view;
	}
}
