// Stand-in for the Baidu Map SDK (served by no registry): how a graphic is drawn.
package com.baidu.mapapi.map;

public class Symbol {
	Color lineColor;
	int lineWidth;

	public class Color {
		final int argb;

		public Color(int argb) {
			this.argb = argb;
		}
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}
}
