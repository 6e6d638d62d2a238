/*
 * Provides static HTTP calls for the electricity features. Each call builds a HashMap of form
 * fields, sends it through HttpClientUtil or HttpClientPost to a URL built from Constant, and
 * parses the reply with JSONUtils and a Gson TypeToken. The account calls read Constant.userId, do
 * nothing or return null when it is 0, and add a sign field from MD5HashUtil.sign over the user
 * id. Every exception is caught inside its method, so callers get null or silence instead of an
 * error and must check for null.
 */
package com.dortazo.wxhf.electricity.util;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.electricity.entity.AreaImp;
import com.dortazo.wxhf.electricity.entity.CutListImp;
import com.dortazo.wxhf.electricity.entity.PowerFailMessage;
import com.dortazo.wxhf.electricity.model.AccountModel;
import com.dortazo.wxhf.electricity.model.NoticeModel;
import com.dortazo.wxhf.util.HttpClientPost;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.water.model.SiteImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RestService {

	private static final String TAG = "RestService";
	private static final String url = Constant.ELECTRICITY_NEWS_IP;
	/**
	 * Base for the account calls: Constant.IP followed by "urecord/electricPower/", with the
	 * action name appended.
	 */
	private static final String SOURCEURL = Constant.IP + "urecord" + "/electricPower/";

	// 设置连接超时
	private static final int connectTimeout = 1000;
	// 设置读取超时
	private static final int readTimeout = 1000;

	/**
	 * Posts lat, lon and platform "2" to the "default/main/wangdian" path under
	 * ELECTRICITY_NEWS_IP. model stays null if the request or the parse throws, and in that case
	 * the stack trace is printed.
	 */
	public static BaseDataModel<List<SiteImp>> GetPowerpoint(String Lat, String Lng) {

		BaseDataModel<List<SiteImp>> model = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("lat", Lat);
		PostData.put("lon", Lng);
		PostData.put("platform", "2");
		try {
			String url = (Constant.ELECTRICITY_NEWS_IP + "default" + "/main/" + "wangdian");
			String result = HttpClientUtil.executePost(url, PostData);
			model = JSONUtils.fromJson(result,
					new TypeToken<BaseDataModel<List<SiteImp>>>() {
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static List<CutListImp> getArea(String city)
	{
		List<CutListImp> digItem = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("city", city);
		try {
		    String url = (Constant.ELECTRICITY_NEWS_IP + "getArea");
			// connectTimeout and readTimeout, both 1000, are passed here. The HttpClientUtil calls
			// in this class are sent without them.
			String result = HttpClientPost.executePost(url, PostData,
					connectTimeout, readTimeout);
			// The empty catch leaves digItem at its initial null, so any failure returns null.
			digItem = JSONUtils.fromJson(result, new TypeToken<List<CutListImp>>() {
			});
		} catch (Exception e) {
		}
		return digItem;
	}

	/**
	 * Posts areaID and the StartNum and EndNum bounds as strings to getPowerFailMessage, then
	 * parses the whole reply into one PowerFailMessage that holds the item list and isNext. It
	 * returns null on any failure.
	 */
	public static PowerFailMessage getPowerFailMessage(String areaID, String StartNum, String EndNum)
	{
		PowerFailMessage water = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("areaID", areaID);
		PostData.put("StartNum", StartNum);
		PostData.put("EndNum", EndNum);
		try {
		    String url = (Constant.ELECTRICITY_NEWS_IP + "getPowerFailMessage");
			String result = HttpClientPost.executePost(url, PostData,
					connectTimeout, readTimeout);
			water = JSONUtils.fromJson(result, new TypeToken<PowerFailMessage>() {
			});
		} catch (Exception e) {
		}
		return water;
	}
	
	/** @param city
		* */
	 public static List<AreaImp> getAreaImp(String city) { 
			// Sends the same city field to the same getArea URL as getArea, but parses the reply
			// into AreaImp instead of CutListImp. Both classes have the same five fields.
			List<AreaImp> digItem = null;
			HashMap<String, String> PostData = new HashMap<String, String>();
			PostData.put("city", city);

			try {
		    String url = (Constant.ELECTRICITY_NEWS_IP + "getArea");
			String result = HttpClientPost.executePost(url, PostData,
					connectTimeout, readTimeout);
			digItem = JSONUtils.fromJson(result, new TypeToken<List<AreaImp>>() {
			});
		} catch (Exception e) {
		}
		return digItem;
	 }
	 
	/*新增绑定户号
	* @param account
    */
    public static void createaccount(String account) {
    	// Does nothing when Constant.userId is 0. Otherwise it posts account, uid and sign to
    	// createaccount and only logs the reply, so the caller never learns whether the binding
    	// succeeded.
    	if(Constant.userId!=0)
    	{
        HashMap<String, String> PostData = new HashMap<String, String>();
        PostData.put("account", account);
        PostData.put("uid", String.valueOf(Constant.userId));
        PostData.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
        try {
            String url = (SOURCEURL + "createaccount");
            String result = HttpClientPost.executePost(url, PostData,
                    connectTimeout, readTimeout);
            Log.d("createaccount", result);
        } catch (Exception e) {
        }
    }
    }
    /*删除解绑户号
	*@param account
	*/
    public static void deleteAccount(String account) {
    	// Uses the same userId guard and the same three fields as createaccount, posted to
    	// deleteaccount. The reply is only logged.
    	if(Constant.userId!=0)
    	{
    	HashMap<String, String> PostData = new HashMap<String, String>(); 
    	PostData.put("uid", String.valueOf(Constant.userId));
        PostData.put("account", account);
        PostData.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
        try {
            String url =(SOURCEURL + "deleteaccount");
            String result = HttpClientPost.executePost(url, PostData,
                    connectTimeout, readTimeout);
            Log.d("deleteaccount", result);
        } catch (Exception e) {
        }
    }
    }
	 /*获取绑定户号列表*/
    public static BaseDataModel<ArrayList<AccountModel>> selectaccount() {
    	// Returns null at once when userId is 0, so a null result means either that no user is set
    	// or that the request failed.
    	if(Constant.userId==0)
    		return null;
        BaseDataModel<ArrayList<AccountModel>> model = null;
        HashMap<String, String> PostData = new HashMap<String, String>();
        PostData.put("uid", String.valueOf(Constant.userId));
        // The sign is MD5HashUtil.sign of the uid as decimal text, so userId 42 is signed over
        // "42".
        PostData.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
        try {
            String url =(SOURCEURL + "selectaccount");
            String result = HttpClientUtil.executePost(url, PostData);
            model = JSONUtils.fromJson(result,
                    new TypeToken<BaseDataModel<ArrayList<AccountModel>>>() {
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        
           return model;
    }
    
    
    /**
     * Fetches the notice list with a GET. Channel id 1 is written into the URL itself, so the map
     * sent along stays empty.
     */
    public static BaseDataModel<NoticeModel> getNoticList() {
		HashMap<String, String> map = new HashMap<String, String>();
		BaseDataModel<NoticeModel> model = null;
		try {
			String url = (Constant.ELECTRICITY_NEWS_IP + "news" + "/main/" + "RegularNewslist/?channelid=1");
			String result = HttpClientUtil.executeGet(url, map);
			model = JSONUtils.fromJson(result,
					new TypeToken<BaseDataModel<NoticeModel>>() {
					});
		} catch (Exception e) {
			Log.v("TAG", String.valueOf(e.getMessage()));
		}

		return model;
	}
	
	/**
	 * This overload adds distance and sends a GET to Constant.IP + "dianli/main/wangDian". Unlike
	 * the two-argument form, it sends the longitude under "lng" instead of "lon". On success the
	 * raw reply is logged under TAG.
	 */
	public static BaseDataModel<List<SiteImp>> GetPowerpoint(String Lat, String Lng, String distance) {

		BaseDataModel<List<SiteImp>> model = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("lat", Lat);
		PostData.put("lng", Lng);
		PostData.put("distance", distance);
		PostData.put("platform", "2");
		try {
			String url = (Constant.IP+ "dianli" + "/main/" + "wangDian");
			String result = HttpClientUtil.executeGet(url, PostData);
			model = JSONUtils.fromJson(result,
					new TypeToken<BaseDataModel<List<SiteImp>>>() {
					}
			);
			Log.v(TAG, "SiteImp:" + result);
		} catch (Exception e) {
			Log.v("TAG", String.valueOf(e.getMessage()));
		}
		return model;
	}
}
