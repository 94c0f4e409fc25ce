/*
 * Shows a two-tab screen that switches a single container between a JNAskFragment list and a
 * JNAnswerFragment list. onCreate reads the question and reply counts from the launching intent
 * and packs them as ints into one Bundle that is handed to whichever fragment gets created. init
 * then wires the views and picks the starting tab, and initFragment puts the fragment held in the
 * field fragment into the container. Each tab's fragment is built on its first selection and
 * reused afterwards. setAskCount and setAnswerCount let outside code relabel the tabs later.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.util.DialogUtil;

public class JNAskVSAnswerActivity extends JNMyActivity implements View.OnClickListener{
	
	/**
	 * Bundle key for the question count handed to both fragments.
	 */
	public static final String ASK_COUNT = "ASK_COUNT";
	
	public static final String ANSWER_COUNT = "ANSWER_COUNT";
	
	private ImageButton btnBack;
	
	private TextView tvTitle;
	
	private RadioGroup rg_ask_answer;
	
	private RadioButton rb_Ask;
	
	private RadioButton rb_Answer;
	
	private FragmentManager mFragmentManager;
	
	private Fragment fragment;
	
	private JNAskFragment askFragment;
	
	private JNAnswerFragment answerFragment;
	
	private Dialog dialog;
	
	private String questioncount;
	
	private String replycount;
	
	private LinearLayout listContainer;
	
	private ImageView ivNoData;
	
	private Bundle bundle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_answer_question);
		// Both extras must be numeric strings, because Integer.parseInt below throws
		// NumberFormatException for null or non-numeric values. init also compares them to "0" as
		// text.
		questioncount = getIntent().getStringExtra("QUESTION_COUNT");
		replycount = getIntent().getStringExtra("REPLY_COUNT");
		bundle = new Bundle();
		bundle.putInt(ASK_COUNT, Integer.parseInt(questioncount));
		bundle.putInt(ANSWER_COUNT, Integer.parseInt(replycount));
		// init must run before initFragment, because init obtains mFragmentManager and assigns
		// fragment.
		init();
		initFragment();
	}
	
	private void initFragment(){
		if(fragment == null) {
		      mFragmentManager.beginTransaction().add(R.id.layout_ask_answer_list_container, fragment).commit();
		    } else {
		    	// replace swaps out whatever fragment is already in the container, so only one
		    	// list shows at a time.
		    	mFragmentManager.beginTransaction().replace(R.id.layout_ask_answer_list_container, fragment).commit();
		    }
	}
	
	private void init(){
		dialog = DialogUtil.getLoadingDialog(this);
		mFragmentManager = getSupportFragmentManager();
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		btnBack.setOnClickListener(this);
		tvTitle.setText("问答");
		rg_ask_answer = (RadioGroup) findViewById(R.id.ask_answer_rg);
		rb_Ask = (RadioButton) findViewById(R.id.ask_rb);
		rb_Answer = (RadioButton) findViewById(R.id.answer_rb);
		listContainer = (LinearLayout) findViewById(R.id.layout_ask_answer_list_container);
		ivNoData = (ImageView) findViewById(R.id.ivNodata);
		// When both counts are "0", the tabs and the list are hidden and only the no-data image
		// shows. A fragment is still created below.
		if (questioncount.equals("0")&&replycount.equals("0")) {
			rg_ask_answer.setVisibility(View.GONE);
			listContainer.setVisibility(View.GONE);
			ivNoData.setVisibility(View.VISIBLE);
		}else {
			rg_ask_answer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.VISIBLE);
			ivNoData.setVisibility(View.GONE);
		}
		rb_Ask.setText("提问("+questioncount+")");
		rb_Answer.setText("献计("+replycount+")");
		// Selecting a tab turns its label white and the other red. It then reuses or lazily
		// creates that tab's fragment with the shared bundle and shows it.
		rg_ask_answer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.ask_rb) {
					rb_Ask.setTextColor(Color.parseColor("#FFFFFF"));
					rb_Answer.setTextColor(Color.parseColor("#FF0000"));
					if(askFragment == null) {
						askFragment = JNAskFragment.newInstance(bundle);
						fragment = askFragment;
					}else {
						fragment = askFragment;
					}
					initFragment();
				}else if (checkedId == R.id.answer_rb) {
					rb_Ask.setTextColor(Color.parseColor("#FF0000"));
					rb_Answer.setTextColor(Color.parseColor("#FFFFFF"));
					if(answerFragment == null) {
						answerFragment = JNAnswerFragment.newInstance(bundle);
						fragment = answerFragment;
					}else {
						fragment = answerFragment;
					}
					initFragment();
				}
			}
		});
		// Starts on the answer tab only when there are no questions but some replies, e.g. counts
		// "0" and "3". Counts "2" and "0", or "0" and "0", start on the ask tab. Calling check
		// fires the listener registered above.
		if (questioncount.equals("0")&&!replycount.equals("0")) {
			rg_ask_answer.check(R.id.answer_rb);
			fragment = answerFragment = JNAnswerFragment.newInstance(bundle);
		}else {
			rg_ask_answer.check(R.id.ask_rb);
			fragment = askFragment = JNAskFragment.newInstance(bundle);
		}
	}
	
	/**
	 * A zero count shows the bare label, so 0 gives "提问" while 5 gives "提问(5)". The label set in
	 * init keeps "(0)".
	 */
	public void setAskCount(int count){
		if (count == 0) {
			rb_Ask.setText("提问");
		}else {
			rb_Ask.setText("提问("+count+")");
		}
	}
	
	public void setAnswerCount(int count){
		if (count == 0) {
			rb_Answer.setText("献计");
		}else {
			rb_Answer.setText("献计("+count+")");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}
	}

}
