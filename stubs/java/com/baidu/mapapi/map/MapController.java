// Stand-in for the Baidu Map SDK (served by no registry): keeps the plain map's centre and zoom,
// from which the point under a tap is worked out.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setZoom(float level) {
		zoom = level;
	}

	/** The point dx, dy pixels from the map's centre (256-pixel tiles, 2^zoom of them round the world). */
	GeoPoint fromOffset(float dx, float dy) {
		double degreesPerPixel = 360.0 / (256 * Math.pow(2, zoom));
		return new GeoPoint((int) (center.getLatitudeE6() - dy * degreesPerPixel * 1E6),
				(int) (center.getLongitudeE6() + dx * degreesPerPixel * 1E6));
	}

	/**
	 * Ignored here; the Baidu controller zooms the map to fit this span.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}

	public void setCompassMargin(int x, int y) {
	}

	public void enableClick(boolean on) {
	}
}
