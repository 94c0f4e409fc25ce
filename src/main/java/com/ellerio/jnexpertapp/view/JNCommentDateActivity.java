/*
 * Lets the user rate an appointment with a RatingBar and an optional comment, then posts both
 * through JNConstants.mPostRequest. An existing rating and comment can be passed in as extras to
 * prefill the form. On success the same values are returned in the result intent under the same
 * keys. Cancelling goes through a confirmation dialog whose buttons report back to this activity's
 * onClick.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;

public class JNCommentDateActivity extends JNMyActivity {
	
	private TextView tvCancel;
	
	private TextView tvCommit;
	
	private RatingBar ratingBar;
	
	private JNMyDialog tipdialog;
	
	private EditText etComment;
	
	private String projectId;
	
	private String comment_num;
	
	private String comment_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_date);
		init();
	}
	
	private void init(){
		tipdialog = new JNMyDialog(this);
		// The activity is passed as the dialog's click listener, which is why onClick handles the
		// dialog_cancle_btn and dialog_ok_btn ids.
		tipdialog = tipdialog.setClickListener(getResources().getString(R.string.cancle_comment_date), this, this);
		tvCancel = (TextView) findViewById(R.id.comment_tv_cancle);
		tvCommit = (TextView) findViewById(R.id.comment_tv_commit);
		ratingBar = (RatingBar) findViewById(R.id.comment_rb_date);
		etComment = (EditText) findViewById(R.id.comment_date_et);
		tvCancel.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		 projectId = getIntent().getStringExtra("PROJECT_ID");
		 comment_num = getIntent().getStringExtra("COMMENT_NUM");
		 comment_content = getIntent().getStringExtra("COMMENT_CONTENT");
		if (!StringUtil.isEmpty(comment_num)) {
			// COMMENT_NUM must parse as a float, e.g. "4.0" as returned on success. The parsed
			// value becomes the bar's rating.
			ratingBar.setRating(Float.parseFloat(comment_num));
		}
		if (!StringUtil.isEmpty(comment_content)) {
			etComment.setText(comment_content);
			// Places the cursor after the prefilled text.
			etComment.setSelection(comment_content.length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Dialog cancel keeps the form open, while dialog OK closes it without posting.
		case R.id.dialog_cancle_btn:
			tipdialog.dismiss();
			break;
		case R.id.dialog_ok_btn:
			tipdialog.dismiss();
			finish();
			break;
		}
		if (tvCancel == v) {
			tipdialog.show();
		}else if (tvCommit == v) {
			commentDate();
		}
	}
	
	private void commentDate(){
		// A rating below one star blocks submission with a prompt. Otherwise the rating is sent as
		// float text, so 3 stars becomes "3.0".
		if (ratingBar.getRating()< 1) {
			ToastUtil.toastShow(this, "亲，请评价此次约谈");
		}else {
			JNConstants.mPostRequest.commentDate(projectId,""+ratingBar.getRating(), etComment.getText().toString(), new JNPostRequestCallBack() {
				
				@Override
				public void startPost() {
					
				}
				
				@Override
				public void success(String response) {
					ToastUtil.toastShow(JNCommentDateActivity.this, "评价成功");
					Intent intent = new Intent();
					// Notifies receivers of the UPDATE_APPOINTMENT action, then JNUtil sends the
					// main-view update.
					intent.setAction("UPDATE_APPOINTMENT");
					sendBroadcast(intent);
					
					
					JNUtil.sendBroadcastUpDateMainView(JNCommentDateActivity.this, "MAIN_UPDATE_USR_INFO", "UPDATE_APPOINTMENT_LIST");
					Intent resultIntent = new Intent();
					// Returns the submitted rating and text, so the caller can pass them back as
					// COMMENT_NUM and COMMENT_CONTENT the next time this form opens.
					resultIntent.putExtra("COMMENT_NUM", ""+ratingBar.getRating());
					resultIntent.putExtra("COMMENT_CONTENT", etComment.getText().toString());
					setResult(RESULT_OK, resultIntent);
					onBackPressed();
				}
				
				@Override
				public void serviceFaild(int errorCode, String serviceMessage) {
					// Only service failures are reported; local failures pass silently.
					ToastUtil.toastShow(JNCommentDateActivity.this, "评论出错!");
				}
				
				@Override
				public void localFaild(int errorCode) {
					
				}
				
				@Override
				public void endPost() {
					
				}
			});
		}
	}

}
