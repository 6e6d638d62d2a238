/*
 * Keeps bitmaps in one process-wide map keyed by URL, reached through an eagerly created shared
 * instance, with no eviction.
 */
package com.dortazo.wxhf.busticket.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class ImageCache {
	private static ImageCache instance = new ImageCache();
	private HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
	
	public static ImageCache getInstance()
	{
		return instance;
	}
	
	/**
	 * Tells an absent URL apart from one stored with a null bitmap, since get returns null for
	 * both.
	 */
	public boolean isCached(String url)
	{
		return map.containsKey(url);
	}
	
	public Bitmap get(String url)
	{
		return map.get(url);
	}
	
	public void put(String url, Bitmap bmp)
	{
		map.put(url, bmp);
	}
}
