/*
 * Flow layout that places children at their own measured size, left to right, with an 8 dp gap,
 * and wraps to a new row when the next child would cross the right padding. onMeasure and onLayout
 * use the same wrap rule, so the rows that are measured are the rows that are laid out.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 按自身大小从左到右排列，一行放不下时换行。
 */
public class FixGridLayout extends ViewGroup {
	private final int gap;

	public FixGridLayout(Context context) {
		this(context, null);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels, rounded to the nearest pixel; the same value is used between columns and
		// between rows.
		gap = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width is treated as unlimited, so everything then sits in one row.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, maxRight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child may be at most the inner width and as tall as it needs.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
					MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// A child only wraps when it is not first in its row, so a child wider than the row
			// still gets a row to itself instead of looping. For example, with width 100, no
			// padding and children of width 40: x goes 0, then 48, then 96, and 96 + 40 > 100
			// sends the third child to a new row.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + gap;
			// maxRight leaves out the trailing gap; in the example above it ends at 88.
			maxRight = Math.max(maxRight, x - gap);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Bottom of the last row; with no visible children this is just the vertical padding.
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(maxRight + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wraps against the final width, which can differ from the measured width when the parent
		// overrides it.
		int width = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + cw > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + gap;
			rowHeight = Math.max(rowHeight, ch);
		}
	}
}
