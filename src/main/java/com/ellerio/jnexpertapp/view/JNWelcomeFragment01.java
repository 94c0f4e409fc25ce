/*
 * Shows the first guide page image. The view is inflated and its image set only once, and the view
 * is kept in a field. Later onCreateView calls return the same view, first removing it from any
 * old parent, because a view can have only one parent.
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
 * 欢迎界面的碎片（第一个）
 */
public class JNWelcomeFragment01 extends Fragment {

	private View view;
	private ImageView ivStart01;
	public JNWelcomeFragment01() {
	}

	/**
	 * Stores the given arguments; the welcome activity passes null.
	 */
	public static JNWelcomeFragment01 newInstance(Bundle args) {
		JNWelcomeFragment01 fragment01 = new JNWelcomeFragment01();
		fragment01.setArguments(args);
		return fragment01;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_welcome_01, null);
			ivStart01 = (ImageView) view.findViewById(R.id.iv_start01);
			ivStart01.setImageResource(R.drawable.startpage01);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
