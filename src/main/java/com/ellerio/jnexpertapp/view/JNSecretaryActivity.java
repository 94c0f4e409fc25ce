/*
 * Runs a scripted assistant chat. The screen opens with a greeting bubble posted one second after
 * creation. Each non-empty message the user sends is appended at once and answered one second
 * later by a canned reply chosen from its text. Replies are built by sendMessage runnables on the
 * main-thread Handler; they append to the same list the adapter renders, then call updateView to
 * refresh the list and scroll to its last row.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.JNSecretaryChat;
import com.ellerio.jnexpertapp.view.widget.adapter.JNSecretaryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class JNSecretaryActivity extends JNMyActivity implements View.OnClickListener {

	private ImageButton cancle;
	/**
	 * Created without a Looper argument in initView, so it posts to the thread running onCreate,
	 * and every sendMessage runs on the UI thread that also owns data.
	 */
	private Handler mHandler;
	private ListView chatListView;
	private EditText messageEditText;
	private Button sendBtn;
	/**
	 * Shared by send and sendMessage.run. The adapter holds this same list, so changes show only
	 * after notifyDataSetChanged.
	 */
	private List<JNSecretaryChat> data;
	private int messageCount;
	// 记录调用过几次就放不进文字了输入功能，进入默认结束对话流程4
	private int inputCount = 0;
	private String type="";
	private JNSecretaryListAdapter chatListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secretary);
		JNApplication.getInstance().addActivity(this);
		initView();
		initListener();
		// initData must follow initView because it uses mHandler and chatListView, which initView
		// creates.
		initData();
	}

	private void initView() {
		mHandler = new Handler();
		cancle = (ImageButton) findViewById(R.id.secretary_title_bar_cancle);
		messageEditText =  (EditText) findViewById(R.id.secretary_edittext);
		sendBtn = (Button) findViewById(R.id.secretary_send_button);
		chatListView = (ListView) findViewById(R.id.secretary_listview);
	}
	private void initData() {
		
		data = new ArrayList<JNSecretaryChat>();
		chatListAdapter = new JNSecretaryListAdapter(
				this.getApplicationContext(), data);
		chatListView.setAdapter(chatListAdapter);
		// An empty string selects the greeting branch in sendMessage.run, so the first bubble
		// appears about 1000 ms after the screen opens.
		mHandler.postDelayed(new sendMessage(""), 1000);
	}
	private void initListener() {
		cancle.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.secretary_title_bar_cancle:
			this.finish();
			break;
		case R.id.secretary_send_button:
			String messageStr = messageEditText.getText().toString();
			// Empty input is skipped, so neither a blank bubble nor a reply is produced.
			if (!messageStr.equals("")) {
				send(messageStr);
				messageEditText.setText("");
			}
			break;

		default:
			break;
		}
	}

	private void updateView() {
		chatListAdapter.notifyDataSetChanged();
		// Selecting the position equal to the item count scrolls the list to its last row, so the
		// newest bubble is visible.
		chatListView.setSelection(chatListView.getCount());
	}

	private void send(final String message) {
		final JNSecretaryChat jsc = new JNSecretaryChat();
		// The id equals the index the item takes in the list, e.g. 3 when three bubbles already
		// exist.
		jsc.setId(data.size());
		jsc.setCreateTime(System.currentTimeMillis());
		// From is set to 1 only on user messages; replies built in sendMessage leave it unset.
		jsc.setFrom(1);
		jsc.setMessage(message);
		data.add(jsc);
		updateView();
		// The reply is keyed by the raw text. Typing exactly "1" or "2" picks a fixed answer with
		// a face type, and any other text advances inputCount.
		mHandler.postDelayed(new sendMessage(message), 1000);
	}

	class sendMessage implements Runnable {
		private String message;

		public sendMessage(String message) {
			this.message = message;
		}
		@Override
		public void run() {
			if (message.equals("")) {
				final JNSecretaryChat jsc = new JNSecretaryChat();
				
				// Fills the greeting's format placeholder with the first character of the
				// signed-in member's name.
				jsc.setMessage(String.format(getString(R.string.secretary_defult_message_0), JNConstants.user.getMember_name().substring(0,1)));

				jsc.setCreateTime(System.currentTimeMillis());
				data.add(jsc);
				
			} else if (message.equals("1")) {
				final JNSecretaryChat jsc = new JNSecretaryChat();
				jsc.setMessage(getString(R.string.secretary_defult_message_1_1));
				jsc.setFaceType(1);
				jsc.setCreateTime(System.currentTimeMillis());
				data.add(jsc);
				
			}  else if (message.equals("2")) {
				final JNSecretaryChat jsc = new JNSecretaryChat();
				jsc.setMessage(getString(R.string.secretary_defult_message_2_1));
				jsc.setFaceType(2);
				jsc.setCreateTime(System.currentTimeMillis());
				data.add(jsc);
			} else {
				// Counts free-text messages: messages 1 to 4 get replies 1_2, 1_3, 1_3 and 1_4.
				// From the fifth on no bubble is added, although updateView still runs.
				inputCount++;
				if (inputCount == 1) {
					final JNSecretaryChat jsc = new JNSecretaryChat();
					jsc.setMessage(getString(R.string.secretary_defult_message_1_2));
					jsc.setCreateTime(System.currentTimeMillis());
					data.add(jsc);
					
				} else if (inputCount == 2 || inputCount == 3) {
					final JNSecretaryChat jsc = new JNSecretaryChat();
					jsc.setMessage(getString(R.string.secretary_defult_message_1_3));
					jsc.setCreateTime(System.currentTimeMillis());
					data.add(jsc);
					
				} else if (inputCount == 4) {
					final JNSecretaryChat jsc = new JNSecretaryChat();
					
					jsc.setMessage(String.format(getString(R.string.secretary_defult_message_1_4), JNConstants.user.getMember_name().substring(0,1)));
					jsc.setCreateTime(System.currentTimeMillis());
					data.add(jsc);
					
				}
			}
			updateView();
		}
	}
}
