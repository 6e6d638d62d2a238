/*
 * Holds a result list, null until set; getPoiNameByKeyword parses responses into it and reads it
 * back.
 */
package com.dortazo.wxhf.bus.model;

import java.util.List;

public class BusRouteStationModels {
	private List<BusRouteStationModel> result=null;
	
	public List<BusRouteStationModel> getResult() {
		return result;
	}
	public void setResult(List<BusRouteStationModel> result) {
		this.result = result;
	}
	
	

}
