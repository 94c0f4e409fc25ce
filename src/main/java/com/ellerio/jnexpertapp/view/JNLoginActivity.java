/*
 * Runs the login screen and clears any previous session when it is created. Typing in the two
 * fields re-checks the input and enables the login button only for a valid account and password. A
 * tap sends the trimmed credentials through JNConstants.mPostRequest. A successful reply is parsed
 * into a MeInfo with its expert and good-at tags, published as JNConstants.user, stored through
 * databaseDao, and passed to JNMainActivity. The tag catalogue is then fetched and saved. A
 * global-layout listener on the scroll view keeps scrolling it to the bottom after each layout
 * change, such as the soft keyboard resizing the window.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.JNTagCategory;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.ellerio.jnexpertapp.entity.UserExpertTags;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNLoginActivity extends JNMyActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private RelativeLayout toRegister;
	private ImageButton passClear, mobileClear;
	private EditText userMobile, userPass;
	private Button loginButton;
	private TextView tvFindpass;
	private RelativeLayout loginBg;

	private AlertDialog mAlertDialog;
	/**
	 * Static reference to the most recently created login screen, assigned in onCreate.
	 */
	public static Activity instans;

	/**
	 * Account to prefill, taken from the "USER_ACCOUNT" extra; JNManageAccountActivity puts the
	 * current mobile there when logging out.
	 */
	private String useraccount;

	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any listener is registered, because every global layout calls
		// scrollToBottom, which posts to this handler.
		handler = new Handler();
		// Reaching this screen always drops the in-memory user and, when a DAO exists, the stored
		// login, so nothing from an earlier session survives.
		JNConstants.user = null;
		setContentView(R.layout.activity_login2);
		JNApplication.getInstance().exitToLogin();
		JNApplication.getInstance().addActivity(this);
		if (JNConstants.databaseDao != null) {
			JNConstants.databaseDao.userLogout();
		}
		instans = this;
		useraccount = getIntent().getStringExtra("USER_ACCOUNT");
		initView();
		// Prefills only a non-empty account and puts the cursor after its last character.
		if (!StringUtil.isEmpty(useraccount)) {
			userMobile.setText(useraccount);
			userMobile.setSelection(useraccount.length());
		}
		// Must run after initView, since every listener is attached to a view found there.
		this.initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the login screen ends the whole application instead of returning to an earlier
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JNApplication.getInstance().exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		toRegister = (RelativeLayout) findViewById(R.id.login_to_register_rel);
		passClear = (ImageButton) findViewById(R.id.login_pass_clear);
		mobileClear = (ImageButton) findViewById(R.id.login_mobile_clear);
		userMobile = (EditText) findViewById(R.id.login_usermobile_or_mail);
		tvFindpass = (TextView) findViewById(R.id.textView1);
		loginBg = (RelativeLayout) findViewById(R.id.login_bg);
		loginBg.setBackgroundResource(R.drawable.login_bg);
		userMobile.setOnClickListener(this);
		userPass = (EditText) findViewById(R.id.login_userpass);
		loginButton = (Button) findViewById(R.id.login_login_button);
		scrollView = (ScrollView) findViewById(R.id.sl_center);
		// Placeholder dialog; startPost replaces it with a fresh one for each request, and endPost
		// cancels whichever one is current.
		mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("正在加载，请稍后！").create();
	}

	private void initListener() {
		toRegister.setOnClickListener(this);
		passClear.setOnClickListener(this);
		mobileClear.setOnClickListener(this);
		userMobile.addTextChangedListener(new MobileTextWatcher());
		userPass.addTextChangedListener(new PassTextWatcher());
		loginButton.setOnClickListener(this);
		userMobile.setOnFocusChangeListener(this);
		userPass.setOnFocusChangeListener(this);
		tvFindpass.setOnClickListener(this);
		listenerSoftInput();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_usermobile_or_mail:
			changeScrollView();
			break;
		case R.id.login_mobile_clear:
			userMobile.setText("");
			break;
		case R.id.login_pass_clear:
			userPass.setText("");
			break;
		case R.id.login_login_button:
			// Both values are trimmed, matching the lengths that chackInput checked when it
			// enabled this button.
			login(userMobile.getText().toString().trim(), userPass.getText()
					.toString().trim());
			break;
		case R.id.textView1:
			Intent intent = new Intent(JNLoginActivity.this,
					JNFindPassWordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_to_register_rel:
			startActivity(new Intent(this, JNRegisterActivity.class));
			break;
		}
	}

	private void login(String username, String userpass) {
		JNConstants.mPostRequest.userLogin(username, userpass,
				new JNPostRequestCallBack() {

					@Override
					public void success(String respons) {
						// The member object sits at data.member in the reply; any missing key
						// throws JSONException, which skips saving and navigation entirely.
						JSONObject json;
						try {
							json = new JSONObject(respons);
							json = json.getJSONObject("data");
							json = json.getJSONObject("member");
							// Both tag arrays must be read before json is reassigned to
							// member_passport below, which is where every scalar field comes from.
							JSONArray expertTagsJsonArray = json
									.getJSONArray("member_expertin_tags");
							JSONArray goodatTagsArray = json
									.getJSONArray("member_goodat_tags");
							json = json.getJSONObject("member_passport");
							MeInfo user = new MeInfo();
							user.setMember_id(json.getInt("member_id"));
							user.setMember_name(json.getString("member_name"));
							user.setMember_register_type(json.getInt("member_register_type"));
							user.setMember_logo(json.getString("member_logo"));
							user.setMember_company(json.getString("member_company"));
							user.setMember_job(json.getString("member_job"));
							user.setMember_mail(json.getString("member_mail"));
							user.setMember_mobile_area(json.getString("member_mobile_area"));
							user.setMember_mobile(json.getString("member_mobile"));
							user.setMember_industry(json.getString("member_industry"));
							user.setMember_vip_time(json.getLong("member_vip_time"));
							user.setMember_password(json.getString("member_password"));
							user.setMember_login_count(json.getString("member_login_count"));
							user.setMember_last_login(json.getLong("member_last_login"));
							// Read only when the feature flag is set; a reply without member_abode
							// would then fail the whole parse.
							if(JNConstants.IS_NEW_FEATURE_ADD){
							user.setMember_address(json.getString("member_abode"));
							}
							user.setValid(json.getInt("valid"));
							user.setPreview(json.getInt("preview"));
							user.setIs_apply_vip_ing(json.getInt("is_apply_vip_ing"));
							// Marks the parsed user as online before it is stored.
							user.setIsLogin(JNConstants.UserStat.ON_LINE);
							ArrayList<UserExpertTags> userExpertTagses = new ArrayList<UserExpertTags>();
							for (int i = 0; i < expertTagsJsonArray.length(); i++) {
								JSONObject expertJson = (JSONObject) (expertTagsJsonArray.get(i));
								UserExpertTags expertTags = new UserExpertTags();
								expertTags.setCt(expertJson.getInt("ct"));
								expertTags.setMember_id(expertJson.getInt("member_id"));
								expertTags.setTag_category_id(expertJson.getInt("tag_category_id"));
								expertTags.setTag_id(expertJson.getInt("tag_id"));
								expertTags.setTag_parent_id(expertJson.getInt("tag_parent_id"));
								userExpertTagses.add(expertTags);
							}
							ArrayList<JNTag> goodAtTagses = new ArrayList<JNTag>();
							for (int j = 0; j < goodatTagsArray.length(); j++) {
								JSONObject goodAtTagJson = (JSONObject) goodatTagsArray.get(j);
								JNTag goodAtTag = new JNTag();
								goodAtTag.setParentId(goodAtTagJson.getInt("tag_parent_id"));
								goodAtTag.setId(goodAtTagJson.getInt("tag_id"));
								goodAtTag.setCategoryId(goodAtTagJson.getInt("tag_category_id"));
								goodAtTag.setUer(goodAtTagJson.getInt("member_id"));
								goodAtTag.setCt(goodAtTagJson.getLong("ct"));
								// Good-at tags are written to the database one by one as they are
								// parsed, while expert tags are only kept on the user object.
								JNConstants.databaseDao.saveUserGoodAtTag(goodAtTag);
								goodAtTagses.add(goodAtTag);
							}
							user.setExpertTagses(userExpertTagses);
							user.setGoodAtTagses(goodAtTagses);
							// Published globally before saving and navigating, so later screens
							// can read it; the main screen also receives it as the "USER" extra.
							JNConstants.user = user;
							JNConstants.databaseDao.saveUserInfo(user);
							TestinAgent.leaveBreadcrumb("用户"+ user.getMember_name() + "登录");
							Intent intent = new Intent(JNLoginActivity.this,
									JNMainActivity.class);
							intent.putExtra("USER", user);
							startActivity(intent);
							// Finishing removes the login screen, so back from the main screen
							// does not return here.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try block, so the catalogue fetch happens whether or not
						// the member parse succeeded.
						getTags();
					}

					@Override
					public void startPost() {
						mAlertDialog = new AlertDialog.Builder(
								JNLoginActivity.this).setTitle("提示")
								.setMessage("正在加载，请稍后！").create();
						// Shows the dialog only while this window is active, which avoids showing
						// it for a screen that is going away.
						if (getWindow().isActive() && !mAlertDialog.isShowing()) {
							mAlertDialog.show();
						}
					}

					@Override
					public void serviceFaild(int errorCode, String respons) {
						// The message is a code-specific prefix followed by data.un and then
						// data.pw. If data holds un = "x" but no pw, the exception leaves the
						// prefix plus "x".
						String errorInfo = "";
						if (errorCode == JNConstants.ErrorCode.ERROR_API_ID_OR_PASSWORD_IS_ERROR) {
							errorInfo = errorInfo + "用户名或密码错误";
						} else if (errorCode == JNConstants.ErrorCode.ERROR_API_USER_STOP_USE) {
							errorInfo = errorInfo + "该用户已被禁用";
						} else if (errorCode == 0) {
							errorInfo = errorInfo + "设备没有注册，请您重新启动应用";
						}
						JSONObject json;
						try {
							json = new JSONObject(respons);
							json = json.getJSONObject("data");
							errorInfo = errorInfo + (json.getString("un"));
							errorInfo = errorInfo + (json.getString("pw"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A toast appears only if something was collected, so an unknown code with
						// no data shows nothing.
						if (errorInfo.length() > 0) {
							Toast.makeText(getApplicationContext(), errorInfo,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void localFaild(int errorCode) {
						ToastUtil.toastShow(JNLoginActivity.this, "网络异常!");
					}

					@Override
					public void endPost() {
						if (mAlertDialog != null && mAlertDialog.isShowing()) {
							mAlertDialog.cancel();
						}
					}
				});
	}

	/**
	 * Enables login when the trimmed account is exactly 11 characters or passes
	 * StringUtil.isEmail, and the trimmed password has at least 6 characters. For example,
	 * "13800000000" with "abc123" enables it, but "abc12" does not.
	 */
	private void chackInput() {
		int mobileLength = userMobile.getText().toString().trim().length();
		int passLength = userPass.getText().toString().trim().length();
		if ((mobileLength == 11 || StringUtil.isEmail(userMobile.getText().toString().trim())) && passLength > 5) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	/**
	 * Re-validates on every edit and shows the clear button only while the trimmed account is
	 * non-empty.
	 */
	class MobileTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			chackInput();
			if (userMobile.getText().toString().trim().length() > 0) {
				mobileClear.setVisibility(View.VISIBLE);
			} else {
				mobileClear.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Same as the account watcher, but drives the password clear button.
	 */
	class PassTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			chackInput();
			if (userPass.getText().toString().trim().length() > 0) {
				passClear.setVisibility(View.VISIBLE);
			} else {
				passClear.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * A clear button is visible only for the focused field, and only when that field holds
	 * non-blank text; losing focus always hides it.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.login_usermobile_or_mail:
			if (hasFocus) {
				if (userMobile.getText().toString().trim().length() > 0) {
					mobileClear.setVisibility(View.VISIBLE);
				} else {
					mobileClear.setVisibility(View.INVISIBLE);
				}
			} else {
				mobileClear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.login_userpass:
			if (hasFocus) {
				if (userPass.getText().toString().trim().length() > 0) {
					passClear.setVisibility(View.VISIBLE);
				} else {
					passClear.setVisibility(View.INVISIBLE);
				}
			} else {
				passClear.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Downloads the full category and tag catalogue into the database, and each category is saved
	 * before its tags. A JSONException stops the remaining categories, but earlier ones stay
	 * saved. The failure callbacks do nothing.
	 */
	private void getTags() {
		JNConstants.mPostRequest.getCategoryAndTag(new JNPostRequestCallBack() {

			@Override
			public void success(String respons) {
				JSONObject json;
				try {
					json = new JSONObject(respons);
					json = json.getJSONObject("data");
					JSONArray categoryListJson = json.getJSONArray("category");
					for (int i = 0; i < categoryListJson.length(); i++) {
						JSONObject categoryJson = (JSONObject) (categoryListJson
								.get(i));
						JNTagCategory category = new JNTagCategory();
						category.setId(categoryJson.getInt("category_id"));
						category.setName(categoryJson.getString("category_name"));
						JNConstants.databaseDao.saveCategory(category);
						JSONArray taglist = categoryJson.getJSONArray("tag");
						for (int j = 0; j < taglist.length(); j++) {
							JSONObject tag = (JSONObject) (taglist.get(j));
							JNTag mTag = new JNTag();
							mTag.setId(tag.getInt("tag_id"));
							mTag.setLevel(tag.getInt("tag_level"));
							mTag.setParentId(tag.getInt("tag_parent_id"));
							mTag.setCategoryId(tag.getInt("tag_category_id"));
							mTag.setName(tag.getString("tag_name"));
							mTag.setOrder(tag.getInt("tag_order"));
							mTag.setCt(tag.getLong("ct"));
							mTag.setCer(tag.getInt("cer"));
							mTag.setUt(tag.getInt("ut"));
							mTag.setUer(tag.getInt("uer"));
							mTag.setDel(tag.getInt("del"));
							// The category object is local and discarded afterwards; only the
							// database writes persist.
							category.addTag(mTag);
							if (JNConstants.databaseDao != null) {
								JNConstants.databaseDao.saveTag(mTag);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void startPost() {

			}

			@Override
			public void serviceFaild(int errorCode, String respons) {

			}

			@Override
			public void localFaild(int errorCode) {
			}

			@Override
			public void endPost() {
			}
		});
	}

	private void changeScrollView() {
		// Asks to scroll by the view's full height; ScrollView clamps this to its maximum, so the
		// bottom of the content comes into view.
		scrollView.scrollTo(0, scrollView.getHeight());
	}

	private void listenerSoftInput() {
		final View activityRootView = findViewById(R.id.sl_center);
		// Fires on every layout pass of the scroll view, including resizes caused by the soft
		// keyboard.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						scrollToBottom();
					}
				});
	}

	private Handler handler;

	/**
	 * 延时100毫秒后滚动到底部
	 */
	protected void scrollToBottom() {
		// Posting to the main-thread handler lets the scroll run after the current layout pass has
		// finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeScrollView();
			}
		}, 100);
	}

}
