/*
 * One day square of a calendar grid. It holds a year, month and day, draws a bottom divider and
 * the day number, and reports taps and centre or enter keys through OnItemClick. setData fills the
 * cell and decides whether its month is the active one; only active-month cells draw their number
 * and accept touches. A press sets bTouchedDown, which makes onDraw paint a circle behind the
 * number and fades the view in; release clears it and fires the click.
 */
package com.dortazo.wxhf.busticket.widgets.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.dortazo.wxhf.R;

import java.util.Calendar;

public class DateWidgetDayCell extends View
{
	/** 日文本字体大小 */
	private static int fTextSize = 28;

	/** 日期文本字符串 */
	private String sDate;
	/** 年份 */
	private int iDateYear;
	/** 月份 */
	private int iDateMonth;
	/** 日 */
	private int iDateDay;

	/** 控件对应矩形大小位置坐标 */
	private RectF rect;

	/** 表示DateWidgetDayCell所对应的日期是否属于日历的当前月 */
	private boolean bIsActiveMonth;
	/** 表示DateWidgetDayCell所对应的日期是否为今日 */
	private boolean bToday;
	/** 表示是否允许其用户单击操作 */
	private boolean bDisable;

	/** 表示控件是否按下 */
	private boolean bTouchedDown;

	private Paint pt;
	/** 动画持续时间 */
	public static int ANIM_ALPHA_DURATION = 100;

	public interface OnItemClick
	{
		public void OnClick(DateWidgetDayCell daycell);
	}

	private OnItemClick itemClick = null;

	public DateWidgetDayCell(Context context, int iWidth, int iHeight)
	{
		super(context);

		pt = new Paint();
		rect = new RectF();

		sDate = "";
		iDateYear = 0;
		iDateMonth = 0;
		iDateDay = 0;

		bIsActiveMonth = false;
		bToday = false;
		bDisable = false;

		bTouchedDown = false;
		fTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.bus_tickets_large_text_size);
		setFocusable(true);

		// Each cell sizes itself to the width and height passed in, through LinearLayout
		// parameters.
		this.setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	public Calendar getDate()
	{
		// clear() resets the time fields, so the result carries only the stored date. iDateMonth
		// is passed as Calendar.MONTH, which counts from 0, so callers must pass months counting
		// from 0.
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}

	/**
	 * 控件数据初始化
	 * 
	 * @param iYear
	 *            年份
	 * @param iMonth
	 *            月份
	 * @param iDay
	 *            日
	 * @param bToday
	 *            是否为今日
	 * @param iActiveMonth
	 *            当前激活的日期对应的月份
	 * @param bDesable
	 *            是否不允许操作
	 */
	public void setData(int iYear, int iMonth, int iDay, Boolean bToday, int iActiveMonth, boolean bDesable)
	{
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		sDate = Integer.toString(iDateDay);
		// Days from a neighbouring month that fill the grid get a different month, so they are not
		// drawn and ignore touches.
		bIsActiveMonth = (iDateMonth == iActiveMonth);
		this.bToday = bToday;
		this.bDisable = bDesable;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		this.rect.set(0.0F, 0.0F, this.getWidth(), this.getHeight());
		// The inset shrinks the rect by 1 px on each side: a 100x100 view gives a rect from 1 to
		// 99.
		this.rect.inset(1.0F, 1.0F);

		boolean bFocused = IsViewFocused();
		// 绘制底部分隔线
		drawDayView(canvas, bFocused);
		// 绘制日期文本
		drawDayNumber(canvas);
	}

	/**
	 * 判断焦点是否在该控件上 bTouchedDown为true表示该控件被按下，isFocused()为true说明获取焦点
	 * 
	 * @return bool 是否获取到焦点
	 */
	public boolean IsViewFocused()
	{
		return isFocused() || bTouchedDown;
	}

	/**
	 * 绘制日历单元格底部分隔线
	 * 
	 * @param canvas
	 *            绘制指定的画布
	 * @param bFocused
	 *            表示DayCell是否获取到焦点
	 */
	private void drawDayView(Canvas canvas, boolean bFocused)
	{
		Paint shaderPaint = this.pt;

		shaderPaint.setColor(getResources().getColor(R.color.bus_tickets_day_cell_line));
		// The line runs 3 px past the rect's right edge, which is 2 px past the view's width.
		canvas.drawLine(rect.left, rect.bottom, rect.right + 3, rect.bottom, shaderPaint);
	}

