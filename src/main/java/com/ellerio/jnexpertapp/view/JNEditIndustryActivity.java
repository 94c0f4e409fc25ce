/*
 * Lets the user pick an industry from a list of names passed in the intent. The adapter reports a
 * choice through setIndustry, which posts the chosen index as member_industry. On success it hands
 * back RESULT_OK with the code, name and id, updates the stored logged-in user, broadcasts
 * UpDateUser and closes. On failure nothing happens and the screen stays open.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.ellerio.jnexpertapp.view.widget.adapter.JNIndustryAdapter;

import java.util.ArrayList;

public class JNEditIndustryActivity extends JNMyActivity implements JNIndustryAdapter.SetIndustryListner {

	private ListView lvIndustry;
	private TextView tvTitle;
	private ImageButton btnBack;
	private ArrayList<String> industries;
	private JNIndustryAdapter mAdapter;
	private String infoCode;
	/**
	 * The INFO_CONTENT extra, handed to the adapter together with the list.
	 */
	private String currentIndustry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_industry);
		init();
	}

	private void init() {
		lvIndustry = (ListView) findViewById(R.id.lv_industry_list);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		tvTitle.setText(R.string.title_modify_industry);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		btnBack.setOnClickListener(this);
		currentIndustry = getIntent().getStringExtra("INFO_CONTENT");
		industries = getIntent().getStringArrayListExtra("INDUSTRY_LIST");
		// This activity is passed as the adapter's SetIndustryListner, so a selection calls
		// setIndustry.
		mAdapter = new JNIndustryAdapter(this, industries, currentIndustry, this);
		lvIndustry.setAdapter(mAdapter);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == btnBack){
			this.onBackPressed();
		}
	}

	@Override
	public void setIndustry(final int industry) {
		
		JNConstants.mPostRequest.updateUserInfo("member_industry",
				"" + industry, new JNPostRequestCallBack() {

					@Override
					public void startPost() {
						return;
					}

					@Override
					public void endPost() {
						return;
					}

					@Override
					public void success(String s) {
						Intent intent = new Intent();
						intent.putExtra("INFO_CODE",
								JNMyInfoActivity.INFO_INDUSTRY_CODE);
						intent.putExtra("INFO_CONTENT", industries.get(industry));
						intent.putExtra("INFO_INDUSTRY_ID", industry + "");
						JNEditIndustryActivity.this.setResult(RESULT_OK,
								intent);
						MeInfo user = null;
						// The local copy changes only when both the database access object and a
						// logged-in user exist.
						if (JNConstants.databaseDao != null) {
							user = JNConstants.databaseDao.getLoginingUser();
						}
						if (user != null) {
							user.setMember_industry(industry + "");
							JNConstants.databaseDao.saveUserInfo(user);
						}
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("UpDateUser");
						JNEditIndustryActivity.this.sendBroadcast(broadcastIntent);
						// setResult is called before finish, so the caller receives the result in
						// onActivityResult.
						JNEditIndustryActivity.this.finish();
					}

					@Override
					public void localFaild(int errorCode) {
						return;
					}

					@Override
					public void serviceFaild(int errorCode, String respons) {
						return;
					}
				});
	}

}
