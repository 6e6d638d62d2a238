/*
 * Static gateway from the app to several HTTP back ends. Each method builds a parameter map, sends
 * it through HttpClientPost or HttpClientUtil, and then ignores the response, returns it raw, or
 * parses it with JSONUtils and a Gson TypeToken. User-specific calls read the shared static
 * Constant.userId and add a sign that MD5HashUtil computes from it. The create and delete methods
 * start their own thread and return at once. The query methods block the calling thread for the
 * whole round trip. Failures are printed or logged, not thrown, so callers get null, false or ""
 * instead.
 */
package com.dortazo.wxhf.bus.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.bus.model.BusAdModel;
import com.dortazo.wxhf.bus.model.BusNearbyStationModel;
import com.dortazo.wxhf.bus.model.BusRecordModel;
import com.dortazo.wxhf.bus.model.BusRouteStationModel;
import com.dortazo.wxhf.bus.model.BusRouteStationModels;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.HttpClientPost;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestService {

	/**
	 * This is the base for the favourites endpoints; each method appends its action name, e.g. URL
	 * + "createline".
	 */
	private static final String URL = Constant.IP + "urecord/bus/";
	/**
	 * This is the base for the map endpoints used by keyword suggestions and route planning.
	 */
	private static final String MAPBARURL = Constant.IP + "api/map/map/";
	/**
	 * These timeouts go to HttpClientPost; getPoiNameByKeyword and getBusBigCity pass the same
	 * 20000 as literals instead of these constants.
	 */
	private static final int CONNECTIMEOUT = 20000;
	private static final int READTIMEOUT = 20000;
	/**
	 * This base serves the serviceapi/bus GET endpoints and, unlike URL and MAPBARURL, does not
	 * derive from Constant.IP.
	 */
	private static final String BUS_URL = "http://api.transit-portal.example/";


	//收藏线路
	public static void createline(final String name, final String guid, final String start, final String end) {

		// With userId 0 nothing is sent at all, and the caller gets no signal either way.
		if (Constant.userId != 0) {

			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			params.put("name", name);
			params.put("guid", guid);
			params.put("start", start);
			params.put("end", end);
			// The sign is computed from the uid text alone, so it is the same for every favourites
			// call made for one user.
			params.put("sign",
					MD5HashUtil.sign(Constant.userId + ""));
			// The map is final and fully built before the thread starts, and nothing changes it
			// afterwards, so the thread reads a settled map.
			new Thread(new Runnable() {
				public void run() {
					try {
						String result = HttpClientPost.executePost(URL
								+ "createline", params, CONNECTIMEOUT,
								READTIMEOUT,"2");
						// The response is only logged; neither success nor failure reaches the
						// caller.
						Log.d("tt", result);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}

	}
	
	//收藏站点
	public static void createStation(final String name, final String guid, final String lineName){
		
		// This follows createline's pattern but sends the line name under linename, and the thread
		// discards the response.
		if(Constant.userId != 0){
			
			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			params.put("name", name);
			params.put("guid", guid);
			params.put("linename", lineName);
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
			new Thread(new Runnable() {
				public void run() {
					try {
						HttpClientPost.executePost(URL
								+ "createstation", params, CONNECTIMEOUT,
								READTIMEOUT,"2");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}
	
	//删除常用站点
	public static void deleteStation(final String guid){
		
		// The favourite is identified by guid alone, sent alongside uid and sign.
		if(Constant.userId != 0){

			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			params.put("guid", guid);
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
			new Thread(new Runnable() {
				public void run() {
					try {
						HttpClientPost.executePost(URL
								+ "deletestation", params, CONNECTIMEOUT,
								READTIMEOUT,"2");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
		
	}
	//删除常用线路
	public static void deleteLine(final String guid){

		// Same shape as deleteStation, against deleteline; the response is logged under a separate
		// tag and not returned.
		if(Constant.userId != 0){

			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			params.put("guid", guid);
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
			new Thread(new Runnable() {
				public void run() {
					try {
						String result = HttpClientPost.executePost(URL
								+ "deleteline", params, CONNECTIMEOUT,
								READTIMEOUT,"2");
						Log.d("sss", result);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
		
	}
	
	 //查询是否收藏站点
	public static boolean isStoreStation(String guid) {

		// false is the default and is returned for userId 0, a network error, malformed JSON, and
		// any status other than "1".
		boolean flag = false;
		if (Constant.userId != 0) {

			final Map<String, String> params = new HashMap<String, String>();

			params.put("uid", Constant.userId + "");
			params.put("guid", guid);
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

			try {
				// This runs on the calling thread, unlike the create and delete methods.
				String result = HttpClientPost.executePost(URL
						+ "collectStationStatus", params, CONNECTIMEOUT,
						READTIMEOUT,"2");
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when errorCode is absent; the catch below
					// handles it and the method returns false.
					String errorCode = jsonObject.getString("errorCode");
					// Only the full chain yields true. For example,
					// {"errorCode":"0","errorMsg":"","data":{"status":"1"}} returns true, while
					// status "0" or errorCode "1" returns false.
					if (errorCode.equals("0")) {
						String errorMsg = jsonObject.getString("errorMsg");
						if (TextUtils.isEmpty(errorMsg)) {
							JSONObject data = jsonObject
									.getJSONObject("data");
							String status = data.getString("status");
							if (status.equals("1")) {
								flag = true;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	// 查询是否收藏
	public static boolean isStoreLine(String guid) {

		// This mirrors isStoreStation but queries collectLineStatus; a change to the response
		// rules in one applies equally to the other.
		boolean flag = false;
		if (Constant.userId != 0) {

			final Map<String, String> params = new HashMap<String, String>();

			params.put("uid", Constant.userId + "");
			params.put("guid", guid);
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

			try {
				String result = HttpClientPost.executePost(URL
						+ "collectLineStatus", params, CONNECTIMEOUT,
						READTIMEOUT,"2");
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					String errorCode = jsonObject.getString("errorCode");
					if (errorCode.equals("0")) {
						String errorMsg = jsonObject.getString("errorMsg");
						if (TextUtils.isEmpty(errorMsg)) {
							JSONObject data = jsonObject
									.getJSONObject("data");
							String status = data.getString("status");
							if (status.equals("1")) {
								flag = true;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}


	/**
	 * 获取公交记录信息
	 * @return
	 */
	public static BaseDataModel<BusRecordModel> getRecord(){

		// The result stays null for userId 0 and on any failure, so callers must check for null.
		BaseDataModel<BusRecordModel> model = null;

		if(Constant.userId != 0){

			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			params.put("sign",
					MD5HashUtil.sign(new StringBuilder(String.valueOf(Constant.userId)).toString()));

			try {
				String result = HttpClientPost.executePost(URL+"getrecord", params,
						CONNECTIMEOUT, READTIMEOUT,"2");
				// The anonymous TypeToken subclass keeps the generic type
				// BaseDataModel<BusRecordModel> at run time, so the JSON data can be mapped into
				// BusRecordModel.
				TypeToken<BaseDataModel<BusRecordModel>> models= new TypeToken<BaseDataModel<BusRecordModel>>() {};
				model = JSONUtils.fromJson(result, models);
			}catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * 获取公交广告
	 * @param Position
	 * @param Add
	 * @return
	 */
	public static BusAdModel getAd(String Position, String Add){

		// This needs no userId or sign; the Add argument is sent under the key App.
		BusAdModel model = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryAd");
			params.put("Position", Position);
			params.put("App", Add);
			String result = HttpClientUtil.executeGet("http://ads.transit-portal.example:8001/api/default", params);
			TypeToken<BusAdModel> model_ = new TypeToken<BusAdModel>() {};
			// The whole body is parsed as a single BusAdModel; any exception leaves the result
			// null.
			model = JSONUtils.fromJson(result, model_);
		}catch(Exception e){
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * 获取周边公交站点
	 * @param lat
	 * @param lon
	 * @return
	 */
	public static BaseDataModel<List<BusNearbyStationModel>> getNearbyStation(double lat, double lon){

		BaseDataModel<List<BusNearbyStationModel>> model = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			// The doubles become text by concatenation, so 31.3 becomes "31.3", but a value below
			// 0.001 in magnitude turns into exponent form such as "1.0E-4".
			params.put("lat", lat + "");
			params.put("lon", lon + "");
			params.put("platform", "2");
			params.put("method", "GetNearByStation");

			String result = HttpClientUtil.executeGet("http://info.transit-portal.example/json/", params);
			TypeToken<BaseDataModel<List<BusNearbyStationModel>>> model_ = new TypeToken<BaseDataModel<List<BusNearbyStationModel>>>() {};
			model = JSONUtils.fromJson(result, model_);

		}catch(Exception e){
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * 获取周边站点详情
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static String getNearbyInfo(double lat, double lng){

		// Returns the raw body, or "" when the request throws; parsing is left to the caller.
		String result = "";
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("lat", lat + "");
			// This endpoint takes lng, whereas getNearbyStation sends lon.
			params.put("lng", lng + "");

			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/getVicinity", params);
			LogUtill.i("getNearbyInfo response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 根据关键字获取城市公交搜索建议
	 * @param keyword
	 * @return
	 */
	public static List<BusRouteStationModel> getPoiNameByKeyword(String keyword){

		// Returns null, not an empty list, when the post fails, the body does not parse, or result
		// is missing.
		List<BusRouteStationModel> list=null;
		HashMap<String, String> PostData= new HashMap<String, String>();
		// The city is a fixed string, so suggestions always come from that one city whatever the
		// user's location.
		String city="苏州市";
		PostData.put("city", city);
		PostData.put("keyword", keyword);
		PostData.put("customer", "2");
		PostData.put("encode", "UTF-8");
		try{
			// This uses the four-argument executePost without the trailing "2", with literal
			// timeouts equal to CONNECTIMEOUT and READTIMEOUT.
			String result=HttpClientPost.executePost(MAPBARURL+"getPoiNameByKeyword", PostData, 20000,20000);
			LogUtill.i("getPoiNameByKeyword response:" + result);
			BusRouteStationModels models=JSONUtils.fromJson(result, new TypeToken<BusRouteStationModels>(){});
			if(models!=null)
				if(models.getResult()!=null)
					list=models.getResult();
		}catch(Exception e){
			// A null message becomes the text "null" through + "", so Log.v always gets a String.
			Log.v("TAG", e.getMessage() + "");
		}
		return list;
	}

	/**
	 * 获取两点间公交路线
	 * @param orig
	 * @param dest
	 * @return
	 */
	public static String getBusBigCity(String orig,String dest){

		HashMap<String, String> PostData= new HashMap<String, String>();
		String city="苏州市";
		PostData.put("city", city);
		PostData.put("orig", orig);
		PostData.put("dest", dest);
		// Sends all=1 with the fixed city and the caller's orig and dest; returns the raw body, or
		// "" when the post throws.
		PostData.put("all", "1");
		PostData.put("customer", "2");
		PostData.put("encode", "UTF-8");
		String result = "";
		try{
			result=HttpClientPost.executePost(MAPBARURL+"getBusBigCity", PostData, 20000,20000);
		}catch(Exception e){
			Log.v("TAG", e.getMessage() + "");
		}
		return result;
	}

	/**
	 * 获取收藏点列表信息
	 * @param uid
	 * @return
	 */
	public static String getFavoriteInfo(String uid){

		String result = "";
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			// This signs the uid argument, not Constant.userId, so the sign follows whichever uid
			// the caller supplies; e.g. uid "42" is signed as "42".
			params.put("sign",
					MD5HashUtil.sign(uid));

			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/getFavoriteList", params);
			LogUtill.i("getFavoriteInfo response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 根据关键字获取公交线路
	 * @param name
	 * @return
	 */
	public static String getBusLineByKey(String name){

		// No user data is attached; the name is sent as given and the raw body is returned.
		String result = "";
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", name);

			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/searchLine", params);
			LogUtill.i("getBusLineByKey response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * @param LID
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static String getBusLineDetail(String LID, String lat, String lng){

		String result = "";
		try{
			Map<String, String> params = new HashMap<String, String>();
			// There is no userId guard here: with no user set, this sends uid "0" and the sign of
			// "0".
			params.put("uid", Constant.userId + "");
			params.put("sign",
					MD5HashUtil.sign(Constant.userId + ""));
			params.put("LID", LID);
			// lat and lng pass through as the caller's strings, with no numeric check.
			params.put("lat", lat);
			params.put("lng", lng);

			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/getLineInfo", params);
			LogUtill.i("getBusLineDetail response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 收藏/取消收藏站点
	 * @param Gid
	 * @return
	 */
	public static String doSaveOrDeleteFavStation(String Gid){

		String result = "";
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			params.put("sign",
					MD5HashUtil.sign(Constant.userId + ""));
			// Only uid, sign and Gid are sent; this method sends no flag saying whether to add or
			// remove.
			params.put("Gid", Gid);

			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/setFavoriteStation", params);
			LogUtill.i("doSaveOrDeleteFavStation response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 根据关键字获取公交站点
	 * @param name
	 * @return
	 */
	public static String getBusStationByKey(String name){

		String result = "";
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", name);

			// This is the station counterpart of getBusLineByKey: an unsigned GET that falls back
			// to "".
			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/searchStation", params);
			LogUtill.i("getBusStationByKey response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取站点详情
	 * @param SID
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static String getBusStationDetail(String SID, String lat, String lng){

		String result = "";
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			params.put("sign",
					MD5HashUtil.sign(Constant.userId + ""));
			params.put("SID", SID);
			params.put("lat", lat);
			params.put("lng", lng);

			// Like getBusLineDetail but keyed by SID; it also sends uid "0" when no user is set.
			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/getStationInfo", params);
			LogUtill.i("getBusStationDetail response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 收藏/取消收藏线路
	 * @param Gid
	 * @return
	 */
	public static String doSaveOrDeleteFavLine(String Gid){
		String result = "";
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			params.put("sign",
					MD5HashUtil.sign(Constant.userId + ""));
			params.put("Gid", Gid);

			// This is the line counterpart of doSaveOrDeleteFavStation, with the same parameters
			// and the same raw-string result.
			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/setFavoriteLine", params);
			LogUtill.i("doSaveOrDeleteFavLine response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 上报
	 * @param key
	 * @param type
	 * @param content
	 * @param tel
	 * @return
	 */
	public static String doReportError(String key,String type,String content,String tel){

		String result = "";
		try{
			// No uid or sign is sent, so a report goes out whether or not a user is set; each
			// argument keeps its own key.
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", key);
			params.put("type", type);
			params.put("content", content);
			params.put("tel", tel);

			result = HttpClientUtil.executeGet(BUS_URL + "serviceapi/bus/setReport", params);
			LogUtill.i("doReportError response:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}
}
