/*
 * Guide-screen adapter whose pages are the fragments in the list passed to setFragments. It holds
 * the caller's list object rather than a copy, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页适配器：页面为 setFragments 传入的列表（同一个列表对象，调用方改动后 notifyDataSetChanged）。
 */
public class JNWelPageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public JNWelPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Requires setFragments first; getCount reports no pages until then.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// No list yet means an empty pager.
		return fragments == null ? 0 : fragments.size();
	}
}
