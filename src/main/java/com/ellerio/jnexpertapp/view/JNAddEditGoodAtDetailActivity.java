/*
 * Edits the text of one "擅长解决" entry and posts it to the server through JNConstants.mPostRequest.
 * It picks edit or add mode from the "from" extra and prefills the field from SOLING_AT. While the
 * request runs the save button is disabled. On success it broadcasts UPDATE_GOOD_AT_LIST and
 * closes, and on any failure it stays open with a toast.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;

/**
 * 添加或编辑一条“擅长解决”。extra "from" 为 FROM_ADD 或 FROM_EDIT；MEMBER_ID、SOLVING_ID、SOLING_AT
 * 为成员 id、条目 id 和条目内容（添加时后两者为空）。保存成功后发送 UPDATE_GOOD_AT_LIST 广播（列表和详情页据此从服务器重新加载）并关闭。
 */
public class JNAddEditGoodAtDetailActivity extends JNMyActivity {
	/**
	 * Extra keys and "from" values shared with the screens that start this activity.
	 */
	public static final String MEMBER_ID = "MEMBER_ID";
	public static final String SOLVING_ID = "SOLVING_ID";
	public static final String SOLING_AT = "SOLING_AT";
	public static final String FROM_ADD = "FROM_ADD";
	public static final String FROM_EDIT = "FROM_EDIT";

	private View btnBack, btnSave;
	private EditText etContent;
	private String from, memberId, solvingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_edit_good_at);
		// Any value other than FROM_EDIT, including a missing extra, is treated as add.
		from = getIntent().getStringExtra("from");
		memberId = getIntent().getStringExtra(MEMBER_ID);
		solvingId = getIntent().getStringExtra(SOLVING_ID);
		btnBack = findViewById(R.id.common_title_bar_cancle);
		btnSave = findViewById(R.id.good_at_btn_save);
		etContent = (EditText) findViewById(R.id.good_at_et_content);
		((TextView) findViewById(R.id.common_title_bar_title)).setText(
				FROM_EDIT.equals(from) ? "编辑擅长解决" : "添加擅长解决");
		String solvingAt = getIntent().getStringExtra(SOLING_AT);
		if (!StringUtil.isEmpty(solvingAt)) {
			etContent.setText(solvingAt);
			// Puts the cursor after the prefilled text so typing continues at the end.
			etContent.setSelection(solvingAt.length());
		}
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnSave) {
			// Trimmed, so input made only of spaces counts as empty and is rejected before any
			// request.
			String content = etContent.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				ToastUtil.toastShow(this, "请输入擅长解决的问题");
				return;
			}
			JNPostRequestCallBack callBack = new JNPostRequestCallBack() {
				@Override
				public void startPost() {
					// Disabled for the whole request, so repeated taps cannot send duplicate
					// saves.
					btnSave.setEnabled(false);
				}

				@Override
				public void success(String respons) {
					// Sent before finish so the list and detail screens reload the entry from the
					// server.
					sendBroadcast(new Intent(JNConstants.UPDATE_GOOD_AT_LIST));
					finish();
				}

				@Override
				public void serviceFaild(int statusCode, String respons) {
					// Both failure kinds show the same toast and keep the typed text for a retry.
					ToastUtil.toastShow(JNAddEditGoodAtDetailActivity.this, "保存失败");
				}

				@Override
				public void localFaild(int statusCode) {
					ToastUtil.toastShow(JNAddEditGoodAtDetailActivity.this, "保存失败");
				}

				@Override
				public void endPost() {
					// Runs after success or failure, re-enabling save whenever the activity stays
					// open.
					btnSave.setEnabled(true);
				}
			};
			// Edit needs only the entry id. Add sends the member id as well, and the entry id
			// passed with it is the one from the extras, which is empty when adding.
			if (FROM_EDIT.equals(from)) {
				JNConstants.mPostRequest.editGoodAtList(solvingId, content, callBack);
			} else {
				JNConstants.mPostRequest.addGoodAtList(memberId, solvingId, content, callBack);
			}
		}
	}
}
