/*
 * Wraps the server's POST endpoints and returns each raw response string without parsing. News and
 * government-affairs channel lists go to paths under Constant.IP, or under a given ip, with a type
 * code in the form data. getLive and getEmail post a method name plus appVersion to Constant.URL.
 * Every call goes through HttpConnUtil.postHttpContent, so each method blocks for the length of
 * its request.
 */
package com.dortazo.wxhf.mainPage;

import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
	private static HttpRequest instance;
	
	/**
	 * Lazily creates one shared instance on the first call; the class holds no state, so the
	 * instance only serves as an access point.
	 */
	public static HttpRequest getInstance() {
		if (instance == null)
			instance = new HttpRequest();
		return instance;
	}
	
	public String getChannelList(){
		return getChannelList(Constant.IP);
	}

	/** The news channel list of the news server at ip (the main one, electricity's or water's). */
	public String getChannelList(String ip){
		Map<String, Object> map = new HashMap<>();
		map.put("newstype", "1");
		return HttpConnUtil.postHttpContent(ip + "news/main/channellist", map);
		
		
	}
	
	/**
	 * Sends exactly the same request as getChannelList().
	 */
	public String getChannelListmv(){
		Map<String, Object> map = new HashMap<>();
		map.put("newstype", "1");
		return HttpConnUtil.postHttpContent(Constant.IP + "news/main/channellist", map);
	}
	
	public String getChannelListzw(){
		Map<String, Object> map = new HashMap<>();
		map.put("newstype", "1");
		return HttpConnUtil.postHttpContent(Constant.IP + "news/main/channellist", map);
	}	
	
	/**
	 * Same endpoint as the text channel list, but with newstype "2".
	 */
	public String GetVideoNewsChannelList(){
		Map<String, Object> map = new HashMap<>();
		map.put("newstype", "2");
		return HttpConnUtil.postHttpContent(Constant.IP + "news/main/channellist", map);
	}
	public String getImageNewsList(String page){
		Map<String, Object> map = new HashMap<>();
		map.put("page", page);
		return HttpConnUtil.postHttpContent(Constant.IP + "news/main/imageNewsList", map);
	}
	
	/**
	 * The four Zhengwu channel-list methods differ only in the type code they send, "1" to "4", to
	 * the same endpoint.
	 */
	public String GetZhengwuDynamicChannelList(){
		Map<String, Object> map = new HashMap<>();
		map.put("type", "1");	
		return HttpConnUtil.postHttpContent(Constant.IP + "zhengwu/main/channellist", map);
	}		

	public String GetZhengwuInfoChannelList(){
		Map<String, Object> map = new HashMap<>();
		map.put("type", "2");	
		return HttpConnUtil.postHttpContent(Constant.IP + "zhengwu/main/channellist", map);
	}		
	
	public String GetZhengwuNewareaChannelList(){
		Map<String, Object> map = new HashMap<>();
		map.put("type", "3");	
		return HttpConnUtil.postHttpContent(Constant.IP + "zhengwu/main/channellist", map);
	}	
	
	public String GetZhengwuCountydynamicChannelList(){
		Map<String, Object> map = new HashMap<>();
		map.put("type", "4");	
		return HttpConnUtil.postHttpContent(Constant.IP + "zhengwu/main/channellist", map);
	}	
	
	/**
	 * Counts are put as Integer values in an Object map, so HttpConnUtil decides how they are
	 * turned into form text.
	 */
	public String getLive(int pNum,int adNum,int nNum,int sNum, int inNum, int vnNum){
		Map<String, Object> map = new HashMap<>();
		map.put("method", "GetColumnWithAds");
		map.put("pNum", pNum);
		map.put("adNum", adNum);		
		map.put("sNum", sNum);
		map.put("nNum", nNum);
		map.put("inNum", inNum);
		map.put("vnNum", vnNum);
		map.put("appVersion", Constant.appVersion);	
		return HttpConnUtil.postHttpContent(Constant.URL, map);
	}	
	
	/**
	 * isRetrunTotalCount is always sent as 1.
	 */
	public String getEmail(int userId){
		Map<String, Object> map = new HashMap<>();
		map.put("method", "GetMyNotice");
		map.put("userId", userId);
		map.put("isRetrunTotalCount", 1);
		map.put("appVersion", Constant.appVersion);	
		return HttpConnUtil.postHttpContent(Constant.URL, map);		
	}	
}
