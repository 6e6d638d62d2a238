/*
 * Turns a long press on a grid cell into a drag. ACTION_DOWN schedules mStartDrag after the
 * long-press timeout, MOVE reports each newly entered cell to the listener, and UP or CANCEL ends
 * the drag. While a drag is active, the adapter hides a cell through hideItem, and -1 shows all
 * cells again.
 */
package com.dortazo.wxhf.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.dortazo.wxhf.news.adapter.DragAdapter;

/**
 * 可拖动排序的网格：长按一项后拖动，经过别的格子时通过 OnChanageListener 报告 from -> to。
 */
public class DragGridView extends GridView {
	private OnChanageListener mListener;
	private int mDragPosition = INVALID_POSITION;
	private boolean mDragging;

	private final Runnable mStartDrag = new Runnable() {
		public void run() {
			mDragging = true;
			hideItem(mDragPosition);
		}
	};

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The cell under the finger is looked up for every event; INVALID_POSITION means a gap or
		// a point outside the grid.
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragPosition = position;
			if (position != INVALID_POSITION) {
				postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Reports only when the finger enters a different real cell, then moves the origin so
			// the next report starts there, for example 2->3 and then 3->4.
			if (mDragging && position != INVALID_POSITION && position != mDragPosition) {
				if (mListener != null) {
					mListener.onChange(mDragPosition, position);
				}
				mDragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancels the pending start, so a press released before the timeout never begins a
			// drag.
			removeCallbacks(mStartDrag);
			if (mDragging) {
				mDragging = false;
				hideItem(INVALID_POSITION);
			}
			break;
		}
		// While dragging, the short-circuit returns true without calling super, so the grid
		// neither scrolls nor clicks under the drag.
		return mDragging || super.onTouchEvent(ev);
	}

	private void hideItem(int position) {
		if (getAdapter() instanceof DragAdapter) {
			((DragAdapter) getAdapter()).setItemHide(position);
		}
	}

	public interface OnChanageListener {
		void onChange(int from, int to);
	}
}
