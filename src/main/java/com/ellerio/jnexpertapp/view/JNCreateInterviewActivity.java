/*
 * Records a spoken interview question while the user holds a button, then lets them play it back,
 * clear it, keep it as a draft or upload it. Touches on the mic button start and stop the
 * sound-wave widget, and that widget holds the recording's file path and audio info. When the
 * widget has no path, both are restored from a JnCacheManager entry and a SharedPreferences draft
 * keyed by userid. Submitting passes the file to JnUploadUtil together with myHandler, whose
 * message closes the screen. The screen also shows a process overlay and a VIP application panel,
 * which posts through JNConstants.mPostRequest.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.AudioInfo;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.JnCache;
import com.ellerio.jnexpertapp.util.JnCacheManager;
import com.ellerio.jnexpertapp.util.JnUploadUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;
import com.ellerio.jnexpertapp.view.widget.JNSoundWaveView;

import org.json.JSONException;
import org.json.JSONObject;

public class JNCreateInterviewActivity extends JNMyActivity implements View.OnTouchListener, View.OnClickListener {	
	private ImageButton startRecorder,playSound,clearSound;
	private Button btnOk,btnCancle;
	private ImageButton inputText;
	private TextView timeText,tvDetail,tvMore,tvTip,tvTitle,tvExpertTip;
	private RelativeLayout layout_Video_Record,layoutDateExpertTip,layoutDateProcess;
	private LinearLayout layoutVip;
	private ImageView ivBack, ivClose;
	private Button btnUpDateToVip;
	/**
	 * Overwritten in initView from the USER_VIP_STATE extra, so it is null when that extra is
	 * absent; the tv_more branch handles null.
	 */
	private String user_vip_state = "0";//会员状态         1:审核中
    private JNSoundWaveView mJnSoundWaveView;
    
    /**
     * True only when filePath was restored from the stored draft. It makes play use
     * playSound(filePath) instead of the widget's own recording, and any new press resets it.
     */
    private boolean isDraft = false;
    private String filePath;
    private JNMyDialog dialog;
    private Dialog loadingdialog;
    /**
     * Time of the last accepted press on the mic button, used for the 1500 ms debounce in onTouch.
     */
    private long lastClick;
    private SharedPreferences preferences;
    private String expert_id;
    private String expert_name;
    private String reply_expert_name;
    private boolean isAdvise = false;
    /**
     * Suffix for every draft key (cache, preferences and clearDateDraft), so drafts are kept apart
     * per expert or per member.
     */
    private String userid;
    
    /**
     * Set to the newest instance in onCreate so other code can reach this screen statically.
     */
    public static  JNCreateInterviewActivity interviewActivity;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_interview);
		JNApplication.getInstance().addActivity(this);
		interviewActivity=this;
		
		
		
		// The guide dialog is shown when the stored IS_FIRST_ENTER_VIEW value differs from
		// ENTER_COUNT; otherwise it is dismissed and ENTER_COUNT is written again.
		Dialog looingdialog = DialogUtil.getLookingDateDialog(JNCreateInterviewActivity.this);	//新用户引导界面
        if(JNUtil.getSharedPrefrence(JNCreateInterviewActivity.this,"IS_FIRST_ENTER_VIEW") != JNUtil.ENTER_COUNT){
        	looingdialog.show();
        }else{
        	looingdialog.dismiss();
        	JNUtil.saveSharedPrefrence(JNCreateInterviewActivity.this,"IS_FIRST_ENTER_VIEW", JNUtil.ENTER_COUNT);
        }
        
		// initView must run first: initListener dereferences the button fields, which are null
		// until findViewById assigns them.
		initView();
		initListener();
	}

	
	
	private void initListener() {
		
		startRecorder.setOnTouchListener(this);
		playSound.setOnClickListener(this);
		clearSound.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		inputText.setOnClickListener(this);
		tvDetail.setOnClickListener(this);
	}

	private void initView() {
		dialog = new JNMyDialog(JNCreateInterviewActivity.this);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog's two buttons use this activity as listener, so they arrive in onClick as
		// dialog_cancle_btn and dialog_ok_btn.
		dialog = dialog.setClickListener("您确定删除吗？", this ,this);
		
		mJnSoundWaveView=(JNSoundWaveView) findViewById(R.id.create_interview_soundwaveview);
		startRecorder=(ImageButton) findViewById(R.id.create_interview_start_mic);
		timeText=(TextView) findViewById(R.id.create_interview_time_text);
		playSound=(ImageButton) findViewById(R.id.create_interview_play_sound);
		clearSound=(ImageButton) findViewById(R.id.create_interview_clear_sound);
		btnOk=(Button) findViewById(R.id.create_interview_title_bar_ok);
		btnCancle=(Button) findViewById(R.id.create_interview_title_bar_cancle);
		inputText=(ImageButton) findViewById(R.id.create_interview_change_to_text);
		layout_Video_Record=(RelativeLayout) findViewById(R.id.create_interview_layout_record);
		tvTip=(TextView) findViewById(R.id.create_interview_bottom_text);
		
		tvDetail=(TextView)findViewById(R.id.tv_look_detail);
		tvTitle=(TextView) findViewById(R.id.create_interview_title_bar_title);
		tvExpertTip=(TextView) findViewById(R.id.create_interview_with_expert);
		layoutDateExpertTip=(RelativeLayout) findViewById(R.id.layout_interview);
		layoutDateProcess=(RelativeLayout) findViewById(R.id.layout_date_process);
		tvMore=(TextView) findViewById(R.id.tv_more);
		ivBack=(ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		layoutVip=(LinearLayout) findViewById(R.id.layout_update_vip);
		ivClose=(ImageView) findViewById(R.id.update_vip_iv_close);
		btnUpDateToVip=(Button) findViewById(R.id.vip_btn_update);
		ivClose.setOnClickListener(this);
		btnUpDateToVip.setOnClickListener(this);
		
		mJnSoundWaveView.setTimeText(timeText);			//为录音更新time赋值
		// Play, clear and OK start enabled only if the widget already holds recorded time.
		changePlayAndClearStat(mJnSoundWaveView.getTime() > 0);
		
		
		expert_id = getIntent().getStringExtra("EXPERT_ID");
		expert_name = getIntent().getStringExtra("EXPERT_NAME");
		reply_expert_name = getIntent().getStringExtra("REPLAY_EXPERT_NAME");
		isAdvise = getIntent().getBooleanExtra("IS_ADVISE", false);
		user_vip_state = getIntent().getStringExtra("USER_VIP_STATE");
		
		filePath = mJnSoundWaveView.getSaveFilePath();
		
		// Example: with no EXPERT_ID extra and member id 42, userid becomes "42"; with EXPERT_ID
		// "7" it becomes "7".
		if (StringUtil.isEmpty(expert_id)) {
			userid = JNConstants.user.getMember_id()+"";
		}else{
			userid = expert_id;
		}
		
		if (!StringUtil.isEmpty(expert_name)) {
			tvTitle.setText("与"+expert_name+"约谈");
			layoutDateExpertTip.setVisibility(View.INVISIBLE);
			tvExpertTip.setVisibility(View.VISIBLE);
		}
		
		// Checked after expert_name, so the reply expert's name wins the title when both extras
		// are present.
		if (!StringUtil.isEmpty(reply_expert_name)) {
			tvTitle.setText("与"+reply_expert_name+"约谈");
			layoutDateExpertTip.setVisibility(View.INVISIBLE);
			tvExpertTip.setVisibility(View.VISIBLE);
		}
		
		
		
		
		// Restores the cached AudioInfo for this userid into the widget before the file path is
		// resolved.
		JnCache cache=JnCacheManager.getCache(JNUtil.DRAFT_INTERVIEW_AUDIO_INFO+userid);
		if (cache!=null) {
			AudioInfo audioInfo=(AudioInfo)JnCacheManager.getCache(JNUtil.DRAFT_INTERVIEW_AUDIO_INFO+userid).getValue();
			if (audioInfo!=null) {
				mJnSoundWaveView.setAudioInfo(audioInfo);
			}
		}
		
		// The draft path is read only when the widget has none. An empty stored path leaves
		// isDraft false and play, clear and OK disabled.
		if (filePath==null) {
		    preferences = getSharedPreferences("DATE_AUDIO_DRAFT"+userid, Context.MODE_PRIVATE);
			if (null!=preferences) {
				filePath=preferences.getString("CREATE_DATE_FILE_PATH"+userid, "");
				mJnSoundWaveView.setSaveFilePath(filePath);
				if (!StringUtil.isEmpty(filePath)) {
					isDraft=true;
					changePlayAndClearStat(true);
				}else{
					isDraft=false;
					changePlayAndClearStat(false);
				}
			}
		}
		
		

	}
	
	/**
	 * Play and clear are enabled together with OK's active text color; passing false greys them
	 * out, and this is how every path marks "no recording".
	 */
	private void changePlayAndClearStat(boolean play){
		playSound.setEnabled(play);
		clearSound.setEnabled(play);
		if (play) {
			btnOk.setTextColor(Color.parseColor("#F65435"));
		}else{
			btnOk.setTextColor(Color.parseColor("#FBC2BC"));
		}
	}
	
	/**
	 * Receives the upload result. Whatever the status string says, it re-enables OK, shows the
	 * status, clears the text-content and audio drafts and leaves the screen.
	 */
	Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {   
             super.handleMessage(msg);
             Bundle data=msg.getData();          //从数据包中获得数据
             String status=data.getString("status");          //获取data中key值为status的数据
             // OK was disabled before the upload started, so it is enabled again here.
             btnOk.setEnabled(true);
             Toast.makeText(JNCreateInterviewActivity.this, status, Toast.LENGTH_SHORT).show();
             JNUtil.clearDateDraft(JNCreateInterviewActivity.this, "DATE_CONTENT_DRAFT", userid);
             JNUtil.clearDateDraft(JNCreateInterviewActivity.this, "DATE_AUDIO_DRAFT", userid);
             onBackPressed();
        }
   };
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		boolean down=true;
		switch (event.getAction()) {		//获取事件的类型
		case MotionEvent.ACTION_DOWN:		//用户按下操作
			isDraft = false;
		
			// Presses less than 1500 ms apart are refused: a press 1000 ms after the last accepted
			// one only toasts, and lastClick stays unchanged, so the next press is measured from
			// the same time.
			if (System.currentTimeMillis()-lastClick>1500) {
				mJnSoundWaveView.start();
				changePlayAndClearStat(false);
				lastClick=System.currentTimeMillis();
			}
			else {
				ToastUtil.toastShow(this, "请不要连续点击");
			}
			
			break;

		case MotionEvent.ACTION_UP:			//用户离开屏幕操作
			if (down) {
				// down is never set to false, so every release stops the widget and sets the
				// buttons from the recorded time.
				mJnSoundWaveView.stop();
				changePlayAndClearStat(mJnSoundWaveView.getTime() > 0);
				// A new recording replaces any stored audio draft, so the draft is dropped on each
				// release.
				JNUtil.clearDateDraft(JNCreateInterviewActivity.this, "DATE_AUDIO_DRAFT", userid);
			}
			
			break;
		}
		return false;		//不返回true，将录音点击事件处理
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_interview_play_sound:	
			if (isDraft) {
				mJnSoundWaveView.playSound(filePath,playSound);
			}else {
				mJnSoundWaveView.play(playSound);
			}
			break;
			
		case  R.id.create_interview_clear_sound://清空录音
			
			// Deletion happens only once the dialog's confirm button is pressed (dialog_ok_btn
			// below).
			dialog.show();
			
			break;
		case R.id.create_interview_title_bar_ok://提交录音
			// Disabled to block repeat submits; submit re-enables it on an early return, and
			// myHandler does so after the upload.
			btnOk.setEnabled(false);
			submit();
			break ;
		case R.id.create_interview_title_bar_cancle://暂存提问内容，如果没有内容则不暂存
				// With a recording, the draft is saved through JNUtil.saveAudioFile; only without
				// one does the screen close here.
				if (!StringUtil.isEmpty(mJnSoundWaveView.getSaveFilePath())) {
					JNUtil.saveAudioFile(JNCreateInterviewActivity.this, mJnSoundWaveView.getSaveFilePath(), mJnSoundWaveView.getAudioInfo(), userid);
				}else{
					onBackPressed();
				}
			
			break;
		case R.id.create_interview_change_to_text:
			//切换到文字编辑界面
			Intent intent=new Intent(JNCreateInterviewActivity.this,JNCreatDateContentActivity.class);
			// Concatenation turns a missing expert_id into the text "null" rather than a null
			// extra.
			intent.putExtra("EXPERT_ID", ""+expert_id);	   //将id传到新创建的界面中

			intent.putExtra("IS_ADVISE", isAdvise);
			startActivity(intent);
			break;
			
		case R.id.tv_look_detail:
			
			layoutDateProcess.setVisibility(View.VISIBLE);
			// The recorder is disabled while an overlay is open; iv_back and update_vip_iv_close
			// enable it again.
			startRecorder.setEnabled(false);
			break;
		case R.id.tv_more:
			layoutVip.setVisibility(View.VISIBLE);
			startRecorder.setEnabled(false);
			// A VIP member gets a disabled button; a pending state "1" shows the in-review text
			// and is disabled; null or any other state allows applying.
			if(JNMainActivity.isVip){
				btnUpDateToVip.setText("您已经成为金锦囊会员了");
				btnUpDateToVip.setEnabled(false);
			}else{

				if(user_vip_state==null||!user_vip_state.equals("1")){
					btnUpDateToVip.setText("申请成为金锦囊会员");
					btnUpDateToVip.setEnabled(true);
				}else{
					btnUpDateToVip.setText("审核中");
					btnUpDateToVip.setEnabled(false);
				}
			}
			
			break;
			
		case R.id.iv_back:
			layoutDateProcess.setVisibility(View.GONE);
			startRecorder.setEnabled(true);
			break;
			
		case R.id.update_vip_iv_close:
			layoutVip.setVisibility(View.GONE);
			startRecorder.setEnabled(true);
			break;

		case R.id.vip_btn_update:
			requestVip();
			break;
			
		case R.id.dialog_cancle_btn:
			dialog.dismiss();
			break;
		case R.id.dialog_ok_btn:
			// Clears the recording and its draft, greys the buttons and resets the play icon.
			// Emptying the save path makes a later submit refuse with the "record first" toast.
			mJnSoundWaveView.clear();
			JNUtil.clearDateDraft(JNCreateInterviewActivity.this, "DATE_AUDIO_DRAFT", userid);
			changePlayAndClearStat(mJnSoundWaveView.getTime() > 0);
			playSound.setImageResource(R.drawable.interview_play);
			dialog.dismiss();
			mJnSoundWaveView.setSaveFilePath("");
			break;
		}
		
	}
	/**
	 * Uploads only when the widget has a non-empty save path; otherwise it toasts and re-enables
	 * OK itself, because no handler message will come.
	 */
	private void submit() {
		
		if (mJnSoundWaveView!=null) {
			if (StringUtil.isEmpty(mJnSoundWaveView.getSaveFilePath())) {
				Toast.makeText(this, "请先录制您的语音问题", Toast.LENGTH_SHORT).show();
				btnOk.setEnabled(true);
				return;
			}
			// The result comes back through myHandler; expert_id+"" sends "null" when no expert
			// was given.
			JnUploadUtil.uploadSoundFileToServer(myHandler, mJnSoundWaveView.getSaveFilePath(), expert_id+"",isAdvise);
			
		}else{
			Toast.makeText(this, "请先录制您的语音问题", Toast.LENGTH_SHORT).show();
			btnOk.setEnabled(true);
			return;
		}
	}


	/**
	 * Posts the VIP request. startPost creates the loading dialog that endPost later dismisses, so
	 * endPost depends on startPost having run first.
	 */
	private void requestVip() {
		JNConstants.mPostRequest.requestVip(new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				loadingdialog = DialogUtil.getLoadingDialog(JNCreateInterviewActivity.this);
				if (!loadingdialog.isShowing()) {
					loadingdialog.show();
				}
			}
			
			@Override
			public void success(String response) {
				// Only the label changes; the button keeps its enabled state.
				btnUpDateToVip.setText("审核中");
				Toast.makeText(JNCreateInterviewActivity.this,"您的申请已提交！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void serviceFaild(int status, String error) {
				try {
					// The error body is parsed as JSON. Status -46 means an application is already
					// pending, so the button shows in-review; other codes and JSONException are
					// ignored.
					JSONObject jsonObject = new JSONObject(error);
					int code = jsonObject.getInt("status");
					switch (code) {
					case -46:
						Toast toast=Toast.makeText(JNCreateInterviewActivity.this, "金锦囊已经在申请中,请耐心等待", Toast.LENGTH_SHORT);
						btnUpDateToVip.setText("审核中");
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
						
						break;

					default:
						
						break;
					}
					
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void localFaild(int status) {
				
				
			}
			
			@Override
			public void endPost() {
				if (loadingdialog.isShowing()) {
					loadingdialog.dismiss();	
				}
			}
		});
	}

}
