/*
 * Lets the user change the account phone number by typing an 11-character number, requesting a
 * verification code, then submitting the number, the code id and the typed code. A Handler bound
 * to this activity runs a 60-second countdown by posting itself a message each second, and swaps
 * the get-code button for a countdown label while it runs. The code request stores the returned
 * code id in verCodeId, and submitNewAccount sends it back, so a code must be requested first. A
 * shared text watcher enables the submit button only when both fields look complete, and a
 * status-1 reply saves the new number into the shared user.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JNModifyAccountActivity extends JNMyActivity implements
		View.OnClickListener, Handler.Callback {

	private ImageButton btnBack;

	private TextView tvTitle;

	private EditText etPhone;

	private EditText etYanZhengMa;

	private Button btnGetYanZheng;

	private Button btnNext;

	private TextView tvGetVerCodeTime;

	/**
	 * Length of the resend countdown in seconds; handleMessage and showTime both measure against
	 * it.
	 */
	private final int SEND_VER_CODE_TIME = 60;

	/**
	 * Seconds elapsed in the current countdown, 0 when idle; the failure callbacks set it to
	 * SEND_VER_CODE_TIME so that the next tick ends the countdown.
	 */
	private int nowWhitTime = 0;

	private Handler mHandler;

	private MyTextWatcher myTextWatcher;

	/**
	 * Code id read from data.code_id of the code request reply; it stays null until such a reply
	 * parses, and submitNewAccount sends whatever it holds.
	 */
	private String verCodeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_account);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Built with this activity as its Callback, so every delayed message lands in
		// handleMessage on the main thread.
		mHandler = new Handler(this);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		etPhone = (EditText) findViewById(R.id.find_phone_number_edittext);
		etYanZhengMa = (EditText) findViewById(R.id.find_ver_code_edittext);
		btnGetYanZheng = (Button) findViewById(R.id.find_get_ver_code_button);
		btnNext = (Button) findViewById(R.id.find_submit_button);
		tvGetVerCodeTime=(TextView)findViewById(R.id.find_get_ver_code_text);
		tvTitle.setText("修改电话");
		btnNext.setText("确定");
		addListner();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each tick adds one second and reposts itself: the label runs 60, 59 … 1 as nowWhitTime
		// climbs to 59, then the next tick fails 59 < 59, resets to 0 and brings the button back,
		// about 60 seconds in all.
		if (nowWhitTime < SEND_VER_CODE_TIME - 1) {
			nowWhitTime += 1;
			showTime();
			mHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			nowWhitTime = 0;
			tvGetVerCodeTime.setVisibility(View.GONE);
			btnGetYanZheng.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * 添加监听器
	 */
	private void addListner() {
		btnNext.setOnClickListener(this);
		btnGetYanZheng.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		myTextWatcher = new MyTextWatcher();
		etPhone.addTextChangedListener(myTextWatcher);
		etYanZhengMa.addTextChangedListener(myTextWatcher);
	}

	/**
	 * 获取验证码时间1s刷新一次
	 */
	private void showTime() {
		// Shows remaining seconds as SEND_VER_CODE_TIME minus elapsed; after 15 ticks, for
		// example, it shows 45.
		tvGetVerCodeTime.setText(String.format(
				getString(R.string.register_var_code_whit_time),
				SEND_VER_CODE_TIME - nowWhitTime));
	}

	@Override
	public void onClick(View v) {
		if (v == btnGetYanZheng) {
			String phoneNumber = etPhone.getText().toString().trim();
			// Only the trimmed length is checked, so any 11 characters can request a code.
			if (phoneNumber.length() == 11) {
				sendVerCode(phoneNumber);
			} else {
				ToastUtil.toastShow(JNModifyAccountActivity.this,
						"请输入有效的手机号码");
			}
		} else if (v == btnNext) {
			submitNewAccount();
		}else if(v==btnBack){
			onBackPressed();
		}
	}

	/**
	 * 提交完成修改
	 */
	private void submitNewAccount() {
		// The phone is sent untrimmed, along with verCodeId and the typed code.
		JNConstants.mPostRequest.modifyMobile(etPhone.getText().toString(),
				verCodeId, etYanZhengMa.getText().toString(),
				new JNPostRequestCallBack() {

					@Override
					public void startPost() {
					}

					@Override
					public void endPost() {
					}

					@Override
					public void success(String respons) {
						try {
							JSONObject json = new JSONObject(respons);
							int status=json.getInt("status");
							// Only status 1 updates and saves the shared user's number; the
							// activity closes for any status that parses, and stays open only when
							// the reply is not valid JSON.
							if(status==1){
								ToastUtil.toastShow(JNModifyAccountActivity.this,
										"修改成功");
								JNConstants.user.setMember_mobile(etPhone.getText().toString());
								JNConstants.databaseDao.saveUserInfo(JNConstants.user);
							}
							
							onBackPressed();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void serviceFaild(int status, String respons) {
					}

					@Override
					public void localFaild(int status) {
					}
				});
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			checkForm();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 验证表单是否填写正确
	 */
	private void checkForm() {
		// Runs on every edit of either field, so submit is enabled only while the trimmed phone
		// has 11 characters and the trimmed code at least 4.
		if (etPhone.getText().toString().trim().length() == 11
				&& etYanZhengMa.getText().toString().trim().length() >= 4) {
			btnNext.setEnabled(true);
		} else {
			btnNext.setEnabled(false);
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 */
	private void sendVerCode(String phone) {
		// The countdown below starts at once, without waiting for this reply.
		JNConstants.mPostRequest.getRgisterVerifyCode(phone, "3",
				new JNPostRequestCallBack() {

					@Override
					public void success(String respons) {
						try {
							JSONObject json = new JSONObject(respons);
							json = json.getJSONObject("data");
							verCodeId = json.getString("code_id");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void startPost() {

					}

					@Override
					public void serviceFaild(int status, String respons) {
						String errorInfo = "";
						try {
							JSONObject json = new JSONObject(respons);
							json = json.getJSONObject("data");
							// Error text comes from data.member_mobile; if it is absent or the
							// reply does not parse, errorInfo stays empty and no toast appears.
							errorInfo = json.getString("member_mobile");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (errorInfo.length() > 0) {
							ToastUtil.toastShow(getApplicationContext(),
									errorInfo);
						}
						// Pushing elapsed time to the limit makes the pending tick take the reset
						// branch, so the get-code button returns within a second.
						nowWhitTime = SEND_VER_CODE_TIME;
					}

					@Override
					public void localFaild(int status) {
						nowWhitTime = SEND_VER_CODE_TIME;
					}

					@Override
					public void endPost() {
					}
				});
		// Shows 60 straight away, hides the get-code button and schedules the first tick one
		// second later.
		showTime();
		btnGetYanZheng.setVisibility(View.GONE);
		tvGetVerCodeTime.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}
}
