/*
 * Shows one expert's profile screen. initData reads the expert id and an optional notice id from
 * the launching intent, marks that notice read when one is given, and requests the expert's
 * details. The success callback parses the JSON reply into a DiscoverExperts object, stores it in
 * the shared expert field and calls setViewData again, which fills the text, HTML and image views.
 * setViewData and the question and interview buttons act only once expert is non-null.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.DiscoverExperts;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself. onClick matches the clicked view against the stored widget fields by
 * identity.
 */
public class JNDiscoverExpertInfoActivity extends JNMyActivity implements
		View.OnClickListener {

	private JnCircularImage ivHeadImage;
	private ImageView ivIntro;
	private ImageView ivQuestion;
	private ImageView ivTalk;
	private ImageButton ibBack;
	private TextView tvExpertInfo;
	private WebView wvContent;
	private TextView tvTitle;
	private TextView tvName;
	private TextView tvIntr;
	/**
	 * Stays null until a reply parses fully. Each view-binding and navigation path checks it
	 * before use.
	 */
	private DiscoverExperts expert;
	private String discover_expert_id;
	/**
	 * Read from the NOTICE_ID extra. It may be absent, in which case no read-marking request is
	 * sent.
	 */
	private String noticeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_expert_info);
		JNApplication.getInstance().addActivity(this);
		// initData only starts requests. setViewData dereferences the widgets that initView looks
		// up, so it runs last.
		initData();
		initView();
		setViewData();
	}

	private void initData() {
		discover_expert_id = getIntent().getStringExtra("DISCOVER_EXPERT_ID");
		noticeId = getIntent().getStringExtra("NOTICE_ID");
		// Sends the read request only when the extra holds a non-empty id.
		if (!StringUtil.isEmpty(noticeId)) {
			setMsgRead();
		}
		getExpertInfo();
	}

	private void setViewData() {
		// Does nothing while no expert has been loaded, so the call from onCreate is harmless
		// before the reply arrives.
		if (expert != null) {
			tvName.setText(expert.getUserName() + "");
			tvIntr.setText(expert.getIntro());
			if (!StringUtil.isEmpty(expert.getContent())) {
				// The content is treated as an HTML fragment. The transparent background lets the
				// layout behind the WebView show through.
				wvContent.loadData(expert.getContent(), "text/html; charset=UTF-8", null );
				wvContent.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
			}
			// Company and job are joined with no separator between them.
			tvExpertInfo.setText(expert.getUserCompany() + expert.getUserJob());
			tvTitle.setText(expert.getExpert_title());
			tvTitle.setTextColor(Color.parseColor("#000000"));
			if (!StringUtil.isEmpty(expert.getImage())) {
				// fit() scales the image to the view's size. tag(this) groups the request under
				// this activity, so Picasso can pause or cancel all of this screen's loads by that
				// tag.
				Picasso.with(this).load(expert.getImage())
						.placeholder(R.drawable.half_blank)
						.error(R.drawable.half_blank).fit().tag(this)
						.into(ivIntro);
			}
			if (!StringUtil.isEmpty(expert.getMemberLogo())) {
				Picasso.with(this).load(expert.getMemberLogo())
						.placeholder(R.drawable.me_03)
						.error(R.drawable.me_03).fit().tag(this)
						.into(ivHeadImage);
			}
		}
	}

	private void initView() {
		ivIntro = (ImageView) findViewById(R.id.discover_expert_info_pic);
		ivHeadImage = (JnCircularImage) findViewById(R.id.discover_expert_info_user_head_image);
		ivQuestion = (ImageView) findViewById(R.id.discover_expert_question_icon);
		ivTalk = (ImageView) findViewById(R.id.discover_expert_yt_icon);
		ibBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.discover_expert_info_title);
		wvContent = (WebView) findViewById(R.id.discover_expert_info_content);
		tvIntr = (TextView) findViewById(R.id.discover_expert_info_desc);
		tvName = (TextView) findViewById(R.id.discover_expert_info_name);
		tvExpertInfo = (TextView) findViewById(R.id.discover_expert_info_indr);
		
		ibBack.setOnClickListener(this);
		// Disabling the picture stops it from reacting to touches; it only displays the image.
		ivIntro.setEnabled(false);
		ivHeadImage.setOnClickListener(this);
		ivQuestion.setOnClickListener(this);
		ivTalk.setOnClickListener(this);
		ivHeadImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ibBack == v) {
			this.onBackPressed();
		} else if (ivHeadImage == v) {

		} else if (ivQuestion == v) {
			if (expert != null) {
				Intent intent = new Intent(JNDiscoverExpertInfoActivity.this,
						JNCreateQuestionActivity.class);
				// Passes the source marker "1" together with the expert's row id, display name and
				// member id. After parsing, getId holds expert_id and getUserId holds
				// expert_member_id.
				intent.putExtra("QUESTION_CREATE_FROM", "1");
				intent.putExtra("QUESTION_CREATE_FROM_ID", expert.getId() + "");
				intent.putExtra("QUESTION_CREATE_FROM_NAME",
						expert.getUserName() + "");
				intent.putExtra("QUESTION_CREATE_FROM_EXPERT_ID",
						expert.getUserId() + "");
				startActivity(intent);
			}
		} else if (ivTalk == v) {
			if (expert != null) {
				Intent intent = new Intent(JNDiscoverExpertInfoActivity.this,
						JNCreateInterviewActivity.class);
				intent.putExtra("EXPERT_ID", expert.getId() + "");
				intent.putExtra("EXPERT_NAME", expert.getUserName());
				// The VIP-application flag is read from the global logged-in user and sent as a
				// string.
				intent.putExtra("USER_VIP_STATE", JNConstants.user
						.getIs_apply_vip_ing() + "");
				startActivity(intent);
			}
		}
	}

	/**
	 * Only success is handled. The start, end and failure callbacks return at once, so a failed
	 * request leaves expert unchanged and the screen unfilled.
	 */
	private void getExpertInfo() {
		JNConstants.mPostRequest.expertInfo(discover_expert_id + "",
				new JNPostRequestCallBack() {

					@Override
					public void startPost() {
						return;
					}

					@Override
					public void endPost() {
						return;
					}

					@Override
					public void success(String respons) {
						JSONObject jsonObj;
						try {
							// Expects the reply to have the shape data.expert_info. A missing key
							// or a wrong type throws JSONException, which is caught here.
							jsonObj = new JSONObject(respons);
							JSONObject expertData = jsonObj.getJSONObject("data");
							JSONObject expertInfo = expertData
									.getJSONObject("expert_info");
							DiscoverExperts de = new DiscoverExperts();

							de.setId(expertInfo.getInt("expert_id"));
							de.setUserId(expertInfo.getInt("expert_member_id"));
							de.setCover(expertInfo.getString("expert_cover"));
							de.setImage(expertInfo.getString("expert_img"));
							de.setIntro(expertInfo.getString("expert_intro"));
							de.setContent(expertInfo.getString("expert_content"));
							de.setViewCount(expertInfo.getInt("expert_view_count"));
							de.setDateCount(expertInfo.getInt("expert_date_count"));
							de.setAskCount(expertInfo.getInt("expert_ask_count"));
							de.setPublics(expertInfo.getInt("expert_public"));
							de.setExpert_title(expertInfo.getString("expert_title"));
							// The ct and ut timestamps are read as long. The other numeric fields
							// are read as int.
							de.setCt(expertInfo.getLong("ct"));
							de.setCer(expertInfo.getInt("cer"));
							de.setUt(expertInfo.getLong("ut"));
							de.setUer(expertInfo.getInt("uer"));
							de.setDel(expertInfo.getInt("del"));
							de.setUserName(expertInfo.getString("member_name"));
							de.setMemberLogo(expertInfo.getString("member_logo"));
							de.setUserCompany(expertInfo
									.getString("member_company"));
							de.setUserJob(expertInfo
									.getString("member_job"));
							// The field is assigned only after every key has parsed, so a partly
							// filled object is never stored.
							expert = de;
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
						// Runs outside the try block, so it still runs after a parse error. In
						// that case it redraws from whatever expert already held.
						setViewData();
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

	/**
	 * Sends the read marker and does nothing else. Every callback returns immediately, so the
	 * outcome has no effect on this screen.
	 */
	private void setMsgRead() {
		JNConstants.mPostRequest.setSpecialRead(noticeId,
				new JNPostRequestCallBack() {

					@Override
					public void startPost() {
						return;
					}

					@Override
					public void endPost() {
						return;
					}

					@Override
					public void success(String respons) {
						return;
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
