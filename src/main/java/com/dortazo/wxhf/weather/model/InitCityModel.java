/*
 * Serializable wrapper whose getList returns the stored city list itself, not a copy; the result
 * is null when nothing has filled it.
 */
package com.dortazo.wxhf.weather.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 初始化城市库：全部城市列表
 */
public class InitCityModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<CityModel> list;

	public ArrayList<CityModel> getList() {
		return list;
	}
}
