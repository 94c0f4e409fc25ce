/*
 * Shows six checkboxes that turn categories of push messages on or off, with their starting state
 * read from the locally stored setting row with id 1. Each toggle goes through onCheckedChanged,
 * which sends the matching push type with "on" or "off" through setMsgReceive and then rewrites
 * the stored row. Both the request and the local save come from that one event. msgSetting is the
 * in-memory row that every toggle edits before it is saved.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.JNMsgSetting;
import com.ellerio.jnexpertapp.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JNMsgReceiveSettingActivity extends JNMyActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TextView tvTitle;
	private ImageButton btnBack;

	private CheckBox cbAskQuestion, cbExpertActivity, cbInviteAnswer,
			cbPraise, cbPublish, cbSign;
	private String pushAction;
	/**
	 * Values stored for each category: 0 means enabled and the box checked, 1 means disabled. In
	 * init, any value other than 0 leaves the box unchecked.
	 */
	private static final int msg_on = 0;
	private static final int msg_off = 1;
	private int msgState = msg_on;
	private JNMsgSetting msgSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_msg_setting);
		JNApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);

		cbAskQuestion = (CheckBox) findViewById(R.id.setting_check_ask_question);
		cbExpertActivity = (CheckBox) findViewById(R.id.setting_check_expert_msg);
		cbInviteAnswer = (CheckBox) findViewById(R.id.setting_check_invite_activity);
		cbPraise = (CheckBox) findViewById(R.id.setting_check_praise);
		cbPublish = (CheckBox) findViewById(R.id.setting_check_publish_info);
		cbSign = (CheckBox) findViewById(R.id.setting_check_sign_activity);

		btnBack.setOnClickListener(this);
		tvTitle.setText("接收消息设置");

		cbAskQuestion.setOnCheckedChangeListener(this);
		cbExpertActivity.setOnCheckedChangeListener(this);
		cbInviteAnswer.setOnCheckedChangeListener(this);
		cbPraise.setOnCheckedChangeListener(this);
		cbPublish.setOnCheckedChangeListener(this);
		cbSign.setOnCheckedChangeListener(this);
		
		msgSetting = JNConstants.databaseDao.getMsgSetting(1);
		if(msgSetting != null){
			if(msgSetting.getActivity_expert_msg() == msg_on){
				cbExpertActivity.setChecked(true);
			}else{
				cbExpertActivity.setChecked(false);
			}
			if(msgSetting.getInvite_reply_msg() == msg_on){
				cbInviteAnswer.setChecked(true);
			}else{
				cbInviteAnswer.setChecked(false);
			}
			if(msgSetting.getMaterial_publish_msg() == msg_on){
				cbPublish.setChecked(true);
			}else{
				cbPublish.setChecked(false);
			}
			if(msgSetting.getPraise_msg() == msg_on){
				cbPraise.setChecked(true);
			}else{
				cbPraise.setChecked(false);
			}
			if(msgSetting.getRegister_activity_msg() == msg_on){
				cbSign.setChecked(true);
			}else{
				cbSign.setChecked(false);
			}
			if(msgSetting.getAsk_answer_msg() == msg_on){
				cbAskQuestion.setChecked(true);
			}else{
				cbAskQuestion.setChecked(false);
			}
		}else{
			// When no row is stored yet, a new one with id 1 is created and the boxes keep their
			// layout defaults. This gives later toggles an object to edit and save.
			msgSetting = new JNMsgSetting();
			msgSetting.setId(1);
		}
		
	}

	/**
	 * Derives the push action and stored state from isChecked, then finds the category by
	 * comparing buttonView to each box by reference. For example, unchecking cbPraise sends
	 * ("reply_agree_push", "off") and stores 1 in the praise field. A buttonView that matches no
	 * box still leads to the row being saved unchanged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			pushAction = "on";
			msgState = msg_on;
		}else{
			pushAction = "off";
			msgState = msg_off;
		}
		
		if(buttonView == cbAskQuestion){
			//问答回复
			setMsgReceive("question_reply_push", pushAction);
			msgSetting.setAsk_answer_msg(msgState);
		}else if(buttonView == cbExpertActivity){
			//专家活动
			setMsgReceive("discover_push", pushAction);
			msgSetting.setActivity_expert_msg(msgState);
		}else if(buttonView == cbInviteAnswer){
			//邀请回复
			setMsgReceive("question_appoint_push", pushAction);
			msgSetting.setInvite_reply_msg(msgState);
		}else if(buttonView == cbPraise){
			//赞同回复
			setMsgReceive("reply_agree_push", pushAction);
			msgSetting.setPraise_msg(msgState);
		}else if(buttonView == cbPublish){
			//资料发布
			setMsgReceive("activity_data_push", pushAction);
			msgSetting.setMaterial_publish_msg(msgState);
		}else if(buttonView == cbSign){
			//活动报名
			setMsgReceive("activity_sign_push", pushAction);
			msgSetting.setRegister_activity_msg(msgState);
		}
		// Saving deletes and then inserts the same id, so the table keeps one row per id. The row
		// is saved before the server has answered.
		if(JNConstants.databaseDao != null){
			JNConstants.databaseDao.deleteMsgSetting(msgSetting.getId());
			JNConstants.databaseDao.saveMsgSetting(msgSetting);
		}
	}
	
	/**
	 * Posts one push-type change. The reply is used only to show a toast when its status is 1, so
	 * a rejected or failed request leaves the already-saved local setting as it is.
	 */
	private void setMsgReceive(String pushType, String pushAction){
		JNConstants.mPostRequest.setMsgPush(pushType, pushAction, new JNPostRequestCallBack() {
			@Override
			public void startPost() {
				
			}
			@Override
			public void endPost() {
				
			}
			@Override
			public void success(String respons) {
				try {
					JSONObject jsonObject = new JSONObject(respons);
					int status = jsonObject.getInt("status");
					if(status == 1){
						ToastUtil.toastShow(JNMsgReceiveSettingActivity.this, "设置成功");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void serviceFaild(int errocode, String respons) {
				
			}
			@Override
			public void localFaild(int localCode) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == btnBack){
			onBackPressed();
		}
	}
}
