package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellerio.jnexpertapp.R;

/**
 * 欢迎界面的启动页碎片
 */
public class JNWelcomeFragment00 extends Fragment {

	private View view;
	private ImageView ivStart00;
	public JNWelcomeFragment00() {
	}

	public static JNWelcomeFragment00 newInstance(Bundle args) {
		JNWelcomeFragment00 fragment = new JNWelcomeFragment00();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept in a field and returned again on later calls. A reused view is
		// first detached from its old container, if it still has one, because a view can have
		// only one parent.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_welcome_00, null);
			ivStart00 = (ImageView) view.findViewById(R.id.iv_start00);
			ivStart00.setImageResource(R.drawable.splash_pic);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
