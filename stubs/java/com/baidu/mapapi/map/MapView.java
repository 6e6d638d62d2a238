// Stand-in for the Baidu Map SDK (served by no registry): a plain view that holds overlays and
// shows popup views; it draws no map tiles. A tap reports the point under it to the touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();
	private MKMapTouchListener touchListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	/**
	 * Here every finger lift counts as a click, even at the end of a drag, and double and long
	 * presses are never reported; Baidu's view pans on drag and reports those presses.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchListener.onMapClick(controller.fromOffset(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f));
		}
		return true;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}
}
