// Stand-in for the Baidu Map SDK (served by no registry): shows one popup view inside the map view.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private View shown;

	public PopupOverlay(MapView mapView, View.OnClickListener listener) {
		this.mapView = mapView;
	}

	/**
	 * Point and offsetY are ignored here; Baidu's overlay places the popup at the point.
	 */
	public void showPopup(View view, GeoPoint point, int offsetY) {
		hidePop();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mapView.addView(view);
		shown = view;
	}

	public void hidePop() {
		if (shown != null) {
			mapView.removeView(shown);
			shown = null;
		}
	}
}
