/*
 * Pages through views built beforehand, adding one to the container when it is shown and removing
 * it when the pager drops it; nothing is created here.
 */
package com.dortazo.wxhf.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 频道页的 ViewPager 适配器：每个频道一页，页面由调用方预先生成。
 */
public class MainAdapter extends PagerAdapter {
	private final List<View> mViews;

	public MainAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
