/*
 * Shows one question with its list of replies. onCreate reads the question's fields from intent
 * extras, builds the views, wires the listeners, then initData posts a question-detail request.
 * The success callback parses the JSON into the shared question object and data list, which the
 * adapter was given in initView, and calls notifyDataSetChanged so the list redraws. The bottom
 * advise bar is shown only when the question's creator is not the logged-in member. Tapping a
 * reply opens its detail screen and tapping the button opens the editor; both use one request
 * code, and a RESULT_REFRESH result runs initData again.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.JNAdviseQuestion;
import com.ellerio.jnexpertapp.entity.JNAdviseReply;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.adapter.JNAdviseDetiledListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @Description: 投资咨询详细界面
*/
public class JNAdviseDetailedActivity extends JNMyActivity implements
		View.OnClickListener {
	private TextView title;
	// 返回
	private ImageButton cancle;
	// 投资咨询按钮
	private ImageButton adviseButton;
	// 投资咨询列表
	private ListView listview;
	// 数据源
	private List<JNAdviseReply> data;
	// 提问实体
	private JNAdviseQuestion question;
	// 投资咨询列表适配器
	private JNAdviseDetiledListAdapter adapter;

	private RelativeLayout bottomBar;

	private String questionId;
	private String questionIntro;
	private String questioncreator;
	private String questionImage;
	private String questiontime;
	private String questionviptime;
	private Dialog dialog;

	private boolean isMySelf;

	/**
	 * Static and public, so it can be read without an instance; it holds the server_time from the
	 * most recent successful load and is overwritten on each reload.
	 */
	public static long serverTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise_detailed);

		Intent intent = getIntent();
		// These extras are kept as strings; questionId drives the detail request, and all of them
		// are forwarded to the editor through JNUtil.jumpWithQuestionData.
		questionId = intent.getStringExtra("QUESTIONID");
		questionIntro = intent.getStringExtra("QUESTIONINTRO");
		questioncreator = intent.getStringExtra("QUESTION_CREATOR");
		questionImage = intent.getStringExtra("QUESTION_IMAGE");
		questiontime = intent.getStringExtra("QUESTION_TIME");
		questionviptime = intent.getStringExtra("QUESTION_VIP");
		JNApplication.getInstance().addActivity(this);
		// The order matters: initData's callbacks use the dialog, adapter, lists and bottom bar
		// that initView creates, so initView must run first.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		dialog = DialogUtil.getLoadingDialog(this);
		bottomBar = (RelativeLayout) findViewById(R.id.advise_detailed_bottom_bar);
		// The bar stays hidden until the response shows whether the viewer wrote the question.
		bottomBar.setVisibility(View.GONE);
		adviseButton = (ImageButton) findViewById(R.id.advise_detiled_bottom_bar_button);
		cancle = (ImageButton) findViewById(R.id.advise_detailed_title_bar_cancle);
		listview = (ListView) findViewById(R.id.advise_detailed_listview);
		title = (TextView) findViewById(R.id.advise_detailed_title_bar_title);

		data = new ArrayList<JNAdviseReply>();
		question = new JNAdviseQuestion();

		// The adapter holds these same question and data instances; success mutates them in place,
		// so assigning new objects to these fields later would leave the adapter showing stale
		// content.
		adapter = new JNAdviseDetiledListAdapter(this, question, data);

		listview.setAdapter(adapter);
	}

	private void initData() {

		JNConstants.mPostRequest.questionDetail(questionId, 1,
				new JNPostRequestCallBack() {

					
					public void success(String respons) {
						System.out.println("===lcy===llt:"+respons);
						// Clearing first keeps a reload after RESULT_REFRESH from appending a
						// second copy of every reply.
						data.clear();
						try {
							JSONObject json = new JSONObject(respons);
							// server_time sits at the top level, so it is read before json is
							// rebound to the nested "data" object.
							serverTime = json.getLong("server_time");
							json = json.getJSONObject("data");
							JSONObject questionJson = json
									.getJSONObject("question_info");
							question.setCer(questionJson.getInt("cer"));
							question.setCt(questionJson.getLong("ct"));
							question.setDel(questionJson.getInt("del"));
							question.setUserCompany(questionJson
									.getString("member_company"));
							question.setUserJob(questionJson
									.getString("member_job"));
							question.setUserLogo(questionJson
									.getString("member_logo"));
							question.setUserName(questionJson
									.getString("member_name"));
							question.setVipTime(questionJson
									.getLong("member_vip_time"));
							question.setCareCont(questionJson
									.getInt("question_care_count"));
							question.setCreateFrom(questionJson
									.getString("question_create_from"));
							question.setCreateFormExpertId(questionJson
									.getInt("question_create_from_expert_id"));
							question.setCreateFromId(questionJson
									.getInt("question_create_from_id"));
							question.setCreateType(questionJson
									.getInt("question_create_type"));
							question.setId(questionJson.getInt("question_id"));
							question.setIntro(questionJson
									.getString("question_intro"));
							question.setLastReplayTime(questionJson
									.getLong("question_last_reply_time"));
							question.setReplayCount(questionJson
									.getInt("question_reply_count"));
							question.setStatus(questionJson
									.getInt("question_status"));
							question.setSupply(questionJson
									.getString("question_supply"));
							// Compares the question's cer with the logged-in member id; for
							// example, cer 42 and member id 42 give true, which hides the bar.
							isMySelf = question.getCer() == JNConstants.user
									.getMember_id();

							if (isMySelf) {
								bottomBar.setVisibility(View.GONE);
							}else {
								bottomBar.setVisibility(View.VISIBLE);
							}

							JSONArray replyArray = json
									.getJSONArray("reply_list");
							int count = replyArray.length();
							// The title shows the reply count, so three replies display as "3个献计".
							title.setText(count + "个献计");
							for (int i = 0; i < count; i++) {
								JSONObject replyjson = replyArray
										.getJSONObject(i);
								JNAdviseReply jr = new JNAdviseReply();
								jr.setCer(replyjson.getInt("cer"));
								jr.setCt(replyjson.getLong("ct"));
								jr.setDel(replyjson.getInt("del"));
								jr.setUserCompany(replyjson
										.getString("member_company"));
								jr.setMember_is_Expert(replyjson
										.getInt("member_is_expert"));
								jr.setUserJob(replyjson.getString("member_job"));
								jr.setUserLogo(replyjson
										.getString("member_logo"));
								jr.setUserName(replyjson
										.getString("member_name"));
								jr.setUserVipTime(replyjson
										.getLong("member_vip_time"));
								jr.setReplayAgreeCount(replyjson
										.getInt("reply_agree_count"));
								jr.setReplyContent(replyjson
										.getString("reply_content"));
								jr.setReplyId(replyjson.getInt("reply_id"));
								jr.setReplyQuestionId(replyjson
										.getInt("reply_question_id"));
								jr.setReplyRealCer(replyjson
										.getInt("reply_real_cer"));
								jr.setReplyViewCount(replyjson
										.getInt("reply_view_count"));
								jr.setUer(replyjson.getInt("uer"));
								jr.setUt(replyjson.getInt("ut"));
								data.add(jr);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sits outside the try, so the list redraws even when parsing stopped
						// early.
						adapter.notifyDataSetChanged();
					}

					
					public void startPost() {
						// The loading dialog shown here is dismissed in endPost.
						dialog.show();
					}

					
					public void serviceFaild(int errorCode, String respons) {
						// Only the question-not-found code produces a toast; any other server
						// error code is ignored.
						switch (errorCode) {
						case JNConstants.ErrorCode.ERROR_API_NOT_FIND_QUESTION_INFO:
							ToastUtil.toastShow(JNAdviseDetailedActivity.this,
									"找不到问题信息！");
							break;
						default:
							break;
						}
					}

					
					public void localFaild(int errorCode) {

					}

					
					public void endPost() {
						// 隐藏加载动画.
						dialog.dismiss();
					}
				});
	}

	private void initListener() {
		adviseButton.setOnClickListener(this);
		cancle.setOnClickListener(this);
		listview.setOnItemClickListener(new JNAdviseDetiledListOnItemClickListener());
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view ID, so the advise button and back button share this listener.
		switch (v.getId()) {
		// 返回
		case R.id.advise_detailed_title_bar_cancle:
			finish();
			break;
		// 投资提问
		case R.id.advise_detiled_bottom_bar_button:
			Intent intent = new Intent(this, JNAdviseEditActivity.class);
			intent = JNUtil.jumpWithQuestionData(intent, questionId,
					questionIntro, questioncreator, questionImage,
					questiontime, questionviptime);
			intent.putExtra("DRAFT", "");// 传入 "" 不从草稿中调用
			// The item-click path uses the same request code, so a RESULT_REFRESH from either the
			// editor or the reply screen reloads the question.
			startActivityForResult(intent,
					JNConstants.ActivityRequest.REQUEST_CODE_JNADVISEDETAILEDACTIVITY);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_REFRESH must match; any other result leaves the shown
		// data unchanged.
		if (requestCode == JNConstants.ActivityRequest.REQUEST_CODE_JNADVISEDETAILEDACTIVITY
				&& resultCode == JNConstants.ActivityResult.RESULT_REFRESH) {
			initData();
		}
	}

	/**
	* @Description: 投资咨询列表监听器
	*/
	class JNAdviseDetiledListOnItemClickListener implements
			AdapterView.OnItemClickListener {
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 第一项为提问本身, 回复从 position 1 开始
			if (position > 0) {
				Intent intents = new Intent(getApplicationContext(),
						JNAdviseUserReplyActivity.class);
				intents.putExtra("USERNAMEVALUE",
						data.get(position - 1).getUserName());
				intents.putExtra("USERJOBVALUE",
						data.get(position - 1).getUserJob());
				intents.putExtra("USERICONVALUE",
						data.get(position - 1).getUserLogo());
				intents.putExtra("REPLAYVALUE",
						data.get(position - 1).getReplyContent());
				intents.putExtra("REGCOUNT",
						data.get(position - 1).getReplayAgreeCount());
				// Concatenation with "" sends the numeric reply id as a string, so 17 becomes
				// "17".
				intents.putExtra("REPLAYID", ""
						+ data.get(position - 1).getReplyId());
				// Computes the same creator check as isMySelf, comparing the question's cer with
				// the current member id at click time.
				intents.putExtra("ISMYSELF", question.getCer() == JNConstants.user
						.getMember_id());
				startActivityForResult(
						intents,
						JNConstants.ActivityRequest.REQUEST_CODE_JNADVISEDETAILEDACTIVITY);
			}
		}
	}
}
