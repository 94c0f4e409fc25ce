/*
 * Lets the user type feedback and submit it. init points the title bar's back button and its
 * right-hand "submit" text at onClick, which either leaves the screen or passes the text field's
 * content to sendAdviseBack. Empty input is stopped with a toast before any request is made. A
 * successful post shows a confirmation toast and closes the screen.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;

public class JNAdviseBackActivity extends JNMyActivity {
	private TextView tvTitle;
	private TextView tvRight;
	private ImageButton btnBack;
	private EditText etContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise_back);
		init();
	}
	private void init() {
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		etContent = (EditText) findViewById(R.id.advise_et_back_content);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		tvRight = (TextView) findViewById(R.id.common_title_bar_right);
		tvTitle.setText(R.string.advise_back);
		tvRight.setText(R.string.submit);
		// The activity is the listener for both views, so onClick tells them apart by comparing
		// view references rather than IDs.
		tvRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	public void onClick(View v) {
		// The click goes to JNMyActivity first, then is handled here.
		super.onClick(v);
		if (v == btnBack) {
			onBackPressed();
		}else if(v == tvRight){//提交意见
			sendAdviseBack(etContent.getText().toString());
		}
	};
	private void sendAdviseBack(String commentstr) {
		// Input that StringUtil.isEmpty rejects never reaches the request; the user gets a prompt
		// and stays on the screen.
		if (StringUtil.isEmpty(commentstr)) {
			ToastUtil.toastShow(this, "请输入您的意见建议!");
			return;
		}
		JNConstants.mPostRequest.sendAdviseBack(commentstr, new JNPostRequestCallBack() {

			
			public void success(String respons) {

				ToastUtil.toastShow(JNAdviseBackActivity.this,
						"您的反馈已经提交成功!");
				// Only the success path closes the screen; the other callbacks leave the screen
				// and the typed text as they are.
				onBackPressed();
			}

			public void startPost() {

			}

			public void serviceFaild(int errorCode, String respons) {

			}

			public void localFaild(int errorCode) {

			}

			public void endPost() {

			}
		});

	}
}
