/*
 * Draws a donut chart of the coach share of spending, with the total expense in its center and a
 * two-colour legend below it. setData stores the model and requests a redraw, and onDraw then
 * paints everything from that model. Until setData has been called with a non-null model, nothing
 * is painted. The vertical layout uses fixed pixel margins: 22 above the circle, and 60 below it
 * for the legend.
 */
package com.dortazo.wxhf.personal.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personal.model.PersonalOrderStatementModel;
import com.dortazo.wxhf.util.DensityUtil;

/**
 * 圆形分布图
 * 
 */
public class RoundDistributionView extends View {
	private Context mContext;
	/**
	 * Set only through setData; null means the view paints nothing.
	 */
	private PersonalOrderStatementModel mOrderStatementModel = null;

	public RoundDistributionView(Context context) {
		super(context);
		mContext = context;
	}

	public RoundDistributionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRoundDistributionView(canvas);
	}

	/**
	 * 刷新页面View方法
	 * 
	 * @param pageModel
	 */
	public void setData(PersonalOrderStatementModel pageModel) {

		mOrderStatementModel = pageModel;
		// postInvalidate, unlike invalidate, may be called from any thread, so setData can be used
		// off the UI thread.
		postInvalidate();
	}

	private void drawRoundDistributionView(Canvas canvas) {
		if (mOrderStatementModel != null) {
			Paint paint = new Paint();
			// The diameter is the height less the 22px top and 60px bottom margins, so the oval on
			// the next line is a circle; a height of 482 gives radius 200 and a circle spanning y
			// 22 to 422.
			int radius = (getHeight() - 82) / 2;

			RectF oval = new RectF(getWidth() / 2 - radius, 22, getWidth() / 2 + radius, getHeight() - 60);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			
			// The percentage becomes degrees as percent*360/100, so 25 gives a 90° wedge starting
			// at -90 (12 o'clock), and the second arc fills the remaining 270° from 0°.
			if(mOrderStatementModel.getCoachPrecent() > 0){
				paint.setColor(0xffcada28);
				canvas.drawArc(oval, -90, mOrderStatementModel.getCoachPrecent() * 360 / 100, true, paint);
				paint.setColor(0xfffbb811);
				canvas.drawArc(oval,
						mOrderStatementModel.getCoachPrecent() * 360 / 100 - 90,
						360 - mOrderStatementModel.getCoachPrecent() * 360 / 100, true, paint);
			}else{
				// With no coach share, the whole circle takes the second colour.
				paint.setColor(0xfffbb811);
				canvas.drawArc(oval, 0, 360, true, paint);
			}
			
			// The white disc is inset by 2/5 of the radius vertically and 3/5 horizontally; with
			// radius 200 it is 240 by 240 from y 102 to 342, leaving an 80px coloured ring that
			// makes the pie a donut.
			RectF ovalInner = new RectF(getWidth() / 2 - radius * 3 / 5, radius * 2 / 5 + 22, getWidth() / 2 + radius * 3
					/ 5, getHeight() - 60 - radius * 2 / 5);
			paint.setColor(mContext.getResources().getColor(R.color.white));
			canvas.drawArc(ovalInner, 0, 360, true, paint);

			/* 绘制总支出 */
			RectF ovalTitle = new RectF(getWidth() / 2 - radius * 3 / 5 + DensityUtil.dip2px(mContext, 22), radius * 2 / 5
					+ 22 + DensityUtil.dip2px(mContext, 22), getWidth() / 2 + radius * 3 / 5
					- DensityUtil.dip2px(mContext, 22), radius + 22);
			// The paint is still white from the inner disc, so this rectangle is drawn invisibly
			// against it. It covers the upper half of the disc, from 22dp below its top down to
			// the circle's centre (radius + 22).
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(DensityUtil.dip2px(mContext, 22));
			canvas.drawRect(ovalTitle, paint);
			Paint.FontMetricsInt mFontMetricsInt = paint.getFontMetricsInt();
			// Centres the text vertically in the rectangle: the space left after the font height
			// (bottom - top metrics) is halved, and subtracting the negative ascent turns the top
			// edge into a baseline.
			int baseline = (int) (ovalTitle.top + (ovalTitle.bottom - ovalTitle.top - mFontMetricsInt.bottom + mFontMetricsInt.top) / 2f - mFontMetricsInt.top);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(mContext.getResources().getColor(R.color.dark_gray));
			canvas.drawText("总支出", ovalTitle.centerX(), baseline, paint);

			/* 绘制总额 */
			RectF ovalValue = new RectF(getWidth() / 2 - radius * 3 / 5 + DensityUtil.dip2px(mContext, 22), radius + 22,
					getWidth() / 2 + radius * 3 / 5 - DensityUtil.dip2px(mContext, 22), getHeight() - 60 - radius * 2 / 5
							- DensityUtil.dip2px(mContext, 22));
			paint.setTextSize(DensityUtil.dip2px(mContext, 40));
			paint.setColor(mContext.getResources().getColor(R.color.white));
			canvas.drawRect(ovalValue, paint);
			mFontMetricsInt = paint.getFontMetricsInt();
			baseline = (int) (ovalValue.top + (ovalValue.bottom - ovalValue.top - mFontMetricsInt.bottom + mFontMetricsInt.top) / 2f - mFontMetricsInt.top);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(mContext.getResources().getColor(R.color.dark_gray));
			canvas.drawText(mOrderStatementModel.getTotal_expense() + "", ovalValue.centerX(), baseline, paint);

			/* 绘制饼状图注释 */
			RectF oval_Purple = new RectF(150, getHeight() - 45, DensityUtil.dip2px(mContext, 12) + 150, getHeight()
					- 45 + DensityUtil.dip2px(mContext, 12));
			// Each legend swatch is a 12dp square at a fixed pixel x (150 and 350), 45px above the
			// bottom edge. It is filled with the same colour as its pie segment: this one for the
			// remainder, the next for the coach share.
			paint.setColor(0xfffbb811);
			canvas.drawRect(oval_Purple, paint);
			oval = new RectF(350, getHeight() - 45,
					DensityUtil.dip2px(mContext, 12) + 350, getHeight()
							- 45 + DensityUtil.dip2px(mContext, 12));
			paint.setColor(0xffcada28);
			canvas.drawRect(oval, paint);

			paint.setTextSize(DensityUtil.dip2px(mContext, 12));
			paint.setColor(mContext.getResources().getColor(R.color.gray));
			// Labels sit 50 and 60px to the right of their swatches, with the baseline aligned to
			// the swatch bottom; the paint is still centre-aligned, so x is the text's midpoint.
			canvas.drawText("电影", DensityUtil.dip2px(mContext, 12) + 150+50,
					getHeight() - 45 + DensityUtil.dip2px(mContext, 12), paint);
			
			canvas.drawText("汽车票", DensityUtil.dip2px(mContext, 12) + 350+60,
					getHeight() - 45 + DensityUtil.dip2px(mContext, 12), paint);
		}
	}
}
