/*
 * Collects the user's company, position and industry, and posts company and position through
 * JNConstants.mPostRequest once both are filled in. On success the screen closes and a
 * MAIN_UPDATE_USR_INFO broadcast lets receivers reload user info. A touch handler on the scroll
 * view can push the form to its bottom.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;

public class JNCompleteInfoActivity extends JNMyActivity implements View.OnTouchListener{
	
	private EditText etCompany;
	
	private EditText etPosition;
	
	private EditText etIndustry;
	
	private Button btnSubmit;
	
	private ScrollView scrollView;
	
	private Button btnBack;
	
	/**
	 * Display height in pixels, used as the scroll target in onTouch.
	 */
	private int height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_userinfo);
		init();
	}
	
	private void init(){
		etCompany = (EditText) findViewById(R.id.info_et_company);
		etPosition = (EditText) findViewById(R.id.info_et_position);
		etIndustry = (EditText) findViewById(R.id.info_et_industry);
		btnSubmit = (Button) findViewById(R.id.info_btn_submit);
		btnBack = (Button) findViewById(R.id.common_title_bar_cancle);
		scrollView = (ScrollView) findViewById(R.id.info_scroll);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		scrollView.setOnTouchListener(this);
		WindowManager windowMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		height = windowMgr.getDefaultDisplay().getHeight(); 
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnSubmit) {
			// isEmpty returns true when validation fails, so the request is sent only when both
			// required fields have text.
			if (!isEmpty()) {
				completePersoninfo();
			}
		}else if (v == btnBack) {
			onBackPressed();
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == etCompany || v == etIndustry
				|| v == etPosition) {
			// ScrollView clamps the offset, so scrolling by a full screen height lands at the
			// bottom of its content.
			scrollView.scrollTo(0, height);
		}
		// Returning false leaves the event unconsumed, so the view still handles it normally.
		return false;
	}
	
	// Shows a hint and returns true when a required field is empty
	private boolean isEmpty(){
		// Industry is not checked here and is not sent by completePersoninfo.
		if (JNUtil.isEmpty(etCompany.getText().toString())
				|| JNUtil.isEmpty(etPosition.getText().toString())) {
			ToastUtil.toastShow(this, "公司和职位是必填项");
			return true;
		}
		return false;
	}
	
	private void completePersoninfo(){
		JNConstants.mPostRequest.completeUserInfo(etCompany.getText().toString(), 
												etPosition.getText().toString(), 
												new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				
			}
			
			@Override
			public void success(String response) {
				// Closes the form, then tells MAIN_UPDATE_USR_INFO receivers to reload user info.
				finish();
				Intent intent = new Intent();
				intent.setAction("MAIN_UPDATE_USR_INFO");
				sendBroadcast(intent);
				
			}
			
			@Override
			public void serviceFaild(int errorCode, String serviceMessage) {
				// Service errors are only logged. Appending "" turns a null message into the text
				// "null" for the log.
				Log.i(">>>>>", serviceMessage+"");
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
