/*
 * Adds a cube-out page turn to ViewPager. The adapter registers each page object by position.
 * While scrolling, findViewFromObject maps the two visible positions to child views, and
 * onPageScrolled rotates them about their shared edge before the base class handles the scroll.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带翻页效果的 ViewPager：适配器用 setObjectForPosition 登记每页，CubeOut 时翻页像立方体向外转动
 */
public class GameCenterViewPager extends ViewPager {
	public enum TransitionEffect {
		Standard, CubeOut
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public GameCenterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/** 该位置那一页的视图，没有时为 null */
	public View findViewFromObject(int position) {
		// Returns null when nothing is registered for the position or no current child matches it,
		// as with a page not yet created.
		Object obj = mObjs.get(position);
		for (int i = 0; obj != null && i < getChildCount(); i++) {
			if (getAdapter().isViewFromObject(getChildAt(i), obj)) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.CubeOut) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				left.setPivotX(left.getMeasuredWidth());
				left.setPivotY(left.getMeasuredHeight() * 0.5f);
				// The left page pivots on its right edge and the right page on its left. At offset
				// 0.25 they sit at -22.5° and 67.5°; at offset 1 they reach -90° and 0°.
				left.setRotationY(-90f * offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setPivotY(right.getMeasuredHeight() * 0.5f);
				right.setRotationY(90f * (1 - offset));
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
