/*
 * Shows the user's messages in a paged pull-to-refresh list, fetching page 1 as soon as the
 * activity opens. Pulling to refresh resets the page to 1 and marks a refresh; reaching the end
 * advances the page and marks a load; both then call getHistoryMsgs. The flags decide whether a
 * reply replaces or extends msgs, and endPost clears both list indicators whichever way the
 * request ended.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.FrontPageNotice;
import com.ellerio.jnexpertapp.view.widget.JNMyListView;
import com.ellerio.jnexpertapp.view.widget.adapter.JNMsgListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表界面
 */
public class JNMsgListActivity extends JNMyActivity {

	private ImageButton btnBack;

	private TextView tvTitle;

	private JNMyListView lvMsgs;

	private ArrayList<FrontPageNotice> msgs;

	private JNMsgListAdapter mAdapter;

	/**
	 * One-based page number for the next request; onLoad raises it before fetching and onRefresh
	 * resets it to 1.
	 */
	private int page = 1;

	/**
	 * Set only by the last gesture; the first fetch from onCreate runs with both flags false, so
	 * its rows are appended to the empty list.
	 */
	private boolean isRefreshing = false;

	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		JNApplication.getInstance().addActivity(this);
		init();
		getHistoryMsgs();
	}

	/**
	 * 初始化
	 */
	private void init() {
		lvMsgs = (JNMyListView) findViewById(R.id.msg_lv_list);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		btnBack.setOnClickListener(this);
		tvTitle.setText("消息");
		msgs = new ArrayList<FrontPageNotice>();
		mAdapter = new JNMsgListAdapter(this, msgs);
		lvMsgs.setAdapter(mAdapter);
		lvMsgs.setOnRefreshListener(new JNMyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				isLoading = false;
				page = 1;
				getHistoryMsgs();
			}
		});
		lvMsgs.setOnLoadListener(new JNMyListView.OnLoadListener() {
			@Override
			public void onLoad() {
				isRefreshing = false;
				isLoading = true;
				// The page advances before the request goes out, and none of the failure callbacks
				// lower it again.
				page++;
				getHistoryMsgs();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (btnBack == v) {
			onBackPressed();
		}
	}

	private void getHistoryMsgs() {
		JNConstants.mPostRequest
				.getHistoryMsg(page, new JNPostRequestCallBack() {

					@Override
					public void startPost() {
					}

					@Override
					public void endPost() {
						// Both completion calls run every time, since this callback cannot tell
						// whether a refresh or a load started it.
						lvMsgs.onRefreshComplete();
						lvMsgs.onLoadComplete();
					}

					@Override
					public void success(String respons) {
						JSONObject jsonobj;
						try {
							jsonobj = new JSONObject(respons);
							jsonobj = jsonobj.getJSONObject("data");
							JSONArray jsonArray = jsonobj
									.getJSONArray("notice_list");
							// The list is cleared only after data.notice_list has been read, so a
							// refresh whose reply does not parse keeps the old rows.
							if (isRefreshing) {
								msgs.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = (JSONObject) jsonArray
										.get(i);
								FrontPageNotice fp = new FrontPageNotice();
								fp.setId(json.getString("id"));
								fp.setContent(json.getString("content"));
								fp.setTarget_id(json.getString("target_id"));
								fp.setType(json.getString("type"));
								fp.setRead(json.getString("read"));
								fp.setReceiver(json.getString("receiver"));
								fp.setCer(json.getString("cer"));
								// ct is read as a long and every other field as a string; a
								// missing key throws and stops the loop part way.
								fp.setCt(json.getLong("ct"));
								msgs.add(fp);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							mAdapter.notifyDataSetChanged(); // the rows read before the fault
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
