/*
 * Flips a view around its Y axis over 600 ms about a given centre, and passes each progress value
 * to an optional listener so the caller can swap content midway.
 */
package com.dortazo.wxhf.movieticket.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴翻转半圈的动画；过半时翻回正面，监听者在此时换上另一面的内容。
 */
public class RotateAnimation extends Animation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float centerX, centerY;
	/** true 向左翻，false 向右翻 */
	private final boolean toLeft;
	private InterpolatedTimeListener listener;
	private final Camera camera = new Camera();

	public RotateAnimation(float centerX, float centerY, boolean toLeft) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.toLeft = toLeft;
		setDuration(600);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		// Maps progress to an angle: 0.25 gives 45°, but past half it jumps back, so 0.75 gives
		// 135 - 180 = -45° and the view never shows its back face.
		float degree = 180 * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			degree -= 180;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(toLeft ? degree : -degree);
		camera.getMatrix(matrix);
		camera.restore();
		// The translations move the pivot to (centerX, centerY); without them the camera would
		// rotate about the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
