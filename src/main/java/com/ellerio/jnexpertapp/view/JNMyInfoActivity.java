/*
 * Shows the member's profile (avatar, name, company, industry, job, phone, mail and address) and
 * lets each item be edited. init loads the profile from the launching intent or the local database
 * and fills the rows. The industry row is filled only after getIndustryList fetches the industry
 * names, because the stored industry value is an index into that list. Tapping a row opens an
 * editor for a result, and onActivityResult writes the returned value to the row, to user and to
 * the shared JNConstants.user. Tapping the avatar starts a gallery or camera pick through JNUtil,
 * the image is scaled, compressed and uploaded, and myHandler stores the server's reply as the
 * logo and broadcasts a main-view refresh.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.bitmapfun.ImageCache;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.JnUploadUtil;
import com.ellerio.jnexpertapp.util.ORUtils;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNRelativeLayout;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNMyInfoActivity extends JNMyActivity implements View.OnClickListener {
	private JnCircularImage ivHead;
	private TextView tvName, tvCompany, tvIndustry, tvJob, tvMobile, tvEMail,
			tvAddress;
	private TextView infoName, infoCompany, infoIndustry, infoJob, infoMobile,
			infoMail, infoAddress;
	private TextView tvTitle;
	private ImageButton btnBack;
	private JNRelativeLayout layoutHead, layoutName, layoutCompany,
			layoutIndusty, layoutPosition, layoutPhone, layoutMail,
			layoutAddress;
	private Dialog dialog;

	/**
	 * Each code is used twice: as the request code for its editor and as the INFO_CODE extra that
	 * onActivityResult switches on.
	 */
	public static int INFO_NAME_CODE = 101;
	public static int INFO_COMPANY_CODE = 102;
	public static int INFO_INDUSTRY_CODE = 103;
	public static int INFO_ADDRESS__CODE = 104;
	public static int INFO_JOB_CODE = 105;
	public static int INFO_MOBILE_CODE = 106;
	public static int INFO_EMAIL_CODE = 107;

	/**
	 * Both the name and the value contain a full-width underscore rather than an ASCII one, so
	 * code that types the key by hand will not match it.
	 */
	public static final String FROM＿MYINFO_ACTIVITY = "FROM＿MYINFO_ACTIVITY";

	/**
	 * Filled by getIndustryList and indexed by the member's industry id; it is also handed to the
	 * industry editor.
	 */
	private ArrayList<String> industries;

	private ArrayList<Integer> jnTagIds;
	/**
	 * Edits returned by the editors are written both here and to JNConstants.user, so the two stay
	 * in step while this screen is open.
	 */
	private MeInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		JNApplication.getInstance().addActivity(this);
		init();
		// init must run before getIndustryList because the request callbacks show the loading
		// dialog that init creates, and the list must exist before the success callback appends to
		// it.
		industries = new ArrayList<String>();
		getIndustryList();
	}

	private void init() {
		dialog = DialogUtil.getLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// A profile passed in the intent takes precedence, and the logged-in user from the
		// database is used only when none was passed.
		user = getIntent().getParcelableExtra("USER_INFO");
		if (user == null) {
			user = JNConstants.databaseDao.getLoginingUser();
		}

		ivHead = (JnCircularImage) findViewById(R.id.info_iv_head);
		tvName = (TextView) findViewById(R.id.info_tv_name);
		tvCompany = (TextView) findViewById(R.id.info_tv_company);
		tvIndustry = (TextView) findViewById(R.id.info_tv_industry);
		tvJob = (TextView) findViewById(R.id.info_tv_position);
		tvMobile = (TextView) findViewById(R.id.info_tv_phone);
		tvEMail = (TextView) findViewById(R.id.info_tv_mail);
		tvAddress = (TextView) findViewById(R.id.info_tv_address);
		
		infoName = (TextView) findViewById(R.id.info_name);
		infoCompany = (TextView) findViewById(R.id.info_company);
		infoIndustry = (TextView) findViewById(R.id.info_industry);
		infoJob = (TextView) findViewById(R.id.info_job);
		infoMobile = (TextView) findViewById(R.id.info_phone);
		infoMail = (TextView) findViewById(R.id.info_mail);
		infoAddress = (TextView) findViewById(R.id.info_address);

		// When the logo is empty, no load is started and the view keeps whatever image the layout
		// gives it.
		if (!StringUtil.isEmpty(user.getMember_logo())) {
			Picasso.with(this).load(user.getMember_logo())
					.placeholder(R.drawable.me_03)
					.error(R.drawable.me_03).fit().tag(this).into(ivHead);

		}
		tvName.setText(user.getMember_name());
		tvCompany.setText(user.getMember_company());
		tvJob.setText(user.getMember_job());
		tvEMail.setText(user.getMember_mail());
		tvAddress.setText(user.getMember_address());
		// The area prefix and the number are joined with no separator, and this combined text is
		// what the phone editor later receives.
		tvMobile.setText(user.getMember_mobile_area() + user.getMember_mobile());

		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);

		tvTitle.setText("我的信息");

		layoutHead = (JNRelativeLayout) findViewById(R.id.layout_info_head);
		layoutName = (JNRelativeLayout) findViewById(R.id.layout_info_name);
		layoutCompany = (JNRelativeLayout) findViewById(R.id.layout_info_company);
		layoutIndusty = (JNRelativeLayout) findViewById(R.id.layout_info_industry);
		layoutPosition = (JNRelativeLayout) findViewById(R.id.layout_info_position);
		layoutPhone = (JNRelativeLayout) findViewById(R.id.layout_info_phone);
		layoutMail = (JNRelativeLayout) findViewById(R.id.layout_info_mail);
		layoutAddress = (JNRelativeLayout) findViewById(R.id.layout_info_address);

		btnBack.setOnClickListener(this);
		layoutHead.setOnClickListener(this);
		layoutName.setOnClickListener(this);
		layoutCompany.setOnClickListener(this);
		layoutIndusty.setOnClickListener(this);
		layoutPosition.setOnClickListener(this);
		layoutPhone.setOnClickListener(this);
		layoutMail.setOnClickListener(this);
		layoutAddress.setOnClickListener(this);
		
		// The address row is shown only when the feature flag is on, even though its click
		// handling is always registered.
		if(!JNConstants.IS_NEW_FEATURE_ADD){
			layoutAddress.setVisibility(View.GONE);
		}else{
			layoutAddress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery results use request code 1 and camera results use code 2. Either way the image
		// is scaled to a 100x100 bound and compressed (a gallery photo into a cache copy, a camera
		// photo back into its own file) before upload. The server's reply arrives in myHandler.
		if (resultCode == RESULT_OK) {
			// image picked from the gallery
			if (requestCode == 1) {

				Uri selectedImageUri = data.getData();

				String selectedImagePath = getPath(selectedImageUri);

				// A null path becomes an empty file name, so exists() is false and the pick is
				// dropped without any message.
				File file = new File(selectedImagePath == null ? "" : selectedImagePath);

				if (file.exists()) {
					Bitmap bmp = ORUtils.scaleImg(file, 100, 100, new int[2]);
					// The scaled copy goes to the cache, so the gallery's own photo stays as it is.
					File head = new File(ImageCache.getExternalCacheDir(this), "head.jpg");
					JnUploadUtil.compressBmpToFile(bmp, head);

					JnUploadUtil.uploadImageFileToServer(myHandler, head);
					ivHead.setImageBitmap(bmp);
				}

			}
			// photo taken with the camera
			if (requestCode == 2) {
				// The captured file is found by rebuilding its name from
				// JNUtil.picture_taking_time, so it resolves only if that value is unchanged since
				// the capture began.
				String path = ImageCache.getExternalCacheDir(this)
						+ "/"
						+ JNUtil.picture_taking_time
						+ ".jpg";

				File picture = new File(path);
				Bitmap bmp = ORUtils.scaleImg(picture, 100, 100, new int[2]);
				ivHead.setImageBitmap(bmp);
				// The compressed copy overwrites the captured photo in place, unlike the gallery
				// branch, which writes a separate cache file.
				JnUploadUtil.compressBmpToFile(bmp, picture);

				JnUploadUtil.uploadImageFileToServer(myHandler, picture);

			}
			if (data != null) {
				// Dispatch uses the INFO_CODE extra, not requestCode, and a missing extra yields
				// 0, which matches no branch.
				int info_code = data.getIntExtra("INFO_CODE", 0);
				String content = data.getStringExtra("INFO_CONTENT");
				// A result whose intent has no INFO_CONTENT, or an empty one, stops here without
				// changing any row.
				if (StringUtil.isEmpty(content)) {
					return;
				}

				if (info_code == INFO_NAME_CODE) {
					tvName.setText(content);
					user.setMember_name(content);
					JNConstants.user.setMember_name(content);
				} else if (info_code == INFO_COMPANY_CODE) {
					tvCompany.setText(content);
					user.setMember_company(content);
					JNConstants.user.setMember_company(content);

				} else if (info_code == INFO_INDUSTRY_CODE) {
					tvIndustry.setText(content);
					// The row shows the industry name, but the profile stores the id from
					// INFO_INDUSTRY_ID, which getIndustryList later uses as a list index.
					user.setMember_industry(data
							.getStringExtra("INFO_INDUSTRY_ID"));
					JNConstants.user.setMember_industry(data
							.getStringExtra("INFO_INDUSTRY_ID"));
				} else if (info_code == INFO_JOB_CODE) {
					tvJob.setText(content);
					user.setMember_job(content);
					JNConstants.user.setMember_job(content);
				} else if (info_code == INFO_MOBILE_CODE) {

					tvMobile.setText(content);
					user.setMember_mobile(content);
					JNConstants.user.setMember_mobile(content);
				} else if (info_code == INFO_EMAIL_CODE) {
					tvEMail.setText(content);
					user.setMember_mail(content);
					JNConstants.user.setMember_mail(content);
				}else if(info_code==INFO_ADDRESS__CODE){
					tvAddress.setText(content);
					user.setMember_address(content);
					JNConstants.user.setMember_address(content);
				}
			}
		}

	}

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// If the reply is not valid JSON, code stays 0 and the failure toast is shown.
			Bundle b = msg.getData();
			String result = b.getString("result");
			int code = 0;
			String message = "";
			try {
				JSONObject json = new JSONObject(result);

				code = json.getInt("status");

				message = json.getString("data");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (code == 1) {
				ToastUtil.toastShow(JNMyInfoActivity.this, "头像上传成功");
				if (user != null) {
					// The reply's data string becomes the shared user's logo value.
					JNConstants.user.setMember_logo(message);
				}
				// Other screens are told to refresh so that they pick up the new logo.
				JNUtil.sendBroadcastUpDateMainView(JNMyInfoActivity.this,"MAIN_UPDATE_USR_INFO","APP_COUNT");

			} else {
				ToastUtil.toastShow(JNMyInfoActivity.this, "亲，图片格式不支持，请重新选一张吧");
			}

			super.handleMessage(msg);
		}

	};

	public String getPath(Uri uri) {

		// Resolves a gallery Uri to a file path by reading the MediaStore DATA column of the first
		// row.
		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);

		// When the resolver returns no cursor, the Uri's own path is used instead.
		if (cursor != null) {
			cursor.moveToFirst();
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String filePath = cursor.getString(column_index);
			cursor.close();
			return filePath;

		} else

			return uri.getPath();

	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == layoutHead) {

			// The chosen image returns through onActivityResult with request code 1 for the
			// gallery or 2 for the camera.
			JNUtil.uploadImage(this);

		} else if (v == layoutName) {

				// Each editor receives the row label as its title, the currently shown text, a
				// field key and the row's code, and it returns its value under INFO_CONTENT.
				Intent intent = new Intent(this, JNEditInfoActivity.class);
				intent.putExtra("INFO_TITLE", infoName.getText()
						.toString());
				intent.putExtra("INFO_CONTENT", tvName.getText()
						.toString());
				intent.putExtra("INFO_TYPE", "member_name");
				intent.putExtra("INFO_CODE", INFO_NAME_CODE);
				startActivityForResult(intent, INFO_NAME_CODE);
			
		} else if (v == layoutCompany) {
				Intent intent = new Intent(this, JNEditInfoActivity.class);
				intent.putExtra("INFO_TITLE", infoCompany.getText()
						.toString());
				intent.putExtra("INFO_CONTENT", tvCompany.getText()
						.toString());
				intent.putExtra("INFO_TYPE", "member_company");
				intent.putExtra("INFO_CODE", INFO_COMPANY_CODE);
				startActivityForResult(intent, INFO_COMPANY_CODE);

		} else if (v == layoutIndusty) {
			// The list is filled asynchronously, so it is still empty if this row is tapped before
			// the industry request succeeds.
			Intent intent = new Intent(this, JNEditIndustryActivity.class);
			intent.putExtra("INFO_TITLE", infoIndustry.getText().toString());
			intent.putExtra("INFO_CONTENT", tvIndustry.getText().toString());
			intent.putExtra("INFO_TYPE", "member_industry");
			intent.putExtra("INFO_CODE", INFO_INDUSTRY_CODE);
			intent.putExtra("INDUSTRY_LIST", industries);
			startActivityForResult(intent, INFO_INDUSTRY_CODE);
		} else if (v == layoutPosition) {
			Intent intent = new Intent(this, JNEditInfoActivity.class);
			intent.putExtra("INFO_TITLE", infoJob.getText().toString());
			intent.putExtra("INFO_CONTENT", tvJob.getText().toString());
			intent.putExtra("INFO_TYPE", "member_job");
			intent.putExtra("INFO_CODE", INFO_JOB_CODE);
			startActivityForResult(intent, INFO_JOB_CODE);
		} else if (v == layoutPhone) {
			Intent intent = new Intent(this, JNEditInfoActivity.class);
			intent.putExtra("INFO_TITLE", infoMobile.getText().toString());
			intent.putExtra("INFO_CONTENT", tvMobile.getText().toString());
			intent.putExtra("INFO_TYPE", "member_mobile");
			intent.putExtra("INFO_CODE", INFO_MOBILE_CODE);
			startActivityForResult(intent, INFO_MOBILE_CODE);
		} else if (v == layoutMail) {
			Intent intent = new Intent(this, JNEditInfoActivity.class);
			intent.putExtra("INFO_CONTENT", tvEMail.getText().toString());
			intent.putExtra("INFO_TYPE", "member_mail");
			intent.putExtra("INFO_CODE", INFO_EMAIL_CODE);
			startActivityForResult(intent, INFO_EMAIL_CODE);
		} else if (v == layoutAddress) {
			Intent intent = new Intent(this, JNEditInfoActivity.class);
			intent.putExtra("INFO_TITLE", infoAddress.getText().toString());
			intent.putExtra("INFO_CONTENT", tvAddress.getText().toString());
			intent.putExtra("INFO_TYPE", "member_abode");
			intent.putExtra("INFO_CODE", INFO_ADDRESS__CODE);
			startActivityForResult(intent, INFO_ADDRESS__CODE);
		}
	}

	private void getIndustryList() {
		
		JNConstants.mPostRequest.getIndustries(new JNPostRequestCallBack(){

			@Override
			public void startPost() {
				// The guard keeps show from being called on a dialog that is already showing.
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

			// Failures are ignored, so the industry row is not filled and the industries list
			// stays empty.
			@Override
			public void serviceFaild(int stateCode, String error) {
				
				
			}

			@Override
			public void localFaild(int errorCode) {
				
			}

			@Override
			public void success(String message) {
				JSONObject json;
				try {
					json = new JSONObject(message);
					JSONObject data = json.getJSONObject("data");
					JSONArray industryList = data.getJSONArray("industry_list");
					for (int j = 0; j < industryList.length(); j++) {
						// Each entry is turned into a string by concatenation, whatever its JSON
						// type.
						industries.add(industryList.get(j)+"");
					}

					// An empty stored value counts as id 0, which means no industry is set.
					int industryId = 0;
					if (!StringUtil.isEmpty(user.getMember_industry())) {
						industryId = Integer.parseInt(user.getMember_industry());
					}

					if (industryId == 0) {
						tvIndustry.setText("未设定");
					} else {
						// The id is used directly as a list position; for example, a stored "3"
						// shows the fourth name received.
						tvIndustry.setText(industries.get(industryId));

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
		});
	}



}
