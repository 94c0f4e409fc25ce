/*
 * Confirmation dialog with one or two buttons, built by setClickListener: a null cancel listener
 * selects the one-button layout, otherwise the two-button layout with its cancel button wired.
 * Both layouts give the ok button its listener and the title text the message.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;

/**
 * <p> 类描述：消息确认的dialog，可带一个或两个按钮 <p>
 */
public class JNMyDialog extends Dialog {
	private Button ok;
	private Button cancle;
	private TextView title;

	public JNMyDialog(Context context) {
		this(context, 0);
	}

	/**
	 * The theme argument is ignored; my_dialog_fullscreen is always applied.
	 */
	public JNMyDialog(Context context, int theme) {
		super(context, R.style.my_dialog_fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public JNMyDialog setClickListener(CharSequence message, View.OnClickListener onOkClickListener,
			View.OnClickListener onCancleClickListener) {
		if(onCancleClickListener == null){
			setContentView(R.layout.dialog_message_choice_style_onebutton);
		}else{
			setContentView(R.layout.dialog_message_choice_style);
			cancle = (Button) findViewById(R.id.dialog_cancle_btn);
			cancle.setOnClickListener(onCancleClickListener);
		}

		ok = (Button) findViewById(R.id.dialog_ok_btn);
		ok.setOnClickListener(onOkClickListener);
		title = (TextView) findViewById(R.id.dialog_title_text);
		title.setText(message);
		// Returns this so a caller can chain show().
		return this;
	}

}
