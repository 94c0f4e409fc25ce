/*
 * Adds nothing to JNMyListView; each of its three constructors passes plain, XML-attribute or
 * styled creation unchanged to the parent, so it differs only in type.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * <p> 类描述：个人中心 我的提问 列表 <p>
 */
public class JNMyAskListView extends JNMyListView{

	public JNMyAskListView(Context context) {
		super(context);
	}

	public JNMyAskListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JNMyAskListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



}
