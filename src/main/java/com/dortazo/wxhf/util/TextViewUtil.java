/*
 * Fits a single line of text into a pixel width by lowering the text size one whole sp at a time.
 */
package com.dortazo.wxhf.util;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtil {

	/**
	 * 设置文字，字号从 maxSize 起逐个缩小（最小 minSize，单位 sp），直到一行能放下 maxWidth 像素。
	 * paint 为空时用 textView 自己的画笔量宽。
	 */
	public static void autoChangeTextSize(TextView textView, float maxWidth, String text, int maxSize, int minSize,
			Paint paint) {
		// Measures with a copy, so trying sizes never changes the view's own paint.
		Paint p = new Paint(paint != null ? paint : textView.getPaint());
		int size = maxSize;
		// minSize itself is never measured: with maxSize 18 and minSize 12, sizes 18 down to 13
		// are tried, and if none fits 12 is applied even if it is still too wide; a maxSize at or
		// below minSize is applied unchecked.
		for (; size > minSize; size--) {
			p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
					textView.getResources().getDisplayMetrics()));
			if (!isTextOverLong(p, maxWidth, text)) {
				break;
			}
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		textView.setText(text);
	}

	/** 文字按 paint 量出的宽度是否超过 maxWidth */
	public static boolean isTextOverLong(Paint paint, float maxWidth, String text) {
		// Null text never counts as too long.
		return text != null && paint.measureText(text) > maxWidth;
	}
}
