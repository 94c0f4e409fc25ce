/*
 * Screen where the user writes a reply to one question, whose id and details arrive as intent
 * extras. If the id is in the static draft id set, a cached draft overrides those extras and
 * refills the input. A text watcher fades the submit button while the input is empty. Cancel saves
 * non-blank text as a draft and otherwise closes the screen. Submit posts the reply, and on
 * success it returns a refresh result, clears any draft for this question and closes the screen.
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
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.AdviseDraft;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.JnCache;
import com.ellerio.jnexpertapp.util.JnCacheManager;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.adapter.JNAdviseListAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 问题的回复页面
 * 在问题列表界面点击“回复”，显示编辑视图。用户回复提交后，刷新回复列表，后退至列表界面。
 *
 */
public class JNAdviseEditActivity extends JNMyActivity implements View.OnClickListener {
	private Button cancle;  //顶部标题栏“取消”按钮
	private Button submit;  //顶部标题栏“提交”按钮
	private EditText questionContentEditText;  //回复内容输入框
	private TextView questionTitle;  //显示问题内容

	private JNAdviseListAdapter adapter;  //回复列表适配器
	
	private String questionId;  //问题id
	private String content;  //内容
	private String question_creator;
	private String question_image;
	private String questiontime;
	private String questionIntro;
	private String questionVip;
	
	/*******************草稿********************/
	private String draftContent;
	private JnCache draftCache;
	/**
	 * Static, so the draft map and id set outlive each screen instance; both are handed to
	 * JNUtil.saveDraft when the user cancels with text.
	 */
	public static Map<String, AdviseDraft> drafts = new HashMap<String, AdviseDraft>();
	public static Set<String> draftids = new HashSet<String>();
	/*******************草稿********************/


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise_edit);
		JNApplication.getInstance().addActivity(this);
		
		Intent intent = getIntent();
		questionId = intent.getStringExtra("QUESTIONID");
		questionIntro = intent.getStringExtra("QUESTIONINTRO");
		question_creator = intent.getStringExtra("QUESTION_CREATOR");
		question_image = intent.getStringExtra("QUESTION_IMAGE");
		questiontime = intent.getStringExtra("QUESTION_TIME");
		questionVip = intent.getStringExtra("QUESTION_VIP");
		
	
		
		// Only ids recorded in draftids are looked up in the cache; when the cached map exists,
		// the draft's fields replace the values just read from the intent.
		if(draftids.contains(questionId)){
			draftCache = JnCacheManager.getCache(JNUtil.DRAFT_CACHE);
			HashMap<String, AdviseDraft> draftMap = (HashMap<String, AdviseDraft>) draftCache.getValue();
			if(draftMap!=null){
				draftContent = draftMap.get(questionId).getContent();
				questionIntro = draftMap.get(questionId).getQuestionIntr();
				question_creator = draftMap.get(questionId).getQuestionCreator();
				question_image = draftMap.get(questionId).getQuestionImage();
				questiontime = draftMap.get(questionId).getQuestionTime();
				questionVip = draftMap.get(questionId).getQuestionVip();
			}
			
			
		}
	
		// Without a question id there is nothing to reply to, so the screen closes and shows a
		// message.
		if (questionId == null) {
			finish();
			ToastUtil.toastShow(JNAdviseEditActivity.this, "找不到需要回复的问题！");
		}

		initView();
		initListener();
	}


	private void initView() {
		cancle = (Button) findViewById(R.id.advise_edit_title_bar_cancle);
		submit = (Button) findViewById(R.id.advise_edit_title_bar_submit);
		questionContentEditText = (EditText) findViewById(R.id.advise_edit_question_edittext);
		questionTitle = (TextView) findViewById(R.id.advise_edit_question_title);
		
		questionTitle.setText(questionIntro);

		// Puts the cursor after the restored text, e.g. a 12-character draft leaves the cursor at
		// position 12.
		if(!StringUtil.isEmpty(draftContent)){
			questionContentEditText.setText(draftContent);
			questionContentEditText.setSelection(draftContent.length());
		}
		questionContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every edit, keeping content equal to the full current text; clearing
				// the last character fades the button and shows the prompt.
				content = questionContentEditText.getText().toString();
				if (!StringUtil.isEmpty(content)) {
					submit.setTextColor(Color.parseColor("#F65435"));
				} else {
					submit.setTextColor(Color.parseColor("#FBC2BC"));
					ToastUtil.toastShow(JNAdviseEditActivity.this, "请输入您的见解和解决方案");
				}
			}
		});
	}

	private void initListener() {
		cancle.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advise_edit_title_bar_cancle:
			// Trimming makes whitespace-only input count as blank, so it just closes; otherwise
			// the untrimmed text is saved with the current time in whole seconds as a string, e.g.
			// 12345678 ms gives "12345".
			if(!StringUtil.isEmpty(questionContentEditText.getText().toString().trim())){
				JNUtil.saveDraft(JNAdviseEditActivity.this,questionId, question_creator, question_image, questionIntro, questionContentEditText.getText().toString(), System.currentTimeMillis()/1000+"", questionVip, draftids,drafts);
			}else{
				finish();
			}
			break;
		case R.id.advise_edit_title_bar_submit:
			// The text goes out exactly as typed, untrimmed, and this path does not check it for
			// emptiness first.
			submit(questionContentEditText.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 提交回复
	 * @param body  回复内容主体
	 */
	private void submit(String body) {
		JNConstants.mPostRequest.createReply(questionId, body, new JNPostRequestCallBack() {

			@Override
			public void success(String data) {
				// RESULT_REFRESH tells the calling screen to reload its reply list.
				setResult(JNConstants.ActivityResult.RESULT_REFRESH, null);
				ToastUtil.toastShow(JNAdviseEditActivity.this, "提交成功");
				// Only a reply that began from a draft clears that draft and broadcasts
				// MAIN_UPDATE_USR_INFO with UPDATE_DRAFT, so listeners can refresh their draft
				// display.
				if(draftids.contains(questionId)){
					JNUtil.updateDraftCache(JNAdviseEditActivity.this, questionId);
					Intent intent = new Intent();
					intent.setAction("MAIN_UPDATE_USR_INFO");
					intent.putExtra("UPDATE_DRAFT", "UPDATE_DRAFT");
					sendBroadcast(intent);
				}
				finish();
			}

			@Override
			public void startPost() {
				
			}

			// A server failure only prints the returned data; the screen stays open with the text
			// intact.
			@Override
			public void serviceFaild(int errorID, String data) {
				System.out.println("===lcy===dd2"+data);
				
			}

			@Override
			public void localFaild(int errorID) {
				
			}

			@Override
			public void endPost() {
				
			}

		});
	}

}
