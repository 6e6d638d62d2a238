/*
 * Keeps two arrow images in step with the horizontal scroll: after setup, each scroll change and
 * each layout works out which sides still hide content.
 */
package com.dortazo.wxhf.news;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 频道栏的横向滚动条：左边还有内容时显示左箭头，右边还有内容时显示右箭头。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private View mContent;
	private ImageView mLeft;
	private ImageView mRight;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** content 为滚动的内容，left/right 为两侧的箭头 */
	public void setSomeParam(View content, ImageView left, ImageView right, Activity activity) {
		mContent = content;
		mLeft = left;
		mRight = right;
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	private void showArrows() {
		// Layout can run before setSomeParam has supplied the views, so nothing is done until the
		// content is set.
		if (mContent == null) {
			return;
		}
		mLeft.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		// The right arrow shows while the visible right edge falls short of the content width, for
		// example scroll 100 + width 300 < content 500.
		mRight.setVisibility(getScrollX() + getWidth() < mContent.getWidth() ? View.VISIBLE : View.GONE);
	}
}
