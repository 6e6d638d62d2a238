// Stand-in for the Baidu Map SDK (served by no registry): an overlay of graphics.
package com.baidu.mapapi.map;

public class GraphicsOverlay extends Overlay {
	Graphic graphic;

	public GraphicsOverlay(MapView mapView) {
	}

	public void setData(Graphic graphic) {
		this.graphic = graphic;
	}
}
