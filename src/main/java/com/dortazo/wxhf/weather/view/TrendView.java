/*
 * Draws a multi-day forecast as two line charts on one canvas: daily highs in yellow with a
 * weather icon above each point, daily lows in white below them, then weekday and date labels at
 * the bottom. Six column centres in x are computed from the screen width during construction, and
 * setTreadData swaps in the day list and asks for a redraw. onDraw first scans the list for the
 * extremes of highs and of lows, turns each range into pixels per degree, then places every point
 * by how far it sits below the warmest day of its series.
 */
package com.dortazo.wxhf.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.weather.model.WeatherModel;
import com.dortazo.wxhf.weather.model.WeatherModel.FutureWeatherData;

import java.util.ArrayList;

public class TrendView extends View {

	private Context mContext;
    /**
     * Small icons indexed by weather code 0 to 22; onDraw clamps codes above 22 to 0 before
     * indexing.
     */
    private static final int[] SMALL_PICS = {
        R.drawable.weather_statue_small0, R.drawable.weather_statue_small1,
        R.drawable.weather_statue_small2, R.drawable.weather_statue_small3,
        R.drawable.weather_statue_small4, R.drawable.weather_statue_small5,
        R.drawable.weather_statue_small6, R.drawable.weather_statue_small7,
        R.drawable.weather_statue_small8, R.drawable.weather_statue_small9,
        R.drawable.weather_statue_small10, R.drawable.weather_statue_small11,
        R.drawable.weather_statue_small12, R.drawable.weather_statue_small13,
        R.drawable.weather_statue_small14, R.drawable.weather_statue_small15,
        R.drawable.weather_statue_small16, R.drawable.weather_statue_small17,
        R.drawable.weather_statue_small18, R.drawable.weather_statue_small19,
        R.drawable.weather_statue_small20, R.drawable.weather_statue_small21,
        R.drawable.weather_statue_small22
    };
    /**
     * Horizontal centre of each day's column; onDraw indexes it by day, so the list can hold at
     * most six days.
     */
    private int[] x;
    private Paint mTimePaint;
    private Paint mLinePaint1;
    private Paint mLinePaint2;
    private Paint mTextPaint;
    private Paint mTitlePaint;
    private Paint mPointPaintYellow;
    private Paint mPointPaintWhite;
    private Paint mbackLinePaint;
    /**
     * Point radius in raw pixels, not scaled by density.
     */
    private float radius = 8.0f;
    
