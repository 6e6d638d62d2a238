/*
 * Static client for the disclosure server: each method builds a parameter map, sends it by GET or
 * POST to a path under Constant.IP, logs the raw reply, and either returns the body or parses it
 * with JSONUtils into a model type. Failures are caught and printed, so callers see null, or -1
 * for the comment count, rather than an exception. Requests made on behalf of a user or a post
 * carry a "sign" field from MD5HashUtil.sign over a user id or disclosure id. Column lists and the
 * config fall back to a copy stored in SharedprefUtil when the network gives nothing usable. Every
 * method except the two statistics calls blocks on the network, so none may run on Android's main
 * thread.
 */
package com.dortazo.wxhf.disclosure.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.disclosure.model.DisClosureAddColumn;
import com.dortazo.wxhf.disclosure.model.DisclosureComments;
import com.dortazo.wxhf.disclosure.model.DisclosureMainTopModel;
import com.dortazo.wxhf.disclosure.model.DisclosureModels;
import com.dortazo.wxhf.disclosure.model.DisclosureTypeModelResult;
import com.dortazo.wxhf.util.HttpClientPost;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.util.oauth.OAuthToken;
import com.dortazo.wxhf.util.oauth.SinaOAuthService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RestService {
	/**
	 * Every request path is appended without a leading slash, so this base must end with one for
	 * the URLs to form.
	 */
	public static final String OUR_SERVER_URL = Constant.IP;
	public static final String OTHER_SERVER_URL = Constant.IP;
	public static final String SMALL_IMAGE = ".600X350.jpg";//缩略图
	public static final int PAGESIZE = 15;
	/**
	 * 连接超时时间
	 */
	private static final int CONNECTIMEOUT = 20 * 1000;

	/**
	 * Socket读取数据超时时间
	 */
	private static final int READTIMEOUT = 20 * 1000;
	private static final String APPNAME = "1";
	/**
	 * 获取类型的type
	 */
	public static DisclosureTypeModelResult getDisclosureTypeList() {
		// A GET with no parameters; any IO or parse failure is printed and turns into a null
		// return.
		try {
			String response = HttpClientUtil.executeGet(OTHER_SERVER_URL
					+ "disclosure/main/getcategory", null);
			LogUtill.i("getDisclosureTypeList response:" + response);
			return JSONUtils.fromJson(response,
					new TypeToken<DisclosureTypeModelResult>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 添加评论
	 */
	public static String addComment(String uid, String touid,
			String disclose_id, String uname, String message, String touname,
			String tomessage) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("touid", touid);
			params.put("disclose_id", disclose_id);
			params.put("uname", uname);
			params.put("message", message);
			params.put("touname", touname);
			params.put("tomessage", tomessage);
			// The sign is computed from uid alone, whatever the other fields hold.
			params.put("sign", MD5HashUtil.sign(uid));
			String response = HttpClientPost.executePost(OTHER_SERVER_URL
					+ "disclosure/main/comment", params, READTIMEOUT,
					CONNECTIMEOUT, "2");
			LogUtill.i("addComment response:" + response);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 回复评论
	 */
	public static String addReplyComment(String uid, String touid,
			String topid, String fid, String fuid, String disclose_id,
			String uname, String message, String touname, String tomessage) {
		String response;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("touid", touid);
			// Same endpoint as addComment; the added topid, fid and fuid fields are what set a
			// reply apart from a top-level comment.
			params.put("topid", topid);
			params.put("fid", fid);
			params.put("fuid", fuid);
			params.put("disclose_id", disclose_id);
			params.put("uname", uname);
			params.put("message", message);
			params.put("touname", touname);
			params.put("tomessage", tomessage);
			params.put("sign", MD5HashUtil.sign(uid));
			response = HttpClientPost.executePost(OTHER_SERVER_URL
					+ "disclosure/main/comment", params, READTIMEOUT,
					CONNECTIMEOUT, "2");
			LogUtill.i("addReplyComment response:" + response);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取评论数量，失败时返回-1
	 */
	public static int getCommentSize(String id) {
		// Starts at -1 so any failure path returns it; for a reply like {"data":{"ct":5}} the
		// result is 5, and a reply without "data" also yields -1.
		int cont = -1;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("disclose_id", id);
			String response = HttpClientPost.executePost(OUR_SERVER_URL
					+ "disclosure/main/getcommentnum", params, READTIMEOUT,
					CONNECTIMEOUT, "2");
			LogUtill.i("getCommentSize response=" + response);
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("data")) {
				// getString returns the nested value as text, which is parsed again, so "data"
				// works whether the server sends it as an object or as a JSON string.
				JSONObject jsonObjec = new JSONObject(jsonObject
						.getString("data"));
				cont = jsonObjec.getInt("ct");
				return cont;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	public static DisclosureComments getComment(String disclose_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("disclose_id", disclose_id);
		// The int page becomes its decimal text, e.g. 2 becomes "2".
		params.put("page", page + "");
		LogUtill.i("getComment disclose_id:" + disclose_id);
		try {
			String response = HttpClientPost.executePost(OTHER_SERVER_URL
					+ "disclosure/main/getcomment", params, READTIMEOUT,
					CONNECTIMEOUT, "2");

			LogUtill.i("getComment response:" + response);
			return JSONUtils.fromJson(response,
					new TypeToken<DisclosureComments>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取回复的内容
	 * 
	 * @param disclose_id
	 * @param page
	 */
	public static DisclosureComments getReplayComment(String disclose_id,
			String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("disclose_id", disclose_id);
		// page is already a String, so the concatenation leaves it as is, except that a null page
		// is sent as the text "null".
		params.put("page", page + "");
		try {
			String response = HttpClientPost.executePost(OTHER_SERVER_URL
					+ "disclosure/main/getcomment", params, READTIMEOUT,
					CONNECTIMEOUT, "2");
			LogUtill.i("getReplayComment response:" + response);
			return JSONUtils.fromJson(response,
					new TypeToken<DisclosureComments>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查看是否有手机号码
	 */
	public static String checkMobile(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		try {
			String response = HttpClientPost.executePost(OUR_SERVER_URL
					+ "baoliao/hack/checkmobile", params, READTIMEOUT,
					CONNECTIMEOUT, "2");
			// Returns the raw body without parsing; the caller interprets it.
			return response;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 修改电话
	 */
	public static String updatePhone(String phone, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("mobile", phone);
		String response;
		try {
			// Only IOException is caught here, so any other exception from executePost reaches the
			// caller instead of becoming null.
			response = HttpClientPost.executePost(OUR_SERVER_URL
					+ "baoliao/hack/updateprofile", params, READTIMEOUT,
					CONNECTIMEOUT, "2");
			return response;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 参数上传，各个item和按钮的点击数统计
	 * 
	 * @param object_id
	 */
	public static void statisticsBtn(final int object_id) {
		// Fire-and-forget: the method returns at once, the reply is ignored, and only IOException
		// is caught inside the thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("object_id", object_id + "");
					HttpClientPost.executePost(OUR_SERVER_URL
							+ "baoliao/stat/object", params, READTIMEOUT,
							CONNECTIMEOUT, "2");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 统计主界面每条数据被点击的次数
	 */
	public static void statisticsMainList(final String baoliao_id) {
		// Same pattern as statisticsBtn, counting a main-list item by its baoliao_id.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("baoliao_id", baoliao_id);
					HttpClientPost.executePost(OUR_SERVER_URL
							+ "baoliao/stat/list", params, READTIMEOUT,
							CONNECTIMEOUT, "2");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 获取主界面的列表数据
	 * 
	 * @param pageNum
	 *            当前页数
	 * @param cateid
	 *            爆料的类型ID号
	 */
	public static DisclosureModels getMainDislosureList(int pageNum,
			String cateid) {
		// Shares the list endpoint with getMyDiclosure; here the list is filtered by cateid
		// instead of by uid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", pageNum + "");
		params.put("cateid", cateid);
		try {
			String response = HttpClientUtil.executeGet(OTHER_SERVER_URL
					+ "disclosure/main/list", params);
			LogUtill.i("getMainDislosureList response:" + response);
			return JSONUtils.fromJson(response,
					new TypeToken<DisclosureModels>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取主界面表头的数据，失败时使用本地缓存
	 */
	public static ArrayList<DisclosureMainTopModel> getMainTop(Context context) {
		ArrayList<DisclosureMainTopModel> disclosureMainTopModel = null;
		try {
			String response=null;
			// The network reply is cached only when it parses to a non-empty list; for example a
			// reply of "[]" parses to an empty list, so the cached copy is parsed and returned
			// instead.
			response = HttpConnUtil.getHttpContent(OTHER_SERVER_URL
					+ "api/column/listCentoColumn");
			disclosureMainTopModel = JSONUtils.fromJson(response,
					new TypeToken<ArrayList<DisclosureMainTopModel>>() {
					});
			if (disclosureMainTopModel != null
					&& disclosureMainTopModel.size() != 0) {
				SharedprefUtil.save(context, OTHER_SERVER_URL
						+ "api/column/listCentoColumn", response);
			} else {
				// Falls back to the last good reply saved under the same URL key, with "" when
				// nothing has been saved yet.
				response = SharedprefUtil.get(context, OTHER_SERVER_URL
						+ "api/column/listCentoColumn", "");
				disclosureMainTopModel = JSONUtils.fromJson(response,
						new TypeToken<ArrayList<DisclosureMainTopModel>>() {
						});
			}
			return disclosureMainTopModel;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when fetching or parsing threw; the cache is read again and a second parse
		// failure leaves the result null.
		String response = SharedprefUtil.get(context, OTHER_SERVER_URL
				+ "api/column/listCentoColumn", "");
		try {
			disclosureMainTopModel = JSONUtils.fromJson(response,
					new TypeToken<ArrayList<DisclosureMainTopModel>>() {
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return disclosureMainTopModel;
	}

	/**
	 * 获取我的爆料主界面的列表数据
	 */
	public static DisclosureModels getMyDiclosure(String uid, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The sign is derived from Constant.userId, not from the uid argument.
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
		params.put("page", page + "");
		try {
			String response = HttpClientUtil.executeGet(OTHER_SERVER_URL
					+ "disclosure/main/list", params);
			LogUtill.i("getMyDiclosure response:" + response);
			return JSONUtils.fromJson(response,
					new TypeToken<DisclosureModels>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取话题的开启和关闭状态
	 */
	public static String getTopStatus(Context ctx) {
		// No try block here; an empty reply is replaced by the cached copy.
		String response = HttpConnUtil.getHttpContent(OUR_SERVER_URL
				+ "baoliao/baoliao/getconfig");
		if (!TextUtils.isEmpty(response)) {
			// The cache key is OTHER_SERVER_URL plus "/baoliao/baoliao/getconfig", which differs
			// from the request path, so any reader of this cache must use exactly this key.
			SharedprefUtil.save(ctx, OTHER_SERVER_URL
					+ "/baoliao/baoliao/getconfig", response);
		} else {
			response = SharedprefUtil.get(ctx, OTHER_SERVER_URL
					+ "/baoliao/baoliao/getconfig", "");
		}
		return response;
	}

	/**
	 * 添加爆料，用户名按登录类型确定
	 */
	public static String addDiclosure(String cateid, String uid, String uname,
			String content, ArrayList<String> picUrls) {
		// Constant.loginType overrides the uname argument; values outside 0 to 5 keep the name
		// passed in.
		if (Constant.loginType == 0) {
			uname = Constant.userName;
		} else if (Constant.loginType == 5) {
			uname = "豆瓣用户";
		} else if (Constant.loginType == 4) {
			uname = "开心网用户";
		} else if (Constant.loginType == 2) {
			uname = "腾讯微博用户";
		} else if (Constant.loginType == 3) {
			uname = "人人网用户";
		} else if (Constant.loginType == 1) {
			// The account name is looked up through the OAuth service at most once and stored in
			// Constant.sinaUserName; a blank result stores a fixed fallback label instead.
			if (Constant.sinaUserName == null || "".equals(Constant.sinaUserName)) {
				OAuthToken oauthToken = new OAuthToken(Constant.sinaToken,
						Constant.sinaTokenSecret);
				SinaOAuthService sinaOAuthService = new SinaOAuthService(
						Constant.sinaKey, Constant.sinaSecret);
				String account = sinaOAuthService.getAccount(oauthToken);
				if (TextUtils.isEmpty(account)) {
					Constant.sinaUserName = "新浪微博用户";
				} else {
					Constant.sinaUserName = account;
				}
			}
			uname = Constant.sinaUserName;
		}
		// Picture URLs fill these keys in order, so two URLs become img1 and img2; picUrls must be
		// non-null with at most four entries to stay inside the array.
		String[] urlkeys = { "img1", "img2", "img3", "img4" };
		Map<String, String> params = new HashMap<String, String>();
		// content is left out when empty, while cateid, uid, uname and sign are always sent.
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}
		for (int i = 0; i < picUrls.size(); i++) {
			params.put(urlkeys[i], picUrls.get(i));
		}
		params.put("cateid", cateid);
		params.put("uid", uid);
		params.put("uname", uname);
		params.put("sign", MD5HashUtil.sign(uid));
		String response;
		try {
			response = HttpClientUtil.executePost(OTHER_SERVER_URL
					+ "disclosure/main/create", params);
			LogUtill.i("addDiclosure response:" + response);
			return response;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 编辑爆料的数据
	 */
	public static String editDisclosue(String cateid, String disclose_id,
			String content, ArrayList<String> picUrls) {
		// Uses the same image-key scheme as addDiclosure, but the sign comes from disclose_id and
		// no user fields are sent.
		String[] urlkeys = { "img1", "img2", "img3", "img4" };
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}
		for (int i = 0; i < picUrls.size(); i++) {
			params.put(urlkeys[i], picUrls.get(i));
		}
		params.put("cateid", cateid);
		params.put("disclose_id", disclose_id);
		params.put("sign", MD5HashUtil.sign(disclose_id));
		String response;
		try {
			response = HttpClientUtil.executePost(OTHER_SERVER_URL
					+ "disclosure/main/update", params);
			LogUtill.i("addDiclosure response:" + response);
			return response;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取默认爆料类型，失败时使用本地缓存
	 */
	public static ArrayList<DisClosureAddColumn> getAddDiclosureType(
			Context ctx) {
		// Same fetch, cache and fallback flow as getMainTop, applied to the user column list under
		// its own URL key.
		ArrayList<DisClosureAddColumn> disClosureAddColumn = null;
		try {
			String response = HttpConnUtil.getHttpContent(OTHER_SERVER_URL
					+ "api/column/listUserColumn");
			disClosureAddColumn = JSONUtils.fromJson(response,
					new TypeToken<ArrayList<DisClosureAddColumn>>() {
					});
			if (disClosureAddColumn != null
					&& disClosureAddColumn.size() != 0) {
				SharedprefUtil.save(ctx, OTHER_SERVER_URL
						+ "api/column/listUserColumn", response);
			} else {
				response = SharedprefUtil.get(ctx, OTHER_SERVER_URL
						+ "api/column/listUserColumn", "");
				disClosureAddColumn = JSONUtils.fromJson(response,
						new TypeToken<ArrayList<DisClosureAddColumn>>() {
						});
			}
			return disClosureAddColumn;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = SharedprefUtil.get(ctx, OTHER_SERVER_URL
				+ "api/column/listUserColumn", "");
		try {
			disClosureAddColumn = JSONUtils.fromJson(response,
					new TypeToken<ArrayList<DisClosureAddColumn>>() {
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return disClosureAddColumn;
	}

	private static HashMap<String, String> getCommonMap() {
		// Builds a new map on each call holding the device id, app version and APPNAME.
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("deviceId", Constant.deviceId);
		maps.put("appVersion", Constant.appVersion);
		maps.put("appName", APPNAME);
		return maps;
	}

	/**
	 * 上传图片
	 * 
	 * @param uid
	 *            用户id
	 * @param imgfile
	 *            图片信息(未使用)
	 * @param sign
	 *            未使用，校验值由当前用户id生成
	 */
	public static String uploadPic(String uid, Streams imgfile, String sign) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
		// Stays null if the POST throws IOException; imgfile and the sign argument are never added
		// to the request.
		String response = null;
		try {
			response = HttpClientUtil.executePost(OTHER_SERVER_URL
					+ "disclosure/main/uploadimage", params);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return response;
	}

	/***
	 * 添加爆料
	 */
	public static String createDisclosure(String uid, String uname,
			String content, String img1, String img2, String img3,
			String img4, String sign) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("uname", uname);
		params.put("content", content);
		// Unlike addDiclosure, content and all four image keys are put even when null or empty.
		params.put("img1", img1);
		params.put("img2", img2);
		params.put("img3", img3);
		params.put("img4", img4);
		params.put("sign", MD5HashUtil.sign(uid));
		String response = null;
		try {
			response = HttpClientUtil.executePost(OTHER_SERVER_URL
					+ "disclosure/main/create", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 编辑爆料的数据
	 * 
	 * @param disclose_id
	 *            当前爆料的id号(唯一确定爆料)
	 * @param content
	 *            修改后爆料的内容
	 * @param img1
	 *            图片url地址
	 * @param img2
	 *            图片url地址
	 * @param img3
	 *            图片url地址
	 * @param img4
	 *            图片url地址
	 * @param sign
	 *            未使用，校验值由disclose_id生成
	 */
	public static String editmyDisclosure(String disclose_id, String content,
			String img1, String img2, String img3, String img4, String sign) {
		Map<String, String> params = new HashMap<String, String>();
		// Unlike editDisclosue, no cateid is sent, and every image key is put even when null; the
		// sign comes from disclose_id.
		params.put("disclose_id", disclose_id);
		params.put("content", content);
		params.put("img1", img1);
		params.put("img2", img2);
		params.put("img3", img3);
		params.put("img4", img4);
		params.put("sign", MD5HashUtil.sign(disclose_id));
		String response = null;
		try {
			response = HttpClientUtil.executePost(OTHER_SERVER_URL
					+ "disclosure/main/update", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
