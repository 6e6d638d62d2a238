/*
 * A centred horizontal row of ImageView dots. init rebuilds one dot per page with 3 dp margins on
 * each side. showIndex redraws every dot, giving the selected resource only to the matching index.
 */
package com.dortazo.wxhf.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 一排页码圆点：当前页显示 selectedRes，其余显示 normalRes。
 */
public class GroupLocation extends LinearLayout {

	private int mSelectedRes;
	private int mNormalRes;

	public GroupLocation(Context context) {
		this(context, null);
	}

	public GroupLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** 放 count 个圆点，第一个为当前页 */
	public void init(int count, int selectedRes, int normalRes) {
		mSelectedRes = selectedRes;
		mNormalRes = normalRes;
		removeAllViews();
		// Converts 3 dp to pixels, for example 9 px at density 3.
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
		showIndex(0);
	}

	public void showIndex(int index) {
		// An index outside 0..count-1 leaves every dot in the normal state.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? mSelectedRes : mNormalRes);
		}
	}
}