    private ArrayList<FutureWeatherData> mFuture;
    
    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFuture = new ArrayList<WeatherModel.FutureWeatherData>();
        mContext = context;
        // x and mContext must be assigned before init, because setWidthHeight writes into x and
        // converts dp through mContext.
        x = new int[6];
        init();
    }

    public TrendView(Context context) {
        super(context);
        mFuture = new ArrayList<WeatherModel.FutureWeatherData>();
        mContext = context;
        // Same order as the other constructor: x and mContext first, then init.
        x = new int[6];
        init();
    }
    
    private void init() {
        setWidthHeight();
        mbackLinePaint = new Paint();
        mbackLinePaint.setColor(Color.WHITE);
        
        mPointPaintYellow = new Paint();
        mPointPaintYellow.setAntiAlias(true);
        mPointPaintYellow.setColor(Color.YELLOW);
        
        mPointPaintWhite = new Paint();
        mPointPaintWhite.setAntiAlias(true);
        mPointPaintWhite.setColor(Color.WHITE);

        mLinePaint1 = new Paint();
        mLinePaint1.setColor(Color.YELLOW);
        mLinePaint1.setAntiAlias(true);
        mLinePaint1.setStrokeWidth(4);
        mLinePaint1.setStyle(Paint.Style.FILL);
        
        mLinePaint2 = new Paint();
        mLinePaint2.setColor(Color.WHITE);
        mLinePaint2.setAntiAlias(true);
        mLinePaint2.setStrokeWidth(4);
        mLinePaint2.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DensityUtil.dip2px(mContext, 16));
        mTextPaint.setTextAlign(Paint.Align.CENTER);//set Align
        
        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setTextSize(DensityUtil.dip2px(mContext, 18));
        mTitlePaint.setTextAlign(Paint.Align.CENTER);//set Align
        
        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(true);
        mTimePaint.setColor(Color.WHITE);
        mTimePaint.setTextSize(DensityUtil.dip2px(mContext, 12));
        mTimePaint.setTextAlign(Paint.Align.CENTER);//set Align
        
    }
    /**
     * Overrides only the first four column centres; x[4] and x[5] keep the values from
     * setWidthHeight.
     */
    public void setPosition(int position0, int position1, int position2, int position3) {
        x[0] = position0;
        x[1] = position1;
        x[2] = position2;
        x[3] = position3;
    }
    
    private void setWidthHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Splits the screen width less 30 dp into six equal slots and puts each column at a slot's
        // centre, the odd twelfths. For width 1050 this gives 87, 262, 437, 612, 787 and 962, each
        // truncated by integer division.
        int width = dm.widthPixels - DensityUtil.dip2px(mContext, 30);
        x[0] = (width / 12);
        x[1] = 3 * width / 12;
        x[2] = 5 * width / 12;
        x[3] = 7 * width / 12;
        x[4] = 9 * width / 12;
        x[5] = 11 * width / 12;
    }
    
    /**
     * Keeps the caller's list itself, so later changes to it show on the next draw; postInvalidate
     * lets this be called from a thread other than the UI thread.
     */
    public void setTreadData(ArrayList<FutureWeatherData> future) {
    	mFuture = future;
        postInvalidate();
    }
    
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int highDegreeh = 0;   //最大高温
        int highDegreel = 0;      //最小高温
        int LowDegreeh = 0;
        int LowDegreel = 0;
        // The first day seeds all four extremes, so sub-zero temperatures work. getHigh and getLow
        // must be integer strings or parseInt throws while drawing. An empty list skips every loop
        // and only the title is drawn.
        for (int i = 0; i < mFuture.size(); i++) {
        	FutureWeatherData data = mFuture.get(i);
            int highDegree = Integer.parseInt(data.getHigh());
            int lowDegree = Integer.parseInt(data.getLow());
            if (i == 0) {
                highDegreeh = highDegree;
                highDegreel = highDegree;
                LowDegreeh = lowDegree;
                LowDegreel = lowDegree;
                
            }
            if (highDegree > highDegreeh) {
                highDegreeh = highDegree;
            }
            if (highDegree < highDegreel) {
                highDegreel = highDegree;
            }
            
            if (lowDegree > LowDegreeh) {
                LowDegreeh = lowDegree;
            }
            if (lowDegree < LowDegreel) {
                LowDegreel = lowDegree;
            } 
        }
        // Pixels per degree for the high line, 60 dp spread over the range. With highs 30, 25, 28
        // and 60 dp equal to 180 px, 180 / 5 gives 36 px per degree, so the 25 day sits 180 px
        // below the 30 day. Equal highs leave 0, giving a flat line and no division by zero.
        int highTemspace = 0;
        if (highDegreeh != highDegreel) {
            highTemspace = DensityUtil.dip2px(mContext, 60)  / (highDegreeh - highDegreel);//先根据屏幕密度转换成像素，然后再计算出一度温度占多少像素
        }
        int lowTemspace = 0;
        // Same scheme for lows over 40 dp, which caps how far the low line can drop.
        if (LowDegreeh != LowDegreel) {
            lowTemspace = DensityUtil.dip2px(mContext, 40)   / (LowDegreeh - LowDegreel);//先根据屏幕密度转换成像素，然后再计算出一度温度占多少像素
        }
        
        
        int smallPicSize = (int) mContext.getResources().getDimension(R.dimen.picSize);
        
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float texthight = fontMetrics.bottom-fontMetrics.top;
        
        canvas.drawText("趋势", x[0] ,DensityUtil.dip2px(mContext, 30),mTitlePaint);
        // Top of the high band. Each icon sits above its point, so the warmest day's icon starts
        // 10 px above the 50 dp mark, under the title drawn at 30 dp.
        int upLayoutY = DensityUtil.dip2px(mContext, 50)+smallPicSize;
        for (int i = 0; i < mFuture.size(); i++) {
            FutureWeatherData data = mFuture.get(i);
            int topData = Integer.parseInt(data.getHigh());
            // Offset below upLayoutY: 0 for the warmest day, about 60 dp for the coldest, less any
            // truncation in highTemspace.
            float highweight=(highDegreeh-Integer.parseInt(data.getHigh())) * highTemspace;
            
            // Each segment joins this day to the next, so the last day only draws its own point.
            if (i != mFuture.size()-1) {//绘制温度的折线
                FutureWeatherData nextData = mFuture.get(i + 1);
                float nexttopData = (highDegreeh-Integer.parseInt(nextData.getHigh())) * highTemspace;
                canvas.drawLine(x[i], upLayoutY+highweight, x[i + 1], upLayoutY+nexttopData, mLinePaint1);//先是最高温度的折线
            }
           
            // The label's baseline is one text height below the point.
            canvas.drawText(topData+"°", x[i] ,upLayoutY+highweight+texthight,mTextPaint);
            canvas.drawCircle(x[i], upLayoutY+highweight, radius, mPointPaintYellow);//绘制自己这个点的圆点
            int code = Integer.parseInt(mFuture.get(i).getCode());
            // Codes above 22 have no icon of their own and fall back to icon 0.
            if (code>22) {
				code=0;
			}
            canvas.drawBitmap(getBitmap(code), x[i] - getBitmap(code).getWidth()/2, upLayoutY+highweight-smallPicSize-10, null);
        }
        
        // The low band starts below the high band's 60 dp range, a 10 dp gap and one line of text,
        // so the two charts cannot overlap.
        float downLayoutY =  DensityUtil.dip2px(mContext, 50)+DensityUtil.dip2px(mContext, 60)+DensityUtil.dip2px(mContext, 10)+smallPicSize+texthight;
        for (int i = 0; i < mFuture.size(); i++) {
            FutureWeatherData data = mFuture.get(i);
            int bottomData = Integer.parseInt(data.getLow());
            float lowweight=(LowDegreeh-Integer.parseInt(data.getLow())) * lowTemspace;
            if (i != mFuture.size()-1) {//绘制最低温度的折线
                FutureWeatherData nextData = mFuture.get(i + 1);
                float nextbottomData = (LowDegreeh-Integer.parseInt(nextData.getLow())) * lowTemspace;
                canvas.drawLine(x[i], downLayoutY+lowweight, x[i + 1], downLayoutY+nextbottomData, mLinePaint2);//先是最低温度折线
            }
            
            canvas.drawText(bottomData+"°", x[i] ,downLayoutY+lowweight+texthight,mTextPaint);
            canvas.drawCircle(x[i], downLayoutY+lowweight, radius, mPointPaintWhite);//绘制自己这个点的圆点
        }
        
        // Day labels start below the low band's 40 dp range, its text line and a further 20 dp.
        downLayoutY =  DensityUtil.dip2px(mContext, 50)+DensityUtil.dip2px(mContext, 60)+DensityUtil.dip2px(mContext, 10)+smallPicSize+texthight*2+DensityUtil.dip2px(mContext, 40)+DensityUtil.dip2px(mContext, 20);
        for (int i = 0; i < mFuture.size(); i++) {
            FutureWeatherData data = mFuture.get(i);
            // Weekday on the first line, date one text height below it.
            canvas.drawText(data.getDay() ,x[i],downLayoutY,mTimePaint);
            canvas.drawText(data.getDate() ,x[i],downLayoutY+texthight,mTimePaint);//绘制日期
        }
    }
    
    /**
     * 通过状态码获取到图片
     */
    private Bitmap getBitmap(int statusCode) {
    	// Decodes and scales the drawable anew on every call; statusCode must lie in 0 to 22 to
    	// index SMALL_PICS.
    	int smallPicSize = (int) mContext.getResources().getDimension(R.dimen.picSize);
    	Bitmap mBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), SMALL_PICS[statusCode]), smallPicSize, smallPicSize, true);
    	return mBitmap;
    	
    }
    
}
