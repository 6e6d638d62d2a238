/*
 * Top section of the weather page. It inflates weather_page_top_layout into itself, keeps
 * references to its text views and status icon, and offers one setter per field for a caller to
 * fill. onMeasure sizes the whole header from DensityUtil.getHeight and resizes the inner top
 * block so that 220 dp of the header stay below it.
 */
package com.dortazo.wxhf.weather.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.DensityUtil;

public class WeatherHeaderLayout extends LinearLayout {

	private LinearLayout mTopLayout;
	private Context mContext;
	private TextView mTopText;
	private TextView mUpdateText;
	private TextView mLowDegree;
	private TextView mHighDegree;
	private TextView mWeekDay;
	private TextView mTopStatue;
	private TextView mWind;
	private TextView mRain;
	private ImageView mStatueImage;
    
    /**
     * Large icons indexed by weather code 0 to 22, matching the clamp in setStatueImage.
     */
    private static final int[] BIG_PICS = {R.drawable.weather_statue_big0, R.drawable.weather_statue_big1,
        R.drawable.weather_statue_big2, R.drawable.weather_statue_big3, R.drawable.weather_statue_big4,
        R.drawable.weather_statue_big5, R.drawable.weather_statue_big6, R.drawable.weather_statue_big7,
        R.drawable.weather_statue_big8, R.drawable.weather_statue_big9, R.drawable.weather_statue_big10,
        R.drawable.weather_statue_big11, R.drawable.weather_statue_big12, R.drawable.weather_statue_big13,
        R.drawable.weather_statue_big14, R.drawable.weather_statue_big15, R.drawable.weather_statue_big16,
        R.drawable.weather_statue_big17, R.drawable.weather_statue_big18, R.drawable.weather_statue_big19,
        R.drawable.weather_statue_big20, R.drawable.weather_statue_big21, R.drawable.weather_statue_big22};

	/**
	 * This constructor does not inflate the layout, so every view field stays null; the setters
	 * and onMeasure rely on the AttributeSet constructor.
	 */
	public WeatherHeaderLayout(Context context) {
		super(context);
		mContext = context;
	}
	
	public WeatherHeaderLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		
		 // Passing this as the root attaches the inflated children to this LinearLayout, and
		 // inflate then returns that root, so rootView is this view.
		 View rootView = LayoutInflater.from(mContext).inflate(
					R.layout.weather_page_top_layout, this);
		 mTopLayout = (LinearLayout) rootView.findViewById(R.id.weather_page_top_top_layout);
		 mTopText = (TextView) rootView.findViewById(R.id.weather_top_text);
		 mUpdateText = (TextView) rootView.findViewById(R.id.weather_top_update);
		 mLowDegree = (TextView) rootView.findViewById(R.id.weather_top_down_degree);
		 mHighDegree = (TextView) rootView.findViewById(R.id.weather_top_up_degree);
		 mWeekDay = (TextView) rootView.findViewById(R.id.weather_top_week);
		 mTopStatue = (TextView) rootView.findViewById(R.id.weather_top_statue);
		 mWind = (TextView) rootView.findViewById(R.id.weahter_top_wind);
		 mRain = (TextView) rootView.findViewById(R.id.weahter_top_rain);
		 mStatueImage = (ImageView) rootView.findViewById(R.id.weather_top_pic);
	}
    
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mWidth = widthMeasureSpec;
        // The height is DensityUtil.getHeight less 100 px, whatever the parent offers. With 1920
        // and density 3 the header is 1820 px and the top block 1820 - 660 = 1160 px, leaving 220
        // dp for the rest.
        int mHeight = DensityUtil.getHeight(mContext)-100;   //屏幕高度减去100
        setMeasuredDimension(mWidth, mHeight);
        // LayoutParams here is LinearLayout.LayoutParams, so the cast holds only while
        // mTopLayout's parent in the XML is a LinearLayout.
        LayoutParams params = (LayoutParams) mTopLayout.getLayoutParams();
        params.height = DensityUtil.getHeight(mContext)-100-DensityUtil.dip2px(mContext, 220);
        mTopLayout.setLayoutParams(params);
	}
	
	public void setTopText(String text) {
		mTopText.setText(text);
	}
	
	public void setUpdateText(String text) {
		mUpdateText.setText(text);
	}
	
	public void setLowDegreeText(String text) {
		mLowDegree.setText(text);
	}
	
	public void setHighDegreeText(String text) {
		mHighDegree.setText(text);
	}
	
	public void setWeekDayText(String text) {
		mWeekDay.setText(text);
	}
	
	public void setTopStatueText(String text) {
		mTopStatue.setText(text);
	}
	
	public void setWindText(String text) {
		mWind.setText(text);
	}
	
	public void setRainText(String text) {
		mRain.setText(text);
	}
	
	public void setStatueImage(String code) {
		// A null or empty code counts as 0 and codes above 22 fall back to 0, so "25" shows big0
		// and "7" shows big7. Any other code must be a non-negative integer string.
		int index = Integer.parseInt(TextUtils.isEmpty(code)?"0":code);
		if (index>22) {
			index=0;
		}
		mStatueImage.setImageResource(BIG_PICS[index]);
	}
}
