/*
 * Carries one saved city; the accessors ending in String read and write city_name and city_code,
 * the fields a JSON parser fills by name.
 */
package com.dortazo.wxhf.weather.model;

public class CityBigDataModel {
    private String city_name;
    private String city_code;
    
    public String getCityNameString() {
		return city_name;
	}
	
	public void setCityNameString(String cityNameString) {
		city_name = cityNameString;
	}
	
	public String getCityIdString() {
		return city_code;
	}
	
	public void setCityIdString(String cityIdString) {
		city_code = cityIdString;
	}
    
}
