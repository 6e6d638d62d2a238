/*
 * Wraps one list, result, which starts null and changes only through setResult.
 */
package com.dortazo.wxhf.bus.model;

import java.util.ArrayList;

/**
 * 两站换乘，公交线路Models类
 */
public class BusRouteDetailModels {
	private ArrayList<BusRouteDetailModel> result=null;
	
	public ArrayList<BusRouteDetailModel> getResult() {
		return result;
	}

	public void setResult(ArrayList<BusRouteDetailModel> result) {
		this.result = result;
	}
}
