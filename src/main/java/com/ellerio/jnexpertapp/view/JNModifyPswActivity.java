/*
 * Lets the user set a new password, typed twice, with a toggle that shows or masks both fields. A
 * watcher on the confirm field enables submit only when the first entry passes StringUtil.isPswOk
 * and both entries match; submitNewPsw checks the match again before sending the first field's
 * text. When the reply parses as JSON, the new password is put into the shared user, saved through
 * the database dao, and the activity closes.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JNModifyPswActivity extends JNMyActivity implements
		View.OnClickListener {

	private TextView btnBack;

	private EditText etPsw;

	private EditText etConfirmPsw;

	private Button btnSubmit;

	private TextView tvTitle;

	private ImageView ivShowPassword;

	/**
	 * Last value read from the first field; the watcher and confirmPsw refresh it before each use.
	 */
	private String psw;

	/**
	 * 标记下次点击是否显示密码
	 */
	private boolean isPswVisible = true;

	private JNMyDialog tipdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		init();
	}

	private void init() {
		btnBack = (TextView) findViewById(R.id.reset_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.create_interview_title_bar_title);
		tvTitle.setText("重置密码");
		etPsw = (EditText) findViewById(R.id.reset_newpsw);
		etConfirmPsw = (EditText) findViewById(R.id.reset_confirm_newpsw);
		btnSubmit = (Button) findViewById(R.id.reset_submit_button);
		ivShowPassword = (ImageView) findViewById(R.id.reset_show_password);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		ivShowPassword.setOnClickListener(this);
		// The check runs only after edits to the confirm field, so editing the first field alone
		// leaves the submit button as it was.
		etConfirmPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				psw = etPsw.getText().toString();
				if (StringUtil.isPswOk(psw)
						&& etConfirmPsw.getText().toString().equals(psw)) {
					btnSubmit.setEnabled(true);
				} else {
					btnSubmit.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(final View v) {
		if (btnBack == v) {
			onBackPressed();
		} else if (btnSubmit == v) {
			submitNewPsw();
		} else if (ivShowPassword == v) {
			// True means this click reveals: HideReturnsTransformationMethod shows plain text,
			// PasswordTransformationMethod masks it again, and the flag flips on each click.
			if (isPswVisible) {
				etPsw.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				etConfirmPsw.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				isPswVisible = false;
			} else {
				isPswVisible = true;
				etPsw.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				etConfirmPsw.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			// Swapping the transformation method can move the cursor, so both fields put it back
			// at the end of their text.
			etPsw.setSelection(etPsw.getText().toString().length());
			etConfirmPsw.setSelection(etConfirmPsw.getText().toString()
					.length());
		}
	}

	/**
	 * Shows a toast and returns false when the entries differ; on a match it leaves psw holding
	 * the first entry.
	 */
	private boolean confirmPsw() {
		psw = etPsw.getText().toString();
		if (!etConfirmPsw.getText().toString().equals(psw)) {
			ToastUtil.toastShow(JNModifyPswActivity.this, "两次输入密码不一致");
			return false;
		}
		return true;
	}

	/**
	 * 提交密码
	 */
	private void submitNewPsw() {
		if (!confirmPsw())
			return;
		JNConstants.mPostRequest.modifyPassword(etPsw.getText().toString(),
				new JNPostRequestCallBack() {

					@Override
					public void startPost() {
					}

					@Override
					public void endPost() {
					}

					@Override
					public void success(String respons) {
						Log.i("", respons);
						try {
							// The reply is only parsed, not inspected, so any valid JSON object
							// counts as success; a parse failure shows nothing and keeps the
							// activity open.
							new JSONObject(respons);
							Toast.makeText(JNModifyPswActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							// The stored password is read from the field when the reply arrives.
							JNConstants.user.setMember_password(etPsw.getText().toString());
							JNConstants.databaseDao.saveUserInfo(JNConstants.user);
							JNModifyPswActivity.this.onBackPressed();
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
}
