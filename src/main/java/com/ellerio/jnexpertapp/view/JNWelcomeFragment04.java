/*
 * The last guide page: a cached view with an image and login and register buttons. The view is
 * inflated once and reused, detached from any old parent first. Each button opens its screen and
 * logs a TestinAgent breadcrumb. The welcome activity stays open beneath the new screen.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.testin.agent.TestinAgent;

/**
 * 欢迎界面的碎片（第四个）
 */
public class JNWelcomeFragment04 extends Fragment implements View.OnClickListener {

	private View view;
	private MeInfo user;
	private ImageView ivLogin;
	private ImageView ivRegister;
	private ImageView ivStart04;
	public JNWelcomeFragment04() {
	}

	public static JNWelcomeFragment04 newInstance(Bundle args) {
		JNWelcomeFragment04 fragment = new JNWelcomeFragment04();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_welcome_04, null);
			ivStart04 = (ImageView) view.findViewById(R.id.iv_start04);
			ivStart04.setImageResource(R.drawable.startpage04);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Buttons are looked up and given listeners on every call, so the fields always point to
		// the views in the view being returned.
		ivLogin = (ImageView) view.findViewById(R.id.wel_btn_login);
		ivRegister = (ImageView) view.findViewById(R.id.wel_btn_register);
		ivLogin.setOnClickListener(this);
		ivRegister.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity against the button fields set in the latest
		// onCreateView.
		if (v == ivLogin) {
			// 进入登录页面
			TestinAgent.leaveBreadcrumb("点击登录");
			Intent intent = new Intent(getActivity(), JNLoginActivity.class);
			startActivity(intent);
		} else if (v == ivRegister) {
			// 进入注册页面
			TestinAgent.leaveBreadcrumb("点击注册");
			Intent intent = new Intent(getActivity(), JNRegisterActivity.class);
			startActivity(intent);
		}
	}
}
