/*
 * Draws one dot per page, centred as a row in the view, with the current page's dot in its own
 * color. onSwitched, called by ViewFlow after each page change, stores the page, redraws and
 * forwards the page number to an optional listener. setCount must be called with the page count
 * before any dots appear.
 */
package com.dortazo.wxhf.subway.vote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页圆点指示器：每页一个圆点，当前页实心；换页时把页号告诉监听者。
 */
public class CirclFlow extends View implements FlowIndicator {

	public interface InterpolatedTimeListener {
		/**
		 * Receives the new page number, despite the parameter name.
		 */
		void interpolatedTime(int interpolatedTime);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;
	private InterpolatedTimeListener listener;

	public CirclFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	/**
	 * The flow is not kept; this only triggers a redraw.
	 */
	public void setViewFlow(ViewFlow view) {
		invalidate();
	}

	/**
	 * Empty: the dots change only on a completed switch, not during scrolling.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	public void onSwitched(View view, int position) {
		current = position;
		invalidate();
		if (listener != null) {
			listener.interpolatedTime(position);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 4f;
		// Radius is a quarter of the height, and centres are 4r apart, so the row spans
		// (4·count−2)·r and x starts at the first centre; height 20, width 100 and count 3 give r
		// 5, span 50 and centres 30, 50 and 70.
		float x = (getWidth() - (count * 4 - 2) * r) / 2 + r;
		for (int i = 0; i < count; i++, x += 4 * r) {
			paint.setColor(i == current ? 0xFF3366CC : 0xFFBBBBBB);
			canvas.drawCircle(x, getHeight() / 2f, r, paint);
		}
	}
}
