/*
 * Lets the user write the text of an appointment request, keeps unsent text as a per-user draft in
 * SharedPreferences, and posts it through JNConstants.mPostRequest. onCreate calls init to read
 * EXPERT_ID and IS_ADVISE from the intent, then derives userId and restores the draft stored under
 * it. A text watcher keeps the content field in step with the editor, and sendDate posts that
 * field. On success the draft is cleared, this screen closes, and
 * JNCreateInterviewActivity.interviewActivity is finished as well.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.SystemUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;

public class JNCreatDateContentActivity extends JNMyActivity{
	
	public static final String CREATE_DATE_CONTENT = "CREATE_DATE_CONTENT";
	
	/**
	 * Prefix of the preferences file name, with userId appended. For example, userId "42" gives
	 * the file "DATE_CONTENT_DRAFT42" holding the key "CREATE_DATE_CONTENT42".
	 */
	public static final String DATE_CONTENT_DRAFT = "DATE_CONTENT_DRAFT";
	
	private Button btnCancel;
	
	private Button btnOk;
	
	private ImageView ivVoice;
	
	private EditText etContent;
	
	private String content;
	
	/**
	 * This default is overwritten in init by the EXPERT_ID extra.
	 */
	private String expertId = "0";
	
	private boolean isAdvise = false;
	
	private SharedPreferences preferences;
	
	private String userId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_date_content);
		JNApplication.getInstance().addActivity(this);
		// init must run first, because it sets expertId (which decides userId) and etContent
		// (which receives the draft).
		init();
		// When no expert is chosen ("0") and a user is logged in, drafts are keyed by the member
		// id; otherwise they are keyed by the expert id.
		if (expertId.equals("0") && JNConstants.user != null) {
			userId = JNConstants.user.getMember_id()+"";
		}else {
			userId = expertId;
		}
		// Restore the saved draft for this user
		preferences = getSharedPreferences(DATE_CONTENT_DRAFT+userId, Activity.MODE_PRIVATE);
		if (preferences != null) {
			content = preferences.getString(CREATE_DATE_CONTENT+userId, "");
			etContent.setText(content);
			// Puts the cursor after the restored text. When no draft exists, the "" default is
			// restored.
			etContent.setSelection(content.length());
		}
	}
	
	private void init(){
		etContent = (EditText) findViewById(R.id.create_interview_et);
		ivVoice = (ImageView) findViewById(R.id.iv_voice);
		btnOk = (Button) findViewById(R.id.create_interview_title_bar_ok);
		btnCancel = (Button) findViewById(R.id.create_interview_title_bar_cancle);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
		expertId = getIntent().getStringExtra("EXPERT_ID");
		isAdvise = getIntent().getBooleanExtra("IS_ADVISE", false);
		content = etContent.getText().toString();
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps content equal to the editor text, because sendDate reads the field rather
				// than the view.
				content = etContent.getText().toString();
				// Non-empty text turns the OK label dark orange. When an edit leaves the text
				// empty, the label turns pale and a prompt is shown.
				if (!StringUtil.isEmpty(content)) {
					btnOk.setTextColor(Color.parseColor("#F65435"));
				}else {
					btnOk.setTextColor(Color.parseColor("#FBC2BC"));
					ToastUtil.toastShow(JNCreatDateContentActivity.this, "请输入您的问题");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (ivVoice == v) {
			SystemUtil.hideKeyboard(etContent, this);
			if (!StringUtil.isEmpty(etContent.getText().toString())) {
				// Saves the draft in the same file and key that onCreate reads. It then broadcasts
				// MAIN_UPDATE_USR_INFO with IS_DATE_DRAFT true before leaving.
				preferences = getApplicationContext().getSharedPreferences(
						DATE_CONTENT_DRAFT+userId, Activity.MODE_PRIVATE);
				preferences.edit().putString(CREATE_DATE_CONTENT+userId, etContent.getText().toString()).commit();
				Intent intentdate = new Intent();
				intentdate.setAction("MAIN_UPDATE_USR_INFO");
				intentdate.putExtra("UPDATE_APPOINTMENT", "UPDATE_APPOINTMENT");
				intentdate.putExtra("IS_DATE_DRAFT", true);
				sendBroadcast(intentdate);
				onBackPressed();
			}else {
				onBackPressed();
			}
		}else if (btnCancel == v) {
			SystemUtil.hideKeyboard(etContent, this);
			// Non-empty text is stored through JNUtil.saveDateContent under userId; only empty
			// text leaves the screen directly here.
			if (!StringUtil.isEmpty(etContent.getText().toString())) {
				JNUtil.saveDateContent(this, etContent.getText().toString(),userId);
			}else {
				onBackPressed();
			}
		}else if (btnOk == v) {
			if (StringUtil.isEmpty(etContent.getText().toString())) {
				ToastUtil.toastShow(this, "请输入您的问题"); // nothing to send
				return;
			}
			// OK is disabled before posting so repeat taps don't send the same appointment twice;
			// endPost enables it again.
			btnOk.setEnabled(false);
			sendDate();
		}
	}
	
	private void sendDate(){
		JNConstants.mPostRequest.createAppointment("content", content, expertId, isAdvise, new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				
				
			}
			
			@Override
			public void success(String response) {
				ToastUtil.toastShow(JNCreatDateContentActivity.this, "提交成功");
				// Removes the stored draft through JNUtil, then closes this screen and the
				// interview screen held in JNCreateInterviewActivity's static field, which must be
				// non-null at this point.
				JNUtil.clearDateDraft(JNCreatDateContentActivity.this, DATE_CONTENT_DRAFT, userId);
				onBackPressed();
				JNCreateInterviewActivity.interviewActivity.finish();
				
			}
			
			@Override
			public void serviceFaild(int errorCode, String serviceMessage) {
				ToastUtil.toastShow(JNCreatDateContentActivity.this, "创建失败");
			}
			
			@Override
			public void localFaild(int errorCode) {
				// Local and service failures show the same message, and the text stays in the
				// editor for another try.
				ToastUtil.toastShow(JNCreatDateContentActivity.this, "创建失败");
			}
			
			@Override
			public void endPost() {
				btnOk.setEnabled(true);
			}
		});
	}

}
