/*
 * Lets the user reorder news channels by dragging them in a grid. The order is loaded from
 * ChannelCache and shown through a DragAdapter. Each drag reorders the activity's list and tells
 * the adapter which position to hide. On leaving, whether by the title back button or the back
 * key, the adapter's list is written back to the cache and NewsTabActivity is started again. If
 * that list is empty, nothing is saved and the activity only finishes.
 */
package com.dortazo.wxhf.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.adapter.DragAdapter;
import com.dortazo.wxhf.news.model.ChannelImpl;
import com.dortazo.wxhf.util.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编辑栏目
 *
 */
public class ChangeChannelActivity extends BaseActivity {
	private DragGridView mDragGridView;

	private List<ChannelImpl> list = new ArrayList<ChannelImpl>();
	private DragAdapter adapter;
	private ChannelCache cache = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_change_channel_layout);
		setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finishActivity();
				
			}
		});
		setTitle("编辑栏目");
		cache = new ChannelCache(this);
		// The starting order is whatever order queryAll returns the cached rows in.
		list = cache.queryAll();
		mDragGridView = (DragGridView) findViewById(R.id.pagedragdropgridview);
		adapter = new DragAdapter(this, list);
		mDragGridView.setAdapter(adapter);
		setIsNeedNotNetPic(true);
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

			public void onChange(int from, int to) {
				// Moves the item from `from` to `to` by adjacent swaps, which shifts each item in
				// between one place. Example: [A,B,C,D] with from 1 and to 3 becomes [A,C,B,D],
				// then [A,C,D,B]. The final set puts B, already there, at position 3.
				ChannelImpl temp = list.get(from);

				if (from < to) {
					for (int i = from; i < to; i++) {

						Collections.swap(list, i, i + 1);

					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {

						Collections.swap(list, i, i - 1);

					}
				}
				list.set(to, temp);

				adapter.setItemHide(to);
			}

		});

	}

	/**
	 * 关闭Activity
	 */
	private void finishActivity() {
		List<ChannelImpl> list01 = new ArrayList<ChannelImpl>();
		// Copied out of the adapter before the cached rows are deleted.
		list01.addAll(adapter.getLists());
		if (list01.size() > 0) {
			// Tag-'1' rows are deleted first because each insert adds a new row rather than
			// overwriting one.
			cache.delContonData();
			cache.insterSkin(list01);
			Constant.killApp01();
			Intent intent = new Intent();
			intent.setClass(ChangeChannelActivity.this, NewsTabActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toRes = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			// Returning true consumes the back key, so the default back handling does not run a
			// second time.
			toRes = true;
			break;
		default:
			toRes = super.onKeyDown(keyCode, event);
			break;
		}
		return toRes;
	}

}
