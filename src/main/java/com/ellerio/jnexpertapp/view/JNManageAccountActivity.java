/*
 * Shows the account settings screen, with the current mobile number and links to change the
 * account or the password. Logging out ends the session remotely and locally, then returns to the
 * login screen with the number prefilled.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.view.widget.JNRelativeLayout;

public class JNManageAccountActivity extends  JNMyActivity implements View.OnClickListener {


	private TextView tvTitle;
	private Button btnLogout;
	private ImageButton btnBack;
	private JNRelativeLayout layoutModifyPsw,layoutModifyAccount;
	private TextView tvCurrentMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_account_manage);
		init();
	}
	
	// 每次回到本页都刷新手机号（修改手机号后返回时显示并预填新号码）
	@Override
	protected void onResume() {
		super.onResume();
		if(JNConstants.user!=null && JNConstants.user.getMember_mobile() != null){
			String mobile = JNConstants.user.getMember_mobile();
			// The number is kept as the hint rather than the text, and logout reads it back from
			// there.
			tvCurrentMobile.setHint(mobile);
		}
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		
		btnLogout = (Button) findViewById(R.id.account_btn_logout);
		layoutModifyAccount = (JNRelativeLayout) findViewById(R.id.layout_current_account);
		layoutModifyPsw = (JNRelativeLayout) findViewById(R.id.layout_reset_psw);
		tvCurrentMobile = (TextView) findViewById(R.id.setting_manage_tv_account);

		tvTitle.setText("账号管理");

		btnBack.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		layoutModifyPsw.setOnClickListener(this);
		layoutModifyAccount.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == btnBack) {
			onBackPressed();
		} else if(view == btnLogout){
			// The intent is built from the hint before the logout calls run, so the login screen
			// receives the number that was displayed.
			Intent intent = new Intent(getApplicationContext(), JNLoginActivity.class);
			intent.putExtra("USER_ACCOUNT", tvCurrentMobile.getHint().toString());
			JNConstants.mPostRequest.userLogout();
			JNConstants.databaseDao.userLogout();
			startActivity(intent);
			// Finishing this screen means back from the login screen never returns here.
			finish();
		}else if(view == layoutModifyAccount){
			Intent intent = new Intent(JNManageAccountActivity.this,
					JNModifyAccountActivity.class);
			startActivity(intent);
		}else if(view == layoutModifyPsw){
			Intent intent = new Intent(JNManageAccountActivity.this,
					JNModifyPswActivity.class);
			startActivity(intent);
		}
	}


}
