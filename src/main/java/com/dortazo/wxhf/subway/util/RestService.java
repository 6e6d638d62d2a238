/*
 * Static helpers that each send one HTTP request to a remote service and hand back either model
 * objects or the raw response text. Each method builds a String-to-String parameter map, or a
 * query string for GET-style URLs, and sends it through HttpClientPost (with this class's
 * timeouts), HttpClientUtil or HttpConnUtil. Parsed results come from JSONUtils.fromJson with a
 * Gson TypeToken naming the target type. Calls share no state beyond the constant base addresses
 * and timeouts, so they can be made in any order. Most methods catch every exception and return
 * null, so callers must treat null as a failed request or unparseable response.
 */
package com.dortazo.wxhf.subway.util;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.bus.model.BusRouteDetailModel;
import com.dortazo.wxhf.bus.model.BusRouteDetailModels;
import com.dortazo.wxhf.bus.model.BusRouteStationModel;
import com.dortazo.wxhf.bus.model.BusRouteStationModels;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.mainPage.SkinListImpl;
import com.dortazo.wxhf.mainPage.SkinProgramListImpl;
import com.dortazo.wxhf.subway.entity.BusStopMessageImp;
import com.dortazo.wxhf.subway.entity.ExitMessageImp;
import com.dortazo.wxhf.subway.entity.ListVoteidImp;
import com.dortazo.wxhf.mainPage.LogImage;
import com.dortazo.wxhf.subway.entity.MobileVoteImp;
import com.dortazo.wxhf.subway.entity.NewMetroLineImpl;
import com.dortazo.wxhf.subway.entity.ShopMessageImp;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientPost;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.JSONUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({ "deprecation", "unchecked" })
public class RestService {

	private static final String logimage = "http://webservice.metro-info.example/service/GetLoadingImg.asmx/";
	// Base for station queries; getExitMessage, getBusStopMessage and getShopMessage append their
	// endpoint name to it.
	private static final String url = "http://webservice.metro-info.example:80/service/gettraininfo.asmx/";

	// Timeouts in milliseconds: 20 * 1000 = 20000 ms, i.e. 20 seconds, passed with every
	// HttpClientPost call in this class.
	private static final int connectTimeout = 20 * 1000;
	private static final int readTimeout = 20 * 1000;

	private static final String TAG = "RestService";
	// Base for map searches; getPoiNameByKeyword and getBusBigCity append their endpoint names to
	// it.
	private static final String MAPBARURL = "http://content.city-portal.example/api/map/map/";
	// Posts a fixed keyword search with paging values and returns nothing, so its only effect is
	// the request itself; any exception is swallowed silently.
	public static void mapBarGetPoiByKeyword(String lat, String lon){
		try {
			HashMap<String, String> PostData = new HashMap<String, String>();
			String city = "苏州";
			String keyword = "东吴塔";
			String type = "公交车站";
			int width = 600;
			int height = 400;
			int nlimit = 10;
			int pn = 2;
			int cn = 1;
				
			PostData.put("keyword", keyword);
			PostData.put("city", city);
			PostData.put("type", type);
			
			// The map holds only String values, so the numbers are converted first: width 600 is
			// sent as "600".
			PostData.put("width", String.valueOf(width));
			PostData.put("height", String.valueOf(height));
			PostData.put("nlimit", String.valueOf(nlimit));
			PostData.put("pn", String.valueOf(pn));
			PostData.put("cn", String.valueOf(cn));
			PostData.put("customer", "2");
			PostData.put("encode", "UTF-8");

			HttpClientPost.executePost(MAPBARURL
					+ "getPoiNameByKeyword", PostData, connectTimeout,
					readTimeout);
		} catch (Exception e) {
		}
		
	}
	// 获取开机广告图
	public static BaseDataModel<LogImage> getLoadingImage() {
		// Stays null if the response parses to nothing, so callers get null for both a failed
		// request and an empty body.
		BaseDataModel<LogImage> pLogImage = null;
		/* 建立HTTP Post联机 */
		HashMap<String, String> PostData = new HashMap<String, String>();
		try {
			// Constant.IP is the shared prefix for this server's endpoints; the path is appended
			// directly, so the prefix must end with a separator.
			String url1 = Constant.IP + "main/startupImage/getimage";
			String res = HttpClientUtil.executePost(url1, PostData);
			pLogImage = JSONUtils.fromJson(res,
					new TypeToken<BaseDataModel<LogImage>>() {
					});
			// The raw response is logged only after parsing succeeds; a parsing exception skips
			// the log and returns null.
			Log.e("pic==>>", "LogImage:" + res);
		} catch (Exception e) {
			return null;
		}
		return pLogImage;
	}

