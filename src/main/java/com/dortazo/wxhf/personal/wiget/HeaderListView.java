/*
 * Wraps a ListView that fills this frame and forwards adapter and header calls to it; only the
 * constructor that takes layout attributes exists.
 */
package com.dortazo.wxhf.personal.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 显示 SectionAdapter 分组数据的列表控件，内含一个 ListView。
 */
public class HeaderListView extends FrameLayout {
	private final ListView mListView;

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		addView(mListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setAdapter(SectionAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * Headers go on the inner list ahead of the adapter's items; on older Android versions this
	 * must be called before setAdapter.
	 */
	public void addHeaderView(View view) {
		mListView.addHeaderView(view);
	}
}
