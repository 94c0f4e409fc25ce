/*
 * Adds no behavior to JNMyListView; its three constructors forward plain, XML-attribute and styled
 * creation straight to the parent, so it differs only by type.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * <p> 类描述：我的回答列表 <p>
 */
public class JNMyAnswerListView extends JNMyListView {

	public JNMyAnswerListView(Context context) {
		super(context);
	}

	public JNMyAnswerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JNMyAnswerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
