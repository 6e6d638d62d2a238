/*
 * A ListView that detects a mostly horizontal swipe and reports it to a TouchDeleteListener, while
 * still passing touches on to normal list handling. A touch-down records the start point, and each
 * move compares the distance from it with 80-dp thresholds. On release, a detected swipe calls
 * filerDelete with the start coordinates, and the state is then reset. A fling scroll asks the
 * listener to clear any delete state through removeDeleteStatus.
 */
package com.dortazo.wxhf.busticket.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortazo.wxhf.busticket.utils.DisplayUtil;

public class TouchListView extends ListView implements AbsListView.OnScrollListener {
    private float myLastX = -1;
    private float myLastY = -1;
    private int xStep, yStep;
    private boolean delete = false;
    private TouchDeleteListener touchDeleteListener;

    public TouchListView(Context context) {
        super(context);
        init();
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The thresholds are given in dp and converted to pixels, so a swipe covers the same
        // physical distance on any screen density.
        xStep = DisplayUtil.dip2px(getContext(), 80);
        yStep = DisplayUtil.dip2px(getContext(), 80);
        setOnScrollListener(this);
    }

    public interface TouchDeleteListener {
        public void removeDeleteStatus();

        public void filerDelete(float eventX, float eventY);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING && touchDeleteListener != null) {
            touchDeleteListener.removeDeleteStatus();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            myLastX = event.getX(0);
            myLastY = event.getY(0);
            break;
        case MotionEvent.ACTION_MOVE:
            // Once a swipe is flagged, later moves return true at once and skip
            // super.onTouchEvent, so the list does not scroll during the swipe.
            if (delete)
                return flag;
            float deltaX = Math.abs(event.getX(event.getPointerCount() - 1) - myLastX);
            float deltaY = Math.abs(event.getY(event.getPointerCount() - 1) - myLastY);
            // For example, with 160-px thresholds, a move of 200 px sideways and 30 px down flags
            // a swipe, while 200 px down does not.
            if (deltaX > xStep && deltaY < yStep) {
                delete = true;
            } else {
                delete = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (touchDeleteListener != null && delete)
                touchDeleteListener.filerDelete(myLastX, myLastY);
            reset();
            break;
        case MotionEvent.ACTION_CANCEL:
            reset();
            break;
        }
        // Every event that reaches this line is also handled by ListView for scrolling and item
        // clicks.
        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     * The -1 coordinates mark that no touch is in progress.
     */
    public void reset() {
        delete = false;
        myLastX = -1;
        myLastY = -1;
    }

    public void setTouchDeleteListener(TouchDeleteListener touchDeleteListener) {
        this.touchDeleteListener = touchDeleteListener;
    }
}
