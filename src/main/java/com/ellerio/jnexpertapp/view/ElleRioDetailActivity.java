/*
 * Shows an expert's profile page. On creation it reads the member id from the launching intent,
 * binds the views, then sends two requests: one for the profile and one for the first page of
 * comments. The profile callback parses the expert_page JSON into a shared ElleRioInfoBean. It
 * then rebuilds the good-at rows, intro picture and text, latest-comment preview, counts, stars
 * and reply-rate ring, and sets the edit icons by comparing the member id with the logged-in user.
 * The comments callback appends to a list that the detail ListView adapter reads; the list appears
 * when the more link is tapped. A receiver registered in onCreate and removed in onDestroy re-runs
 * the profile request whenever an UPDATE_GOOD_AT_LIST broadcast arrives.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.ElleRioAboutMe;
import com.ellerio.jnexpertapp.entity.ElleRioComment;
import com.ellerio.jnexpertapp.entity.ElleRioGoodat;
import com.ellerio.jnexpertapp.entity.ElleRioInfoBean;
import com.ellerio.jnexpertapp.util.DateUtil;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.SystemUtil;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.ellerio.jnexpertapp.view.widget.RoundProgressBar;
import com.ellerio.jnexpertapp.view.widget.adapter.JNLookCommentDetailListAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElleRioDetailActivity extends JNMyActivity {

	/**
	 * One LayoutParams instance shared by every good-at row, text and divider, so changing its
	 * margins changes all of them at once.
	 */
	private LayoutParams layoutParams;
	private RelativeLayout.LayoutParams lpImagePic;
	private LinearLayout.LayoutParams lpImg;
	private ImageView ivBack;
	private LinearLayout layout_good_at_container;
	private TextView tvMore;
	private RelativeLayout layoutComment;
	private ImageView ivClose;
	private JnCircularImage ivExpertHead;
	private JnCircularImage ivCommentHead;
	private TextView tvCommentName;
	private TextView tvExpertName;
	private TextView tvExpertPosition;
	private ImageView ivExpertLevelMark;
	private TextView tvCommentTitle;
	private TextView tvExpertIntro;
	private RoundProgressBar roundProgressBar;
	private TextView tvAdviseCount;
	private TextView tvDateCount;
	private ImageView ivExpertPic;
	private TextView tvCommentCount;
	private ImageView ivExpertQuestion;
	private ImageView ivExpertDate;
	private RatingBar ratingBar; 
	private RelativeLayout layoutBottom;
	private TextView tvNoGoodAt;
	private TextView tvNoComment;
	private ImageView ivExpertEditIntro;
	private ImageView ivExpertEditGoodAt;
	private ImageView ivCommentLevelMark;
	private ListView lvCommentDetail;
	private JNLookCommentDetailListAdapter commentAdapter;
	/**
	 * Filled field by field in the profile callback; the click handlers read it, so before the
	 * first response its getters return whatever an empty bean holds.
	 */
	private ElleRioInfoBean expertInfoBean;
	private RelativeLayout layoutCommentBottom;
	/**
	 * Intent extra key under which callers pass the member id of the expert to show.
	 */
	public static String MEMBER_ID="MEMBER_ID";
	private UpDateExpertInfoReceiver receiver;
	private TextView tvCommentTime;
	private TextView tvCommentContent;
	private String memberId;
	/**
	 * Same list object handed to commentAdapter in init(); comments are appended to it, never
	 * replaced, so the adapter sees them after notifyDataSetChanged.
	 */
	private ArrayList<ElleRioComment> expertComments;
	private Dialog dialog;
	/**
	 * Page number sent with the comment request; nothing in this class changes it, so only the
	 * first page is loaded.
	 */
	private int commentPage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_viewpage_me_expert);
		// Created before any request so the profile callback's startPost and endPost can show and
		// dismiss it.
		dialog=DialogUtil.getLoadingDialog(this);
		receiver=new UpDateExpertInfoReceiver();
		IntentFilter filter=new IntentFilter("UPDATE_GOOD_AT_LIST");
		// Paired with unregisterReceiver in onDestroy; registering here means a broadcast can
		// arrive before the first profile response, which simply triggers another fetch.
		registerReceiver(receiver, filter);
		
		memberId=getIntent().getStringExtra(MEMBER_ID);
		expertInfoBean=new ElleRioInfoBean();
		expertComments=new ArrayList<ElleRioComment>();
		// init() must run before the owner check below, because that check touches layoutBottom
		// and the edit icons that init() looks up.
		init();
		// If the member id is missing or no user is logged in, neither branch runs and the bottom
		// bar and edit icons keep their layout defaults.
		if (!StringUtil.isEmpty(memberId)&&JNConstants.user!=null) {
			// The logged-in user's numeric member id is turned into a string before comparing,
			// e.g. 42 becomes "42", so it matches the string extra.
			if (memberId.equals(JNConstants.user.getMember_id()+"")) {
				layoutBottom.setVisibility(View.GONE);
			}else {
				layoutBottom.setVisibility(View.VISIBLE);
				ivExpertEditGoodAt.setVisibility(View.GONE);
				ivExpertEditIntro.setVisibility(View.GONE);
			}
		}
		addListner();
		// Both requests start here with no ordering between them; each callback updates its own
		// set of views.
		getExpertInfo();
		getExpertComments();
	}
	private void init() {
		ratingBar=(RatingBar) findViewById(R.id.me_user_expert_rb_comment);
		ivBack=(ImageView) findViewById(R.id.me_user_expert_iv_back);
		layout_good_at_container=(LinearLayout) findViewById(R.id.me_user_expert_goodat_container);
		tvMore=(TextView) findViewById(R.id.me_comment_tv_more);
		layoutComment=(RelativeLayout) findViewById(R.id.layout_comment_listview);
		layoutBottom=(RelativeLayout) findViewById(R.id.me_user_expert_info_bottom_rel);
		ivClose=(ImageView) findViewById(R.id.close_comment_detail);
		lvCommentDetail=(ListView) findViewById(R.id.comment_detail_listview);
		roundProgressBar=(RoundProgressBar) findViewById(R.id.me_user_rating_view);
		ivExpertHead=(JnCircularImage) findViewById(R.id.me_expert_iv_head);
		ivExpertLevelMark=(ImageView) findViewById(R.id.me_iv_logo_level);
		ivExpertPic=(ImageView) findViewById(R.id.me_user_expert_pic);
		ivExpertQuestion=(ImageView) findViewById(R.id.discover_expert_question_icon);
		ivExpertDate=(ImageView) findViewById(R.id.discover_expert_yt_icon);
		ivExpertEditGoodAt=(ImageView) findViewById(R.id.me_expert_iv_edit_good_at);
		ivExpertEditIntro=(ImageView) findViewById(R.id.me_expert_iv_edit_intro);
		ivCommentHead=(JnCircularImage) findViewById(R.id.me_comment_iv_head);
		ivCommentLevelMark=(ImageView) findViewById(R.id.me_comment_iv_logo_level);
		layoutCommentBottom=(RelativeLayout) findViewById(R.id.me_user_comment_content);
		tvCommentName=(TextView) findViewById(R.id.me_comment_tv_name);
		tvExpertName=(TextView) findViewById(R.id.me_user_expert_tv_name);
		tvExpertPosition=(TextView) findViewById(R.id.me_expert_position);
		tvAdviseCount=(TextView) findViewById(R.id.me_expert_advise_count);
		tvCommentCount=(TextView) findViewById(R.id.me_user_expert_comment_count);
		tvExpertIntro=(TextView) findViewById(R.id.me_user_expert_intro);
		tvCommentContent=(TextView) findViewById(R.id.me_comment_content);
		tvCommentTime=(TextView) findViewById(R.id.me_comment_time);
		tvDateCount=(TextView) findViewById(R.id.me_user_date_count);
		tvMore=(TextView) findViewById(R.id.me_comment_tv_more);
		tvNoComment= (TextView) findViewById(R.id.me_expert_no_comment_tip);
		tvNoGoodAt=(TextView) findViewById(R.id.me_expert_no_good_at_tip);
		tvCommentTitle=(TextView) findViewById(R.id.comment_detail_title);
		// The ring's progress is a percentage, so the reply rate parsed later can be set directly
		// as the progress.
		roundProgressBar.setMax(100);
		
		layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=(int) SystemUtil.px2dip(this, 20);
		layoutParams.bottomMargin=(int) SystemUtil.px2dip(this, 20);
		layoutParams.leftMargin=(int)SystemUtil.px2dip(this, 20);
		lpImg=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpImg.topMargin=(int)SystemUtil.px2dip(this, 26);
		lpImagePic=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The adapter is bound to the still-empty expertComments list; getExpertComments fills it
		// later.
		commentAdapter=new JNLookCommentDetailListAdapter(this, expertComments);
		lvCommentDetail.setAdapter(commentAdapter);
	}
	private void addListner() {
		ivBack.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		ivExpertEditGoodAt.setOnClickListener(this);
		ivExpertDate.setOnClickListener(this);
		ivExpertQuestion.setOnClickListener(this);
		ivExpertEditIntro.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	@Override
	public void onClick(View v) {
		// The base activity handles the click first; the chain below then matches on view
		// identity.
		super.onClick(v);
		if (v==ivBack) {
			onBackPressed();
		}else if (v==tvMore) {
			// Shows the full comment list overlay; ivClose hides it again.
			layoutComment.setVisibility(View.VISIBLE);
		}else if (v==ivClose) {
			layoutComment.setVisibility(View.GONE);
		}else if (v==ivExpertEditGoodAt) {
			Intent intent=new Intent(this,JNEditGoodAtListActivity.class);
			// Carries the good-at list from the last profile response; it is null if the profile
			// has not loaded yet.
			intent.putExtra("GOOD_AT_LIST", expertInfoBean.getExpertGoodAtList());
			intent.putExtra(JNAddEditGoodAtDetailActivity.MEMBER_ID, ""+memberId);
			startActivity(intent);
		}else if (v==ivExpertDate) {
			Intent intent=new Intent(this,JNCreateInterviewActivity.class);
			intent.putExtra("EXPERT_ID", ""+expertInfoBean.getExpert_id());
			intent.putExtra("EXPERT_NAME", expertInfoBean.getMember_name());
			// Dereferences JNConstants.user with no null check, so this path assumes a logged-in
			// user.
			intent.putExtra("USER_VIP_STATE", ""+JNConstants.user.getIs_apply_vip_ing());
			startActivity(intent);
		}else if (v==ivExpertQuestion) {
			Intent intent=new Intent(this,JNCreateQuestionActivity.class);
			intent.putExtra("QUESTION_CREATE_FROM", "1");
			intent.putExtra("QUESTION_CREATE_FROM_ID", "" +expertInfoBean.getExpert_id());
			intent.putExtra("QUESTION_CREATE_FROM_NAME", "" +expertInfoBean.getMember_name());
			intent.putExtra("QUESTION_CREATE_FROM_EXPERT_ID", "" +expertInfoBean.getMember_id());
			// EXPERT_ID here carries the member id, while the interview screen above receives the
			// expert id under the same key.
			intent.putExtra("EXPERT_ID", "" +expertInfoBean.getMember_id());
			intent.putExtra("QUESTION_EXPERT_NAME", expertInfoBean.getMember_name());
			startActivity(intent);
		}else if (v==ivExpertEditIntro) {
			Intent intent=new Intent(this,JNEditPersonInfoActivity.class);
			// Passes the intro exactly as displayed, which may be a placeholder text rather than
			// the real intro.
			intent.putExtra("PERSONAL_INFO", ""+tvExpertIntro.getText().toString());
			intent.putExtra(JNAddEditGoodAtDetailActivity.MEMBER_ID, ""+memberId);
			startActivity(intent);
		}
	}
	/**
	 * Runs on creation and on every update broadcast, and redraws the whole profile from the
	 * response each time.
	 */
	private void getExpertInfo(){
		JNConstants.mPostRequest.getExpertInfo(memberId, new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				dialog.show();
			}
			@Override
			public void success(String respons) {
				try {
					JSONObject json=new JSONObject(respons);
					// Descends data → expert_page; a missing key throws JSONException, which the
					// catch only prints, leaving the views unchanged.
					json=json.getJSONObject("data");
					json=json.getJSONObject("expert_page");
					expertInfoBean.setExpert_init(json.getString("expert_init"));
					expertInfoBean.setCommnet_total(json.getString("commnet_total"));
					expertInfoBean.setExpert_id(json.getString("expert_id"));
					expertInfoBean.setMember_id(json.getString("member_id"));
					expertInfoBean.setMember_company(json.getString("member_company"));
					expertInfoBean.setMember_name(json.getString("member_name"));
					expertInfoBean.setMember_job(json.getString("member_job"));
					expertInfoBean.setMember_logo(json.getString("member_logo"));
					expertInfoBean.setExpert_date_count(json.getString("expert_date_count"));
					expertInfoBean.setExpert_suggestions_count(json.getString("expert_suggestions_count"));
					expertInfoBean.setComment_level(json.getString("comment_level"));
					expertInfoBean.setReversion_rate(json.getString("reversion_rate"));
					//专家评价
					JSONObject jsonComment=json.getJSONObject("comment_list");
					//专家简介
					JSONObject jsonAboutMe=json.getJSONObject("about_me");
					
					JSONArray jsongoodatarray=json.getJSONArray("solving_question");
					
					ArrayList<ElleRioGoodat> goodats=new ArrayList<ElleRioGoodat>();
					ElleRioGoodat goodat;
					JSONObject jsonObject;
					ElleRioAboutMe aboutMe=new ElleRioAboutMe();
					ElleRioComment comment=new ElleRioComment();
					// Clears the rows left by a previous response so a refresh after a broadcast
					// does not duplicate them.
					layout_good_at_container.removeAllViews();
					for (int i = 0; i < jsongoodatarray.length(); i++) {
						jsonObject=(JSONObject) jsongoodatarray.get(i);
						goodat=new ElleRioGoodat();
						goodat.setSolving_id(jsonObject.getString("solving_id"));
						goodat.setSolving_at(jsonObject.getString("solving_at"));
						goodats.add(goodat);

						LinearLayout layoutGoodAt=new LinearLayout(ElleRioDetailActivity.this);
						TextView tvGoodAt=new TextView(ElleRioDetailActivity.this);
						ImageView ivIcon=new ImageView(ElleRioDetailActivity.this);
						ImageView ivDotLine=new ImageView(ElleRioDetailActivity.this);
						// Each row after the first is preceded by a dotted divider; the divider
						// made for the last row is never added.
						ivDotLine.setImageResource(R.drawable.dot_line);
						ivIcon.setImageResource(R.drawable.icon_blue_squre);
						tvGoodAt.setText(jsonObject.getString("solving_at"));
						
						layoutGoodAt.setLayoutParams(layoutParams);
						ivIcon.setLayoutParams(lpImg);
						ivDotLine.setLayoutParams(layoutParams);
						tvGoodAt.setLayoutParams(layoutParams);

						tvGoodAt.setTextColor(Color.BLACK);
						layoutGoodAt.addView(ivIcon);
						layoutGoodAt.addView(tvGoodAt);
						layout_good_at_container.addView(layoutGoodAt);
						
						// Example with three items: the container gets row, divider, row, divider,
						// row, so no divider trails the last row.
						if (i==jsongoodatarray.length()-1) {
							layout_good_at_container.removeView(ivDotLine);
						}else {
							layout_good_at_container.addView(ivDotLine);
						}
						
						
					}
					// Empties the old list in place before any replacement, so an empty response
					// leaves the bean holding an empty list rather than stale items.
					if (expertInfoBean.getExpertGoodAtList()!=null) {
						expertInfoBean.getExpertGoodAtList().clear();
					}
					if (goodats.size()>0) {
						expertInfoBean.setExpertGoodAtList(goodats);
						tvNoGoodAt.setText("");
						tvNoGoodAt.setVisibility(View.GONE);
					}else {
						tvNoGoodAt.setVisibility(View.VISIBLE);
						tvNoGoodAt.setText("尚未完善信息");
					}
					
					// Both default to empty so the branches below can test them even when about_me
					// has no keys.
					String about_me_image="";
					String about_me_text="";
					//初始下简介
					if (jsonAboutMe.length()>0) {
						about_me_image=jsonAboutMe.getString("about_me_image");
						about_me_text=jsonAboutMe.getString("about_me_text");
						aboutMe.setAbout_me_image(about_me_image);
						aboutMe.setAbout_me_text(about_me_text);
						expertInfoBean.setAboutMe(aboutMe);
						//专家背景
						if (!StringUtil.isEmpty(about_me_image)) {
							ivExpertPic.setVisibility(View.VISIBLE);
							lpImagePic.width=SystemUtil.getScreenWidth(ElleRioDetailActivity.this);
							// Image height is derived from the screen width minus a 20dp margin,
							// divided by 1.8; e.g. a 1080 px screen at density 3 gives (1080 - 60)
							// / 1.8 = 566 px.
							lpImagePic.height=(int) ((SystemUtil.getScreenWidth(ElleRioDetailActivity.this)-SystemUtil.dip2px(ElleRioDetailActivity.this, 20))/1.8);
							ivExpertPic.setLayoutParams(lpImagePic);
							Picasso.with(ElleRioDetailActivity.this)
							.load(about_me_image)
							.fit()
							.tag(ElleRioDetailActivity.this)
							.into(ivExpertPic);
							ivExpertPic.setVisibility(View.VISIBLE);
						}else {
							ivExpertPic.setVisibility(View.GONE);
						}
						if (!StringUtil.isEmpty(about_me_text)) {
							tvExpertIntro.setTextColor(Color.BLACK);
							tvExpertIntro.setText(about_me_text);
						}else {
							tvExpertIntro.setText("暂无个人信息");
						}
					}else {
						// In this branch about_me_text is still its empty default, so the
						// placeholder text is what gets shown.
						ivExpertPic.setVisibility(View.GONE);
						if (!StringUtil.isEmpty(about_me_text)) {
							tvExpertIntro.setText(about_me_text);
						}else {
							tvExpertIntro.setText("尚未完善信息");
						}
					}
					
					// Called before the comment and count sections, so a member_id that does not
					// parse as an int stops the rest of the rendering.
					setViewEnable();
					// The preview shows only the single comment held in comment_list; the full
					// list comes from getExpertComments.
					if (jsonComment.length()>0) {
						layoutCommentBottom.setVisibility(View.VISIBLE);
						String comment_icon=jsonComment.getString("member_logo");
						comment.setMember_logo(comment_icon);
						comment.setMember_id(jsonComment.getString("member_id"));
						comment.setMember_name(jsonComment.getString("member_name"));
						comment.setProject_member_judge(jsonComment.getString("project_member_judge"));
						comment.setProject_member_judge_ct(jsonComment.getString("project_member_judge_ct"));
						expertInfoBean.setExpertComment(comment);
						if (!StringUtil.isEmpty(comment_icon)) {
							Picasso.with(ElleRioDetailActivity.this)
							.load(comment_icon)
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03)
							.fit()
							.tag(ElleRioDetailActivity.this)
							.into(ivCommentHead);
						}
						tvCommentName.setText(expertInfoBean.getExpertComment().getMember_name());
						tvCommentContent.setText(expertInfoBean.getExpertComment().getProject_member_judge());
						// The timestamp must be a numeric string; it is formatted as year, month
						// and day with the Chinese date markers.
						long time=Long.parseLong(expertInfoBean.getExpertComment().getProject_member_judge_ct());
						tvCommentTime.setText(DateUtil.longToString(time, "yyyy年MM月dd日"));
						tvNoComment.setVisibility(View.GONE);
					}else {
						layoutCommentBottom.setVisibility(View.GONE);
						tvNoComment.setVisibility(View.VISIBLE);
					}
					// A missing date count is shown as "0" instead of an empty label.
					if (StringUtil.isEmpty(expertInfoBean.getExpert_date_count())) {
						expertInfoBean.setExpert_date_count("0");
					}
					tvExpertName.setText(expertInfoBean.getMember_name());
					tvAdviseCount.setText(""+expertInfoBean.getExpert_suggestions_count());
					tvDateCount.setText(""+expertInfoBean.getExpert_date_count());
					tvCommentCount.setText(""+expertInfoBean.getCommnet_total()+"条评论");
					// Company and job are joined with no separator.
					tvExpertPosition.setText(expertInfoBean.getMember_company()+expertInfoBean.getMember_job());
					// The stars show the comment level; the ring shows the reply rate, a percentage
					// that may be fractional ("85.5" fills 85 of the 100 set in init()) or empty (0).
					float rating=Float.parseFloat(expertInfoBean.getComment_level());
					ratingBar.setRating(rating);
					
					String rate=expertInfoBean.getReversion_rate();
					// Truncates toward zero, e.g. "99.9" becomes 99; an empty rate becomes 0.
					int progress=StringUtil.isEmpty(rate) ? 0 : (int) Float.parseFloat(rate);
					roundProgressBar.setProgress(progress);
					tvCommentTitle.setText(""+expertInfoBean.getCommnet_total()+"条评论");
					// Without a logo URL, no request is made and the head view keeps whatever it
					// already shows.
					if (!StringUtil.isEmpty(expertInfoBean.getMember_logo())) {
						Picasso.with(ElleRioDetailActivity.this)
						.load(expertInfoBean.getMember_logo())
						.placeholder(R.drawable.me_03)
						.error(R.drawable.me_03)
						.fit()
						.tag(ElleRioDetailActivity.this)
						.into(ivExpertHead);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void localFaild(int respons) {
			}
			@Override
			public void serviceFaild(int respons, String message) {
			}
			@Override
			public void endPost() {
				// Dismisses the loading dialog shown in startPost; this is the only place the
				// dialog is dismissed.
				dialog.dismiss();
			}
		});
	}
	private void setViewEnable(){
		
		// Requires the server member_id to parse as an int. Only the logged-in owner gets enabled
		// edit icons.
		int member_id=Integer.parseInt(expertInfoBean.getMember_id());
		// A null user and a different member id are handled the same way, so the icons are
		// disabled whenever the page is not the viewer's own.
		if (JNConstants.user == null || JNConstants.user.getMember_id()!=member_id) {
			ivExpertEditGoodAt.setEnabled(false);
			ivExpertEditIntro.setEnabled(false);
		}else {
			ivExpertEditGoodAt.setEnabled(true);
			ivExpertEditIntro.setEnabled(true);
		}
	}
	
	
	/**
	 * Runs once from onCreate for commentPage and shows no loading dialog.
	 */
	private void getExpertComments(){
		JNConstants.mPostRequest.getExpertCommentList(memberId, commentPage, new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				
			}
			@Override
			public void success(String respons) {
				try {
					JSONObject json=new JSONObject(respons);
					json=json.getJSONObject("data");
					// 分页字段必须存在，缺失时抛出异常
					json.getString("per");
					json.getString("page");
					json.getString("max_page");
					json.getString("comment_total");
					JSONArray commentArray=json.getJSONArray("comment_list");
					JSONObject jsonObject;
					// Each parsed comment is appended after any existing ones, so repeated calls
					// would accumulate entries rather than replace them.
					for (int i = 0; i < commentArray.length(); i++) {
						jsonObject=(JSONObject)commentArray.get(i);
						//专家评价
						ElleRioComment comment=new ElleRioComment();
						comment.setMember_id(jsonObject.getString("member_id"));
						comment.setMember_logo(jsonObject.getString("member_logo"));
						comment.setProject_member_judge_ct(jsonObject.getString("project_member_judge_ct"));
						comment.setMember_name(jsonObject.getString("member_name"));
						comment.setProject_member_judge(jsonObject.getString("project_member_judge"));
						expertComments.add(comment);
					}
					// When nothing has been loaded, the more link is hidden so the empty detail
					// list cannot be opened.
					if (expertComments.size()==0) {
						tvMore.setVisibility(View.GONE);
					}
					// Must follow the appends so the ListView redraws from the shared list.
					commentAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void localFaild(int respons) {
			}
			@Override
			public void serviceFaild(int respons, String message) {
			}
			@Override
			public void endPost() {
				
			}
		});
		
		
	}
	// 收到更新广播后重新获取专家信息
	class UpDateExpertInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				// Re-fetches the profile, which rebuilds the good-at rows and the intro; the
				// comment list is not refreshed.
				getExpertInfo();
		}

	}
}