	private static final String BicycleAppName = "android";
	private static final String BicycleAppVersion = "1.0";
	// These bases are built from Constant.IP when RestService is first initialised, so they keep
	// the value Constant.IP had at that moment.
	private static final String BicycleUrl = Constant.IP + "api/bike/bike/";
	private static final String voitedUrl = Constant.IP + "news/main/";
	private static final String changeImagUrl = Constant.IP+"api/bike/skin/";
	// Sends the screen-size key and the app version, and returns the parsed skin list, or null on
	// any failure.
	public static SkinListImpl getSkinList(String hvga) {
		SkinListImpl pSkinListImpl = null;
		/* 建立HTTP Post联机 */
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("hvga",hvga);
		PostData.put("version",Constant.appVersion);
		try {
			String url1 = changeImagUrl + "getSkinList";
			String res = HttpClientPost.executePost(url1, PostData, connectTimeout,
					readTimeout);
			pSkinListImpl = JSONUtils.fromJson(res, new TypeToken<SkinListImpl>() {
			});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
		return pSkinListImpl;
	}
	// Same request shape as getSkinList, but the response text is returned unparsed, so the caller
	// must interpret it.
	public static String checkSkinStatus(String hvga) {
		String res = null;
		/* 建立HTTP Post联机 */
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("hvga",hvga);
		PostData.put("version",Constant.appVersion);
		try {
			String url1 = changeImagUrl + "checkSkinStatus";
			res = HttpClientPost.executePost(url1, PostData, connectTimeout,
					readTimeout);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
		return res;
	}
	// The speakid argument is sent under the key "pid", alongside hvga and the app version.
	public static SkinProgramListImpl getSkinProgram(String speakid,String hvga) {
		SkinProgramListImpl pSkinProgramListImpl = null;
		/* 建立HTTP Post联机 */
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("pid",speakid);
		PostData.put("hvga",hvga);
		PostData.put("version",Constant.appVersion);
		try {
			String url1 = changeImagUrl + "getSkinProgram";
			String res = HttpClientPost.executePost(url1, PostData, connectTimeout,
					readTimeout);
			pSkinProgramListImpl = JSONUtils.fromJson(res, new TypeToken<SkinProgramListImpl>() {
			});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
		return pSkinProgramListImpl;
	}
	/**
	 * 获取最新宣传图片
	 * @return
	 */
	public static NewMetroLineImpl getNewMetroLine() {
		NewMetroLineImpl pMetroLine = null;
		/* 建立HTTP Post联机 */
		try {
			String url1 = Constant.IP + "main/banner/subway";
			// Passes null instead of a parameter map, so the request carries no form fields.
			String res = HttpClientPost.executePost(url1, null, connectTimeout,
					readTimeout);
			pMetroLine = JSONUtils.fromJson(res,
					new TypeToken<NewMetroLineImpl>() {
					});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
		return pMetroLine;
	}

	// The station id is sent under the key "F_StationID"; the response is expected to be a JSON
	// array of exits.
	public static List<ExitMessageImp> getExitMessage(String station) {
		List<ExitMessageImp> pStaionImp = null;
		/* 建立HTTP Post联机 */
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("F_StationID",station);
		try {
			String url1 = url+"getExits";
			String res = HttpClientPost.executePost(url1, PostData, connectTimeout,
					readTimeout);
			pStaionImp = JSONUtils.fromJson(res, new TypeToken<List<ExitMessageImp>>() {
			});
			Log.v("RestService", "StationImp:" + res);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
		return pStaionImp;
	}
	
	// Posts line, station and direction, and returns the raw response text without parsing it.
	public static String getArriveTime(String line_id ,String station_id ,String direct) {
		String pStaionImp = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("line_id", line_id);
		PostData.put("station_id", station_id);
		PostData.put("direct", direct);
		try {
			String url1 = Constant.IP+"subway/timecard/index";
			// pStaionImp is assigned only if this call returns, so any exception leaves it null
			// after the stack trace is printed.
			pStaionImp = HttpClientUtil.executePost(url1, PostData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return pStaionImp;
	}
	
	/**
	 * 获取售票价格
	 * @param start_id
	 * @param end_id
	 * @return
	 */
	public static String getTicketPrice(String start_id,String end_id){
		// Same pattern as getArriveTime: posts the start and end station ids and returns raw text,
		// or null after printing the stack trace on failure.
		String pTicketPrice = null;
		/* 建立HTTP Post联机 */
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("start_id", start_id);
		PostData.put("end_id", end_id);
		try {
			String url1 = Constant.IP + "subway/price/index";
			pTicketPrice = HttpClientUtil.executePost(url1, PostData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pTicketPrice;
	}
	
	// Same request shape as getExitMessage, parsed into a list of bus stop entries.
	public static List<BusStopMessageImp> getBusStopMessage(String station) {
		List<BusStopMessageImp> pStaion = null;
		/* 建立HTTP Post联机 */
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("F_StationID",station);
		try {
			String url1 = url+"getBusStopMessage";
			String res = HttpClientPost.executePost(url1, PostData, connectTimeout,
					readTimeout);
			pStaion = JSONUtils.fromJson(res, new TypeToken<List<BusStopMessageImp>>() {
			});
			Log.v("RestService", "StationImp:" + res);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
		return pStaion;
	}
	
	// Same request shape as getExitMessage, parsed into a list of shop entries.
	public static List<ShopMessageImp> getShopMessage(String station) {
		List<ShopMessageImp> pStaionImp = null;
		/* 建立HTTP Post联机 */
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("F_StationID",station);
		try {
			String url1 = url+"getShopMessage";
			String res = HttpClientPost.executePost(url1, PostData, connectTimeout,
					readTimeout);
			pStaionImp = JSONUtils.fromJson(res, new TypeToken<List<ShopMessageImp>>() {
			});
			Log.v("RestService", "StationImp:" + res);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
		return pStaionImp;
	}
	/** 获取投票新闻列表 */
	public static ListVoteidImp getListVoteid(String deviceid, String density) {
		// Values are concatenated into the query string exactly as given; the same URL is logged
		// before the request is sent.
		LogUtill.i("getListVoteid voitedUrl:"+voitedUrl+"PollNewsList?deviceid="+deviceid+"&density="+density);
		try {
			String response = HttpConnUtil
					.getHttpContent(voitedUrl + "PollNewsList?deviceid="
							+ deviceid + "&density=" + density);
			
			LogUtill.i("getListVoteid response:"+response);
			return JSONUtils.fromJson(response, new TypeToken<ListVoteidImp>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** 获取投票活动信息 */
	public static synchronized ListVoteidImp getVoteid(String deviceid,
			String density, String voteid) {
		try {
			LogUtill.i("getVoteid voitedUrl:"+voitedUrl+"PollNewsList?deviceid="+deviceid+"&density="+density+"&voteid="+voteid);
			String response = HttpConnUtil
					.getHttpContent(voitedUrl + "PollNewsList?deviceid="
							+ deviceid + "&density=" + density + "&voteid="
							+ voteid);
			
			LogUtill.i("getVoteid response:"+response);
			return JSONUtils.fromJson(response, new TypeToken<ListVoteidImp>() {
			});

		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
	}
	
	/**
	 * 提交投票
	 * 
	 * @param voteid
	 *            活动id
	 * @param voteitemid
	 *            投票内容id
	 * @param deviceid
	 *            识别码
	 * @return 投票结果
	 */
	public static MobileVoteImp getmobileVote(String voteid, String voteitemid,
			String deviceid) {
		try {
			String response = HttpConnUtil.getHttpContent(voitedUrl
					+ "vote?deviceid=" + deviceid + "&voteitemid=" + voteitemid
					+ "&voteid=" + voteid);
			LogUtill.i("getmobileVote response:"+response);
			return JSONUtils.fromJson(response, new TypeToken<MobileVoteImp>() {
			});

		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
	}

	// Searches points of interest by keyword within a fixed city and returns only the result list
	// from the wrapper model.
	public static List<BusRouteStationModel> getPoiNameByKeyword(String keyword){
		HashMap<String, String> PostData = new HashMap<String, String>();
		String city = "合肥市";
		String[] lons = {"116.36854","39.90584"};
		// Stays null unless a wrapper and its result list are both present, so a failed request, a
		// parse failure and an empty result all look the same to the caller.
		List<BusRouteStationModel> station = null;
		PostData.put("city", city);
		PostData.put("keyword", keyword);
		PostData.put("customer", "2");
		PostData.put("encode", "UTF-8");
		
		try {
			String src = HttpClientPost.executePost(MAPBARURL + "getPoiNameByKeyword", PostData,connectTimeout,readTimeout);
			BusRouteStationModels stationModels = JSONUtils.fromJson(src, new TypeToken<BusRouteStationModels>() {});
			// The checks avoid a NullPointerException when the body parses to null or lacks a
			// result list; in that case null is returned without an exception.
			if(stationModels != null && stationModels.getResult() != null){
				Log.v("RestService", "StationImp:" + src);
				station = stationModels.getResult();
			}
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return station;
	}
	// Requests bus routes between an origin and a destination in a fixed city, with "all" set to
	// "1".
	public static List<BusRouteDetailModel> getBusBigCity(String orig, String dest){
		HashMap<String, String> PostData = new HashMap<String, String>();
		String city = "合肥市";
		String all = "1";
		BusRouteDetailModels detailModels = null;
		List<BusRouteDetailModel> routes = null;
		PostData.put("city", city);
		PostData.put("orig", orig);
		PostData.put("dest", dest);
		PostData.put("all", all);
		PostData.put("customer", "2");
		PostData.put("encode", "UTF-8");
		try {
			String src = HttpClientPost.executePost(MAPBARURL + "getBusBigCity", PostData,connectTimeout,readTimeout);
			detailModels = JSONUtils.fromJson(src, new TypeToken<BusRouteDetailModels>() {});
			// Only a non-null wrapper with a non-null result list replaces the initial null; an
			// exception returns null straight from the catch block.
			if(detailModels != null && detailModels.getResult() != null){
				Log.v("RestService", "StationImp:" + src);
				routes = detailModels.getResult();
			}
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
			return null;
		}
		return routes;
	}
}
