/*
 * Lists the user's appointments of one kind, chosen by the FROME_TAG extra. It fetches them from
 * the server, parses each one into a MyDate, and shows them through JNMyAppointmentAdapter over
 * the shared mydates list. getDateList clears and refills that list. An "UPDATE_APPOINTMENT"
 * broadcast, received while the activity is alive, reruns it with the same status. The adapter
 * calls back into deleteDate, which removes the entry on the server, drops it from mydates by
 * position and broadcasts to the main view.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.JNDateInfo;
import com.ellerio.jnexpertapp.entity.JNProjectsInfo;
import com.ellerio.jnexpertapp.entity.MyDate;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.adapter.JNMyAppointmentAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNMyAppointmentActivity extends JNMyActivity implements JNMyAppointmentAdapter.EditDateListner {

	/**
	 * Extra key whose value is one of the four codes below. The code is sent unchanged as the
	 * status filter of the list request.
	 */
	public static final String FROME_TAG = "FROME_TAG";
	public static final String FROME_ME = "1";//我发出的
	public static final String FROME_DOING = "2";//正在进行中
	public static final String FROME_COMMENT = "3";//待评论
	public static final String FROME_REQUEST = "4";//邀请约谈

	@SuppressWarnings("unused")
	private boolean editable = false;
	private TextView tvTitle;
	private ImageButton btnBack;
	private ListView lvMyAppointments;
	private ImageView ivNodata;
	private ArrayList<MyDate> mydates;
	private JNMyAppointmentAdapter mAdapter;
	/**
	 * Registered in init and unregistered in onDestroy. The two calls must stay paired, because
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private UpDateAppointmentReceiver receiver;
	private String status;
	private Dialog dialog;
	private String requestCount;
	private boolean isRefresshing = false;
	private boolean isLoading = false;// 记录是否已经在加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myappointment_list);
		init();
	}

	private void init() {
		receiver = new UpDateAppointmentReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATE_APPOINTMENT");
		registerReceiver(receiver, intentFilter);

		mydates = new ArrayList<MyDate>();
		dialog = DialogUtil.getLoadingDialog(this);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		lvMyAppointments = (ListView) findViewById(R.id.listview_myappointment);
		ivNodata = (ImageView) findViewById(R.id.ivNodata);
		
		// The adapter holds this same mydates instance, so later changes to the list appear once
		// notifyDataSetChanged is called.
		mAdapter = new JNMyAppointmentAdapter(this,mydates);
		mAdapter.setEditDateListner(this);
		lvMyAppointments.setAdapter(mAdapter);
		
		tvTitle.setText("我的约谈");
		btnBack.setOnClickListener(this);

		status = getIntent().getStringExtra(FROME_TAG);
		requestCount = getIntent().getStringExtra("DATA");
		if(requestCount == null){
			requestCount = "0";
		}
		getDateList(status);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}
	}

	/**
	 * Requests the list for one status code and replaces mydates with the parsed result. A null
	 * status falls back to "1".
	 */
	private void getDateList(String status) {
		// status 1=我发起的 2=正在进行中 3=待评论 4邀请我的
		if (status == null) {
			status = "1";
		}
		JNConstants.mPostRequest.getMyDateList(status,
				new JNPostRequestCallBack() {

					@Override
					public void startPost() {
						// The loading dialog is skipped while a refresh or load is marked as in
						// progress.
						if (isRefresshing || isLoading) {

						} else {
							dialog.show();
						}
					}

					@Override
					public void endPost() {
						dialog.dismiss();
					}

					@Override
					public void success(String respons) {
						try {
							JSONObject jsonObject = new JSONObject(respons);
							JSONArray jsonAllData = jsonObject
									.getJSONArray("data");
							// The list is cleared before refilling, so a reload replaces the
							// content rather than appending to it. If parsing fails partway, the
							// list keeps the items read so far and the adapter is told of them.
							mydates.clear();
							for (int i = 0; i < jsonAllData.length(); i++) {
								JSONObject json = (JSONObject) jsonAllData
										.get(i);
								MyDate date = new MyDate();
								date.setDate_type(json.getInt("date_type"));
								// date_type selects which nested object is read. Type 1 reads
								// date_info with only date_id and ct, and type 2 reads the full
								// project_info. Any other type is still added, with neither info
								// set. A missing key throws JSONException, which stops the loop.
								if (date.getDate_type() == 1) {
									JSONObject dateJson = json
											.getJSONObject("date_info");
									JNDateInfo info = new JNDateInfo();
									info.setDate_id(dateJson.getString("date_id"));
									info.setCt(dateJson.getString("ct"));
									date.setDateInfo(info);
								} else if (date.getDate_type() == 2) {
									JSONObject dateJson = json
											.getJSONObject("project_info");
									JNProjectsInfo info = new JNProjectsInfo();
									info.setCt(dateJson.getString("ct"));
									info.setCer(dateJson.getString("cer"));
									info.setUer(dateJson.getString("uer"));
									info.setUt(dateJson.getString("ut"));
									info.setDel(dateJson.getString("del"));
									info.setDate_cer(dateJson.getString("date_cer"));
									info.setDate_cer_member_company(dateJson
											.getString("date_cer_member_company"));
									info.setDate_cer_member_job(dateJson
											.getString("date_cer_member_job"));
									info.setDate_cer_member_logo(dateJson
											.getString("date_cer_member_logo"));
									info.setDate_cer_member_name(dateJson
											.getString("date_cer_member_name"));
									info.setExpert_member_company(dateJson
											.getString("expert_member_company"));
									info.setExpert_member_job(dateJson
											.getString("expert_member_job"));
									info.setExpert_member_logo(dateJson
											.getString("expert_member_logo"));
									info.setExpert_member_name(dateJson
											.getString("expert_member_name"));
									info.setMember_type(dateJson.getString("member_type"));
									info.setProject_address(dateJson
											.getString("project_address"));
									info.setProject_date_id(dateJson.getString("project_date_id"));
									info.setProject_expert_id(dateJson
											.getString("project_expert_id"));
									// The two length fields are read with getLong, unlike the
									// rest, which are strings. A value that cannot be read as a
									// number throws JSONException.
									info.setProject_length(dateJson.getLong("project_length"));
									info.setProject_member_judge(dateJson
											.getString("project_member_judge"));
									info.setProject_member_judge_ct(dateJson
											.getString("project_member_judge_ct"));
									info.setProject_member_point(dateJson
											.getString("project_member_point"));
									info.setProject_name(dateJson
											.getString("project_name"));
									info.setProject_real_length(dateJson
											.getLong("project_real_length"));
									info.setProject_real_stime(dateJson
											.getString("project_real_stime"));
									info.setProject_real_time_cer(dateJson.getString("project_real_time_cer"));
									info.setProject_type(dateJson
											.getString("project_type"));
									info.setProject_id(dateJson
											.getString("project_id"));
									info.setProject_stime(dateJson
											.getString("project_stime"));
									info.setStatus(dateJson
											.getString("status"));
									date.setPrjectInfo(info);
								}

								mydates.add(date);
							}
							// ivNodata replaces the list whenever the adapter has no items, for
							// example when "data" is an empty array.
							lvMyAppointments.setEmptyView(ivNodata);
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							mAdapter.notifyDataSetChanged();
						}

					}

					// Builds the message by appending the "un" string and then the "pw" string
					// from the "data" object. If "un" is present but "pw" is missing, the
					// exception stops after the first append and only the "un" text is shown. If
					// the body or "data" cannot be read, error stays empty and no toast appears.
					@Override
					public void serviceFaild(int statusCode, String respons) {
						String error = "";
						try {
							JSONObject jsonObject = new JSONObject(respons);
							jsonObject = jsonObject.getJSONObject("data");
							error += jsonObject.getString("un");
							error += jsonObject.getString("pw");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (error.length() > 0) {
							ToastUtil.toastShow(
									JNMyAppointmentActivity.this, error);
						}

					}

					@Override
					public void localFaild(int statusCode) {
					}
				});
	}

	/**
	 * Reloads using the status field read from the intent. If that field was null, getDateList
	 * falls back to "1" again.
	 */
	class UpDateAppointmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getDateList(status);
		}

	}

	/**
	 * position indexes mydates and is captured for the callback. id is what the server request
	 * uses to find the appointment.
	 */
	@Override
	public void deleteDate(final int position, int id) {
		//他id=MyData的id,是Data的id
		JNConstants.mPostRequest.deleteAppointment(id, new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				dialog.show();
			}
			
			@Override
			public void endPost() {
				dialog.dismiss();
			}
			
			@Override
			public void serviceFaild(int statusCode, String respons) {
				
			}
			
			@Override
			public void localFaild(int statusCode) {
				
			}
			
			// Success is taken from the callback alone, and the response body is not read. The
			// entry is removed locally by the captured position instead of reloading the list.
			// That position must still point to the same entry when the reply arrives.
			@Override
			public void success(String respons) {
				ToastUtil.toastShow(JNMyAppointmentActivity.this, "删除成功");
				JNUtil.sendBroadcastUpDateMainView(JNMyAppointmentActivity.this, "MAIN_UPDATE_USR_INFO", "APP_COUNT");
				mydates.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		
	}

}
