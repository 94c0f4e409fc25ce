/*
 * Shows the settings menu. onCreate inflates the layout, sets the shared title bar's text and
 * registers this activity as click listener for the back button, a request button and four menu
 * rows. onClick matches the clicked view by reference and either goes back or opens the screen for
 * message receiving, account management, about or feedback.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.view.widget.JNRelativeLayout;

public class JNSettingActivity extends JNMyActivity implements View.OnClickListener {

	private ImageButton btnBack;
	private TextView tvTitle;
	private Button btnRequest;
	private Dialog dialog;
    private JNRelativeLayout layoutReceiveMsg;
    private JNRelativeLayout layoutAccountManage;
    private JNRelativeLayout layoutAboutJn;
    private JNRelativeLayout layoutAdviseBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list before the layout is set.
		JNApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_setting_info);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		// The title bar layout is shared, so each screen sets its own heading here.
		tvTitle.setText("设置");
		btnRequest = (Button) findViewById(R.id.setting_btn_request);
		
		layoutAboutJn= (JNRelativeLayout) findViewById(R.id.layout_about_jn);
		layoutAccountManage= (JNRelativeLayout) findViewById(R.id.layout_account_manage);
		layoutReceiveMsg= (JNRelativeLayout) findViewById(R.id.layout_receive_msg);
		layoutAdviseBack= (JNRelativeLayout) findViewById(R.id.layout_advise_back);
		
		btnBack.setOnClickListener(this);
		btnRequest.setOnClickListener(this);
		layoutReceiveMsg.setOnClickListener(this);
		layoutAccountManage.setOnClickListener(this);
		layoutAboutJn.setOnClickListener(this);
		layoutAdviseBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        // Views are compared by identity with the stored fields, so a view reacts only if its
        // field was assigned and given this listener in onCreate.
        if (btnBack == v) {
			// Delegates to onBackPressed, so the title bar's cancel button behaves like the system
			// back key.
			onBackPressed();
		}else if(v==btnRequest) {
			
		}else if(v==layoutReceiveMsg) {
			// Each row starts a new activity on top of this one without finishing settings, so
			// pressing back returns here.
			Intent intent=new Intent(JNSettingActivity.this,JNMsgReceiveSettingActivity.class);
			startActivity(intent);
		}else if(v==layoutAccountManage) {
			Intent intent=new Intent(JNSettingActivity.this,JNManageAccountActivity.class);
			startActivity(intent);
		}else if(v==layoutAboutJn) {
			Intent intent=new Intent(JNSettingActivity.this,JNAboutJinNActivity.class);
			startActivity(intent);
		}else if(v==layoutAdviseBack) {
			Intent intent=new Intent(JNSettingActivity.this,JNAdviseBackActivity.class);
			startActivity(intent);
		}
	}
}
