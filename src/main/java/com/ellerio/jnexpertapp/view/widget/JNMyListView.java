/*
 * Connects XListView's pull gestures to OnRefreshListener and OnLoadListener. It listens to its
 * own refresh and scroll events. Load-more starts on a footer tap, on an upward pull, or when
 * scrolling stops at the last row, and only when at least pageSize data rows are present. Callers
 * end each action with onRefreshComplete or onLoadComplete.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 下拉刷新、滑到底部加载下一页的 ListView（下拉与上拉沿用 XListView）。列表第 0 行是下拉刷新的头部，数据从第 1 行开始。
 * 只有已有数据不少于一页（setPageSize）时才会加载下一页。
 */
public class JNMyListView extends XListView implements XListView.IXListViewListener, AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	/**
	 * Default page size, used until setPageSize is called.
	 */
	private int pageSize = 10;

	public JNMyListView(Context context) {
		this(context, null);
	}

	public JNMyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JNMyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The footer always reads "正在加载..." here; it is shown or hidden by height instead.
		footer.setText("正在加载...");
		// The list is its own listener, so the refresh and scroll callbacks below always run.
		setXListViewListener(this);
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
		stopRefresh();
	}

	public void onLoadComplete() {
		// Clears loading and hides the footer, so the next page can be requested.
		loading = false;
		setHeight(footer, 0);
	}

	@Override
	public void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		} else {
			// With no listener the header would stay open in the refreshing state, so it is closed
			// right away.
			stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void startLoadMore() {
		// Counts only data rows, leaving out the header and footer rows. With a pageSize of 10, 7
		// rows mean a short last page, so no load starts.
		int items = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (!loading && !refreshing && onLoadListener != null && items >= pageSize) {
			loading = true;
			// Shows the footer at its text height while the page loads.
			setHeight(footer, LinearLayout.LayoutParams.WRAP_CONTENT);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last position is the footer row, so this fires once scrolling stops with the bottom
		// of the list visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
