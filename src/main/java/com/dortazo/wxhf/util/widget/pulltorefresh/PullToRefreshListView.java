/*
 * A pull-to-refresh wrapper around a ListView built from the wrapper's own layout attributes, so
 * list attributes such as the divider reach the inner list.
 */
package com.dortazo.wxhf.util.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 可下拉刷新的 ListView，布局里的 ListView 属性交给里面的列表 */
public class PullToRefreshListView extends PullToRefreshBaseView<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Runs from the base constructor, before this class's constructor body.
		return new ListView(context, attrs);
	}
}
