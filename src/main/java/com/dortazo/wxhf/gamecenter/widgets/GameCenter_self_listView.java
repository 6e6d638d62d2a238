/*
 * A plain ListView with the inflation constructor. PullToRefreshListView creates it and passes the
 * layout's attributes straight through.
 */
package com.dortazo.wxhf.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 游戏中心首页的列表，由 PullToRefreshListView 包着
 */
public class GameCenter_self_listView extends ListView {
	public GameCenter_self_listView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
