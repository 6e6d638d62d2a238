/*
 * Shows exactly one adapter page as its only child, filling the whole view. setSelection is the
 * single path for changing pages: it checks bounds, rebuilds the child from the adapter and
 * reports the page to the indicator. A horizontal swipe on release calls setSelection with the
 * neighbouring index, so swipes past either end do nothing. Call setFlowIndicator before
 * setAdapter, since only a setSelection that comes after it reports the first page.
 */
package com.dortazo.wxhf.subway.vote;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 横向翻页控件：一次显示适配器的一页，左右滑动换页，换页时通知指示器。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 换页回调 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private FlowIndicator indicator;
	private int current;
	private float downX;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		// Lets the indicator see this flow; after this, every page change also reaches the
		// indicator.
		indicator.setViewFlow(this);
	}

	/** 设置适配器并显示第 position 页 */
	public void setAdapter(Adapter adapter, int position, Context context) {
		this.adapter = adapter;
		setSelection(position);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0, getContext());
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		// Null before any adapter or valid page has been set.
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return current;
	}

	/** 只有当前页这一个子控件 */
	@Override
	public int getFirstVisiblePosition() {
		return current;
	}

	@Override
	public void setSelection(int position) {
		// Out-of-range positions, or no adapter, are ignored, which keeps current valid and stops
		// swipes at the first and last page.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		current = position;
		removeAllViewsInLayout();
		// Passes no view to reuse, so the adapter builds a new page view on every switch and the
		// old one is dropped.
		View view = adapter.getView(position, null, this);
		// Uses addViewInLayout rather than addView, then requestLayout below, so only one layout
		// pass is requested.
		addViewInLayout(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		requestLayout();
		invalidate();
		if (indicator != null) {
			indicator.onSwitched(view, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured to exactly this view's size, so a page always fills the flow.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, right - left, bottom - top);
		}
	}

	/** 横向滑过四分之一宽度即翻到相邻一页 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// Width divides as an int before the compare: at width 480 the swipe must exceed 120
			// pixels, and a shorter one leaves the page unchanged.
			if (Math.abs(dx) > getWidth() / 4) {
				// A leftward swipe (negative dx) goes to the next page, a rightward one to the
				// previous.
				setSelection(dx < 0 ? current + 1 : current - 1);
			}
		}
		// Claims every event, which keeps the ACTION_UP coming to this view after ACTION_DOWN.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-lays the single child to the new size after a rotation.
		requestLayout();
	}
}
