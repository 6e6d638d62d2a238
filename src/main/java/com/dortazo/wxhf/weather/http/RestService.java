/*
 * Wraps the weather server's HTTP endpoints as static calls. Each call builds a form map, posts it
 * through HttpClientUtil.executePost and, where a result is wanted, parses the reply with
 * JSONUtils into a BaseDataModel of the matching type. The city-list calls under SOURCEURL read
 * the shared Constant.userId and send nothing when it is 0. The weather, hot-city and city-init
 * calls post to Constant.IP paths with no user id. Exceptions raised inside each request are
 * caught and printed, leaving the result null, so callers must check for null.
 */
package com.dortazo.wxhf.weather.http;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.weather.model.CityBigDataModel;
import com.dortazo.wxhf.weather.model.CityModel;
import com.dortazo.wxhf.weather.model.InitCityModel;
import com.dortazo.wxhf.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

public class RestService {
	/**
	 * Base path for the per-user city endpoints; the weather, hot-city and city-init calls build
	 * their URLs from Constant.IP directly instead.
	 */
	private static final String SOURCEURL = Constant.IP + "urecord/weather/";

	/**
	 * 创建城市
	 */
	public static void createCity(String city_code,String city_name) {
		// With userId 0 nothing is sent; otherwise the uid is posted together with a sign value
		// computed from that same uid by MD5HashUtil.sign.
		if (Constant.userId!=0) {
			HashMap<String, String> PostData = new HashMap<String, String>();
			PostData.put("uid", Constant.userId+"");
			PostData.put("sign", MD5HashUtil.sign(Constant.userId+""));
			PostData.put("city_code", city_code);
			PostData.put("city_name", city_name);
			try {
				// The reply is discarded and a failed post is only printed, so the caller cannot
				// tell whether the city was stored.
				HttpClientUtil.executePost(SOURCEURL + "createcity",
						PostData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	
	/**
	 * 删除城市
	 */
	public static void delCity(String city_code) {
		
		// Same uid and sign pair as createCity; only city_code names the city to remove.
		if (Constant.userId!=0) {
			HashMap<String, String> PostData = new HashMap<String, String>();
			PostData.put("uid", Constant.userId+"");
			PostData.put("sign", MD5HashUtil.sign(Constant.userId+""));
			PostData.put("city_code", city_code);
			try {
				HttpClientUtil.executePost(SOURCEURL + "deletecity", PostData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	
	/**
	 * 查询城市
	 */
	public static BaseDataModel<ArrayList<CityBigDataModel>> getCities() {
		BaseDataModel<ArrayList<CityBigDataModel>> res = null;
		// Returns null at once for userId 0, the same value a failed request or parse leaves
		// behind, so callers cannot tell the two apart.
		if (Constant.userId==0) {
			return res;
		}else {
			HashMap<String, String> PostData = new HashMap<String, String>();
			PostData.put("uid", Constant.userId+"");
			PostData.put("sign", MD5HashUtil.sign(Constant.userId+""));
			try {
				String response =HttpClientUtil.executePost(SOURCEURL + "selectcity", PostData);
				// The anonymous TypeToken subclass keeps the full generic type, so the parser can
				// build the nested list of CityBigDataModel rather than raw maps.
				res = JSONUtils.fromJson(response,
						new TypeToken<BaseDataModel<ArrayList<CityBigDataModel>>>() {
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}

	
	/**
	 * 获取天气数据
	 * 
	 * @param cityids 城市编号
	 */
	public static BaseDataModel<ArrayList<WeatherModel>> getWeatherData(String cityids) {
		BaseDataModel<ArrayList<WeatherModel>> res = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		// cityids is sent exactly as given; no uid or sign is attached to this request.
		PostData.put("cityids", cityids);
		LogUtill.i("getWeatherData cityids:"+cityids);
		try {
			String  response =HttpClientUtil.executePost(Constant.IP + "weather/main/getweather", PostData);
			LogUtill.i("getWeatherData response:"+response);
			String MDStr =AppUtils.obfuscate(response, "5");
	  		// new String(byte[]) turns the decoded bytes into text with the platform default
	  		// charset.
	  		String base64Str=new String(Base64.decodeBase64(MDStr.getBytes()));
	  		LogUtill.i("getWeatherData base64Str:"+base64Str);
			res = JSONUtils.fromJson(base64Str,
					new TypeToken<BaseDataModel<ArrayList<WeatherModel>>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 获取热点城市
	 */
	public static BaseDataModel<ArrayList<CityModel>> getHotCity() {
		BaseDataModel<ArrayList<CityModel>> res = null;
		// The map stays empty because this endpoint is posted without parameters.
		HashMap<String, String> PostData = new HashMap<String, String>();
		try {
			String response =HttpClientUtil.executePost( Constant.IP + "weather/main/gethotcity", PostData);
			res = JSONUtils.fromJson(response,
					new TypeToken<BaseDataModel<ArrayList<CityModel>>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	/**
	 * 城市信息初始化城市
	 */
	public static BaseDataModel<InitCityModel> getCity() {
		BaseDataModel<InitCityModel> res = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		try {
			// Also posted with an empty map; the result wraps a single InitCityModel, not a list.
			String  response =HttpClientUtil.executePost( Constant.IP + "weather/main/getcity", PostData);
			res = JSONUtils.fromJson(response,
					new TypeToken<BaseDataModel<InitCityModel>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
}
