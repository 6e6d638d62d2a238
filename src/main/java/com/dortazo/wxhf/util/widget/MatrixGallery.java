/*
 * A Gallery whose selected item gets touch events first; that item is either a MatrixImageView or
 * a view tagged with one. Pinches and multi-finger touches are consumed there, and scrolls pan a
 * zoomed image until it reaches an edge. A fling steps exactly one item through key navigation.
 */
package com.dortazo.wxhf.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 看大图的画廊：一次翻一张；当前页（其 tag 为 MatrixImageView）可双指缩放，
 * 放大后拖动先移动图片，到边缘后才翻页。
 */
public class MatrixGallery extends Gallery {

	public MatrixGallery(Context context) {
		super(context);
	}

	public MatrixGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private MatrixImageView currentImage() {
		View view = getSelectedView();
		if (view instanceof MatrixImageView) {
			return (MatrixImageView) view;
		}
		if (view != null && view.getTag() instanceof MatrixImageView) {
			return (MatrixImageView) view.getTag();
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MatrixImageView image = currentImage();
		// Any touch with two or more pointers is consumed even when no scale is in progress, so
		// the gallery never scrolls during a pinch.
		if (image != null && (image.onScaleEvent(event) || event.getPointerCount() > 1)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MatrixImageView image = currentImage();
		// Scroll distances are negated because they run opposite to the finger. Once pan reports
		// no movement, the gallery scrolls instead and can move to the next page.
		if (image != null && image.isZoomed() && image.pan(-distanceX, -distanceY)) {
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		MatrixImageView image = currentImage();
		// While the image is zoomed a fling does nothing, so a fast pan never changes the page.
		if (e1 == null || (image != null && image.isZoomed())) {
			return true;
		}
		// A rightward fling sends a left key press, which moves to the previous item.
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