	/**
	 * 绘制日期文字，按下或今日时先绘制圆形背景
	 */
	public void drawDayNumber(Canvas canvas)
	{
		Paint shaderPaint = this.pt;
		shaderPaint.setTypeface(null);
		shaderPaint.setAntiAlias(true);
		shaderPaint.setShader(null);

		shaderPaint.setTextSize(fTextSize);
		// A pressed cell's circle takes priority over the today circle, and the radius is a third
		// of the rect width: a width of 98 gives about 32.7.
		if (bTouchedDown)
		{
			shaderPaint
					.setColor(getResources().getColor(R.color.bus_tickets_day_touched_down_bg));
			canvas.drawCircle((float) (rect.right + rect.left) / 2, (float) (rect.top + rect.bottom) / 2, (float) rect.width() / 3, shaderPaint);
		} else if (bToday && bIsActiveMonth)
		{
			shaderPaint.setColor(getResources().getColor(R.color.bus_tickets_day_today_bg));
			canvas.drawCircle((float) (rect.right + rect.left) / 2, (float) (rect.top + rect.bottom) / 2, (float) rect.width() / 3, shaderPaint);
		}
		// Today's colour is used whether or not the cell is disabled.
		if (bToday)
			shaderPaint.setColor(getResources().getColor(R.color.bus_tickets_navbar_title_foreground));
		else
		{
			if (bDisable)
				shaderPaint.setColor(getResources().getColor(
						R.color.bus_tickets_content_foreground_hint));
			else
				shaderPaint.setColor(getResources().getColor(R.color.bus_tickets_content_foreground));
		}

		// Centres the text horizontally: with rect.left 1, width 98 and text width 30, x is 1 + 49
		// - 15 = 35.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1) - ((int) shaderPaint.measureText(sDate) >> 1);
		// Places the baseline so that the text block sits centred vertically. getTextHeight reads
		// pt after the text size is set: height 100, text height 40 and font bottom 8 give 100 -
		// 30 - 8 = 62.
		int iPosY = (int) (this.getHeight() - (this.getHeight() - this.getTextHeight()) / 2 - shaderPaint.getFontMetrics().bottom);

		// 只显示当前月的日期
		if (bIsActiveMonth)
		{
			canvas.drawText(sDate, iPosX, iPosY, shaderPaint);
		}
	}

	/**
	 * 取得文字高度
	 * 
	 * @return 文字高度
	 */
	private int getTextHeight()
	{
		return (int) (-pt.ascent() + pt.descent());
	}

	public void setItemClick(OnItemClick itemClick)
	{
		this.itemClick = itemClick;
	}

	/**
	 * 单击选择日期
	 */
	public void doItemClick()
	{
		if (this.itemClick != null)
		{
			itemClick.OnClick(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		// Disabled or inactive-month cells return false, so the touch is not consumed and the cell
		// never shows as pressed.
		if ((!bDisable) && (bIsActiveMonth))
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				result = true;
				this.bTouchedDown = true;
				invalidate();
				startAlphaAnimIn(this);
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				result = true;
				this.bTouchedDown = false;
				invalidate();
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				result = true;
				this.bTouchedDown = false;
				invalidate();
				// The click fires on any release, wherever the finger ended up.
				doItemClick();
			}
		}
		return result;
	}

	/**
	 * 按键处理
	 * 
	 * @param keyCode
	 *            键码值（由系统自动传入）
	 * @param event
	 *            KE事件（由系统自动传入）
	 * @return bool
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The result comes from super, and a centre or enter key also triggers the click.
		boolean bResult = super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				|| (keyCode == KeyEvent.KEYCODE_ENTER))
			doItemClick();
		return bResult;
	}

	/**
	 * 渐入透明动画
	 * 
	 * @param view
	 *            View 对应的视图
	 */
	public static void startAlphaAnimIn(final View view)
	{
		// Fades from half to full opacity over ANIM_ALPHA_DURATION milliseconds.
		AlphaAnimation anim = new AlphaAnimation(0.5F, 1.0F);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		view.startAnimation(anim);
	}

}
