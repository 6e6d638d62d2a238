// Stand-in for the Baidu Map search SDK (served by no registry): one bus or metro ride of a plan.
package com.baidu.mapapi.search;

public class MKLine {
	int viaStops;
	String tip = "";

	public int getNumViaStops() {
		return viaStops;
	}

	public String getTip() {
		return tip;
	}
}
