/*
 * Static helpers that each build a parameter map, make one HTTP call and turn the response text
 * into model objects. The text is read either through JSONUtils with a Gson TypeToken or through a
 * pull parser fed a UTF-8 byte stream. Calls share no state beyond the base address constants and,
 * for the account methods, Constant.userId, which must be non-zero before those methods send
 * anything. Every failure is caught inside the method. Callers therefore get null from the JSON
 * methods and an empty or partly filled list from the parser methods, never an exception.
 */
package com.dortazo.wxhf.water.model.http;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.electricity.entity.AreaImp;
import com.dortazo.wxhf.electricity.model.AccountModel;
import com.dortazo.wxhf.electricity.model.NoticeModel;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.water.model.AdressModel;
import com.dortazo.wxhf.water.model.ArrearModel;
import com.dortazo.wxhf.water.model.NoticePaiModel;
import com.dortazo.wxhf.water.model.PayRecordModel;
import com.dortazo.wxhf.water.model.SiteImp;
import com.dortazo.wxhf.water.model.WaterNewsModel;
import com.dortazo.wxhf.water.model.WaterNewsModelNo;
import com.dortazo.wxhf.water.model.WaterNewsModelPr;
import com.dortazo.wxhf.water.model.WaterNoticeModel;
import com.dortazo.wxhf.water.model.WaterPriceModel;
import com.dortazo.wxhf.water.pullparser.NewsPullParser;
import com.dortazo.wxhf.water.pullparser.NewsPullParserNo;
import com.dortazo.wxhf.water.pullparser.NewsPullParserPr;
import com.dortazo.wxhf.water.pullparser.NoticePullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RestService {

	/**
	 * Base address for the waterQuery, getArea and news endpoints; GetPowerpoint and the account
	 * methods build on Constant.IP instead.
	 */
	private static final String url = Constant.WARTER_NEWS_IP;

	private static final int CONNECTIMEOUT = 20 * 1000; // 连接超时20秒
	private static final int READTIMEOUT = 20 * 1000; // 请求超时20秒

	/**
	 * Base for the account endpoints; createaccount, for example, posts to Constant.IP +
	 * "urecord/waterAffair/createaccount".
	 */
	private static final String SOURCEURL = Constant.IP
			+ "urecord/waterAffair/";

	private static final String TAG = "RestService";

	// 获取置顶地点的附近营业下网点
	public static BaseDataModel<List<SiteImp>> GetPowerpoint(String Lat,
			String Lng, String distance) {

		// Sent with a GET rather than a POST; platform is always "2" here whatever the caller
		// passes.
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("lat", Lat);
		PostData.put("lng", Lng);
		PostData.put("distance", distance);
		PostData.put("platform", "2");

		BaseDataModel<List<SiteImp>> mAccount = null;
		try {
			// Unlike most methods here this builds on Constant.IP rather than url, so the two
			// bases may point at different hosts.
			String wangdian = HttpClientUtil.executeGet(Constant.IP
					+ "water/main/wangDian", PostData);
			mAccount = JSONUtils.fromJson(wangdian,
					new TypeToken<BaseDataModel<List<SiteImp>>>() {
					});
			Log.v(TAG, "SiteImp:" + wangdian);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		// Null when the request or the JSON conversion threw; the exception message is only
		// logged.
		return mAccount;
	}

	// 获取水价
	public static BaseDataModel<List<WaterPriceModel>> getWaterprice() {
		BaseDataModel<List<WaterPriceModel>> mAccount = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		try {
			// Posted with an empty map, so the request carries no parameters from this side.
			String priceList = HttpClientUtil.executePost(url
					+ "waterQuery/waterprice", PostData);
			mAccount = JSONUtils.fromJson(priceList,
					new TypeToken<BaseDataModel<List<WaterPriceModel>>>() {
					});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return mAccount;
	}

	// 获取石家庄区县
	public static List<AreaImp> getAreaImp(String city) {

		List<AreaImp> mAreaList = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("city", city);

		try {
			String wangdian = HttpClientUtil.executePost(url + "getArea",
					PostData);
			// The response is read as a bare JSON array, not wrapped in BaseDataModel as the other
			// JSON endpoints are.
			mAreaList = JSONUtils.fromJson(wangdian,
					new TypeToken<List<AreaImp>>() {
					});
			Log.v(TAG, "SiteImp:" + wangdian);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return mAreaList;
	}

	// 公告
	public static BaseDataModel<NoticeModel> getNoticList() {
		BaseDataModel<NoticeModel> mNoticeModel = null;
		HashMap<String, String> PostData = new HashMap<String, String>();

		try {
			// channelid=1 is fixed in the path string, and the map stays empty.
			String mNoticeList = HttpClientUtil.executeGet(url
					+ "news/main/RegularNewslist/?channelid=1", PostData);
			mNoticeModel = JSONUtils.fromJson(mNoticeList,
					new TypeToken<BaseDataModel<NoticeModel>>() {
					});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return mNoticeModel;
	}

	// 抢修
	public static ArrayList<WaterNoticeModel> getWaterNoticList() {
		// Created before the try so the caller gets an empty list, never null, when a request
		// fails.
		ArrayList<WaterNoticeModel> list = new ArrayList<WaterNoticeModel>();
		try {
			String mNoticeList = HttpClientUtil
					.executeGet(
							"http://www.water-notices.example/index.php?m=dbsource&c=call&a=get&id=5",
							null);
			// One parser instance serves both feeds: the id=5 items are added first and the id=4
			// items after them, so list order follows request order.
			NoticePullParser newsPullParser = new NoticePullParser();
			InputStream inStream = new ByteArrayInputStream(
					mNoticeList.getBytes("UTF-8"));
			list.addAll(newsPullParser.parse(inStream));
			// If this second request or its parse throws, the list still holds the id=5 items
			// already added, so a partial result looks like a normal one.
			mNoticeList = HttpClientUtil
					.executeGet(
							"http://www.water-notices.example/index.php?m=dbsource&c=call&a=get&id=4",
							null);
			InputStream inStream2 = new ByteArrayInputStream(
					mNoticeList.getBytes("UTF-8"));
			list.addAll(newsPullParser.parse(inStream2));

			LogUtill.i("parse list.size:" + list.size());
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return list;
	}

	// 停水
	public static ArrayList<WaterNewsModelNo> getWaterNewsListNo() {
		ArrayList<WaterNewsModelNo> list = new ArrayList<WaterNewsModelNo>();
		try {
			String mNoticeList = HttpClientUtil.executeGet(
					"http://www.water-notices.example/index.php?m=dbsource&c=call&a=get&id=7",
					null);
			NewsPullParserNo newsPullParserNo = new NewsPullParserNo();
			InputStream inStream = new ByteArrayInputStream(
					mNoticeList.getBytes("UTF-8"));
			list.addAll(newsPullParserNo.parse(inStream));
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return list;
	}

	// 缴费
	public static ArrayList<WaterNewsModel> getWaterNewsList() {
		ArrayList<WaterNewsModel> list = new ArrayList<WaterNewsModel>();
		try {
			// Fetched through HttpConnUtil from port 30000 of Constant.SERVER_HOST instead of
			// through HttpClientUtil.
			String wuaterNoticURL = "http://" + Constant.SERVER_HOST + ":30000/app.asmx/shuijia";

			String response = HttpConnUtil.getHttpContent(wuaterNoticURL);
			LogUtill.i("getNewWaterNoticList response:" + response);
			NewsPullParser newsPullParser = new NewsPullParser();
			// A null response makes getBytes throw, and the catch turns that into an empty list;
			// the log line above still prints "null".
			InputStream inStream = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			list.addAll(newsPullParser.parse(inStream));

			LogUtill.i("parse list.size:" + list.size());
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return list;
	}

	// 水量
	public static ArrayList<WaterNewsModelPr> getWaterNewsListPr() {
		ArrayList<WaterNewsModelPr> list = new ArrayList<WaterNewsModelPr>();
		try {

			// Same host and port as getWaterNewsList; only the cydval path and the parser differ.
			String mNoticeList = HttpConnUtil
					.getHttpContent("http://" + Constant.SERVER_HOST + ":30000/app.asmx/cydval");
			LogUtill.i("getNewWaterNoticList response:" + mNoticeList);
			NewsPullParserPr newsPullParserPr = new NewsPullParserPr();
			InputStream inStream = new ByteArrayInputStream(
					mNoticeList.getBytes("UTF-8"));
			list.addAll(newsPullParserPr.parse(inStream));

			LogUtill.i("parse list.size:" + list.size());
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return list;
	}

	public static BaseDataModel<NoticeModel> getNewWaterNoticList() {
		BaseDataModel<NoticeModel> mNoticeModel = null;
		try {

			String mNoticeList = HttpClientUtil
					.executeGet(
							"http://www.water-notices.example/index.php?m=dbsource&c=call&a=get&id=5",
							null);
			InputStream inStream = new ByteArrayInputStream(
					mNoticeList.getBytes("UTF-8"));
			NoticePullParser newsPullParser = new NoticePullParser();

			// The result of this parse is not kept, but if it throws, the JSON step below never
			// runs and null is returned.
			newsPullParser.parse(inStream);

			// The returned model comes only from reading the same fetched text as JSON.
			mNoticeModel = JSONUtils.fromJson(mNoticeList,
					new TypeToken<BaseDataModel<NoticeModel>>() {
					});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return mNoticeModel;
	}

	// 排水公司公告
	public static NoticePaiModel getNoticPs() {
		NoticePaiModel mAccount = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		try {
			// The paishui response is converted straight to NoticePaiModel, without a
			// BaseDataModel wrapper.
			String areaList = HttpClientUtil.executePost(url
					+ "waterQuery/paishui", PostData);
			mAccount = JSONUtils.fromJson(areaList,
					new TypeToken<NoticePaiModel>() {
					});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return mAccount;
	}

	// 缴费记录
	public static BaseDataModel<List<PayRecordModel>> getPayRecord(String uid) {

		BaseDataModel<List<PayRecordModel>> mNoticeModel = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		// The same uid-only form is posted by getArrearList and Login; they differ only in path
		// and result type.
		PostData.put("uid", uid);

		try {
			String mNoticeList = HttpClientUtil.executePost(url
					+ "waterQuery/paymentrecord", PostData);
			mNoticeModel = JSONUtils.fromJson(mNoticeList,
					new TypeToken<BaseDataModel<List<PayRecordModel>>>() {
					});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return mNoticeModel;
	}

	// 欠费记录
	public static BaseDataModel<List<ArrearModel>> getArrearList(String uid) {
		BaseDataModel<List<ArrearModel>> mNoticeModel = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("uid", uid);

		try {
			String mNoticeList = HttpClientUtil.executePost(url
					+ "waterQuery/arrearagerecord", PostData);
			mNoticeModel = JSONUtils.fromJson(mNoticeList,
					new TypeToken<BaseDataModel<List<ArrearModel>>>() {
					});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return mNoticeModel;
	}

	// 根据用户ID，获取用户信息   >>   用户信息
	public static BaseDataModel<AdressModel> Login(String uid) {

		BaseDataModel<AdressModel> mNoticeModel = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("uid", uid);

		try {
			String adressModel = HttpClientUtil.executePost(url
					+ "waterQuery/getaddress", PostData);
			mNoticeModel = JSONUtils.fromJson(adressModel,
					new TypeToken<BaseDataModel<AdressModel>>() {
					});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return mNoticeModel;
	}

	/**
	 * 创建户号接口
	 */
	public static void createaccount(final String account) {
		// With userId 0 nothing is sent, so a call made before a user id is set does nothing.
		if (Constant.userId != 0) {
			HashMap<String, String> PostData = new HashMap<String, String>();
			PostData.put("account", account);
			PostData.put("uid", Constant.userId + "");
			// The signature covers only the user id as a string, not the account being created.
			PostData.put("sign", MD5HashUtil.sign(Constant.userId + ""));
			try {
				// The response is ignored and any exception is swallowed, so the caller cannot
				// tell whether the account was created.
				HttpClientUtil.executePost(SOURCEURL + "createaccount",
						PostData);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除户号接口
	 */
	public static void deleteAccount(String account) {
		if (Constant.userId != 0) {
			HashMap<String, String> PostData = new HashMap<String, String>();
			PostData.put("uid", Constant.userId + "");
			PostData.put("account", account);
			// As in createaccount, the sign covers only the uid, and both the response and any
			// failure are discarded.
			PostData.put("sign", MD5HashUtil.sign(Constant.userId + ""));
			try {
				HttpClientUtil.executePost(SOURCEURL + "deleteaccount",
						PostData);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns null both when userId is 0 and when the request or conversion fails, so null alone
	 * does not say which case happened.
	 */
	public static BaseDataModel<ArrayList<AccountModel>> selectaccount() {
		if (Constant.userId != 0) {
			BaseDataModel<ArrayList<AccountModel>> mAccount = null;
			HashMap<String, String> PostData = new HashMap<String, String>();
			PostData.put("uid", Constant.userId + "");
			PostData.put("sign", MD5HashUtil.sign(Constant.userId + ""));
			try {
				String resString = HttpClientUtil.executePost(SOURCEURL
						+ "selectaccount", PostData);
				mAccount = JSONUtils
						.fromJson(
								resString,
								new TypeToken<BaseDataModel<ArrayList<AccountModel>>>() {
								});
			} catch (Exception e) {
				// Unlike the other methods, this prints the stack trace instead of logging through
				// Log.v.
				e.printStackTrace();
			}
			return mAccount;
		} else {
			return null;
		}

	}
}
