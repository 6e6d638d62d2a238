/*
 * Paints a gray, centered column of capital letters inside a button, before the button's own
 * drawing. The column's height comes from setGaodu; while gaodu is 0 the text size is 0.
 */
package com.dortazo.wxhf.violation.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class LetterTextview extends Button {

	private int kuandu = 30;

	private int gaodu;

	String allletters[] = { "A", "B", "C", "D", "F", "G", "H", "J", "K",
			"L", "M", "N", "O", "Q", "R", "S", "T", "W", "X", "Y", "Z" };
	
	
	private int letter_size;

	Paint paint;

	public LetterTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint = this.getPaint();// 字母使用灰色字体
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);

		// Each row gets an equal share of the height. With gaodu 630 and 21 letters, letter_size
		// is 30 and text size 24, so letter i is drawn at x 17 with baseline 20 + 30i.
		letter_size = gaodu / allletters.length;

		paint.setTextSize(letter_size * 4 / 5);

		for (int i = 0; i < allletters.length; i++) {
			canvas.drawText(allletters[i], kuandu / 2 + 2, letter_size * 2 / 3
					+ letter_size * i, paint);
		}

		super.onDraw(canvas);
	}

	public int getGaodu() {
		return gaodu;
	}

	public void setGaodu(int gaodu) {
		this.gaodu = gaodu;
	}

}
