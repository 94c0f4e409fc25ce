/*
 * Shows the detail of one appointment, received as a JNProjectsInfo parcel under "JN_PROJECT", and
 * lets the viewer end an ongoing appointment or open the rating screen. onCreate binds the views
 * in init, copies the parcel and its rating fields in initData, then setDataToView fills the
 * layout according to the appointment status ("1" to "4") and whether the viewer is the topic
 * creator or the expert. Ending runs through chooseTime, a picker dialog whose two lists report
 * back via onTimeChoose, and then endDateRequest. Its success callback rewrites the parcel to
 * status "3" and calls setDataToView again. Rating results come back through onActivityResult,
 * which refreshes the stored score and text.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.JNProjectsInfo;
import com.ellerio.jnexpertapp.util.DateUtil;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.ellerio.jnexpertapp.view.widget.adapter.JNTimeChooserAdapter;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;

public class JNMyAppointmentDetailActivity extends JNMyActivity implements JNTimeChooserAdapter.TimeChooseListner {

	/**
	 * Passed to startActivityForResult when opening the rating screen; onActivityResult declares a
	 * parameter with the same name and checks only resultCode, so this value is never compared
	 * there.
	 */
	private static final int requestCode = 101;

	private TextView tvTitle;
	private TextView tvRgiht;
	private ImageButton btnBack;

	private Dialog dialog;

	private JNProjectsInfo jnProjectInfo;

	private RelativeLayout layoutCommentResult;// 评论结果
	private TextView tvCommentContent;// 评论内容
	private RatingBar rbCommentResult;// 评论等级

	private JnCircularImage ivHead;
	private TextView tvName;
	private TextView tvGoodat;
	private TextView tvCompany;
	private TextView tvAddress;
	private TextView tvQueation;
	private TextView tvTime;
	private RatingBar rbComment;
	private TextView tvComment;
	private ImageView ivLevel;
	private RelativeLayout layoutdateend;
	private TextView tvEndTime;
	private TextView tvStatus;
	private Button btnEndDate;

	/**
	 * startTime is filled by the picker's confirm button as "yyyy-MM-dd HH:mm:ss". comment_num and
	 * comment_content start from the parcel's member point and judge fields and are replaced by
	 * whatever the rating screen returns.
	 */
	private String startTime, comment_num, comment_content;
	/**
	 * Decided anew by every setDataToView pass: the parcel's getType() when it is not empty,
	 * otherwise getMember_type(). Each role branch accepts either the word constant below or "1"
	 * (creator) or "2" (expert).
	 */
	private String type;// 我的角色
	private String type_creator = "creater";// 课题发起人
	private String type_expert = "expert";// 专家

	/**
	 * Sent with the end-appointment request. onActivityResult replaces it with the PROJECT_ID the
	 * rating screen returns.
	 */
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myappointment_detail);

		// Registers this screen with the application object, which keeps its own list of
		// activities.
		JNApplication.getInstance().addActivity(this);

		// The order is required: setDataToView reads both the views bound by init and the parcel
		// loaded by initData, so swapping these calls would dereference null fields.
		init();
		initData();
		setDataToView();

	}

	private void initData() {
		// The parcel must be present; every later step reads jnProjectInfo without a null check.
		jnProjectInfo = getIntent().getParcelableExtra("JN_PROJECT");
		projectId = jnProjectInfo.getProject_id();
		comment_num = jnProjectInfo.getProject_member_point();
		comment_content = jnProjectInfo.getProject_member_judge();
	}

	private void init() {
		// A loading dialog that the end-appointment request shows in startPost and hides in
		// endPost.
		dialog = DialogUtil.getLoadingDialog(this);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		tvRgiht = (TextView) findViewById(R.id.common_title_bar_right);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvRgiht.setText("评价");
		// The title-bar label and back button both route to this activity's onClick, which tells
		// them apart by reference.
		tvRgiht.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		ivHead = (JnCircularImage) findViewById(R.id.app_detail_iv_head);
		ivLevel = (ImageView) findViewById(R.id.app_detail_iv_level);
		tvAddress = (TextView) findViewById(R.id.app_detail_tv_address);
		tvComment = (TextView) findViewById(R.id.app_detail_tv_comment);
		tvCompany = (TextView) findViewById(R.id.app_detail_tv_company);
		tvEndTime = (TextView) findViewById(R.id.app_detail_tv_end_time);
		tvGoodat = (TextView) findViewById(R.id.app_detail_tv_good_at);
		tvName = (TextView) findViewById(R.id.app_detail_tv_name);
		tvQueation = (TextView) findViewById(R.id.app_detail_tv_question);
		tvTime = (TextView) findViewById(R.id.app_detail_tv_time);
		tvStatus = (TextView) findViewById(R.id.app_detail_tv_status);
		rbComment = (RatingBar) findViewById(R.id.app_detail_rb_comment);
		layoutdateend = (RelativeLayout) findViewById(R.id.layout_date_end);
		btnEndDate = (Button) findViewById(R.id.app_detail_end_date);

		// 评价
		layoutCommentResult = (RelativeLayout) findViewById(R.id.app_detail_comment_result);
		tvCommentContent = (TextView) findViewById(R.id.app_detail_content_result);
		rbCommentResult = (RatingBar) findViewById(R.id.app_detail_rb_comment_result);

		// The comment text view shares the same onClick handler; it and the title-bar label launch
		// the same rating screen with the same extras.
		tvComment.setOnClickListener(this);
	}

	/**
	 * Sets visibility, texts and click listeners for four statuses, each split by role. A status
	 * other than "1" to "4", or a role matching neither branch, leaves those views as the layout
	 * or an earlier pass set them. Because this runs again after an appointment is ended,
	 * listeners attached in an earlier pass stay in place wherever a later branch does not replace
	 * them.
	 */
	private void setDataToView() {

		// Status "1" is a pending appointment. No end button is shown in either role branch.
		if (jnProjectInfo.getStatus().equals("1")) {// 待约谈

			// This same role lookup is repeated at the start of every status branch.
			if(StringUtil.isEmpty(jnProjectInfo.getType())){
				type=jnProjectInfo.getMember_type();
			}else{
				type=jnProjectInfo.getType();
			}
			// Project type "2" means an offline meeting, which shows the stored address with an
			// address icon. Every other value shows the fixed phone-call label with a phone icon.
			if (jnProjectInfo.getProject_type().equals("2")) {// 线下
				tvAddress.setText(jnProjectInfo.getProject_address());
				tvAddress.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.home_address, 0, 0, 0);
			} else {
				tvAddress.setText("电话约谈");
				tvAddress.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.phone, 0, 0, 0);
			}
			// The rating-result block only becomes visible in the expert branch of status "4".
			layoutCommentResult.setVisibility(View.GONE);// 评价结果

			// Creator view: the header shows the expert (name, logo, company plus job) and the
			// level badge. Tapping the head opens that expert's detail page.
			if (type.equals(type_creator) || type.equals("1")) {// 课题

				tvTitle.setText("与" + jnProjectInfo.getExpert_member_name()
						+ "的约谈");
				// With an empty logo URL Picasso is not called, so the head keeps whatever image
				// it already has. Tagging the request with this activity groups it under this
				// screen.
				if (!StringUtil.isEmpty(jnProjectInfo.getExpert_member_logo())) {
					Picasso.with(this)
							.load(jnProjectInfo.getExpert_member_logo())
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03).fit().tag(this)
							.into(ivHead);
				}
				tvName.setText(jnProjectInfo.getExpert_member_name());
				// Company and job are joined with no separator, e.g. "ACME" and "Engineer" give
				// "ACMEEngineer".
				tvCompany.setText(jnProjectInfo.getExpert_member_company()
						+ jnProjectInfo.getExpert_member_job());
				tvQueation.setText(jnProjectInfo.getProject_name());
				rbComment.setVisibility(View.GONE);
				tvRgiht.setVisibility(View.GONE);// 评论按钮
				layoutdateend.setVisibility(View.GONE);// 约谈结束时间
				btnEndDate.setVisibility(View.GONE);// 是否结束约谈
				tvRgiht.setVisibility(View.GONE);// 评论

				// Status "1" and "2" branches format the scheduled start with a trailing space in
				// the pattern; status "3" and "4" use the pattern without it.
				tvTime.setText(DateUtil.longToString(
						jnProjectInfo.getProject_stime(), "yyyy年MM月dd日 HH:mm "));// 约谈时间
				ivLevel.setVisibility(View.VISIBLE);// 等级勋章
				ivHead.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								JNMyAppointmentDetailActivity.this,
								ElleRioDetailActivity.class);
						// Concatenating with "" turns the expert id into a String, which is what
						// the detail page reads under MEMBER_ID.
						intent.putExtra(ElleRioDetailActivity.MEMBER_ID, ""
								+ jnProjectInfo.getProject_expert_id());
						startActivity(intent);
					}
				});

			} else if (type.equals(type_expert) || type.equals("2")) {// 专家
				tvTitle.setText("与" + jnProjectInfo.getDate_cer_member_name()
						+ "的约谈");
				if (!StringUtil.isEmpty(jnProjectInfo.getDate_cer_member_logo())) {
					Picasso.with(this)
							.load(jnProjectInfo.getDate_cer_member_logo())
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03).fit().tag(this)
							.into(ivHead);
				}
				tvName.setText(jnProjectInfo.getDate_cer_member_name());
				tvCompany.setText(jnProjectInfo.getDate_cer_member_company()
						+ jnProjectInfo.getDate_cer_member_job());
				tvTime.setText(DateUtil.longToString(
						jnProjectInfo.getProject_stime(), "yyyy年MM月dd日 HH:mm "));// 约谈时间
				tvQueation.setText(jnProjectInfo.getProject_name());// 约谈问题

				// Expert view of a pending appointment shows the requester's details. The end-date
				// row is INVISIBLE here, so it still takes up space, whereas the creator branch
				// removes it with GONE.
				btnEndDate.setVisibility(View.GONE);
				rbComment.setVisibility(View.GONE);
				layoutdateend.setVisibility(View.INVISIBLE);
				tvRgiht.setVisibility(View.GONE);// 评论
				ivLevel.setVisibility(View.INVISIBLE);// 等级勋章
			}

		} else if (jnProjectInfo.getStatus().equals("2")) {// 已经认领 约谈未结束

			// Status "2" is an appointment that has been claimed but not finished. Only the expert
			// branch here makes the end button visible.
			layoutCommentResult.setVisibility(View.GONE);// 评价结果
			if(StringUtil.isEmpty(jnProjectInfo.getType())){
				type=jnProjectInfo.getMember_type();
			}else{
				type=jnProjectInfo.getType();
			}
			if (jnProjectInfo.getProject_type().equals("2")) {// 线下
				tvAddress.setText(jnProjectInfo.getProject_address());
				tvAddress.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.home_address, 0, 0, 0);
			} else {
				tvAddress.setText("电话约谈");
				tvAddress.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.phone, 0, 0, 0);
			}

			if (type.equals(type_creator) || type.equals("1")) {// 课题

				tvTitle.setText("与" + jnProjectInfo.getExpert_member_name()
						+ "的约谈");
				if (!StringUtil.isEmpty(jnProjectInfo.getExpert_member_logo())) {
					Picasso.with(this)
							.load(jnProjectInfo.getExpert_member_logo())
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03).fit().tag(this)
							.into(ivHead);
				}
				tvName.setText(jnProjectInfo.getExpert_member_name());
				tvCompany.setText(jnProjectInfo.getExpert_member_company()
						+ jnProjectInfo.getExpert_member_job());
				tvQueation.setText(jnProjectInfo.getProject_name());
				rbComment.setVisibility(View.GONE);
				tvRgiht.setVisibility(View.GONE);// 评论按钮
				layoutdateend.setVisibility(View.GONE);// 约谈结束时间
				btnEndDate.setVisibility(View.GONE);// 是否结束约谈
				tvRgiht.setVisibility(View.GONE);// 评论
				tvTime.setText(DateUtil.longToString(
						jnProjectInfo.getProject_stime(), "yyyy年MM月dd日 HH:mm "));// 约谈时间
				ivLevel.setVisibility(View.VISIBLE);// 等级勋章
				ivHead.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳到专家详情
						Intent intent = new Intent(
								JNMyAppointmentDetailActivity.this,
								ElleRioDetailActivity.class);
						intent.putExtra(ElleRioDetailActivity.MEMBER_ID, ""
								+ jnProjectInfo.getProject_expert_id());
						startActivity(intent);
					}
				});
				// The creator branch attaches the end handler too, but the button is GONE just
				// above, so the creator cannot reach it from this state.
				btnEndDate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 弹出选择结束时间dialog
						chooseTime();
					}
				});

			} else if (type.equals(type_expert) || type.equals("2")) {// 专家

				tvTitle.setText("与" + jnProjectInfo.getDate_cer_member_name()
						+ "的约谈");
				if (!StringUtil.isEmpty(jnProjectInfo.getDate_cer_member_logo())) {
					Picasso.with(this)
							.load(jnProjectInfo.getDate_cer_member_logo())
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03).fit().tag(this)
							.into(ivHead);
				}
				tvName.setText(jnProjectInfo.getDate_cer_member_name());
				tvCompany.setText(jnProjectInfo.getDate_cer_member_company()
						+ jnProjectInfo.getDate_cer_member_job());
				tvQueation.setText(jnProjectInfo.getProject_name());

				tvTime.setText(DateUtil.longToString(
						jnProjectInfo.getProject_stime(), "yyyy年MM月dd日 HH:mm "));// 约谈时间
				// setEnabled(true) is needed here; it is the only state in which the expert can
				// open the time picker to end the appointment.
				btnEndDate.setVisibility(View.VISIBLE);
				btnEndDate.setEnabled(true);
				rbComment.setVisibility(View.GONE);
				layoutdateend.setVisibility(View.INVISIBLE);
				tvRgiht.setVisibility(View.GONE);// 评论
				btnEndDate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 弹出选择结束时间dialog
						chooseTime();
					}
				});
				ivLevel.setVisibility(View.INVISIBLE);// 等级勋章
				// The requester's profile is not opened from here; tapping the head only shows a
				// toast saying the person is not a certified expert and their details are private.
				ivHead.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.toastShow(
								JNMyAppointmentDetailActivity.this,
								"非锦囊认证专家，个人信息不公开");
					}
				});
			}

		} else if (jnProjectInfo.getStatus().equals("3")) {// 约谈结束
			// Status "3" means ended: the row shows the actual start time (project_real_stime)
			// rather than the scheduled one, plus a computed end time.
			layoutCommentResult.setVisibility(View.GONE);

			if(StringUtil.isEmpty(jnProjectInfo.getType())){
				type=jnProjectInfo.getMember_type();
			}else{
				type=jnProjectInfo.getType();
			}
			if (jnProjectInfo.getProject_type().equals("2")) {// 线下
				tvAddress.setText(jnProjectInfo.getProject_address());
				tvAddress.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.home_address, 0, 0, 0);
			} else {
				tvAddress.setText("电话约谈");
				tvAddress.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.phone, 0, 0, 0);
			}

			if (type.equals(type_creator) || type.equals("1")) {// 课题

				tvTitle.setText("与" + jnProjectInfo.getExpert_member_name()
						+ "的约谈");
				if (!StringUtil.isEmpty(jnProjectInfo.getExpert_member_logo())) {
					Picasso.with(this)
							.load(jnProjectInfo.getExpert_member_logo())
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03).fit().tag(this)
							.into(ivHead);
				}
				tvName.setText(jnProjectInfo.getExpert_member_name());
				tvCompany.setText(jnProjectInfo.getExpert_member_company()
						+ jnProjectInfo.getExpert_member_job());
				tvQueation.setText(jnProjectInfo.getProject_name());
				tvTime.setText(DateUtil.longToString(
						jnProjectInfo.getProject_real_stime(),
						"yyyy年MM月dd日 HH:mm"));
				// The creator sees the end-time row, and the title-bar rating label is INVISIBLE
				// rather than GONE, so it keeps its place in the title bar.
				layoutdateend.setVisibility(View.VISIBLE);
				rbComment.setVisibility(View.GONE);
				tvRgiht.setVisibility(View.INVISIBLE);// 评论
				btnEndDate.setVisibility(View.GONE);// 是否结束约谈

				ivLevel.setVisibility(View.VISIBLE);// 等级勋章
				ivHead.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳到专家详情
						Intent intent = new Intent(
								JNMyAppointmentDetailActivity.this,
								ElleRioDetailActivity.class);
						intent.putExtra(ElleRioDetailActivity.MEMBER_ID, ""
								+ jnProjectInfo.getProject_expert_id());
						startActivity(intent);
					}
				});

			} else if (type.equals(type_expert) || type.equals("2")) {// 专家

				tvTitle.setText("与" + jnProjectInfo.getDate_cer_member_name()
						+ "的约谈");
				if (!StringUtil.isEmpty(jnProjectInfo.getDate_cer_member_logo())) {
					Picasso.with(this)
							.load(jnProjectInfo.getDate_cer_member_logo())
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03).fit().tag(this)
							.into(ivHead);
				}
				tvName.setText(jnProjectInfo.getDate_cer_member_name());
				tvCompany.setText(jnProjectInfo.getDate_cer_member_company()
						+ jnProjectInfo.getDate_cer_member_job());
				tvQueation.setText(jnProjectInfo.getProject_name());
				tvTime.setText(DateUtil.longToString(
						jnProjectInfo.getProject_real_stime(),
						"yyyy年MM月dd日 HH:mm"));
				rbComment.setVisibility(View.GONE);
				layoutdateend.setVisibility(View.VISIBLE);
				// The expert cannot rate from this state, so the comment link is removed.
				tvComment.setVisibility(View.GONE);// 评论按钮
				tvRgiht.setVisibility(View.GONE);// 评论
				btnEndDate.setVisibility(View.GONE);// 是否结束约谈

				ivLevel.setVisibility(View.INVISIBLE);// 等级勋章
			}
			// End time is real start plus real length. After endDateRequest succeeds both are
			// stored in seconds (start = milliseconds / 1000, length = hours × 3600), so a start
			// of 1000 with length 7200 is formatted from 8200.
			tvEndTime.setText(DateUtil.longToString(jnProjectInfo
					.getProject_real_stime()
					+ jnProjectInfo.getProject_real_length(),
					"yyyy年MM月dd日 HH:mm"));
		} else if (jnProjectInfo.getStatus().equals("4")) {// 评论

			if(StringUtil.isEmpty(jnProjectInfo.getType())){
				type=jnProjectInfo.getMember_type();
			}else{
				type=jnProjectInfo.getType();
			}
			if (jnProjectInfo.getProject_type().equals("2")) {// 线下
				tvAddress.setText(jnProjectInfo.getProject_address());
				tvAddress.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.home_address, 0, 0, 0);
			} else {
				tvAddress.setText("电话约谈");
				tvAddress.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.phone, 0, 0, 0);
			}
			tvEndTime.setText(DateUtil.longToString(jnProjectInfo
					.getProject_real_stime()
					+ jnProjectInfo.getProject_real_length(),
					"yyyy年MM月dd日 HH:mm"));

			if (type.equals(type_creator) || type.equals("1")) {// 课题

				tvTitle.setText("与" + jnProjectInfo.getExpert_member_name()
						+ "的约谈");
				if (!StringUtil.isEmpty(jnProjectInfo.getExpert_member_logo())) {
					Picasso.with(this)
							.load(jnProjectInfo.getExpert_member_logo())
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03).fit().tag(this)
							.into(ivHead);
				}
				tvName.setText(jnProjectInfo.getExpert_member_name());
				tvCompany.setText(jnProjectInfo.getExpert_member_company()
						+ jnProjectInfo.getExpert_member_job());
				layoutCommentResult.setVisibility(View.GONE);
				tvQueation.setText(jnProjectInfo.getProject_name());
				tvTime.setText(DateUtil.longToString(
						jnProjectInfo.getProject_stime(), "yyyy年MM月dd日 HH:mm"));
				rbComment.setVisibility(View.VISIBLE);
				// Status "4" means rated. The stored point is parsed as a whole number for the
				// read-only bar; "4" gives four stars.
				rbComment.setRating(Integer.parseInt(jnProjectInfo
						.getProject_member_point()));
				rbComment.setEnabled(false);
				// The creator sees the title-bar rating label again and can reopen the rating
				// screen with the stored score and text.
				tvRgiht.setVisibility(View.VISIBLE);
				tvComment.setVisibility(View.GONE);// 评论按钮
				btnEndDate.setVisibility(View.GONE);// 是否结束约谈
				ivLevel.setVisibility(View.VISIBLE);// 等级勋章
				ivHead.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳到专家详情
						Intent intent = new Intent(
								JNMyAppointmentDetailActivity.this,
								ElleRioDetailActivity.class);
						intent.putExtra(ElleRioDetailActivity.MEMBER_ID, ""
								+ jnProjectInfo.getProject_expert_id());
						startActivity(intent);
					}
				});

			} else if (type.equals(type_expert) || type.equals("2")) {// 专家

				tvTitle.setText("与" + jnProjectInfo.getDate_cer_member_name()
						+ "的约谈");
				if (!StringUtil.isEmpty(jnProjectInfo.getDate_cer_member_logo())) {
					Picasso.with(this)
							.load(jnProjectInfo.getDate_cer_member_logo())
							.placeholder(R.drawable.me_03)
							.error(R.drawable.me_03).fit().tag(this)
							.into(ivHead);
				}
				tvName.setText(jnProjectInfo.getDate_cer_member_name());
				tvCompany.setText(jnProjectInfo.getDate_cer_member_company()
						+ jnProjectInfo.getDate_cer_member_job());
				tvQueation.setText(jnProjectInfo.getProject_name());
				tvTime.setText(DateUtil.longToString(
						jnProjectInfo.getProject_stime(), "yyyy年MM月dd日 HH:mm"));
				rbComment.setVisibility(View.VISIBLE);
				rbComment.setRating(Integer.parseInt(jnProjectInfo
						.getProject_member_point()));
				rbComment.setEnabled(false);
				layoutdateend.setVisibility(View.VISIBLE);
				tvComment.setVisibility(View.GONE);
				tvRgiht.setVisibility(View.GONE);// 评论
				btnEndDate.setVisibility(View.GONE);// 是否结束约谈

				ivLevel.setVisibility(View.INVISIBLE);// 等级勋章

				// Only the expert sees the rating-result block, filled from comment_num and
				// comment_content, which start as the parcel's point and judge fields.
				layoutCommentResult.setVisibility(View.VISIBLE);// 评论结果
				ivHead.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.toastShow(
								JNMyAppointmentDetailActivity.this,
								"非锦囊认证专家，个人信息不公开");
					}
				});
				// An empty score leaves the result bar at its current rating; otherwise it is
				// parsed as a float, so "3.5" shows three and a half stars, and the bar is made
				// read-only.
				if (!StringUtil.isEmpty(comment_num)) {
					rbCommentResult.setRating(Float.parseFloat(comment_num));
					rbCommentResult.setEnabled(false);
				}

				// The comment text row is hidden when there is no text, so an empty comment takes
				// no space.
				if (!StringUtil.isEmpty(comment_content)) {
					tvCommentContent.setVisibility(View.VISIBLE);
					tvCommentContent.setText(comment_content);
				} else {
					tvCommentContent.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The parent handler runs first for every click, then the matches below by view reference.
		super.onClick(v);
		if (btnBack == v) {
			onBackPressed();
		} else if (tvComment == v) {// 点击评论

			// The rating screen gets the project id and the current score and text so it can
			// prefill them. It answers through onActivityResult.
			Intent intent = new Intent(this, JNCommentDateActivity.class);
			intent.putExtra("PROJECT_ID", jnProjectInfo.getProject_id());
			intent.putExtra("COMMENT_NUM", comment_num);
			intent.putExtra("COMMENT_CONTENT", comment_content);
			startActivityForResult(intent, requestCode);
		} else if (tvRgiht == v) {
			Intent intent = new Intent(this, JNCommentDateActivity.class);
			intent.putExtra("PROJECT_ID", jnProjectInfo.getProject_id());
			intent.putExtra("COMMENT_NUM", comment_num);
			intent.putExtra("COMMENT_CONTENT", comment_content);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK answer is applied, whatever the request code. The reply must carry
		// COMMENT_NUM as a number string, because it is parsed with Float.parseFloat.
		if (resultCode == Activity.RESULT_OK) {

			// The returned values replace the cached fields, so opening the rating screen again
			// prefills what the user just submitted.
			projectId = data.getStringExtra("PROJECT_ID");
			comment_num = data.getStringExtra("COMMENT_NUM");
			comment_content = data.getStringExtra("COMMENT_CONTENT");
			tvCommentContent.setText(comment_content);
			// Both rating bars get the new score and the main bar is made visible. Only the result
			// text is refreshed; the rest of the layout keeps its current state.
			rbComment.setRating(Float.parseFloat(comment_num));
			rbComment.setVisibility(View.VISIBLE);
			rbCommentResult.setRating(Float.parseFloat(comment_num));
		}

	}

	private String realTime;

	private AlertDialog commentDialog;

	private TextView tvTimeLength;// 选择约谈时长

	private TextView tvStartTime;// 开始时间

	private ArrayList<String> timehours;

	private ListView lvStartTime;

	private ListView lvTimeLength;

	/**
	 * Builds the end-appointment dialog from layout_timer_chooser: one list of start slots
	 * (JNConstants.hours) and one of durations (JNConstants.times). Both adapters report picks to
	 * onTimeChoose, which writes them into the two header labels that the confirm button later
	 * reads.
	 */
	private void chooseTime() {// 选择约谈时长
		LayoutInflater inflater = LayoutInflater.from(this);

		View view = inflater.inflate(R.layout.layout_timer_chooser, null);

		tvTimeLength = (TextView) view.findViewById(R.id.tv_time_length);
		tvStartTime = (TextView) view.findViewById(R.id.tv_starttime);

		TextView btnSure = (TextView) view.findViewById(R.id.tvSure);
		LinearLayout layoutStartTime = (LinearLayout) view
				.findViewById(R.id.layout_start_time);
		LinearLayout layoutHours = (LinearLayout) view
				.findViewById(R.id.layout_time_length);

		lvStartTime = (ListView) view.findViewById(R.id.lv_start_times);
		lvTimeLength = (ListView) view.findViewById(R.id.lv_times);

		JNTimeChooserAdapter startTimeAdapter = new JNTimeChooserAdapter(this,
				JNConstants.hours);
		JNTimeChooserAdapter timesAdapter = new JNTimeChooserAdapter(this,
				JNConstants.times);
		// This activity listens to both adapters; onTimeChoose decides which label to update from
		// the text of the picked item.
		startTimeAdapter.setChooseListner(this);
		timesAdapter.setChooseListner(this);
		lvStartTime.setAdapter(startTimeAdapter);
		lvTimeLength.setAdapter(timesAdapter);

		// Preselects a start slot computed from the current time, so the start label has a value
		// before the user picks one.
		int currentposition = setMyTime();

		// The label, the adapter's highlighted row and the list scroll position are all set from
		// the same index, so they agree when the dialog opens.
		tvStartTime.setText(JNConstants.hours[currentposition]);
		startTimeAdapter.setCurrentposition(currentposition);
		lvStartTime.setSelection(currentposition);
		startTimeAdapter.notifyDataSetChanged();

		// Tapping a header swaps which of the two lists is shown, so only one list is visible at a
		// time.
		layoutStartTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击切换
				lvTimeLength.setVisibility(View.GONE);
				lvStartTime.setVisibility(View.VISIBLE);
			}
		});
		layoutHours.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lvTimeLength.setVisibility((View.VISIBLE));
				lvStartTime.setVisibility(View.GONE);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		commentDialog = builder.create();
		// Zero padding lets the custom view fill the dialog. The confirm listener is attached
		// after show(), which is fine because it only runs on a later tap.
		commentDialog.setView(view, 0, 0, 0, 0);
		commentDialog.show();

		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The start string is always today's date plus the chosen slot and ":00". This
				// only parses later if the slot text has the form HH:mm, because the success
				// callback reads it with the pattern "yyyy-MM-dd HH:mm:ss".
				realTime = DateUtil.getCurrentDate("yyyy-MM-dd");
				startTime = realTime + " " + tvStartTime.getText().toString()
						+ ":00";
				String time = tvTimeLength.getText().toString();

				// The duration label is cut before its first "小" and the number is turned into
				// seconds, e.g. "2小时" gives 2 × 60 × 60 = 7200.0, sent as "7200.0".
				timeMiao = Float.parseFloat(time.substring(0,
						time.indexOf("小")))
						* 60 * 60;
				endDateRequest(projectId, startTime, timeMiao + "");
			}
		});
	}

	/**
	 * Kept in a field because the request's success callback reads it later to store the real
	 * length as a long.
	 */
	private float timeMiao;

	private void endDateRequest(String projectid, String startTime,
			String timeLength) {
		// The loading dialog is tied to the request through startPost and endPost. Both failure
		// callbacks are empty, so on failure the parcel and the screen stay unchanged.
		JNConstants.mPostRequest.endDate(projectid, startTime, timeLength,
				new JNPostRequestCallBack() {

					@Override
					public void localFaild(int errorCode) {

					}

					@Override
					public void startPost() {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void endPost() {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void serviceFaild(int errorCode, String respons) {
					}

					@Override
					public void success(String response) {

						// On success the parcel is updated in place to the ended state, so the
						// re-render below takes the status "3" branch.
						ToastUtil.toastShow(JNMyAppointmentDetailActivity.this,
								"结束成功");
						jnProjectInfo.setStatus("3");

						try {
							// Inside the callback, startTime is this method's parameter, not the
							// field of the same name. If parsing fails, the trace is printed and
							// the old real start time is kept.
							jnProjectInfo.setProject_real_stime(""
									+ DateUtil.stringToDateLong(startTime,
											"yyyy-MM-dd HH:mm:ss") / 1000);// 毫秒改成秒
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// The cast drops any fraction, e.g. 5400.0 seconds becomes 5400.
						jnProjectInfo.setProject_real_length((long) timeMiao);

						Intent intent = new Intent();
						// Two broadcasts tell other screens to refresh: one with the
						// "MAIN_UPDATE_USR_INFO" action and marker extras, and one
						// "UPDATE_APPOINTMENT".
						intent.setAction("MAIN_UPDATE_USR_INFO");
						intent.putExtra("APP_COUNT", "APP_COUNT");
						intent.putExtra("UPDATE_UNREAD_MSG_LIST",
								"UPDATE_UNREAD_MSG_LIST");
						sendBroadcast(intent);

						Intent appointmentIntent = new Intent();
						appointmentIntent.setAction("UPDATE_APPOINTMENT");
						sendBroadcast(appointmentIntent);
						// Redraws this screen from the updated parcel. The role is looked up
						// again, and the status "3" branch sets the end-time text.
						setDataToView();// 结束约谈刷新
					}

				});
		// The picker closes as soon as the request is issued, before any answer arrives; the
		// loading dialog covers the wait.
		commentDialog.dismiss();
	}

	@Override
	public void onTimeChoose(String time) {
		// Durations are recognised by containing "小时"; any other picked text is taken as a start
		// slot.
		if (time.contains("小时")) {
			tvTimeLength.setText(time);
		} else {
			tvStartTime.setText(time);
		}
	}

	private int itemposition;

	/**
	 * Minute offsets from now to each start slot today, one entry per entry in JNConstants.hours.
	 * The array is a field, so an entry whose parse fails keeps the value from an earlier call, or
	 * 0.
	 */
	int[] timesDif = new int[JNConstants.hours.length];

	/**
	 * Returns an index into JNConstants.hours for the default start slot. It fills timesDif, then
	 * picks the slot whose offset equals the last element of the array that JNUtil.sortNums
	 * returns.
	 */
	private int setMyTime() {
		// Only the first ten characters (the yyyy-MM-dd part) of this string are used, so each
		// slot is placed on today's date.
		String curentTime = DateUtil.getCurrentTime();

		for (int i = 0; i < JNConstants.hours.length; i++) {
			try {
				// Each entry is the interval in minutes, as computed by DateUtil, between the
				// current time and "today HH:mm:00" for slot i.
				timesDif[i] = DateUtil.getIntervalMinutes(
						DateUtil.getCurrentTime(),
						curentTime.substring(0, 10) + " "
								+ JNConstants.hours[i] + ":00",
						"yyyy-MM-dd HH:mm:ss");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// sortNums is called once per pass of this loop, and its result's last element is compared
		// with each raw offset.
		for (int i = 0; i < timesDif.length; i++) {
			// The matched slot index is shifted by 4 before use, and chooseTime uses the result to
			// index JNConstants.hours, so the shifted value is capped at the last slot. The loop
			// does not break, so the last slot equal to the top sorted value wins. If none match,
			// the value from the previous call (0 at first) is returned.
			if (JNUtil.sortNums(timesDif)[timesDif.length - 1] == timesDif[i]) {
				itemposition = Math.min(i + 4, JNConstants.hours.length - 1);
			}
		}
		return itemposition;
	}
}
