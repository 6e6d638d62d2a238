/*
 * Static constants and shared mutable state read across the app. Server addresses derive once, at
 * class load, from the wxhf.server system property. Device, user, weibo, push and tip fields are
 * plain static values that any screen can overwrite. Cached bitmaps and a list of open news
 * activities live here too. Nothing is synchronized, so these fields are meant to be used from the
 * main thread.
 */
package com.dortazo.wxhf.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.dortazo.wxhf.personal.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局常量与运行期共享状态。后台地址都由系统属性 wxhf.server（host 或 host:port）得出。
 */
public class Constant {

	/** 后台地址设置：host 或 host:port */
	public static final String SERVER = System.getProperty("wxhf.server", "127.0.0.1");
	/** SERVER 去掉端口后的主机名 */
	public static final String SERVER_HOST = SERVER.replaceFirst(":\\d+$", "");

	/**
	 * Not final, so it can be changed later, but URL below is computed once here and will not
	 * follow such a change.
	 */
	public static String IP = "http://" + SERVER + "/";
	public static String URL = IP + "Json";
	/** 汽车票服务 */
	public static final String TICKETIP = "http://" + SERVER_HOST + ":8083/";
	/** 电力、水务服务 */
	public static final String ELECTRICITY_NEWS_IP = "http://" + SERVER_HOST + ":2203/electricity/";
	public static final String ELECTRICITY_NEWS_URL = ELECTRICITY_NEWS_IP + "Json";
	/**
	 * The same endpoint as ELECTRICITY_NEWS_URL; news and search share one URL.
	 */
	public static final String ELECTRICITY_SEARCH_URL = ELECTRICITY_NEWS_URL;
	public static final String WARTER_NEWS_IP = "http://" + SERVER_HOST + ":2203/wateraffair/";
	/**
	 * Like the electricity service, uses port 2203 on the host with any port from SERVER removed.
	 */
	public static final String WARTER_SEARCH_URL = WARTER_NEWS_IP + "Json";

	/** 本地目录 */
	private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/wxhf";
	/**
	 * Fixed when the class loads, from the external storage path at that moment; FileUtil creates
	 * these directories.
	 */
	public static final String IMAGE_CACHE_DIR = ROOT_DIR + "/cache";
	public static final String DOWNLOAD_DIR = ROOT_DIR + "/download";
	public static final String PLAYER_DIR = ROOT_DIR + "/player";

	/** 网络请求的反馈结果，getValue 为给用户的提示 */
	public enum NetworkFeedback {
		/**
		 * Each constant carries the user-facing text returned by getValue.
		 */
		SUCCESS("操作成功"), NETWORK_FAILED("网络连接失败，请检查网络后重试"), DATA_ERROR("数据错误，请稍后重试"),
		NO_DATA("暂无数据"), NO_MORE_DATA("没有更多数据了");

		private final String value;

		NetworkFeedback(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/** 新闻正文字号（样式名 "news" + FONT_SIZE[NEWS_CONTENT_FONT_SIZE]） */
	public static final String[] FONT_SIZE = { "1", "2", "3", "4", "5" };
	/**
	 * Index into FONT_SIZE, so valid values are 0 to 4; the default 1 selects "2".
	 */
	public static int NEWS_CONTENT_FONT_SIZE = 1;
	public static int NEWS_LIST_SORT_ORDER = 3;
	public static int NEWS_LIST_SORT_ORDER_POSITION = 0;
	public static int offlineDate = 0;

	// 设备
	public static String appVersion = "1.0";
	public static String deviceId = "";
	public static String deviceModel = "";
	public static String osVersion = "";
	public static float density = 1.0f;
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static boolean networkAvailable = true;
	public static boolean networkConnection = true;
	/**
	 * Boxed Double, starting at 0.0 until a location fix replaces it.
	 */
	public static Double lat = 0.0;
	public static Double lng = 0.0;
	public static String localCityIdString = "101050901";
	public static String cityIdString = "";
	public static String myCityIdString = "";

	// 用户
	public static int userId = 0;
	public static int loginType = -1;
	public static String userName = "";
	public static String password = "";
	public static String nickname = "";
	public static String userPhoneNum = "";
	public static UserInfo userInfo = null;
	public static String MOVIE_MUID = "";
	public static String unReadNum = "";
	public static String ELECTRICITY_USERID = "";
	public static String ELECTRICITY_PRIVATEUSERID = "";
	public static String WATER_USERID = "";
	public static String WATER_PRIVATEUSERID = "";

	// 微博绑定：下标 1 新浪 2 腾讯 3 人人 4 开心 5 豆瓣
	public static boolean[] boundWeibo = new boolean[6];
	public static String sinaKey = "";
	public static String sinaSecret = "";
	public static String sinaToken = "";
	public static String sinaTokenSecret = "";
	public static String sinaUserId = "";
	public static String sinaUserName = "";
	/**
	 * "0" means no pending pin; SettingBoundWeiboActivity resets it to this after using it.
	 */
	public static String sinPin = "0";
	public static String qqToken = "";
	public static String renrenToken = "";
	public static String kaixinToken = "";
	public static String kaixinTokenSecret = "";
	public static String doubanToken = "";
	public static String doubanTokenSecret = "";

	// 百度推送
	public static String baidu_appid = "";
	public static String baidu_channelid = "";
	public static String baidu_userid = "";
	public static String channelid = "";
	public static String userid = "";

	// 提示开关
	public static boolean needRoadSettingTip = true;
	public static boolean needRoadAddPointTip = true;
	public static boolean needRoadAddLineTip = true;
	public static boolean needNewsContentTip = true;
	public static boolean needNPersonalBillTip = true;
	public static boolean needWeatherDetailTip = true;

	// 支付与订单
	public static boolean isStartWxPay = false;
	public static boolean ORDERCANCLEOK = false;
	public static boolean TAXICHECKOK = false;
	public static int CONNECTOUTTIME = 0;

	// 缓存
	public static String liveData = "";
	/**
	 * Plain maps with no size limit; entries stay until code removes them.
	 */
	public static HashMap<String, Bitmap> liveMap = new HashMap<String, Bitmap>();
	public static HashMap<String, Bitmap> bmpMap = new HashMap<String, Bitmap>();
	public static HashMap<String, Bitmap> roadMap = new HashMap<String, Bitmap>();
	public static HashMap<String, Bitmap> disclosureMap = new HashMap<String, Bitmap>();

	/** 新闻频道相关页面，改频道后一起关闭 */
	public static List<Activity> activityList01 = new ArrayList<Activity>();

	public static void killApp01() {
		// Asks each registered activity to finish.
		for (Activity activity : activityList01) {
			activity.finish();
		}
		// Cleared afterwards so the finished activities are no longer referenced here.
		activityList01.clear();
	}
}
