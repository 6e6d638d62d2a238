// Stand-in for the Baidu Map search SDK (served by no registry): a transit plan of rides and walks.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {
	final List<MKLine> lines = new ArrayList<MKLine>();
	final List<MKRoute> routes = new ArrayList<MKRoute>();
	int distance, time;
	String content = "";
	GeoPoint start;

	public int getDistance() {
		return distance;
	}

	public int getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public GeoPoint getStart() {
		return start;
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
