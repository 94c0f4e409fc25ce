/*
 * Shows the third guide page image. The view is inflated and its image set once, and the view is
 * kept in a field. Later calls return the same view after removing it from any parent it still
 * has.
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
 * 欢迎界面的碎片（第三个）
 */
public class JNWelcomeFragment03 extends Fragment {

	private View view;
	private ImageView ivStart03;
	public JNWelcomeFragment03() {
	}

	public static JNWelcomeFragment03 newInstance(Bundle args) {
		JNWelcomeFragment03 fragment = new JNWelcomeFragment03();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_welcome_03, null);
			ivStart03 = (ImageView) view.findViewById(R.id.iv_start03);
			ivStart03.setImageResource(R.drawable.startpage03);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
