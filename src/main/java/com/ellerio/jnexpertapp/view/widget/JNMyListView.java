package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载下一页的 ListView。列表第 0 行是下拉刷新的头部，数据从第 1 行开始。
 * 只有已有数据不少于一页（setPageSize）时才会加载下一页。
 */
public class JNMyListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private boolean refreshing;
	private boolean loading;
	private int pageSize = 10;
	private float lastY = -1;
	private int headerHeight;
	private int pullUp;

	public JNMyListView(Context context) {
		this(context, null);
	}

	public JNMyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JNMyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setText("正在加载...");
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** 每页条数：数据少于一页时不再加载下一页 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void onLoadComplete() {
		loading = false;
		setHeight(footer, 0);
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, height);
		header.setText(refreshing ? "正在刷新..." : headerHeight >= threshold ? "松开刷新" : "下拉刷新");
		setHeight(header, headerHeight);
	}

	private void startLoad() {
		int items = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (!loading && !refreshing && onLoadListener != null && items >= pageSize) {
			loading = true;
			setHeight(footer, AbsListView.LayoutParams.WRAP_CONTENT);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				setHeaderHeight(headerHeight + (int) (dy / 2));
				setSelection(0);
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pullUp -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				if (headerHeight >= threshold && onRefreshListener != null) {
					refreshing = true;
					setHeaderHeight(threshold);
					onRefreshListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (pullUp > threshold / 2) {
				startLoad();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 只改高度：换新的 LayoutParams 会丢掉 ListView 记在里面的头尾类型，头尾会被当成数据行复用 */
	private static void setHeight(android.view.View v, int height) {
		v.getLayoutParams().height = height;
		v.requestLayout();
	}
}
