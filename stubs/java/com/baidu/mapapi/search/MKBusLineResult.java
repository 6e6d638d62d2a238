// Stand-in for the Baidu Map search SDK (served by no registry): a bus line and its route.
package com.baidu.mapapi.search;

public class MKBusLineResult {
	MKRoute route;

	public MKRoute getBusRoute() {
		return route;
	}
}
