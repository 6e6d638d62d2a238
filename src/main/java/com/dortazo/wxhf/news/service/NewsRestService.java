/*
 * Static helpers that call the news server over HTTP for comments, favourites, click counts and
 * article bodies, using HttpClientUtil and JSONUtils. The favourite calls all read the shared
 * Constant.userId, skip the network entirely when it is 0, and sign the request with
 * MD5HashUtil.sign. Failures are printed and turned into a null or false result rather than
 * thrown. Every method except clickStat runs its request on the caller's thread.
 */
package com.dortazo.wxhf.news.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.news.model.NewsCommentModel;
import com.dortazo.wxhf.news.model.NewsServerModel;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.MD5HashUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsRestService {
	private static final int CONNECTIMEOUT = 20000;
	private static final int READTIMEOUT = 20000;

	

	/**
	 * Builds the GET query by plain string concatenation. For example, newsid "12", newstype "1"
	 * and page 2 append ?newsid=12&newstype=1&page=2 to url. Returns null if the request or the
	 * JSON parse throws.
	 */
	public static NewsCommentModel getCommentList(String url, String newsid,
			String newstype, int page) {
		NewsCommentModel model = null;
		try {
			url = url + "?newsid=" + newsid + "&newstype=" + newstype
					+ "&page=" + page;
			String strContent = HttpClientUtil.executeGet(url, null);
			LogUtill.i("getCommentList url:" + url);
			LogUtill.i("getCommentList response:" + strContent);
			model = JSONUtils.fromJson(strContent,
					new TypeToken<NewsCommentModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static BaseModel collectNews(String newsid, String newstype) {
		BaseModel model = null;
		
		// When userId is 0 no request is sent and the caller gets null, so callers must handle a
		// null result.
		if (Constant.userId == 0) {
			return model;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsid", newsid);
		params.put("newstype", newstype);
		params.put("uid", Constant.userId + "");
		// The signature covers only the uid, not newsid or newstype.
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

		String result = null;
		try {
			result = HttpClientUtil.executePost(Constant.IP
					+ "news/favs/addfav", params);
			// If parsing throws, the catch below leaves model null.
			model = JSONUtils.fromJson(result,
					new TypeToken<BaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * Follows the same flow as collectNews against the delfav endpoint, adding a method parameter.
	 * Returns null for userId 0 or on any failure.
	 */
	public static BaseModel deleteCollectedNews(String newsid, String newstype) {
		
		BaseModel model = null;
		if (Constant.userId == 0) {
			return model;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "deletecollectednews");
		params.put("newsid", newsid);
		params.put("newstype", newstype);
		params.put("uid", Constant.userId + "");
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

		String result = null;
		try {
			result = HttpClientUtil.executePost(Constant.IP
					+ "news/favs/delfav", params);
			model = JSONUtils.fromJson(result,
					new TypeToken<BaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	public static BaseDataModel<ArrayList<NewsServerModel>> getCollectedNews(
			String newstype) {
		BaseDataModel<ArrayList<NewsServerModel>> pushNewsModel = null;
		
		if (Constant.userId == 0) {
			return pushNewsModel;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "getcollectednews");
		params.put("newstype", newstype);
		params.put("uid", Constant.userId + "");
		// Unlike the other calls, this signature is computed over the uid followed by newstype.
		// For example, userId 7 and newstype "1" sign the string "71".
		params.put("sign", MD5HashUtil.sign(Constant.userId + newstype));

		// the response is not parsed; callers always receive null
		try {
			HttpClientUtil.executePost(Constant.URL, params);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pushNewsModel;
	}

	/**
	 * 
	 * @Title: isCollectedNews
	 * @Description: 当前稿件是否已被收藏
	 * @param newsid
	 *            稿件ID
	 * @param newstype
	 *            稿件类别
	 * @param newsmemberid
	 *            会员ID
	 * @return boolean
	 */
	public static boolean isCollectedNews(String newsid, String newstype,
			String newsmemberid) {

		if (Constant.userId == 0) {
			return false;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", newsmemberid);
		params.put("newsid", newsid);
		params.put("newstype", newstype);
		params.put("uid", Constant.userId + "");
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

		try {
			String result = HttpClientUtil.executePost(Constant.IP
					+ "news/favs/isfav", params);
			// An empty or null body counts as not collected.
			if (TextUtils.isEmpty(result)) {
				return false;
			}

			// Returns true only when errorCode is "0", errorMsg is empty and data.status is "1".
			// For example, {"errorCode":"0","errorMsg":"","data":{"status":"1"}} yields true. A
			// status of "0", or a missing key that makes getString throw into the catch below,
			// yields false.
			JSONObject jsonObject = new JSONObject(result);
			String good = jsonObject.getString("errorCode");
			if (good.equals("0")) {
				String mesage = jsonObject.getString("errorMsg");
				if (TextUtils.isEmpty(mesage)) {
					JSONObject data = jsonObject.getJSONObject("data");
					String status = data.getString("status");
					if (status.equals("1")) {
						return true;
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the raw response body of a GET to url without parsing it, or null if the request
	 * throws.
	 */
	public static String getNewsDetailContent(String url) {
		String content = null;
		try {
			content = HttpClientUtil.executeGet(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Fire-and-forget click report: the POST runs on a new thread, so the caller never waits and
	 * never learns the outcome.
	 */
	public static void clickStat(String news_type, String news_id) {
		// Declared final so the anonymous Thread below can capture it.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("news_type", news_type);
		params.put("news_id", news_id);
		new Thread() {

			@Override
			public void run() {
				try {
					HttpClientUtil.executePost(Constant.IP
							+ "news/stat/click", params);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
