/*
 * Shows a fixed terms page packaged with the app in a WebView under the shared title bar, and the
 * bar's back button leaves the screen.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;

public class ElleRioProtocolActivity extends JNMyActivity implements View.OnClickListener {

	private WebView webExpertProtocol;
	private ImageButton btnBack;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_protocol);

		webExpertProtocol = (WebView) findViewById(R.id.web_expert_protocol);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		tvTitle.setText("专家条款与条件");
		webExpertProtocol.loadUrl("file:///android_asset/expert_protocol.html");
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		onBackPressed();
	}
}
