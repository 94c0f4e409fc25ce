/*
 * Drives phone-number sign-up. On creation it asks the server whether an invite code is needed and
 * shows or hides that row, and every text edit re-runs the form check that enables the submit
 * button. Requesting a code posts the number, stores the returned code_id in verCodeId and starts
 * a 60-second countdown driven by delayed Handler messages that this activity handles itself.
 * Submitting sends the form plus verCodeId; a success response is turned into a MeInfo, saved as
 * the online user and passed to the main screen, after which this screen and any referenced login
 * screen are finished.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;
import com.testin.agent.TestinAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and Handler callback, so countdown ticks arrive in handleMessage
 * on the main thread that created mHandler.
 */
public class JNRegisterActivity extends JNMyActivity implements View.OnClickListener, Handler.Callback {

	private EditText phoneNumberEdit, verCodeEdit, setPasswordEdit,
			nameEdit, inviteCode;
	private Button submitButton, sendVerCode;
	private ImageButton cancel, showPassword;
	private TextView sendVerCodeTime,tvElleRioProtocol;
	/**
	 * Countdown length in seconds; the label shows SEND_VER_CODE_TIME minus nowWhitTime.
	 */
	private final int SEND_VER_CODE_TIME = 60;
	private Dialog dialog;
	private MyTextWatcher myTextWatcher;
	private Handler mHandler;
	/**
	 * Seconds elapsed in the current countdown, 0 when idle; setting it to 60 makes the next tick
	 * end the countdown early.
	 */
	private int nowWhitTime = 0;
	/**
	 * Toggle state: while true, the next tap on the eye button switches the password to plain
	 * text.
	 */
	private boolean isPswVisible = true;
	/**
	 * Server id of the last requested code; stays null until a code request succeeds and is sent
	 * with the registration.
	 */
	private String verCodeId;
	private String inviteCodeRequire;
	private JNMyDialog tipdialog;
	private RelativeLayout layoutInviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		JNApplication.getInstance().addActivity(this);
		initView();
		// The invite-code request is asynchronous, so the invite row keeps its layout visibility
		// until the response arrives.
		getRegisterInviteCode();
		initListener();

	}

	private void initView() {
		dialog = DialogUtil.getLoadingDialog(this);
		tipdialog=new JNMyDialog(JNRegisterActivity.this);
		// The dialog's cancel and ok buttons report to this activity's onClick under
		// dialog_cancle_btn and dialog_ok_btn, and setClickListener's return value replaces the
		// field.
		tipdialog=tipdialog.setClickListener(getResources().getString(R.string.quit_register), this, this);
		// Created on the main thread so delayed countdown messages run there and may touch views.
		mHandler = new Handler(this);
		myTextWatcher = new MyTextWatcher();

		cancel = (ImageButton) findViewById(R.id.register_title_bar_cancle);
		showPassword = (ImageButton) findViewById(R.id.register_show_password_imagebutton);
		phoneNumberEdit = (EditText) findViewById(R.id.register_phone_number_edittext);
		verCodeEdit = (EditText) findViewById(R.id.register_ver_code_edittext);
		nameEdit = (EditText) findViewById(R.id.register_name_edittext);
		setPasswordEdit = (EditText) findViewById(R.id.register_set_password_edittext);
		sendVerCode = (Button) findViewById(R.id.register_get_ver_code_button);
		sendVerCodeTime = (TextView) findViewById(R.id.register_get_ver_code_text);
		submitButton = (Button) findViewById(R.id.register_submit_button);
		inviteCode = (EditText) findViewById(R.id.register_invite_edittext);
        tvElleRioProtocol=(TextView)findViewById(R.id.tv_jn_protocol);
		layoutInviteCode=(RelativeLayout)findViewById(R.id.layout_invite_code);
		 tvElleRioProtocol.setText(Html.fromHtml("<u>锦囊用户协议</u>"));
	}

	private void initListener() {
		cancel.setOnClickListener(this);
		showPassword.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// All five fields share one watcher, so any edit, including the optional invite code,
		// re-runs chackForm.
		phoneNumberEdit.addTextChangedListener(myTextWatcher);
		verCodeEdit.addTextChangedListener(myTextWatcher);
		nameEdit.addTextChangedListener(myTextWatcher);
		setPasswordEdit.addTextChangedListener(myTextWatcher);
		inviteCode.addTextChangedListener(myTextWatcher);
		sendVerCode.setOnClickListener(this);
		tvElleRioProtocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Checked by identity before the switch; the protocol view's id matches no case, so the
		// switch then falls to default.
		if(tvElleRioProtocol==view){
			Intent intent =new Intent(JNRegisterActivity.this,JNProtocolActivity.class);
			startActivity(intent);
		}
		switch (view.getId()) {
		case R.id.register_title_bar_cancle://退出注册
	          tipdialog.show();
			break;

		case R.id.register_get_ver_code_button:// 获取验证码
			String phoneNumber = phoneNumberEdit.getText().toString().trim();
			// The countdown starts only for a number StringUtil.isMobileNO accepts; otherwise only
			// a toast appears.
			if (StringUtil.isMobileNO(phoneNumber))
				sendVerCode(phoneNumber);
			else
				ToastUtil.toastShow(this, "请输入有效的手机号码");
			break;

		case R.id.register_show_password_imagebutton:// 密码是否可看
			if (isPswVisible) {
				isPswVisible = false;
				setPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				isPswVisible = true;
				setPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Places the cursor after the last character so typing continues at the end after the
			// toggle.
			setPasswordEdit.setSelection(setPasswordEdit.getText().toString()
					.length());
			break;

		case R.id.register_submit_button:// 提交注册
			submit();
			break;
		case R.id.dialog_cancle_btn:
			tipdialog.dismiss();
			break;
		case R.id.dialog_ok_btn:
			// Confirming quit closes the dialog first, then leaves through the normal back
			// navigation.
			tipdialog.dismiss();
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	private void sendVerCode(String phoneNumber) {// 发送验证码
		JNConstants.mPostRequest.getRgisterVerifyCode(phoneNumber, "1", new JNPostRequestCallBack() {
			
			@Override
			public void success(String response) {

				try {
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("data");
					// Kept for submit; if data or code_id is missing the exception is only logged
					// and verCodeId keeps its earlier value.
					verCodeId = json.getString("code_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void startPost() {
				
			}
			
			@Override
			public void serviceFaild(int errorCode, String response) {
				String errorInfo = "";
				try {
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("data");
					ToastUtil.toastShow(JNRegisterActivity.this, json.getString("member_mobile_text"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errorInfo.length() > 0) {
					ToastUtil.toastShow(getApplicationContext(),errorInfo);
				}
				// 60 is past SEND_VER_CODE_TIME - 1, so the tick already queued by sendVerCode
				// resets the countdown and shows the send button again within a second.
				nowWhitTime = 60;
			}
			
			@Override
			public void localFaild(int errorCode) {
				nowWhitTime = 60;
				ToastUtil.toastShow(JNRegisterActivity.this, "注册失败");
			}
			
			@Override
			public void endPost() {
				
			}
		});
		// The countdown starts as soon as the request is queued, without waiting for its result;
		// showTime first displays the full 60.
		showTime();
		sendVerCode.setVisibility(View.GONE);
		sendVerCodeTime.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}


	private void getRegisterInviteCode() {//判断是否需要邀请码
		JNConstants.mPostRequest.getRegisterInviteCode(new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				
			}
			
			@Override
			public void success(String response) {
				try {
					JSONObject json=new JSONObject(response);
					json=json.getJSONObject("data");
				    inviteCodeRequire=json.getString("register_invite_code_require");
					// Only the exact string "1" reveals the invite-code row; any other value hides
					// it.
					if (inviteCodeRequire.equals("1")) {
						layoutInviteCode.setVisibility(View.VISIBLE);
					}else {
						layoutInviteCode.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void serviceFaild(int errorCode, String response) {
				
			}
			
			@Override
			public void localFaild(int errorCode) {
				
			}
			
			@Override
			public void endPost() {
				
			}
		});
		
	}
	
	private void submit() {
		
		// The password is sent as typed, without trim, unlike the other fields.
		JNConstants.mPostRequest.registerUser(nameEdit.getText().toString().trim(), phoneNumberEdit.getText().toString().trim(), inviteCode.getText().toString().trim(), verCodeEdit.getText().toString().trim(), verCodeId, setPasswordEdit.getText().toString(), new JNPostRequestCallBack() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("data");
					// The user record sits under data.member_passport; any missing or mistyped key
					// throws before saveUserInfo, so nothing is saved and the screen stays open.
					json=json.getJSONObject("member_passport");
					MeInfo user  =new MeInfo();
					user.setMember_id(json.getInt("member_id"));
					user.setMember_name(json.getString("member_name"));
					user.setMember_register_type(json.getInt("member_register_type"));
					user.setMember_logo(json.getString("member_logo"));
					user.setMember_company(json.getString("member_company"));
					user.setMember_job(json.getString("member_job"));
					user.setMember_mail(json.getString("member_mail"));
					user.setMember_mobile_area(json.getString("member_mobile_area"));
					user.setMember_mobile(json.getString("member_mobile"));
					user.setMember_industry(json.getString("member_industry"));
					user.setMember_vip_time(json.getLong("member_vip_time"));
					user.setMember_password(json.getString("member_password"));
					user.setMember_login_count(json.getString("member_login_count"));
					user.setMember_last_login(json.getLong("member_last_login"));
					user.setValid(json.getInt("valid"));
					user.setPreview(json.getInt("preview"));
					user.setIs_apply_vip_ing(json.getInt("is_apply_vip_ing"));
					// Marked ON_LINE before it is saved and handed to the main screen.
					user.setIsLogin(JNConstants.UserStat.ON_LINE);
					JNConstants.databaseDao.saveUserInfo(user);
				
					Intent intent = new Intent(JNRegisterActivity.this,JNMainActivity.class);
					intent.putExtra("USER", user);
					
					startActivity(intent);
					
					// Finishes the login screen through its static reference when one is set.
					if(JNLoginActivity.instans!=null){
						JNLoginActivity.instans.finish();
					}
					
					TestinAgent.leaveBreadcrumb("用户" + user.getMember_name() + "注册成功");
					
					JNRegisterActivity.this.finish();
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
			
			@Override
			public void startPost() {
				dialog.show();
			}
			
			@Override
			public void serviceFaild(int errorCode, String response) {
				String errorInfo = "";
				try {
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("data");
					 // Fields are read in this order and the first missing key aborts the rest;
					 // for example a data object holding only member_mobile throws at member_name,
					 // leaves errorInfo empty, and the generic prompt is shown.
					 errorInfo += json.getString("member_name");
					errorInfo += json.getString("member_mobile");
					errorInfo += json.getString("code");
					errorInfo += json.getString("code_id");
					errorInfo += json.getString("member_password");
					errorInfo += json.getString("invite_code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errorInfo.length() > 0) {
					ToastUtil.toastShow(getApplicationContext(),errorInfo);
				}else{
					ToastUtil.toastShow(JNRegisterActivity.this, "请输入正确的注册信息!");
				}
			}
			
			@Override
			public void localFaild(int errorCode) {
				
			}
			
			@Override
			public void endPost() {
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so handleMessage cannot touch views of a destroyed
		// activity.
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * One instance is shared by all form fields, so any edit triggers the same checks.
	 */
	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
			// The eye button is shown only while the password field has text.
			if (setPasswordEdit.getText().toString().length() > 0)
				showPassword.setVisibility(View.VISIBLE);
			else
				showPassword.setVisibility(View.INVISIBLE);
			
			if (inviteCode.getText().toString().trim().length()>0) {
				
			}else {
			
			}
			chackForm();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	private void chackForm() {// 检测表单完成状况
		// Enables submit when the phone has exactly 11 characters, the code at least 4, the name
		// at least 1, and the password 6 to 20, all measured after trim; the invite code is not
		// checked here.
		if (	phoneNumberEdit.getText().toString().trim().length() == 11 &&  verCodeEdit.getText().toString().trim().length() >= 4 &&  nameEdit.getText().toString().trim().length() > 0 && setPasswordEdit.getText().toString().trim().length() >= 6 &&  setPasswordEdit.getText().toString().trim().length() <= 20)
			submitButton.setEnabled(true);
		else
			submitButton.setEnabled(false);
	}

	@Override
	public boolean handleMessage(Message message) {
		// Ticks continue while nowWhitTime is below 59: from 0 the label reads 60, 59 and so on
		// down to 1, and the tick after nowWhitTime reaches 59 resets it to 0 and restores the
		// send button, about 60 seconds in all.
		if (nowWhitTime < SEND_VER_CODE_TIME - 1) {
			nowWhitTime++;
			showTime();
			mHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			nowWhitTime = 0;
			sendVerCode.setVisibility(View.VISIBLE);
			sendVerCodeTime.setVisibility(View.GONE);
		}
		// Returning false lets the Handler also pass the message to its own handleMessage, which
		// does nothing by default.
		return false;
	}

	private void showTime() {
		// Formats the remaining seconds, SEND_VER_CODE_TIME - nowWhitTime, into the
		// register_var_code_whit_time string.
		sendVerCodeTime.setText(String
				.format(getString(R.string.register_var_code_whit_time),
						SEND_VER_CODE_TIME - nowWhitTime));
	}
}
