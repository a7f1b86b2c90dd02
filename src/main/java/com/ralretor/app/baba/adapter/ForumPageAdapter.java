/*
 * Pager adapter over views built in advance. instantiateItem adds the view at that position to the
 * container and returns the view itself as the page key, which isViewFromObject checks by
 * identity; destroyItem removes it from the container but the list keeps it, so it can be added
 * again later. Each list entry should be a distinct view, since one view cannot be in the
 * container twice.
 */
package com.ralretor.app.baba.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 玩吧页面的翻页适配器，每页为列表中的一个View
 */
public class ForumPageAdapter extends PagerAdapter {
	private List<View> views;

	public ForumPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
