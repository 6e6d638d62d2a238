/*
 * Holds the application Context given to init and builds Baidu map objects from it. One
 * BMapManager is created lazily and shared, while each getLocationClient call makes a new client.
 * init must run before either getter, otherwise they receive a null context.
 */
package com.dortazo.wxhf.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;

/**
 * 百度地图引擎与定位客户端。应用启动时（Application.onCreate）须先调用 init 给出应用 Context。
 */
public class BaiduMapUtil {

	private static Context sContext;
	private static BMapManager sManager;

	public static void init(Context context) {
		// Keeps the application context, not the caller's, so no activity is held by this static
		// field.
		sContext = context.getApplicationContext();
	}

	/** 地图视图与检索共用的引擎（单例） */
	public static synchronized BMapManager getManager() {
		// Synchronized, so two threads calling at once still create only one manager.
		if (sManager == null) {
			sManager = new BMapManager(sContext);
		}
		return sManager;
	}

	/** 新的定位客户端，已注册 listener，由调用方 start/stop */
	public static LocationClient getLocationClient(BDLocationListener listener) {
		LocationClient client = new LocationClient(sContext);
		client.registerLocationListener(listener);
		return client;
	}
}
