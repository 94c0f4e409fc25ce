/*
 * Shows the installed version name and build code, with a back button in the title bar. The
 * version line reads "版本 <versionName> (<VERSION_CODE>)".
 */
package com.ellerio.jnexpertapp.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellerio.jnexpertapp.BuildConfig;
import com.ellerio.jnexpertapp.R;

/**
 * 关于：显示应用名称和版本。
 */
public class JNAboutJinNActivity extends JNMyActivity {
	private View btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		btnBack = findViewById(R.id.common_title_bar_cancle);
		// Clicks go to onClick below, which the base class routes through this activity.
		btnBack.setOnClickListener(this);
		// Stays empty if the package lookup fails, so the version line then shows only the build
		// code.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_tv_version)).setText("版本 " + versionName
				+ " (" + BuildConfig.VERSION_CODE + ")");
	}

	@Override
	public void onClick(View v) {
		// The base onClick does nothing; it is kept in the chain for the subclass pattern.
		super.onClick(v);
		if (v == btnBack) {
			onBackPressed();
		}
	}
}
