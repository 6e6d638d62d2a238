/*
 * A pull-to-refresh wrapper around a GridView built from the wrapper's own layout attributes, so
 * grid attributes such as the column count reach the inner grid.
 */
package com.dortazo.wxhf.util.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 可下拉刷新的 GridView，布局里的 GridView 属性交给里面的网格 */
public class PullToRefreshGridView extends PullToRefreshBaseView<GridView> {

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Runs from the base constructor, before this class's constructor body.
		return new GridView(context, attrs);
	}
}
