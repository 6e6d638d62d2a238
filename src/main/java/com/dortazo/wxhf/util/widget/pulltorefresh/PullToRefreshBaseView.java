/*
 * A vertical LinearLayout with a header above a list that the subclass builds. The header is
 * measured once and hidden by a negative top margin equal to its height. With the list at its top,
 * a downward drag past the touch slop is intercepted, and the header follows at half the finger
 * distance. The state becomes release once the header is fully shown; lifting then starts
 * refreshing and calls the listener. While refreshing, every touch passes to the list until
 * onRefreshComplete hides the header.
 */
package com.dortazo.wxhf.util.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortazo.wxhf.R;

/**
 * 下拉刷新：列表已在顶部时往下拉，头部露出；拉过头部高度后松手进入刷新状态并调用
 * OnRefreshListener.onRefresh()，调用方取完数据后调 onRefreshComplete() 收起头部。
 */
public abstract class PullToRefreshBaseView<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private final T mRefreshableView;
	private final View mHeader;
	private final TextView mHeaderText;
	private final ProgressBar mHeaderProgress;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private int mState = STATE_PULL;
	private float mDownY;
	private boolean mPulling;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_view, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		addView(mHeader);
		// Measuring with unspecified specs gives the header's natural height before any layout.
		// That height is both the pull threshold and the hidden offset.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderTop(-mHeaderHeight);
		mRefreshableView = createRefreshableView(context, attrs);
		// The list is built from the same attrs, so clearing its id keeps it from taking the
		// wrapper's layout id.
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 建立被包裹的列表（拿到布局里的属性） */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		setState(STATE_PULL);
		setHeaderTop(-mHeaderHeight);
	}

	private boolean isReadyForPull() {
		View first = mRefreshableView.getChildAt(0);
		// Ready when the list is empty, has no laid-out child, or shows position 0 with its top
		// not scrolled above the padding.
		return mRefreshableView.getCount() == 0 || first == null
				|| (mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During refresh no gesture is intercepted, so the list scrolls normally.
		if (mState == STATE_REFRESHING) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
			mPulling = true;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// The down event is claimed only when a pull is possible, so later moves reach this
			// view.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// The header moves by half the finger travel. A 200 px drag pulls 100; with a 60 px
			// header the top margin becomes 40 and the state becomes release. The margin is capped
			// at one header height.
			int pulled = (int) Math.max(0, (event.getY() - mDownY) / 2);
			setHeaderTop(Math.min(pulled, mHeaderHeight * 2) - mHeaderHeight);
			setState(pulled >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (mState == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				setHeaderTop(0);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				// Lifting before the threshold simply hides the header again.
				setHeaderTop(-mHeaderHeight);
			}
			return true;
		}
		return false;
	}

	private void setState(int state) {
		mState = state;
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderText.setText(state == STATE_PULL ? "下拉刷新" : state == STATE_RELEASE ? "松开刷新" : "正在刷新...");
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = top;
		mHeader.setLayoutParams(lp);
	}
}
