/*
 * Asks the server whether a newer app version exists. When one does, it stores the description and
 * download address in the default shared preferences and shows an update prompt. The static post
 * method sends platform 0, app 0 and the caller's version code to the check-update endpoint, and
 * the success callback reads the response's data object. getIntroText and setIntroText read and
 * write the description under the key update_intro.
 */
package com.dortazo.wxhf.down;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dortazo.wxhf.gamecenter.netUtils.AsyncHttpClient;
import com.dortazo.wxhf.gamecenter.netUtils.LoadCacheResponseLoginouthandler;
import com.dortazo.wxhf.gamecenter.netUtils.LoadDatahandler;
import com.dortazo.wxhf.util.Constant;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DownRestService {
	public static final String BASE_URL = Constant.IP+"main/checkupdate/index";

	/**
	 * Passed to the HTTP client as its connection limit and socket timeout; 10 * 1000 gives a
	 * timeout value of 10000.
	 */
	public static final int DEFAULT_MAX_CONNECTIONS = 10000;
	public static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;


	public static void postServicePushDatas(Context context,String versionCode) {
		AsyncHttpClient client = new AsyncHttpClient(DEFAULT_MAX_CONNECTIONS,DEFAULT_SOCKET_TIMEOUT);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", 0);
		params.put("version", versionCode);
		params.put("app", 0);
		// 有新版本时 data 给出说明、下载地址和等级：记下说明与地址，弹出更新提示
		client.post(context, BASE_URL, null, params, "html/text", new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
			@Override
			public void onSuccess(String str) {
				try {
					// A missing data object yields null, which counts as no update. If intro, url
					// or level is missing inside data, the exception is caught and no prompt
					// appears. When only url or level is missing, the intro has already been saved
					// by then.
					JSONObject data = new JSONObject(str).optJSONObject("data");
					if (data != null) {
						new DownRestService().setIntroText(context, data.getString("intro"));
						PreferenceManager.getDefaultSharedPreferences(context).edit().putString("update_url", data.getString("url")).commit();
						new UpdateTipsDialog(context, data.getString("intro"), data.getInt("level")).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}

	/**
	 * Returns the description last saved by setIntroText, or an empty string if none was ever
	 * stored.
	 */
	public String getIntroText(Context context) {  
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);  
		return preferences.getString("update_intro", "");  
	}  

	public void setIntroText(Context context, String name) {  
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);  
		SharedPreferences.Editor editor = preferences.edit();  
		editor.putString("update_intro", name);  
		editor.commit();  
	}  


}
