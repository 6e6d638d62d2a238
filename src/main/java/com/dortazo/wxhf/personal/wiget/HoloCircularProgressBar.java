/*
 * Draws a circular progress ring: a background arc for the unfilled part, a progress arc starting
 * at the top, an optional diamond-shaped thumb at the end of the progress arc and optional text in
 * the middle. The constructor reads colors, stroke width, progress and visibility from XML
 * attributes, and the setters rebuild the Paint objects and invalidate. onMeasure sets the radius,
 * the arc bounds and a canvas translation, so onDraw draws everything around the origin at the
 * ring's centre. Progress, marker progress and both colors survive state saving in a Bundle that
 * wraps the superclass state.
 */
package com.dortazo.wxhf.personal.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.dortazo.wxhf.R;

public class HoloCircularProgressBar extends View {

    private static final String TAG = HoloCircularProgressBar.class.getSimpleName();

    // 代表模板未被初始化的标识，当模板被初始化之后，其值变为false
    private boolean mIsInitializing = true;

    // 三个画笔，大圆颜色，进度条颜色和拖动条颜色
    private Paint mBackgroundColorPaint = new Paint();
    private Paint mProgressColorPaint;
    /**
     * Stroke width in pixels for the ring paints; the constructor replaces this default with the
     * stroke_width attribute (26 if absent) before the paints are rebuilt.
     */
    private int mCircleStrokeWidth = 10;

    // 半径
    private int mThumbRadius = 20;
    /**
     * Set in onMeasure as half the measured width minus mThumbRadius, which leaves a margin for
     * the thumb.
     */
    private float mRadius;
    /**
     * Arc bounds centred on the origin, because onDraw first translates the canvas to the ring
     * centre.
     */
    private final RectF mCircleBounds = new RectF();
    // 进度条背景的颜色
    private int mProgressBackgroundColor;
    // 进度条的颜色
    private int mProgressColor;
    // 进度条的初始值，这里为0.3。0-1.0之间（0-100%）
    private float mProgress = 0.3f;

    // 小方块的颜色
    private Paint mThumbColorPaint = new Paint();

    // 小方块的位置
    private float mThumbPosX;
    /**
     * The thumb centre in the unrotated frame is (mRadius, 0); onDraw rotates the canvas so this
     * point lands at the end of the progress arc.
     */
    private float mThumbPosY;

    // 是否绘制中间的文字
    private boolean mIsMarkerEnabled = false;

    /**
     * A fraction from 0 to 1 that getMarkerRotation turns into degrees; it is saved and restored
     * with the instance state.
     */
    private float mMarkerProgress = 0.0f;
    private Paint mMarkerColorPaint;

    /**
     * Set by computeInsets and added to half the width to place the ring centre inside the view.
     */
    private int mHorizontalInset = 0;

    private int mVerticalInset = 0;

    /**
     * True when setProgress received a value above 1 that is not exactly 1; onDraw then skips the
     * background arc and draws the full ring.
     */
    private boolean mOverrdraw = false;

    /**
     * Gravity attribute, CENTER by default, that decides where the square ring sits when the view
     * is taller than it is wide.
     */
    private final int mGravity;

    /**
     * Reused on each draw to hold the thumb square.
     */
    private final RectF mSquareRect = new RectF();

    /**
     * Translation applied at the start of onDraw and computed in onMeasure.
     */
    private float mTranslationOffsetY;
    private float mTranslationOffsetX;
    private boolean mIsThumbEnabled = true;

    // 中间显示的文字
    private String mMiddleText;

	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both methods must use
	 * the same keys.
	 */
	private static final String INSTNACE_STATE_SAVEDSTATE = "saved_state";
	private static final String INSTNACE_STATE_PROGRESS = "progress";
	private static final String INSTNACE_STATE_MARKER_PROGRESS = "marker_progress";
	private static final String INSTNACE_STATE_PROGRESS_COLOR = "progress_color";
	private static final String INSTNACE_STATE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";

