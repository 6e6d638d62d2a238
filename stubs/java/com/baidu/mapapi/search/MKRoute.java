// Stand-in for the Baidu Map search SDK (served by no registry): one leg of a route.
package com.baidu.mapapi.search;

public class MKRoute {
	int distance;
	String tip = "";

	public int getDistance() {
		return distance;
	}

	public String getTip() {
		return tip;
	}
}
