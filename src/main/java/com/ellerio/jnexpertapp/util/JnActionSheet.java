/*
 * The builder fills fields on a fresh sheet, and show adds it as a fragment with no layout;
 * onActivityCreated then builds the views in code and lays them over android.R.id.content. The
 * dismissed flag makes removal happen once. isCancel starts true and turns false only when an
 * other button is tapped. onDestroy passes isCancel to onDismiss once the removal transaction has
 * run.
 */
package com.ellerio.jnexpertapp.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部弹出的操作菜单：半透明背景上，底部一列按钮（其它按钮在上，取消按钮在最下）。
 * 以无界面的 Fragment 加入 FragmentManager，按钮视图直接加到 Activity 的内容区。
 * 点其它按钮：关闭后回调 onOtherButtonClick(index)；点取消或（允许时）点背景：关闭；关闭后回调 onDismiss。
 */
public class JnActionSheet extends Fragment {

	public interface ActionSheetListener {
		void onDismiss(JnActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(JnActionSheet actionSheet, int index);
	}

	private String cancelTitle;
	private String[] otherTitles;
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;
	private View root;
	private boolean dismissed;
	private boolean isCancel = true;

	/**
	 * context is not used; the builder keeps only the FragmentManager.
	 */
	public static ActionBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new ActionBuilder(fragmentManager);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Context context = getActivity();
		// 10 dp in pixels, used for the panel padding and for the gap above the cancel button.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		FrameLayout bg = new FrameLayout(context);
		bg.setBackgroundColor(0x88000000);
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelableOnTouchOutside) {
					dismiss();
				}
			}
		});
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(pad, pad, pad, pad);
		// With no other titles, only the cancel button appears.
		if (otherTitles != null) {
			for (int i = 0; i < otherTitles.length; i++) {
				// Copied into a final local so each click listener reports its own position; for
				// example, the second button reports 1.
				final int index = i;
				panel.addView(button(context, otherTitles[i], Color.parseColor("#1e7cf0"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Set before dismiss so that the later onDismiss call reports false for
						// this path.
						isCancel = false;
						dismiss();
						if (listener != null) {
							listener.onOtherButtonClick(JnActionSheet.this, index);
						}
					}
				}));
			}
		}
		Button cancel = button(context, cancelTitle, Color.RED, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		panel.addView(cancel, lp);
		bg.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Kept so that dismiss and onDestroy can take the views out of the content area again.
		root = bg;
		((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(root,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private static Button button(Context context, String title, int textColor, View.OnClickListener l) {
		Button b = new Button(context);
		b.setText(title);
		b.setTextColor(textColor);
		b.setOnClickListener(l);
		return b;
	}

	/** 关闭菜单（移除视图和 Fragment） */
	public void dismiss() {
		// Repeated calls, such as a fast double tap, stop here, so the fragment removal is
		// committed only once.
		if (dismissed) {
			return;
		}
		dismissed = true;
		if (root != null && root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		if (getFragmentManager() != null) {
			// commitAllowingStateLoss lets the removal go ahead even after the activity has saved
			// its state, where a plain commit would throw.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the views here as well, which covers the fragment being destroyed without
		// dismiss, for example when the activity finishes.
		if (root != null && root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		if (listener != null) {
			// Runs from onDestroy, which comes after the removal transaction executes, so for
			// other-button taps it fires after onOtherButtonClick.
			listener.onDismiss(this, isCancel);
		}
	}

	public static class ActionBuilder {
		private final FragmentManager fragmentManager;
		/**
		 * Each builder creates one sheet, and its setters write straight into that sheet's fields.
		 */
		private final JnActionSheet sheet = new JnActionSheet();

		ActionBuilder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public ActionBuilder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public ActionBuilder setOtherButtonTitles(String... titles) {
			sheet.otherTitles = titles;
			return this;
		}

		public ActionBuilder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public ActionBuilder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public JnActionSheet show() {
			// commit is asynchronous, so the views appear only once the fragment reaches
			// onActivityCreated; keep the returned sheet to call dismiss later.
			fragmentManager.beginTransaction().add(sheet, "actionSheet").commit();
			return sheet;
		}
	}
}
