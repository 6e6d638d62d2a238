/*
 * Static calls fetch the startup image and the skin data from the server and parse the JSON into
 * model objects. The three skin calls share the changeImagUrl base and send the screen tag as
 * "hvga" plus the app version. Each method blocks on its request and returns null instead of
 * throwing when the request or parsing fails.
 */
package com.dortazo.wxhf.mainPage;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientPost;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.JSONUtils;

import java.util.HashMap;

public class RestService {

	/**
	 * Passed to HttpClientPost for the skin calls only; getLoadingImage uses HttpClientUtil
	 * without them.
	 */
	private static final int connectTimeout = 20000; 		 // 设置连接超时时间
	private static final int readTimeout = 20000; 			 // 设置读数据超时时间

	private static final String changeImagUrl = Constant.IP + "api/bike/skin/";  
	
	/**
	 * 获取启动画面
	 * @return
	 */
	public static BaseDataModel<LogImage> getLoadingImage(){
        // Posts an empty form to the startup-image endpoint.
        HashMap<String,String> PostData = new HashMap<String,String>();
        BaseDataModel<LogImage> LogImage ;
		try {
			String response = HttpClientUtil.executePost(Constant.IP+"main/startupImage/getimage",PostData);
			LogImage = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<LogImage>>() {});
			// Logs the raw response only after parsing succeeds.
			Log.e("pic==>>", "LogImage:"+response);
		} catch (Exception e) {
			LogImage= null;
		}
		return LogImage;
	}
	
	
	/**
	 * 获取皮肤切换列表
	 * @param tag 屏幕类型
	 * @return
	 */
	public static SkinListImpl getSkinList(String tag){
        HashMap<String,String> PostData = new HashMap<String,String>();
        PostData.put("hvga", tag);
        PostData.put("version", Constant.appVersion);
        SkinListImpl SkinList;
		try {
			String response = HttpClientPost.executePost(changeImagUrl+"getSkinList",PostData,connectTimeout, readTimeout);
			SkinList = JSONUtils.fromJson(response, new TypeToken<SkinListImpl>() {});
		} catch (Exception e) {
			// The +"" keeps Log.v from receiving null when the exception has no message.
			Log.v("TAG", e.getMessage()+"");
			SkinList = null;
		}
		return SkinList;
	}
	
	/**
	 * 检查皮肤状态
	 * @param tag 屏幕类型
	 * @return 服务器返回的字符串
	 */
	public static String checkSkinStatus(String tag){
        HashMap<String,String> PostData = new HashMap<String,String>();
        PostData.put("hvga", tag);
        PostData.put("version", Constant.appVersion);
		String SkinStatus;
		try {
			SkinStatus = HttpClientPost.executePost(changeImagUrl+"checkSkinStatus",PostData,connectTimeout, readTimeout);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage()+"");
			SkinStatus = null;
		}
		return SkinStatus;
	}
	
	/**
	 * 获取皮肤切换详情
	 * @param pid 皮肤id
	 * @param tag 屏幕信息
	 * @return
	 */
	public static SkinProgramListImpl getSkinProgram(String pid,String tag){
        HashMap<String,String> PostData = new HashMap<String,String>();
        PostData.put("pid", pid);
        PostData.put("hvga", tag);
        PostData.put("version", Constant.appVersion);
        SkinProgramListImpl SkinProgramList;
		try {
			String response = HttpClientPost.executePost(changeImagUrl+"getSkinProgram",PostData,connectTimeout, readTimeout);
			SkinProgramList = JSONUtils.fromJson(response, new TypeToken<SkinProgramListImpl>() {});
		} catch (Exception e) {
			Log.v("TAG", e.getMessage()+"");
			SkinProgramList = null;
		}
		return SkinProgramList;
	}
}
