/*
 * Static fields hold one process-wide download state: title, sizes, ID, names and status, writable
 * from anywhere.
 */
package com.dortazo.wxhf.gamecenter.utils;

public class GameCenterDownUtils {
	
	public static String tempTitle = "无线合肥1";
	public static long wiseTotalSize = 0;
	public static long wiseCurrSize = 0;
	public static long ID = 0;
	public static String NAME = "";
	public static String fileName = "";
	public static  String fileStr = "";
	public static String Stus = "";
}
