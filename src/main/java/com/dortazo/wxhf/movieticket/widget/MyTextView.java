/*
 * Draws a numeric string in orange, with the part before the first dot in large 42px text and the
 * part after it in smaller 26px text raised to its right. The text is set through setText and read
 * back through getmMiddleText, which turns null or empty input into "0.0". All painting happens in
 * onDraw, which builds a fresh Paint on each call; sizing is left to the default View measurement.
 */
package com.dortazo.wxhf.movieticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dortazo.wxhf.R;

public class MyTextView extends View{
	private Color mColor;
	private String textSource;
    public MyTextView(Context context) {
        super(context);
        
    }
    
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onDraw(Canvas canvas) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mPaint.setColor(getResources().getColor(R.color.movie_orange_color));
        
        //设置字体
        mPaint.setTypeface(Typeface.SERIF);
        
        //设置风格为实线且填充
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        //设置笔刷为矩形
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        
        //设置字体大小
        mPaint.setTextSize(42);
        
        mPaint.setTextAlign(Paint.Align.LEFT);
        
        //整数部分用大字绘制，小数部分用小字绘制在右上方
         String[] splitStr = getmMiddleText().split("\\.");
        
        Rect bounds = new Rect();
        // Bounds are measured at the 42px size, before the size drops for the fraction, so width
        // and height describe the integer glyphs only.
        mPaint.getTextBounds(splitStr[0]+"", 0, (splitStr[0]+"").toString().length(), bounds);
        
        // Text bounds are relative to the baseline, with top negative, so this difference is the
        // glyph height rather than a coordinate.
        int height = bounds.bottom - bounds.top;
        int width = bounds.right - bounds.left;
        Log.i("TAG","bounds: left = "+bounds.left + ", right = "+bounds.right + ", top = "+ bounds.top +", bottom = "+bounds.bottom);
        
        // A baseline at height + 10 puts the top of the integer glyphs about 10px below the top of
        // the view.
        canvas.drawText(splitStr[0]+"", 0, height + 10, mPaint);
        
        if(splitStr.length >= 2)
        {
        	mPaint.setTextSize(26);
        	 // Example: a glyph height of 30 gives a fraction baseline of 20 against the integer's
        	 // 40, so the fraction sits raised near the upper half, starting 10px past the
        	 // integer's width.
        	 canvas.drawText("."+splitStr[1], 10 + width, (10 + height)/2, mPaint);
        }
        
        canvas.save();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the default View sizing; the drawn text does not enter the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public String getmMiddleText() {
		return TextUtils.isEmpty(textSource) ? "0.0" : String.valueOf(textSource);
	}

	public void setText(String text) {
		this.textSource = text;
	}
	
	public void setTextColor(Color color)
	{
         this.mColor = color;
	}
}