    public HoloCircularProgressBar(final Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(final Context context, final AttributeSet attrs) {
        // Passes the theme attribute circularProgressBarStyle as the default style, so a theme can
        // style the widget.
        this(context, attrs, R.attr.circularProgressBarStyle);
    }

    public HoloCircularProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // 获取TypedArray对象
        // 将xml文件中的attribute参数获取到TypedArray中来，为以后设置属性做准备
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                com.dortazo.wxhf.R.styleable.HoloCircularProgressBar, defStyle, 0);

        // 获取TypedArray的属性来设置本实例的属性
        setProgressColor(attributes.getColor(com.dortazo.wxhf.R.styleable.HoloCircularProgressBar_progress_color,
                Color.rgb(17, 99, 141)));
        setProgressBackgroundColor(attributes.getColor(
                com.dortazo.wxhf.R.styleable.HoloCircularProgressBar_progress_background_color, Color.rgb(17, 99, 141)));
        // Runs while mIsInitializing is true, so it does not invalidate; the default of 0 differs
        // from the field's 0.3, so the early return in setProgress does not skip it.
        setProgress(attributes.getFloat(com.dortazo.wxhf.R.styleable.HoloCircularProgressBar_progress, 0));
        setMarkerProgress(attributes.getFloat(com.dortazo.wxhf.R.styleable.HoloCircularProgressBar_marker_progress, 0));
        // 设置圆圈的宽度
        setWheelSize((int) attributes.getDimension(com.dortazo.wxhf.R.styleable.HoloCircularProgressBar_stroke_width,
                26f));
        // 设置是否显示小方块和中间文字
        mIsThumbEnabled = attributes.getBoolean(com.dortazo.wxhf.R.styleable.HoloCircularProgressBar_thumb_visible, true);
        // Read after setMarkerProgress, which also turns the marker on, so this attribute decides
        // marker visibility, not that call.
        mIsMarkerEnabled = attributes.getBoolean(
                com.dortazo.wxhf.R.styleable.HoloCircularProgressBar_marker_visible, true);
        // 获取控件在父布局中的对齐方式
        mGravity = attributes.getInt(com.dortazo.wxhf.R.styleable.HoloCircularProgressBar_android_gravity, Gravity.CENTER);

        // 关闭TypedArray
        attributes.recycle();

        // The thumb scales with the stroke: the default 26 gives 26*3/2 = 39, and the thumb square
        // then has a half side of 39/3 = 13 in integer math.
        mThumbRadius = mCircleStrokeWidth * 3 / 2;

        // 初始化各个画笔
        updateBackgroundColor();
        // These calls rebuild all the paints, because the color setters above ran before
        // setWheelSize and their paints still carry the default stroke width of 10.
        updateMarkerColor();
        updateProgressColor();

