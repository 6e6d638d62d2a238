/*
 * An ImageView drawn through its own Matrix. fit scales the drawable to fit centred in the view
 * and calls that scale 1. Pinch gestures multiply the scale, within 1 to MAX_SCALE, around the
 * focus point, and pan shifts the image. After every change, fixBounds centres any axis that is
 * smaller than the view and removes empty margins on any axis that is larger.
 */
package com.dortazo.wxhf.util.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1 到 3 倍）、放大后可拖动的图片；图片居中完整显示为 1 倍。
 * 触摸事件由 MatrixGallery 转来。
 */
public class MatrixImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Zoom relative to the fitted image, kept in [1, MAX_SCALE].
	 */
	private float mScale = 1f;

	public MatrixImageView(Context context) {
		this(context, null);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	public boolean isZoomed() {
		// A small tolerance above 1 means floating-point drift after zooming back out still counts
		// as not zoomed.
		return mScale > 1.01f;
	}

	/** 交给缩放手势；正在双指缩放时返回 true */
	public boolean onScaleEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		return mScaleDetector.isInProgress();
	}

	/** 移动放大的图片，已到边缘移不动时返回 false */
	public boolean pan(float dx, float dy) {
		RectF before = imageRect();
		mMatrix.postTranslate(dx, dy);
		fixBounds();
		RectF after = imageRect();
		// Only the left and top edges are compared to decide whether the image moved.
		return before.left != after.left || before.top != after.top;
	}

	private void fit() {
		Drawable d = getDrawable();
		// The mMatrix check covers setImageDrawable being reached from the ImageView constructor
		// before the field is assigned. A zero width or missing drawable defers fitting to
		// onSizeChanged or the next drawable.
		if (mMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Clamps the requested scale, then recomputes the factor actually applied. At scale 2.5
		// with factor 1.6, the scale becomes 3 and the factor 1.2.
		float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		factor = scale / mScale;
		mScale = scale;
		mMatrix.postScale(factor, factor, focusX, focusY);
		fixBounds();
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		return r;
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空边 */
	private void fixBounds() {
		RectF r = imageRect();
		mMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float offset(float start, float end, int size) {
		// Offset that moves the span [start, end] into [0, size]. A smaller span is centred: start
		// 10, end 110, size 200 gives 50 - 10 = 40. A larger span is shifted only to close a gap
		// at its start or end.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
