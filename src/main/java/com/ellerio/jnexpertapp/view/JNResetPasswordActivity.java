/*
 * Final step of a password reset: the phone number, code and code id arrive as intent extras, and
 * the screen posts them with the new password. The submit button is enabled only after an edit of
 * the confirmation field leaves both fields equal and the password accepted by StringUtil.isPswOk;
 * submitNewPsw checks equality again before posting. A success response sends the user to the
 * login screen and closes this one. The quit dialog's buttons go through the same onClick as the
 * screen's own views.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JNResetPasswordActivity extends JNMyActivity implements
		View.OnClickListener {

	/**
	 * code_id, code and phoneNumber come from initData; psw is refreshed from etPsw on each check.
	 */
	private String code_id, code, phoneNumber, psw;
	private TextView btnBack, tvTitle;
	private Button btnSubmit;
	private EditText etPsw, etConfirmPsw;
	private Dialog dialog;
	private ImageView ivShowPassword;
	/**
	 * While true, the next eye tap reveals both password fields.
	 */
	private boolean isPswVisible = true;
	private  JNMyDialog tipdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		JNApplication.getInstance().addActivity(this);
		initData();
		init();

	}

	private void init() {
		dialog = DialogUtil.getLoadingDialog(this);
		tipdialog=new JNMyDialog(JNResetPasswordActivity.this);
		// The dialog's buttons call back into onClick with the dialog_cancle_btn and dialog_ok_btn
		// ids.
		tipdialog=tipdialog.setClickListener(getResources().getString(R.string.quit_reset_password), this, this);
		tvTitle = (TextView) findViewById(R.id.create_interview_title_bar_title);
		tvTitle.setText("设置新密码");
		btnBack = (TextView) findViewById(R.id.reset_title_bar_cancle);
		etPsw = (EditText) findViewById(R.id.reset_newpsw);
		etConfirmPsw = (EditText) findViewById(R.id.reset_confirm_newpsw);
		btnSubmit = (Button) findViewById(R.id.reset_submit_button);
		ivShowPassword = (ImageView) findViewById(R.id.reset_show_password);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		ivShowPassword.setOnClickListener(this);
		// Only the confirmation field is watched, so editing the first password afterwards leaves
		// the button state unchanged until the confirmation changes again.
		etConfirmPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				psw = etPsw.getText().toString();
				if (StringUtil.isPswOk(psw)
						&& etConfirmPsw.getText().toString().equals(psw))
					btnSubmit.setEnabled(true);
				else
					btnSubmit.setEnabled(false);
			}
		});
	}

	private void initData() {
		// getStringExtra returns null for any extra the caller did not put, and that null is what
		// gets posted.
		code_id = getIntent().getStringExtra("VAR_CODE_ID");
		code = getIntent().getStringExtra("VAR_CODE");
		phoneNumber = getIntent().getStringExtra("MEMBER_PHONE");
	}

	@Override
	public void onClick(View view) {
		// The switch handles the dialog buttons and the identity checks below handle this screen's
		// own views; a click matches at most one of them.
		switch (view.getId()) {
		case R.id.dialog_cancle_btn:
			tipdialog.dismiss();
			break;
		case R.id.dialog_ok_btn:
			tipdialog.dismiss();
			this.finish();
			break;

		default:
			break;
		}
		if (btnBack == view) {
			tipdialog.show();
		} else if (btnSubmit == view) {
			submitNewPsw();
		} else if (ivShowPassword == view) {
			// Both fields switch together so they always share one visibility state.
			if (isPswVisible) {
				isPswVisible = false;
				etPsw.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				etConfirmPsw
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				isPswVisible = true;
				etPsw.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				etConfirmPsw
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Moves each cursor to the end of its text after the toggle.
			etPsw.setSelection(etPsw.getText().toString().length());
			etConfirmPsw.setSelection(etConfirmPsw.getText().toString()
					.length());
		}

	}

	private boolean confirmPsw() {
		psw = etPsw.getText().toString();
		// Compared exactly, without trim, so trailing spaces count.
		if (!etConfirmPsw.getText().toString().equals(psw)) {
			ToastUtil.toastShow(this, "两次输入密码不一致");
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void submitNewPsw() {
		// A mismatch shows a toast and sends nothing.
		if (!confirmPsw())
			return;
		JNConstants.mPostRequest.resetPassWord(phoneNumber, code_id, code, etPsw.getText().toString(), new JNPostRequestCallBack() {
			
			@Override
			public void success(String response) {
				try {
					// only checks that the response is valid JSON
					new JSONObject(response);
					
					ToastUtil.toastShow(JNResetPasswordActivity.this,"密码已找回，请重新登录！");
					// The new password is not used to log in; the user goes to the login screen
					// and this screen closes.
					Intent intent =new Intent(JNResetPasswordActivity.this,JNLoginActivity.class);
					
					startActivity(intent);
					JNResetPasswordActivity.this.finish();
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void startPost() {
				// The guard avoids showing the loading dialog a second time if it is already up.
				if (!dialog.isShowing()) {
					dialog.show();
				}
				
			}
			
			@Override
			public void serviceFaild(int errorCode, String response) {
				String errorInfo="";
				try {
					JSONObject json=new JSONObject(response);
					json=json.getJSONObject("data");
					// Only the member_mobile message is shown; if data or that key is missing, no
					// toast appears.
					errorInfo=json.getString("member_mobile");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errorInfo.length()>0) {
					ToastUtil.toastShow(getApplicationContext(), errorInfo);
				}
			}
			
			@Override
			public void localFaild(int errorCode) {
				
				
			}
			
			@Override
			public void endPost() {
				// Dismisses only a dialog that is showing, mirroring the guard in startPost.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