        mIsInitializing = false;
    }
 
    /**
     * Computes the offsets of the circle inside the view according to the gravity.
     * 
     * @param width Remaining horizontal space.
     * @param height Remaining vertical space.
     */
    @SuppressLint("NewApi")
	private void computeInsets(final int width, final int height) {
        final int absoluteGravity = mGravity;

        // onMeasure always passes a width of 0, so every horizontal case yields 0 and only the
        // vertical cases move the ring.
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                mHorizontalInset = 0;
                break;
            case Gravity.RIGHT:
                mHorizontalInset = width;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                mHorizontalInset = width / 2;
                break;
        }
        switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                mVerticalInset = 0;
                break;
            case Gravity.BOTTOM:
                // Example: a 400x600 view with CENTER gravity gets a height of 600-400 = 200 and a
                // vertical inset of 100.
                mVerticalInset = height;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                mVerticalInset = height / 2;
                break;
        }
    }

    /**
     * @return the current rotation angle of the wheel, in degrees
     */
    private float getCurrentRotation() {
        // Turns progress into sweep degrees: 0.3 gives 108.
        return 360 * mProgress;
    }

    /**
     * @return the current mMarkerProgress value (between 0.0 and 1.0)
     */
    public float getMarkerProgress() {
        return mMarkerProgress;
    }

    /**
     * @return the current rotation angle of the progress marker, in degrees
     */
    private float getMarkerRotation() {
        return 360 * mMarkerProgress;
    }

    public String getmMiddleText() {
		return mMiddleText;
	}

    /**
     * @return the current mProgress value (between 0.0 and 1.0)
     */
    public float getProgress() {
        return mProgress;
    }

    /**
     * @return the current mProgressColor
     */
    public int getProgressColor() {
        return mProgressColor;
    }

    /**
     * @return true if the marker is visible
     */
    public boolean isMarkerEnabled() {
        return mIsMarkerEnabled;
    }

    /**
     * @return true if the thumb is visible
     */
    public boolean isThumbEnabled() {
        return mIsThumbEnabled;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // All of our positions are using our internal coordinate system.
        // Instead of translating them we let Canvas do the work for us.
        canvas.translate(mTranslationOffsetX, mTranslationOffsetY);

        final float progressRotation = getCurrentRotation();

        // 画背景圆弧，起始角度为270，逆时针画出进度之外的部分
        if(!mOverrdraw) {
            // Sweeps counter-clockwise from the top by the unfilled angle; with progress 0.3 that
            // is -(360-108) = -252 degrees, so the two arcs meet.
            canvas.drawArc(mCircleBounds, 270, -(360 - progressRotation), false, mBackgroundColorPaint);
        }

        // 绘制进度条，超过一圈时画满整圈
        canvas.drawArc(mCircleBounds, 270, mOverrdraw ? 360 : progressRotation, false, mProgressColorPaint);

        if (isThumbEnabled()) {
            // 设置绘制正方形的四个点，按照progressRotation旋转画布
            canvas.save();
            // The -90 makes rotation 0 point the thumb at (mRadius, 0) to the top, where the arcs
            // start, and adding the progress angle moves it to the end of the arc.
            canvas.rotate(progressRotation - 90);
            // A further 45 degrees about the thumb centre turns the square into a diamond.
            canvas.rotate(45f, mThumbPosX, mThumbPosY);
            // mThumbRadius / 3 is integer division, so the remainder is dropped before the value
            // is widened to float.
            mSquareRect.left = mThumbPosX - mThumbRadius / 3;
            mSquareRect.right = mThumbPosX + mThumbRadius / 3;
            mSquareRect.top = mThumbPosY - mThumbRadius / 3;
            mSquareRect.bottom = mThumbPosY + mThumbRadius / 3;
            // 绘制正方形
            canvas.drawRect(mSquareRect, mThumbColorPaint);
			
			// 恢复转动之前的状态
            canvas.restore();
        }
        
        // 绘制中间显示的文字
        if (mIsMarkerEnabled) {
            final float markerRotation = getMarkerRotation();
            canvas.save();
            // 实例化画笔并打开抗锯齿
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            // set color and font type of text
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.SERIF);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            
            // set text size
            paint.setTextSize((float) ((getWidth() - mThumbRadius) / 2.8));
            paint.setStrokeWidth((float) 0.2);
            // CENTER alignment, with x = 0 below, centres the text horizontally on the ring
            // centre.
            paint.setTextAlign(Paint.Align.CENTER);

            // 取得该文字的宽度
            int mCenterTextWidth;
            // Measures the text so its height can place the baseline and its width can place the
            // plus sign.
            Rect bounds = new Rect(); 
            paint.getTextBounds(new StringBuilder().append(getmMiddleText()).toString(), 0,
                    new StringBuilder().append(getmMiddleText()).toString().toString().length(), bounds);
            
     
            // 取得该文字的高度和宽度
            int mCenterTextHeight = bounds.bottom - bounds.top;
            mCenterTextWidth = bounds.right - bounds.left;

            Log.i("TAG", "bounds: left = " + bounds.left + ", right = "
                    + bounds.right + ", top = " + bounds.top + ", bottom = "
                    + bounds.bottom);
            // 绘制中间文字，水平居中
            canvas.drawText(new StringBuilder().append(getmMiddleText()).toString(), 0, mCenterTextHeight / 2.0f,
                    paint);
            // setmMiddleText stores only digit strings clamped to 99, so 99 here covers any input
            // of 99 or more; the plus sign goes to the right of half the text width plus 10
            // pixels.
            if(!TextUtils.isEmpty(getmMiddleText()) && Integer.parseInt(getmMiddleText().toString()) == 99) {
	            paint.setTextSize(getWidth()/5);
	            // 数值达到上限时在后面添加"+"
	            canvas.drawText("+", mCenterTextWidth / 2 + 10, mCenterTextHeight / 2.0f, paint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // getDefaultSize uses the spec size for AT_MOST and EXACTLY, and the suggested minimum for
        // UNSPECIFIED.
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // 取宽高中较小的值作为圆的直径
        final int min = Math.min(width, height);
        // The width shrinks to the smaller side while the height keeps its full size, so the
        // gravity insets take care of any extra vertical space.
        setMeasuredDimension(min, height);

        // 确定圆弧的半径和外接矩形，圆心在原点
        float halfWidth = min * 0.5f;
        // Example: 400x600 gives min 400 and halfWidth 200, and with mThumbRadius 39 the radius is
        // 161.
        mRadius = halfWidth - mThumbRadius;
        mCircleBounds.set(-mRadius, -mRadius, mRadius, mRadius);
        // 小方块的初始位置
        mThumbPosX = (float) (mRadius * Math.cos(0));
        mThumbPosY = (float) (mRadius * Math.sin(0));

        // 设置位置参数
        computeInsets(0, height - min);

        // Continuing the example with CENTER gravity, the translation is (0 + 200, 100 + 200) =
        // (200, 300), the centre of the 400x600 view.
        mTranslationOffsetX = mHorizontalInset + halfWidth;
        mTranslationOffsetY = mVerticalInset + halfWidth;
    }

	@Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Only Bundles are unpacked; any other state goes straight to the superclass.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            setProgress(bundle.getFloat(INSTNACE_STATE_PROGRESS));
            // Assigned directly, unlike setMarkerProgress, so marker visibility is left as it was.
            mMarkerProgress = bundle.getFloat(INSTNACE_STATE_MARKER_PROGRESS);
            int color = bundle.getInt(INSTNACE_STATE_PROGRESS_COLOR);
            // The paints are rebuilt only when the restored color differs from the current one.
            if (color != mProgressColor) {
                mProgressColor = color;
                updateProgressColor();
            }

            color = bundle.getInt(INSTNACE_STATE_PROGRESS_BACKGROUND_COLOR);
            if (color != mProgressBackgroundColor) {
                mProgressBackgroundColor = color;
                updateBackgroundColor();
            }
            // The superclass gets back the state it produced, which was stored under the
            // saved_state key.
            super.onRestoreInstanceState(bundle.getParcelable(INSTNACE_STATE_SAVEDSTATE));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INSTNACE_STATE_SAVEDSTATE, super.onSaveInstanceState());
        bundle.putFloat(INSTNACE_STATE_PROGRESS, mProgress);
        bundle.putFloat(INSTNACE_STATE_MARKER_PROGRESS, mMarkerProgress);
        bundle.putInt(INSTNACE_STATE_PROGRESS_COLOR, mProgressColor);
        bundle.putInt(INSTNACE_STATE_PROGRESS_BACKGROUND_COLOR, mProgressBackgroundColor);
        return bundle;
    }

    /**
     * @param isEnabled whether the marker should be visible
     */
    public void setMarkerEnabled(final boolean isEnabled) {
        mIsMarkerEnabled = isEnabled;
    }

    /**
     * Set the marker progress to a specific value and enable the marker
     * @param progress
     */
    public void setMarkerProgress(final float progress) {
        // Always turns the marker on, even for a progress of 0.
        mIsMarkerEnabled = true;
        mMarkerProgress = progress;
    }

	public void setmMiddleText(String mMiddleText) {
		// Digits only: a sign, a space, a decimal point or an empty string falls to the else
		// branch and shows 0.
		boolean result = mMiddleText.matches("[0-9]+");
		// 在符合的情况下检查是否大于等于100
		if (result) {
			// Example: "150" becomes "99", "42" is kept, and "abc" becomes "0".
			if (Integer.parseInt(mMiddleText) > 99) {
				this.mMiddleText = "99";
			} else {
				this.mMiddleText = mMiddleText;
			}
		} else {
			this.mMiddleText = "0";
		}
		invalidate();
	}

    /**
     * Set the progress to a specific value
     */
    public void setProgress(final float progress) {
        // Uses exact float comparison; repeating the current value does nothing, not even
        // invalidate.
        if (progress == mProgress) {
            return;
        }

        // Exactly 1 is stored as 1, because 1 % 1 would give 0 and draw an empty ring.
        if (progress == 1) {
            mOverrdraw = false;
            mProgress = 1;
        } else {
            // Example: 1.25 sets the overdraw flag and stores 0.25, so a full ring is drawn with
            // the thumb at a quarter turn; negative inputs keep their sign under Java's %
            // operator.
            if (progress >=1) {
                mOverrdraw = true;
            } else {
                mOverrdraw = false;
            }
            // Make sure progress is in the range [0, 1)
            mProgress = progress % 1.0f;
        }

        // Only redraw once initialized
        if (!mIsInitializing) {
            invalidate();
        }
    }

    /** Set the progress background color */
    public void setProgressBackgroundColor(final int color) {
        mProgressBackgroundColor = color;
        updateBackgroundColor();
    }

    /** Set the progress color */
    public void setProgressColor(final int color) {
        mProgressColor = color;
        updateProgressColor();
    }

    /**
     * Sets if the wheel thumb must be drawn
     * @param isEnabled Whether the thumb should be visible
     */
	public void setThumbEnabled(final boolean isEnabled) {
        mIsThumbEnabled = isEnabled;
    }

    /**
     * 设置圆圈宽度
     * @param dimension
     */
	private void setWheelSize(final int dimension) {
		// Only stores the width; the paints pick it up the next time an update method rebuilds
		// them.
		mCircleStrokeWidth = dimension;
    }

    // 设置背景颜色属性
    private void updateBackgroundColor() {
        mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundColorPaint.setColor(mProgressBackgroundColor);
        mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
        mBackgroundColorPaint.setStrokeWidth(mCircleStrokeWidth);
        invalidate();
    }

    private void updateMarkerColor() {
        mMarkerColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The marker paint uses the background color at half the ring width.
        mMarkerColorPaint.setColor(mProgressBackgroundColor);
        mMarkerColorPaint.setStyle(Paint.Style.STROKE);
        mMarkerColorPaint.setStrokeWidth(mCircleStrokeWidth / 2);
        invalidate();
    }

    // 设置进度条颜色，大小，长度等数据
    private void updateProgressColor() {
    	// 抗锯齿处理
        mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 绘制圆圈
        mProgressColorPaint.setColor(mProgressColor);
        // 设置画笔样式，这里是描边
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth);

        // 绘制正方形小方块
        mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The thumb shares the progress color, so setProgressColor recolors both.
        mThumbColorPaint.setColor(mProgressColor);
        mThumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mThumbColorPaint.setStrokeWidth(mCircleStrokeWidth);
        invalidate();
    }
}
