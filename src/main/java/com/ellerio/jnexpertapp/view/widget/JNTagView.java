/*
 * TextView used as a tag chip whose background, padding, centring and text colour follow a
 * selected flag; the constructors apply the unselected look and setSelect/setUnSelect reapply it.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;

public class JNTagView extends TextView {
	/**
	 * False until setSelect is called, so new views start unselected.
	 */
	private boolean isSelect;

	private Context context;

	public JNTagView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public JNTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public JNTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		this.context = context;
		init();
	}

	private void init() {
		if (isSelect) {
			setBackgroundResource(R.drawable.tagview_checked_pressed);
			setPadding(dip2px(10), dip2px(5), dip2px(10), dip2px(5));
			setGravity(Gravity.CENTER);
			setTextColor(getResources().getColor(R.color.tagview_text_color_selected));
		} else {
			setBackgroundResource(R.drawable.tagview_bg);
			setPadding(dip2px(10), dip2px(5), dip2px(10), dip2px(5));
			setGravity(Gravity.CENTER);
			setTextColor(getResources().getColor(R.color.tagview_text_color));
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 =
	 * 8 px.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * setUnSelect clears the selection again, for a recycled view.
	 */
	public void setSelect() {

		isSelect=true;
		init();
	}

	public void setUnSelect() {
		isSelect = false;
		init();
	}
}
