/*
 * Pages through views built beforehand and lets callers fetch one by position.
 */
package com.dortazo.wxhf.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 新闻正文左右翻页：每页一个事先生成的 ScrollView。
 */
public class NewNewsContentPageAdapter extends PagerAdapter {
	private List<View> mViews;

	public NewNewsContentPageAdapter(List<View> views) {
		mViews = views;
	}

	public View getScrollView(int position) {
		return mViews.get(position);
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inserts at index 0 and returns the same list entry, so the page object is the view
		// itself.
		container.addView(mViews.get(position), 0);
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by looking up its position in the list rather than using object, so the
		// list must not change while pages are attached.
		container.removeView(mViews.get(position));
	}
}
