/*
 * Sends usage statistics and a login request to the game-center server as HTTP posts. Each post
 * uses its own AsyncHttpClient with 10-second timeouts and carries the device tag from
 * AppUtils.getOnlyTag. Only the login reply is read: status 1 stores the returned token in shared
 * preferences under gameCenterToken. The single instance fetches that preferences object on the
 * first successful login and reuses it afterwards.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortazo.wxhf.gamecenter.netUtils.AsyncHttpClient;
import com.dortazo.wxhf.gamecenter.netUtils.LoadCacheResponseLoginouthandler;
import com.dortazo.wxhf.gamecenter.netUtils.LoadDatahandler;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtils {
	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static StatisticsUtils statisticsUtils= new StatisticsUtils();
	private SharedPreferences userInfo;
	private StatisticsUtils(){}
	public static StatisticsUtils getInstance(){
		return statisticsUtils;
	}
	public void clickgame(final Context context,String gameId) {
		AsyncHttpClient client=new AsyncHttpClient(10000, 10000);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("plat", 0);
		params.put("game_id", gameId);
		params.put("device_token", AppUtils.getOnlyTag(context));
		// The handler keeps the LoadDatahandler defaults, so the reply is never inspected.
		client.post(context, "http://gamecenter.app.example/stat/clickgame", null, params, "html/text", new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
			
		}));
	}
	
	
	
	
	
	public void download(final Context context,String gameId,String version,String token) {
		AsyncHttpClient client=new AsyncHttpClient(10000, 10000);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("game_id", gameId);
		params.put("version", version);
		params.put("device_token", AppUtils.getOnlyTag(context));
		// Also uses default callbacks. The token argument is sent exactly as given.
		client.post(context, "https://gamecenter.app.example/stat/download", null, params, "html/text", new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
			
		}));
	}
	
	
	
	
	public void userLogin(final Context context,String account,String password) {
		AsyncHttpClient client=new AsyncHttpClient(10000, 10000);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("account", account);
		// The password is trimmed and hashed with MD5HashUtil before it is sent. A null password
		// throws NullPointerException at trim.
		params.put("password", MD5HashUtil.hashCode(password.trim()));
		params.put("plat", 0);
		params.put("game_id", 0);
		params.put("device_token", AppUtils.getOnlyTag(context));
		client.post(context, "https://gamecenter.app.example/user/login", null, params, "html/text", new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoadCaches(String returnData) {
				super.onLoadCaches(returnData);
			}

			@Override
			public void onSuccess(String returnData) {
				super.onSuccess(returnData);
				if (returnData != null) {
					try {
						JSONObject jsonObject = new JSONObject(returnData);
						// Expects a reply shaped like {status, data:{token}}. Any other status
						// leaves the stored token unchanged. A missing key throws JSONException,
						// which is only printed.
						if (jsonObject.getInt("status")==1) {
							returnData=jsonObject.getString("data");
							jsonObject=new JSONObject(returnData);
							returnData=jsonObject.getString("token");
							if (userInfo == null) {
								userInfo = StaticMethod.getSharedPreferences(context);
							}
							SharedPreferences.Editor editor= userInfo.edit();
							editor.putString("gameCenterToken", returnData);
							// commit writes synchronously on this callback's thread, and its
							// boolean result is not checked.
							editor.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		}));
	}
	
	
	
}
