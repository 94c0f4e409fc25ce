/*
 * ViewPager adapter over a fixed list of views. Each view is its own page key, added to the
 * container when the page is created and removed when it is destroyed.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器：每页是列表中的一个 View。
 */
public class JNPageAdapter extends PagerAdapter {
	private List<View> views;

	public JNPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// Each view can belong to only one parent, so a view must be removed in destroyItem before
		// it is added again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
