/*
 * Shows the user agreement, loaded from the bundled protocol.html asset into a WebView, under a
 * title bar whose back button closes the screen.
 */
package com.ellerio.jnexpertapp.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;

public class JNProtocolActivity extends JNMyActivity implements View.OnClickListener {
	private WebView webProtocol;
	private TextView tvTitle;
	private ImageButton btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);

		webProtocol = (WebView) findViewById(R.id.web_protocol);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		tvTitle.setText("用户协议");
		
		webProtocol.loadUrl("file:///android_asset/protocol.html");
		
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every click is treated as
		// going back.
		onBackPressed();
	}
}
