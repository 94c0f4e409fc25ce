/*
 * Lets a user write a question with a short description, an optional supplement and one or more
 * tags, then sends it through JNConstants.mPostRequest.createQuestion. onCreate binds the views,
 * attaches the listeners and then restores any saved draft for the current member from
 * JNConstants.databaseDao, so the restored text passes through the text watchers. The selected tag
 * ids live in seletedids and the chosen tags in jnTags. Both are filled by the draft restore or by
 * the tag picker result, and both are read when submitting and when saving a draft on close. The
 * submit button is enabled only while the trimmed description is non-empty and jnTags holds at
 * least one tag.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.db.JNDatabaseDao;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.JNUserQuestion;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.SystemUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JNCreateQuestionActivity extends JNMyActivity implements
		View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Both limits only drive the "count/limit" labels and their colour; the shown code does not
	 * stop input beyond them.
	 */
	private int maxDescriptionEdittextTextCount = 60;
	private int maxSupplementEdittextTextCount = 340;

	private EditText descriptionEditText;
	private EditText supplementEditText;

	private TextView descriptionEdittextTitle;
	private TextView supplementEdittextTitle;

	private TextView supplementEdittextTextCount;
	private TextView descriptionEdittextTextCount;

	private TextView addTagBtnReslutText;

	// 提交按钮 取消按钮
	private Button btnSubmits;
	private Button btnCancel;

	// 布局标题中间内容：向张三提问
	private TextView tvTitle;

	/**
	 * Null means no tag has been restored or picked yet, which closeTheActivity treats differently
	 * from an empty list.
	 */
	private ArrayList<JNTag> jnTags;
	private JNDatabaseDao databaseDao;
	// 提问内容是添加的标签列表 用于向服务器传递选中的标签ID 0,1,2,3
	private ArrayList<Integer> seletedids = new ArrayList<Integer>();
	// 选择了 标签
	private RelativeLayout btnAddTag;
	// 添加采访权
	private RelativeLayout btnAddInterview;

	// 提问呢容是从那里创建的
	private String question_create_from;
	// ID
	private String question_create_from_id;
	// NAME
	private String question_create_from_name;

	private String question_create_from_expert_id;

	private TextView tvExpertName;
	private RelativeLayout addTagText;

	/**
	 * Intent extra keys read in initData; every value is read as a String.
	 */
	public static final String QUESTION_CREATE_FROM = "QUESTION_CREATE_FROM";
	public static final String QUESTION_CREATE_FROM_ID = "QUESTION_CREATE_FROM_ID";
	public static final String QUESTION_CREATE_FROM_NAME = "QUESTION_CREATE_FROM_NAME";
	public static final String QUESTION_CREATE_FROM_EXPERT_ID = "QUESTION_CREATE_FROM_EXPERT_ID";
	public static final String QUESTION_EXPERT_NAME = "QUESTION_EXPERT_NAME";

	private String expert_name;
	private ArrayList<String> jntagNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_question);

		JNApplication.getInstance().addActivity(this);
		initView();
		initListener();
		initData();
	}

	/**
	 * Reads the launch extras, then restores a stored draft. Calling setText on the edit texts
	 * fires the watchers while jnTags is still null, so chackSubmit disables submit at that point;
	 * the end of this method decides enablement again once the tags are parsed.
	 */
	private void initData() {
		question_create_from = getIntent().getStringExtra(QUESTION_CREATE_FROM);
		question_create_from_id = getIntent().getStringExtra(
				QUESTION_CREATE_FROM_ID);
		question_create_from_name = getIntent().getStringExtra(
				QUESTION_CREATE_FROM_NAME);
		question_create_from_expert_id = getIntent().getStringExtra(
				QUESTION_CREATE_FROM_EXPERT_ID);
		expert_name = getIntent().getStringExtra(QUESTION_EXPERT_NAME);
		databaseDao = JNConstants.databaseDao;
		if (!StringUtil.isEmpty(question_create_from)) {

			// A source of "0" forces the id to "0" whatever the caller passed.
			if (question_create_from.equals("0")) {
				question_create_from_id = "0";
			}

		}
		if (!StringUtil.isEmpty(question_create_from_name)) {
			tvTitle.setText("向" + question_create_from_name + "提问");
			btnAddInterview.setVisibility(View.VISIBLE);
			tvExpertName.setText(question_create_from_name);
		}
		// Runs after the name check, so when both extras are present the expert name wins in the
		// title and the name label.
		if (!StringUtil.isEmpty(expert_name)) {
			tvTitle.setText("向" + expert_name + "提问");
			btnAddInterview.setVisibility(View.VISIBLE);
			tvExpertName.setText(expert_name);
		}

		jntagNames.clear();

		JNUserQuestion jq = null;
		if (databaseDao != null) {
			jq = databaseDao.getJNUserQuestion(JNConstants.user.getMember_id());
		}
		if (jq != null) {
			descriptionEditText.setText(jq.getQuestionIntro());
			descriptionEditText.setTextColor(Color.parseColor("#9E9E9E"));
			descriptionEditText.setSelection(jq.getQuestionIntro().length());
			supplementEditText.setText(jq.getQuestionSupply());
			supplementEditText.setTextColor(Color.parseColor("#9E9E9E"));
			supplementEditText.setSelection(jq.getQuestionSupply().length());

			String idStr = jq.getTagId();
			if (idStr != null && idStr.length() > 0) {
				jnTags = new ArrayList<JNTag>();
				// 0,1,2,3,4
				idStr = idStr.substring(1, idStr.length() - 1);
				// The stored id string has List.toString() form, such as "[1, 2, 3]". Stripping
				// the brackets gives "1, 2, 3", and split plus trim yields 1, 2 and 3 for
				// findTagById.
				String ids[] = idStr.split(",");
				for (int i = 0; i < ids.length; i++) {
					if (databaseDao != null) {
						JNTag jnTag = databaseDao
								.findTagById(Integer.parseInt(ids[i].trim()));
						jnTags.add(jnTag);
						jntagNames.add(jnTag.getName());
						seletedids.add(jnTag.getId());
					}
				}
			}
			// A jntagNames.toString() value like "[Math, Art]" loses its brackets and becomes
			// "Math, Art" in the tag label.
			if (jnTags != null) {
				addTagBtnReslutText.setText(jntagNames.toString().substring(1,
						jntagNames.toString().length() - 1));
				if (!addTagBtnReslutText.getText().equals("必选")) {
					addTagBtnReslutText.setTextColor(Color.parseColor("#9E9E9E"));
				}

				// Unlike chackSubmit, this check looks at the label text rather than jnTags, so an
				// empty label or the literal 必选 keeps submit disabled.
				if (StringUtil.isEmpty(descriptionEditText.getText().toString())
						|| addTagBtnReslutText.getText().toString().isEmpty()
						|| addTagBtnReslutText.getText().equals("必选")) {
					btnSubmits.setEnabled(false);
				} else {
					btnSubmits.setEnabled(true);
				}
			}
		}
	}

	// 初始化控件
	private void initView() {

		tvTitle = (TextView) findViewById(R.id.create_question_title_bar_title);
		descriptionEditText = (EditText) findViewById(R.id.create_question_description_edittext);
		supplementEditText = (EditText) findViewById(R.id.create_question_supplement_edittext);
		descriptionEdittextTitle = (TextView) findViewById(R.id.description_edittext_title);
		supplementEdittextTitle = (TextView) findViewById(R.id.supplement_edittext_title);
		supplementEdittextTextCount = (TextView) findViewById(R.id.supplement_edittext_title_textcount);
		descriptionEdittextTextCount = (TextView) findViewById(R.id.description_edittext_title_textcount);
		addTagBtnReslutText = (TextView) findViewById(R.id.create_question_add_tag_btn_right_text);
		btnSubmits = (Button) findViewById(R.id.create_question_submit);
		btnCancel = (Button) findViewById(R.id.create_question_title_bar_cancle);
		btnAddTag = (RelativeLayout) findViewById(R.id.create_question_addtag_btn);
		btnAddInterview = (RelativeLayout) findViewById(R.id.create_question_addinterview_btn);
		tvExpertName = (TextView) findViewById(R.id.create_question_expert_name);
		addTagText = (RelativeLayout) findViewById(R.id.add_tag_text_index);
		descriptionEditText.setFocusableInTouchMode(true);
		descriptionEditText.requestFocus();
		descriptionEditText.setEnabled(true);
		descriptionEditText.setClickable(true);
		descriptionEditText.setOnClickListener(this);
	}

	// 初始化其他
	private void initListener() {
		descriptionEditText.setOnFocusChangeListener(this);
		supplementEditText.setOnFocusChangeListener(this);

		descriptionEditText.addTextChangedListener(new DescriptionTextWatcher());
		supplementEditText.addTextChangedListener(new SupplementTextWatcher());

		btnSubmits.setOnClickListener(this);
		btnAddTag.setOnClickListener(this);
		btnAddInterview.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	// 获取EDITTEXT焦点的监听器
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When one field gains focus, its own hint is cleared, the other field's hint is restored
		// from resources, and the other field's counter is hidden.
		switch (v.getId()) {
		case R.id.create_question_description_edittext:
			if (hasFocus) {
				descriptionEditText.setHint("");
				supplementEditText.setHint(getResources().getString(
						R.string.question_supplement_explain_edittext_hint));
				descriptionEdittextTitle.setTextColor(Color.parseColor("#F65435"));
				int count = descriptionEditText.getText().toString().length();
				if (count > 0) {
					descriptionEdittextTextCount.setVisibility(View.VISIBLE);
					descriptionEdittextTextCount.setText(count + "/"
							+ maxDescriptionEdittextTextCount);
					if (count > maxDescriptionEdittextTextCount) {
						descriptionEdittextTextCount.setTextColor(Color
								.parseColor("#FF0000"));
					} else {
						descriptionEdittextTextCount.setTextColor(Color
								.parseColor("#9E9E9E"));
					}
				} else {
					descriptionEdittextTextCount.setVisibility(View.GONE);
				}
				supplementEdittextTextCount.setVisibility(View.GONE);
			} else {
				descriptionEdittextTitle.setTextColor(Color.parseColor("#9E9E9E"));
				supplementEdittextTextCount.setVisibility(View.GONE);
				descriptionEdittextTextCount.setVisibility(View.GONE);
			}
			break;
		case R.id.create_question_supplement_edittext:
			// SystemUtil.hideKeyboard is called before hasFocus is checked, so it runs both when
			// the supplement field gains focus and when it loses it.
			SystemUtil.hideKeyboard(supplementEditText, this);
			if (hasFocus) {
				descriptionEditText.setHint(getResources().getString(
						R.string.question_description_edittext_hint));
				supplementEditText.setHint("");
				descriptionEdittextTitle.setTextColor(Color.parseColor("#9E9E9E"));
				supplementEdittextTitle.setTextColor(Color.parseColor("#F65435"));
				int count = supplementEditText.getText().toString().length();
				if (count > 0) {
					supplementEdittextTextCount.setVisibility(View.VISIBLE);
					supplementEdittextTextCount.setText(count + "/"
							+ maxSupplementEdittextTextCount);
					if (count > maxSupplementEdittextTextCount) {
						supplementEdittextTextCount.setTextColor(Color
								.parseColor("#FF0000"));
					} else {
						supplementEdittextTextCount.setTextColor(Color
								.parseColor("#9E9E9E"));
					}
				} else {
					supplementEdittextTextCount.setVisibility(View.GONE);
				}
				descriptionEdittextTextCount.setVisibility(View.GONE);
			} else {
				supplementEdittextTitle.setTextColor(Color.parseColor("#9E9E9E"));
				supplementEdittextTextCount.setVisibility(View.GONE);
				descriptionEdittextTextCount.setVisibility(View.GONE);
			}
			break;
		}
	}

	// 对于编辑页面 返回事件的处理 ： 用来保存草稿
	@Override
	public void onBackPressed() {
		closeTheActivity();
	}

	/**
	 * Called from the description watcher and after a picker result; the supplement text takes no
	 * part in the rule.
	 */
	private void chackSubmit() {
		if (descriptionEditText.getText().toString().trim().length() > 0
				&& jnTags != null && jnTags.size() != 0) {
			btnSubmits.setEnabled(true);
		} else {
			btnSubmits.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The identity checks run first, and the switch below still runs for the same view. The
		// ids of the description field and the submit button match no case there, so nothing more
		// happens for them.
		if (v == descriptionEditText) {
			descriptionEdittextTitle.setTextColor(Color.parseColor("#F65435"));
		} else if (v == btnSubmits) {
			// Disabled here to block repeated taps while the request is in flight; endPost turns
			// it back on.
			btnSubmits.setEnabled(false);
			submit(descriptionEditText.getText().toString(), supplementEditText
					.getText().toString(),
					seletedids.toString().substring(1,
							seletedids.toString().length() - 1),
					question_create_from, question_create_from_id,
					question_create_from_expert_id);
		}

		switch (v.getId()) {
		// 取消按钮
		case R.id.create_question_title_bar_cancle:
			closeTheActivity();
			break;
		// 选择标签按钮（跳转到tag选择页面）
		case R.id.create_question_addtag_btn:
			Intent intent;
			if (JNConstants.IS_ADD_TAG_NEW_FEATURE) {
				intent = new Intent(this, JNAddTagCreateQuestionActivity.class);
			} else {
				intent = new Intent(this, JNAddTagActivity.class);
			}
			// The picker receives the current ids so it can show them as already chosen; with none
			// selected the extra is left out.
			if (seletedids != null && seletedids.size() > 0) {
				intent.putExtra("SELECTTAGIDS", seletedids);
			}

			// REQUEST_CODE_ADDTAG is the request code onActivityResult checks for.
			startActivityForResult(intent, JNConstants.REQUEST_CODE_ADDTAG);
			break;

		// Tapping this row only disables it; nothing else is sent or opened.
		case R.id.create_question_addinterview_btn:
			btnAddInterview.setEnabled(false);
			break;
		}
	}

	// 请求服务器
	private void submit(String contens, String explains, String inviteMans,
			String question_create_from, String question_create_from_id,
			String question_create_from_expert_id) {

		// The tag argument is seletedids without its brackets, so "[4, 7]" becomes "4, 7".
		JNConstants.mPostRequest.createQuestion(contens, explains, inviteMans,
				question_create_from, question_create_from_id,
				question_create_from_expert_id, new JNPostRequestCallBack() {

					@Override
					public void success(String respons) {
						try {
							// Parsing the response is the success test. If it throws, the toast,
							// the draft deletion and the MAIN_UPDATE_USR_INFO broadcast are
							// skipped, yet the fields are still cleared below and the activity
							// still finishes.
							new JSONObject(respons);
							ToastUtil.toastShow(JNCreateQuestionActivity.this, "创建问题成功");
							JNConstants.databaseDao
									.deleteJNUserQuestion(JNConstants.user
											.getMember_id());

							Intent updateIntent = new Intent();
							updateIntent.setAction("MAIN_UPDATE_USR_INFO");
							updateIntent.putExtra("UPDATE_QUESTION",
									"UPDATE_QUESTION");
							// 区分点评问题草稿 （1）
							updateIntent
									.putExtra("IS_QUESTION_DRAFT", false);
							sendBroadcast(updateIntent);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 清除编辑内容
						descriptionEditText.setText("");
						supplementEditText.setText("");
						seletedids.clear();
						jnTags.clear();
						jntagNames.clear();

						// Returns the same RESULT_REFRESH code and launch intent as closing does.
						setResult(JNConstants.ActivityResult.RESULT_REFRESH, getIntent());
						finish();
					}

					@Override
					public void startPost() {
					}

					@Override
					public void serviceFaild(int code, String respons) {
					}

					@Override
					public void localFaild(int code) {
					}

					@Override
					public void endPost() {
						// Runs after the request ends, so the button is usable again after a
						// failure, since serviceFaild and localFaild do nothing.
						btnSubmits.setEnabled(true);
					}
				});

	}

	// 获取标签节点添加结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Returning without data leaves jnTags and seletedids untouched; any result with data
		// rechecks the submit rule.
		if (intent != null) {
			if (requestCode == JNConstants.REQUEST_CODE_ADDTAG) {
				Bundle mBundle = intent.getExtras();
				// 获取添加的标签的内容
				jnTags = mBundle.getParcelableArrayList("JNTAGOBJECT");
				// 清除原有选中的ID
				seletedids.clear();
				// seletedids is rebuilt from the returned tags. The label joins names looked up in
				// the database with "," and no space, for example "Math,Art".
				if (jnTags != null) {
					StringBuilder sbs = new StringBuilder();
					for (int i = 0; i < jnTags.size(); i++) {
						if (databaseDao != null) {

							sbs.append(databaseDao.findTagById(
									jnTags.get(i).getId()).getName());
						}
						seletedids.add(jnTags.get(i).getId());
						if (i != jnTags.size() - 1) {
							sbs.append(",");
						}
					}
					addTagBtnReslutText.setText(sbs.toString());
					addTagBtnReslutText.setTextColor(Color.parseColor("#9E9E9E"));
				}

			}
			chackSubmit();
		}
	}

	// 关闭当前页面之前的处理 -- 用于判断是否存入草稿
	private void closeTheActivity() {
		// Set first so the caller gets RESULT_REFRESH on either branch.
		setResult(JNConstants.ActivityResult.RESULT_REFRESH, getIntent());
		// 如果为空的不存草稿
		if (StringUtil.isEmpty(descriptionEditText.getText().toString())
				&& StringUtil.isEmpty(supplementEditText.getText().toString())
				&& jnTags == null) {
			finish();

		} else {

			// A draft is skipped only when both fields are empty and jnTags is null. A picker that
			// returned an empty list still leads here and saves the text without tag fields.
			JNUserQuestion jq = new JNUserQuestion();
			jq.setQuestionIntro(descriptionEditText.getText().toString());
			jq.setQuestionSupply(supplementEditText.getText().toString());
			jq.setUserId(JNConstants.user.getMember_id());
			// 判断是否添加了标签 -- 如果 添加了就保存到草稿
			if (jnTags != null && jnTags.size() > 0) {
				// Tag ids are stored in List.toString() form, the same "[1, 2, 3]" shape that
				// initData strips and splits when restoring.
				jq.setTagId(seletedids.toString());
				jq.setTagName(jntagNames.toString());
			}

			JNUtil.saveQuestionDraft(this, jq);
		}
	}

	// 问题重新编辑区域的监听器
	class DescriptionTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The label shows length over limit, such as "61/60", and turns #FF0000 once past 60;
			// an empty field hides it.
			int count1 = s.toString().length();
			if (count1 > 0) {
				descriptionEdittextTextCount.setVisibility(View.VISIBLE);
				descriptionEdittextTextCount.setText(count1 + "/"
						+ maxDescriptionEdittextTextCount);
				if (count1 > maxDescriptionEdittextTextCount) {
					descriptionEdittextTextCount.setTextColor(Color
							.parseColor("#FF0000"));
				} else {
					descriptionEdittextTextCount.setTextColor(Color
							.parseColor("#9E9E9E"));
				}
			} else {
				descriptionEdittextTextCount.setVisibility(View.GONE);
			}
			// Each edit re-evaluates the submit rule, so clearing the description disables submit.
			chackSubmit();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	// 补充说明区域的监听器
	class SupplementTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Mirrors the description watcher with the 340 limit but never calls chackSubmit,
			// because the supplement text is not part of the submit rule.
			int count2 = s.toString().length();
			if (count2 > 0) {
				supplementEdittextTextCount.setVisibility(View.VISIBLE);
				supplementEdittextTextCount.setText(count2 + "/"
						+ maxSupplementEdittextTextCount);
				if (count2 > maxSupplementEdittextTextCount) {
					supplementEdittextTextCount.setTextColor(Color
							.parseColor("#FF0000"));
				} else {
					supplementEdittextTextCount.setTextColor(Color
							.parseColor("#9E9E9E"));
				}
			} else {
				supplementEdittextTextCount.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
