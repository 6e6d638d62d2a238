/*
 * Supplies a GameCenter_self_listView as the refreshable view of PullToRefreshBaseView.
 */
package com.dortazo.wxhf.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;

/**
 * 可下拉刷新的 GameCenter_self_listView，布局里的列表属性交给里面的列表
 */
public class PullToRefreshListView extends PullToRefreshBaseView<GameCenter_self_listView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GameCenter_self_listView createRefreshableView(Context context, AttributeSet attrs) {
		return new GameCenter_self_listView(context, attrs);
	}
}
