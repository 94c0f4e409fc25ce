/*
 * Lists questions waiting for the expert's advice. Saved drafts read from the draft caches come
 * first, followed by invitation questions parsed from the JSON array in the "JSON" intent extra.
 * Both sources fill one list shared with the adapter, which calls delete when an item is removed.
 * A receiver for the MAIN_UPDATE_USR_INFO broadcast rebuilds the list from both sources. Because
 * delete sends that same broadcast for id 0, such a deletion makes this screen reload.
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
import android.widget.ListView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.AdviseDraft;
import com.ellerio.jnexpertapp.entity.JNAdviseQuestion;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.JnCache;
import com.ellerio.jnexpertapp.util.JnCacheManager;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.adapter.JNAdviseWaitingListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNWaitingForAdviseActivity extends JNMyActivity implements
		View.OnClickListener, JNAdviseWaitingListAdapter.UpDataDraftListner {

	public static final String QUESTION_TIME = "QUESTION_TIME";
	public static final String QUESTION_CREATOR = "QUESTION_CREATOR";
	public static final String QUESTION_IMAGE = "QUESTION_IMAGE";
	public static final String QUESTIONINTRO = "QUESTIONINTRO";
	public static final String QUESTIONID = "QUESTIONID";
	public static final String QUESTION_VIP = "QUESTION_VIP";
	private ImageButton btnCancle;
	private List<JNAdviseQuestion> data;
	private ListView listView;
	private JNAdviseWaitingListAdapter mAdapter;
	private String json;
	private Dialog dialog;
	private JnCache idcache;
	private JnCache cache;
	/**
	 * The map is keyed by id and the id set comes from the second cache; the set decides which
	 * drafts are shown and in what order.
	 */
	private Map<String, AdviseDraft> drafts;
	private Set<String> draftIds;
	private MainBroadCastReceiver reciever;
	// Invitations ignored here; the JSON extra still holds them when the list is parsed again.
	private Set<Integer> ignoredIds = new HashSet<Integer>();
	class MainBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds in order: setDraftData clears the list and re-adds drafts, then initData
			// appends JSON questions, so drafts stay ahead of invitations.
			if (intent.getAction().equals("MAIN_UPDATE_USR_INFO")) {
				setDraftData();
				if (!StringUtil.isEmpty(json)) {
					initData();
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting_for_advise);
		JNApplication.getInstance().addActivity(this);
		reciever = new MainBroadCastReceiver();
		IntentFilter filter = new IntentFilter(
				"MAIN_UPDATE_USR_INFO");
		// Stays registered for the activity's lifetime and is unregistered in onDestroy.
		registerReceiver(reciever, filter);
		// Null when the extra is absent; initData then adds nothing.
		json = this.getIntent().getStringExtra("JSON");
		initView();
		initData();
		initListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reciever);
	}
	private void initView() {
		dialog = DialogUtil.getLoadingDialog(this);
		data = new ArrayList<JNAdviseQuestion>();
		// Must run after data is created because setDraftData clears and fills that list; the
		// adapter built below wraps the same list.
		setDraftData();
		btnCancle = (ImageButton) findViewById(R.id.waitint_for_advise_title_bar_cancle);
		listView = (ListView) findViewById(R.id.waitint_for_advise_listview);
		mAdapter = new JNAdviseWaitingListAdapter(JNWaitingForAdviseActivity.this, data, this);
		listView.setAdapter(mAdapter);
	}

	@SuppressWarnings("unchecked")
	private void setDraftData() {
		cache = JnCacheManager.getCache(JNUtil.DRAFT_CACHE);
		idcache = JnCacheManager.getCache(JNUtil.DRAFT_IDS);
		data.clear();
		// If either cache is missing, no drafts are added and the list stays empty.
		if (cache != null && idcache != null) {
			drafts = (Map<String, AdviseDraft>) cache.getValue();
			draftIds = (Set<String>) idcache.getValue();
			for (String key : draftIds) {
				AdviseDraft draft = drafts.get(key);
				JNAdviseQuestion question = new JNAdviseQuestion();
				// Marks the row as a draft so it can be told apart from invitation questions.
				question.setSketch(true);
				question.setUserLogo(draft.getQuestionImage());
				question.setIntro(draft.getQuestionIntr());
				question.setUserName(draft.getQuestionCreator());
				// Drafts keep their fields as strings, so id and time are parsed here. The stored
				// time fills both the reply time and the vip time.
				question.setId(Integer.parseInt(draft.getQuestionId()));
				question.setLastReplayTime(Long.parseLong(draft.getQuestionTime()));
				question.setVipTime(Long.parseLong(draft.getQuestionTime()));
				data.add(question);
			}
		}
	}

	private void initListener() {
		btnCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (btnCancle == v) {
			this.finish();
		}
	}

	private void initData() {
		if (json != null) {
			try {
				// A JSONException, such as from a missing key, leaves the loop. Questions parsed
				// before the bad entry stay in the list and the rest are dropped.
				JSONArray questionArray = new JSONArray(json);

				for (int j = 0; j < questionArray.length(); j++) {
					JSONObject questionJson = (JSONObject) questionArray.get(j);
					if (ignoredIds.contains(questionJson.getInt("question_id"))) {
						continue;
					}
					JNAdviseQuestion adviseQuestion = new JNAdviseQuestion();
					adviseQuestion.setCareCont(questionJson
							.getInt("question_care_count"));
					adviseQuestion.setCer(questionJson.getInt("cer"));
					adviseQuestion.setCreateFormExpertId(questionJson
							.getInt("question_create_from_expert_id"));
					adviseQuestion.setCreateFrom(questionJson
							.getString("question_create_from"));
					adviseQuestion.setCreateFromId(questionJson
							.getInt("question_create_from_id"));
					adviseQuestion.setCreateType(questionJson
							.getInt("question_create_type"));
					adviseQuestion.setCt(questionJson.getLong("ct"));
					adviseQuestion.setDel(questionJson.getInt("del"));
					adviseQuestion.setId(questionJson.getInt("question_id"));
					adviseQuestion.setIntro(questionJson.getString("question_intro"));
					adviseQuestion.setLastReplayTime(questionJson
							.getLong("question_last_reply_time"));
					adviseQuestion.setReplayCount(questionJson
							.getInt("question_reply_count"));
					adviseQuestion.setStatus(questionJson.getInt("question_status"));
					adviseQuestion.setSupply(questionJson.getString("question_supply"));
					adviseQuestion.setUer(questionJson.getInt("uer"));
					adviseQuestion
							.setUserCompany(questionJson.getString("member_company"));
					adviseQuestion.setUserJob(questionJson.getString("member_job"));
					adviseQuestion.setUserLogo(questionJson.getString("member_logo"));
					adviseQuestion.setUserName(questionJson.getString("member_name"));
					adviseQuestion.setUt(questionJson.getLong("ut"));
					adviseQuestion
							.setViewCount(questionJson.getInt("question_view_count"));
					adviseQuestion.setVipTime(questionJson.getLong("member_vip_time"));
					data.add(adviseQuestion);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void delete(int position, int questionId) {
		// Removes by adapter position, so the position must index the current list.
		data.remove(position);
		// The toast appears at once, before any server reply for invitations.
		ToastUtil.toastShow(this, "删除成功");
		mAdapter.notifyDataSetChanged();
		// An id of 0 takes the draft path. The broadcast also reaches this activity's own
		// receiver, which rebuilds the list.
		if(questionId==0){
			Intent intent = new Intent();
			intent.setAction("MAIN_UPDATE_USR_INFO");
			intent.putExtra("UPDATE_DRAFT", "UPDATE_DRAFT");
			sendBroadcast(intent);
		} else {
			// Recorded before the request is sent, so reloads skip this question whatever the
			// server answers.
			ignoredIds.add(questionId);
			deleteInviteAdvise(questionId);
		}
	}
	
	private void deleteInviteAdvise(int questionId) {

		// Sends the id as a decimal string, e.g. 57 becomes "57". Only success gives the user
		// feedback; the other callbacks do nothing.
		JNConstants.mPostRequest.ingnorQuestion(questionId+"", new JNPostRequestCallBack() {
			
			@Override
			public void success(String result) {
				ToastUtil.toastShow(JNWaitingForAdviseActivity.this, "忽略成功");
			}
			
			@Override
			public void startPost() {
				
			}
			
			@Override
			public void localFaild(int error_code) {
				
			}
			
			@Override
			public void serviceFaild(int result_code, String msg) {
				
			}
			
			@Override
			public void endPost() {
				
			}
		});
	}

}
