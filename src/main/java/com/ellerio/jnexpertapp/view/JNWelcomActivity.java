/*
 * Runs at launch: it fills the shared settings in JNConstants (server address, database DAO,
 * network request object, screen size) and reads the stored access token to choose one of two
 * paths. With no token, it shows four guide pages in the ViewPager and registers for push. A
 * successful push registration sends device details to the server and saves the returned token;
 * failures post a toast through the Handler and finish. With a token, it shows a single splash
 * page, and after 500 ms handleMessage opens the login or main screen. The DAO and request object
 * must exist before initXinGe runs, because its callbacks use them.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequest;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.db.JNDatabaseDao;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.adapter.JNWelPageAdapter;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎界面
 */
public class JNWelcomActivity extends JNMyActivity implements
		android.os.Handler.Callback {

	/**
	 * Message codes for handleMessage: HANDLER_TURN_ACTIVITY routes to the next screen,
	 * HANDLER_SHOW_TOAST shows the registration-failure toast.
	 */
	private static final int HANDLER_TURN_ACTIVITY = 0;
	private static final int HANDLER_SHOW_TOAST = 1;
	// 上下文
	private Context context;
	// 如果当前无token需要做引导页
	private boolean needToken;
	// 碎片列表
	private ArrayList<Fragment> fragments;
	// 用户信息
	private MeInfo user;
	private JNWelPageAdapter mAdapter;
	private ViewPager mViewPager;
	private FragmentManager fragmentManager;
	// handler
	private Handler mHandler;
	// Fragments
	private JNWelcomeFragment00 fragment00;
	private JNWelcomeFragment01 fragment01;
	private JNWelcomeFragment02 fragment02;
	private JNWelcomeFragment03 fragment03;
	private JNWelcomeFragment04 fragment04;
	/**
	 * Either "and_pad" or "and", decided by isTabletDevice and sent with the device registration.
	 */
	private String device_platform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
			
		// 设置服务器地址
		JNConstants.setServerAddress(getResources().getString(R.string.service_address));
		TestinAgent.setLocalDebug(true);

		fragmentManager = getSupportFragmentManager();
		// Registers this activity with the application object.
		JNApplication.getInstance().addActivity(this);
		fragments = new ArrayList<Fragment>();
		// Application context, used for push registration and toasts.
		context = getApplicationContext();
		// Created in onCreate, so it is bound to the main thread's looper, and its messages go to
		// handleMessage below.
		mHandler = new Handler(this);
		device_platform = isTabletDevice() ? "and_pad" : "and";
		// Both shared objects are created before the token is read and before initXinGe, whose
		// callbacks call mPostRequest and databaseDao.
		JNConstants.databaseDao = new JNDatabaseDao(this); // 初始化本地数据库实例
		JNConstants.mPostRequest = new JNPostRequest(this); // 初始化访问网络的实例

		JNConstants.ACCESS_TOKEN = JNConstants.databaseDao.getAccessToken();
		// A null or empty stored token both count as "no token" and lead to the guide-page path.
		if (JNConstants.ACCESS_TOKEN == null
				|| JNConstants.ACCESS_TOKEN.equals("")) {
			// 如果当前没有token,那么需要做引导页
			needToken = true;
		} else {
			// 如果当前有token,那么直接跳转
			needToken = false;
		}
		mViewPager = (ViewPager) findViewById(R.id.wel_viewpager);
		mAdapter = new JNWelPageAdapter(fragmentManager);
		// The adapter is handed the list now; initPage or initXinGe fills it later and calls
		// notifyDataSetChanged.
		mAdapter.setFragments(fragments);

		// Must run after needToken, mViewPager and mAdapter are set, because both of its branches
		// use them.
		initXinGe();

		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取屏幕的宽度及高度
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Screen size is published globally for other screens to read.
		JNConstants.screenWidth = screenWidth;
		JNConstants.screenHeight = screenHeight;
	}

	/**
	 * 初始化fragment
	 */
	private void initPage() {

		// Each page is created only once; a push retry calls initPage again and reuses the same
		// instances.
		if (fragment00 == null) {
			fragment00 = JNWelcomeFragment00.newInstance(null);
		}
		if (fragment01 == null) {
			fragment01 = JNWelcomeFragment01.newInstance(null);
		}
		if (fragment02 == null) {
			fragment02 = JNWelcomeFragment02.newInstance(null);
		}
		if (fragment03 == null) {
			fragment03 = JNWelcomeFragment03.newInstance(null);
		}
		if (fragment04 == null) {
			fragment04 = JNWelcomeFragment04.newInstance(null);
		}
		// Clearing first keeps retries from adding pages twice; fragment00 is created but not
		// added, so the pager shows pages 01 to 04.
		fragments.clear();
		fragments.add(fragment01);
		fragments.add(fragment02);
		fragments.add(fragment03);
		fragments.add(fragment04);
		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 判断当前设备是手机还是平板
	 * 
	 * @return 平板返回 True，手机返回 False
	 */
	private boolean isTabletDevice() {
		// Below Honeycomb the result is always false, so such devices report "and".
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 新版本的Android系统
			Configuration con = getResources().getConfiguration();
			try {
				// 反射得到isLayoutSizeAtLeast方法，并使用
				Method mIsLayoutSizeAtLeast = con.getClass().getMethod(
						"isLayoutSizeAtLeast", int.class);
				return (Boolean) mIsLayoutSizeAtLeast.invoke(con,
						Configuration.SCREENLAYOUT_SIZE_XLARGE);
			} catch (Exception x) {
				x.printStackTrace();
			}
			return false;
		}
		return false;
	}

	/***
	 * 获取手机设备信息
	 * 
	 * @return
	 */
	private String getDriveInfo() {
		// Three values joined by newlines, e.g. "Model:X1\nAndroid 4.4\nHARDWARE:abc".
		String devInfo = "Model:" + android.os.Build.MODEL;
		devInfo += "\nAndroid " + android.os.Build.VERSION.RELEASE;
		devInfo += "\nHARDWARE:" + android.os.Build.HARDWARE;

		return devInfo;
	}

	/**
	 * Failed push-registration attempts, kept across the recursive retries in onFail.
	 */
	private int count = 0;// 推送重试次数

	/**
	 * 设备推送注册
	 */
	private void initXinGe() {
		if (needToken) { // 如果当前需要token
			initPage();
			// 进行注册
			XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();
			build.setFlags(Notification.FLAG_ONLY_ALERT_ONCE);
			XGPushManager.registerPush(context, new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					Map<String, String> map = new HashMap<String, String>();
					// The push callback's data object, as a string, is sent as the device's push
					// token.
					map.put("device_push_token", data.toString());
					map.put("device_platform", device_platform);
					map.put("device_info", getDriveInfo());
					JNConstants.mPostRequest.registerDevice(map,
							new JNPostRequestCallBack() {

								@Override
								public void startPost() {
								}

								@Override
								public void success(String respons) {
									// 保存返回的access_token
									JNConstants.ACCESS_TOKEN = respons;
									// The token is kept both in memory and in the database, so the
									// next launch takes the token path.
									JNConstants.databaseDao
											.saveAccessToken(respons);
								}

								@Override
								public void localFaild(int error) {
									// In both failure callbacks the toast is posted through the
									// Handler and the activity then finishes.
									mHandler.sendEmptyMessage(HANDLER_SHOW_TOAST);
									// 设备推送注册失败结束程序
									finish();
								}

								@Override
								public void serviceFaild(int responseCode,
										String result) {
									mHandler.sendEmptyMessage(HANDLER_SHOW_TOAST);
									// 设备推送注册失败结束程序
									finish();
								}

								@Override
								public void endPost() {
								}
							});
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					// count becomes 1 and then 2 on the first two failures, and each of those
					// retries; the third failure shows a toast and finishes, so there are at most
					// three attempts.
					count++;
					if (count < 3) {
						initXinGe();
					} else {
						ToastUtil
								.toastShow(context, "设备注册失败,请重新启动APP!");
						finish();
					}
				}
			});
		} else { // 不需要token,加载欢迎主界面
			// On the token path, push is registered without a callback, and nothing waits on its
			// result.
			XGPushManager.registerPush(context);
			fragments.clear();
			fragments.add(fragment00 = JNWelcomeFragment00.newInstance(null));
			mViewPager.setAdapter(mAdapter);
			// The pager shows only the splash page; the delayed HANDLER_TURN_ACTIVITY message
			// fires 500 ms later.
			mAdapter.notifyDataSetChanged();

			// 延时进入主界面
			mHandler.sendEmptyMessageDelayed(HANDLER_TURN_ACTIVITY, 500);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == HANDLER_TURN_ACTIVITY) {
			// 跳转
			if (JNConstants.databaseDao != null)
				user = JNConstants.databaseDao.getLoginingUser();
			if (user != null) {
				TestinAgent.setUserInfo("用户名:" + user.getMember_name());
			}

			// All stored tags are read and passed to the main screen as a parcelable list extra.
			ArrayList<JNTag> jnTagList = (ArrayList<JNTag>) JNConstants.databaseDao
					.getAllGoodAtTag();

			// If no logged-in user is stored, the login screen opens; otherwise the main screen
			// receives the user and the tag list.
			if (user == null) {
				// 无用户信息，进入登录页面
				startActivity(new Intent(this, JNLoginActivity.class));
			} else {
				// 有用户信息，进入主页面
				Intent intent = new Intent(this, JNMainActivity.class);
				intent.putExtra("USER", user);
				intent.putParcelableArrayListExtra("JN_GOOD_AT_LIST",
						jnTagList);
				startActivity(intent);
			}
			// Finished on both routes, so this screen does not stay on the back stack.
			finish();
		} else if (msg.what == HANDLER_SHOW_TOAST) {
			ToastUtil.toastShow(context, "设备注册失败,请重试!");
		}
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler does
		// nothing there.
		return false;
	}
}
