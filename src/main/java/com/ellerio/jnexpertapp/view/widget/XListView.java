/*
 * ListView with pull-to-refresh at the top and load-more at the bottom. onTouchEvent grows the
 * header text while the top is dragged down. On release it either starts refreshing at the
 * threshold height or collapses the header, or it counts an upward pull at the bottom as a
 * load-more request. The refreshing and loading flags stop the two actions overlapping until
 * stopRefresh and stopLoadMore clear them, and subclasses can replace startLoadMore.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉（或点击底部）加载更多的 ListView。头部和底部各占一行，均在代码中创建。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	protected final TextView footer;
	/**
	 * Pull distance of 60 dp that turns a release into a refresh; half of it is the upward pull
	 * needed for load-more.
	 */
	private final int threshold;
	private final int footerHeight;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	protected boolean refreshing;
	protected boolean loading;
	/**
	 * -1 marks "no touch in progress"; it is set on down and reset on up or cancel.
	 */
	private float lastY = -1;
	private int headerHeight;
	/**
	 * Total upward finger travel at the bottom since the last down, in pixels.
	 */
	private int pullUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);
		footerHeight = (int) (48 * density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		// Not selectable, and added before any adapter is set.
		addHeaderView(row(context, header), null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setText("查看更多");
		addFooterView(row(context, footer), null, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** 头部或底部所在的行：ListView 把行高 0 当作包裹内容，所以改的是行里文字的高度 */
	private static View row(Context context, TextView text) {
		LinearLayout row = new LinearLayout(context);
		// Height 0 so the header and footer start hidden.
		row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 是否显示底部“加载更多” */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Hides or shows the footer by height; loads can start only while this is enabled.
		setHeight(footer, enable ? footerHeight : 0);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls are harmless.
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setText("查看更多");
		}
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, height);
		// "正在刷新..." while refreshing. Otherwise the label tells whether releasing now would
		// refresh.
		header.setText(refreshing ? "正在刷新..." : headerHeight >= threshold ? "松开刷新" : "下拉刷新");
		setHeight(header, headerHeight);
	}

	/** 加载下一页（底部点击或上拉时） */
	protected void startLoadMore() {
		// Needs load-more enabled, no load or refresh already running, and a listener.
		if (pullLoadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			// Each new gesture counts upward travel from zero.
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Some gestures arrive without a down event that reached this view, so the first move
			// sets the start point.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Grows the header while the list is at its top and not refreshing, and also handles a
			// shrinking header. The header moves half as far as the finger: a 120 px drag adds 60
			// px.
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				setHeaderHeight(headerHeight + (int) (dy / 2));
				setSelection(0);
				// Consumed so the list does not scroll while the header is being pulled.
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative when moving up, so subtracting it adds to the distance.
				pullUp -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// An open header takes priority over a pull-up on release.
			if (!refreshing && headerHeight > 0) {
				if (headerHeight >= threshold && listener != null) {
					refreshing = true;
					// Keeps the header at the threshold height while refreshing.
					setHeaderHeight(threshold);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (pullUp > threshold / 2) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 头部或底部文字的高度（0 即隐藏） */
	protected static void setHeight(android.view.View v, int height) {
		// Works on the text, not its row, because a ListView row height of 0 means "wrap content".
		v.getLayoutParams().height = height;
		v.requestLayout();
	}
}
